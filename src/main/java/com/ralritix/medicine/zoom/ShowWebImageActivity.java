/*
 * Shows one image from the "image" URL extra full screen on black, lets the user zoom it with two
 * fingers, and closes on a single tap. Picasso loads the image into a plain ImageView whose
 * drawing is driven by one shared Matrix. Once the load succeeds, fitCenter sets that matrix to
 * fit and centre the image, and each pinch step then post-scales the same matrix. Every touch goes
 * to both a ScaleGestureDetector and a GestureDetector, and a single tap reaches finish through
 * onImageTouched.
 */
package com.ralritix.medicine.zoom;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * 网页中点击的图片：双指缩放，单击关闭
 */
public class ShowWebImageActivity extends Activity implements OnImageTouchedListener {

    private ImageView imageView;
    /**
     * The only transform the image is drawn with. Pinch steps are multiplied onto whatever
     * fitCenter set, so zoom builds on the fitted scale; for example, a factor of 1.25 applied to
     * a fitted scale of 2 gives 2.5.
     */
    private final Matrix matrix = new Matrix();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        // setImageMatrix only affects drawing under the MATRIX scale type; any other type would
        // make the view apply its own scaling.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        setContentView(imageView);

        final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(this,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // Scaling about the focus point keeps the spot between the fingers fixed
                        // on screen while the rest of the image grows or shrinks around it.
                        matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
                                detector.getFocusX(), detector.getFocusY());
                        imageView.setImageMatrix(matrix);
                        return true;
                    }
                });
        // A second finger cancels the tap, so a pinch never closes the screen.
        final GestureDetector tapDetector = new GestureDetector(this,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        onImageTouched();
                        return true;
                    }
                });
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both detectors are fed every event and neither result is checked, so a tap and a
                // pinch are recognised independently from the same stream.
                scaleDetector.onTouchEvent(event);
                tapDetector.onTouchEvent(event);
                // Returning true claims the gesture from its first DOWN, so the view keeps
                // receiving the later MOVE, POINTER_DOWN and UP events the detectors need.
                return true;
            }
        });

        String url = getIntent().getStringExtra("image");
        Picasso.with(this).load(url).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                // posted so that the view has its size
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        fitCenter();
                    }
                });
            }

            // A failed load leaves the black view with no drawable, and fitCenter is never called;
            // a tap still closes the screen.
            @Override
            public void onError() {
            }
        });
    }

    private void fitCenter() {
        // setRectToRect with CENTER scales uniformly by min(viewWidth / imageWidth, viewHeight /
        // imageHeight) and centres the result. For example, a 64 × 32 image in a 480 × 800 view
        // gets scale min(7.5, 25) = 7.5, making it 480 × 240 placed 280 px from the top. The call
        // replaces the whole matrix, and it needs a drawable, which is set only after onSuccess.
        RectF src = new RectF(0, 0, imageView.getDrawable().getIntrinsicWidth(),
                imageView.getDrawable().getIntrinsicHeight());
        RectF dst = new RectF(0, 0, imageView.getWidth(), imageView.getHeight());
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        imageView.setImageMatrix(matrix);
    }

    @Override
    public void onImageTouched() {
        // This is reached from the tap detector only.
        finish();
    }
}
