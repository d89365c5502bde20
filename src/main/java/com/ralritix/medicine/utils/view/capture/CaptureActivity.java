/*
 * Runs a camera preview on a SurfaceView and tries to decode each preview frame with ZXing,
 * showing the text of the first code found. The camera is opened in onResume and released in
 * onPause, while the surface is created and destroyed on its own schedule. hasSurface and the
 * camera field together decide whether onResume or surfaceCreated starts the preview. Once a frame
 * decodes, the frame callback is removed, so later frames are not scanned until the preview is
 * started again.
 */
package com.ralritix.medicine.utils.view.capture;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.ralritix.medicine.R;

import java.io.IOException;

/**
 * 扫描二维码/条形码：相机预览帧交给 ZXing 解码，显示解码结果
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback,
        Camera.PreviewCallback, View.OnClickListener {

    private static final String TAG = "CaptureActivity";
    private Camera camera;
    private SurfaceHolder surfaceHolder;
    /**
     * Set true in surfaceCreated and false in surfaceDestroyed.
     */
    private boolean hasSurface;
    private TextView tv_result;
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText(R.string.capture_title);
        RelativeLayout img_back = (RelativeLayout) findViewById(R.id.back_img);
        img_back.setVisibility(View.VISIBLE);
        img_back.setOnClickListener(this);
        tv_result = (TextView) findViewById(R.id.capture_result);
        surfaceHolder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
        surfaceHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Camera.open() opens the first back-facing camera; it is released in onPause, so each
        // resume opens it again.
        camera = Camera.open();
        // The preview starts once the surface exists: here when resuming, else in surfaceCreated.
        if (hasSurface) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            // The surface must exist before setPreviewDisplay, which is why both callers check for
            // it first.
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            Log.e(TAG, "setPreviewDisplay", e);
        }
        // Frames then arrive through onPreviewFrame on this activity.
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The default preview format is NV21, whose first width*height bytes are the luminance
        // plane; the source reads that plane over the full frame.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
                size.width, size.height, 0, 0, size.width, size.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            Log.i(TAG, result.getText());
            // Camera callbacks go to the looper of the thread that called Camera.open, here the
            // main thread, so the TextView can be set directly.
            tv_result.setText(result.getText());
            // Removing the callback stops further decoding while the preview keeps running.
            camera.setPreviewCallback(null);
        } catch (NotFoundException e) {
            // no code in this frame: wait for the next one
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is removed and the preview stopped before release, and the field is
            // nulled, so onDestroy after onPause does nothing.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onPause() {
        releaseCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only the first creation starts the preview, and only if the camera is already open;
        // otherwise onResume starts it.
        if (!hasSurface) {
            hasSurface = true;
            if (camera != null) {
                startPreview();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume leave the start to surfaceCreated.
        hasSurface = false;
    }

    @Override
    public void onClick(View view) {
        // Only the back button is given this listener, so any click closes the screen.
        finish();
    }
}
