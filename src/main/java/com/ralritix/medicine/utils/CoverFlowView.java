/*
 * Renders a cover flow from a fractional centre position. setAdapter copies the adapter's bitmaps
 * and builds one reflection per image. onDraw picks up to three images per side around the rounded
 * centre, and drawImage scales, fades and places each by its distance from that centre. Touch
 * moves the position by drag distance over step(), and on release settleTo animates it to a whole
 * index chosen from the fling velocity. mOffset is written by both the touch handler and the
 * animator, so a new touch cancels the running animation first.
 */
package com.ralritix.medicine.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the adapter's bitmaps as a cover flow: the centre image large, its neighbours smaller and
 * offset to each side, each with a reflection below. A horizontal drag or fling moves the centre.
 */
public class CoverFlowView<T extends CoverFlowAdapter> extends View {

	private static final float REFLECTION_SCALE = 0.3f;
	private static final float REFLECTION_GAP = 4;
	private static final int VISIBLE_SIDE = 3;

	private List<Bitmap> mImages = new ArrayList<Bitmap>();
	/**
	 * Index-aligned with mImages; drawImage reads both lists with the same position.
	 */
	private List<Bitmap> mReflections = new ArrayList<Bitmap>();
	/** The position shown in the centre; fractional while moving. */
	private float mOffset;
	/**
	 * X of the previous touch event, so each move applies only the distance since the last one.
	 */
	private float mLastX;
	private VelocityTracker mVelocityTracker;
	private ValueAnimator mAnimator;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private RectF mRect = new RectF();

	public CoverFlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(T adapter) {
		mImages.clear();
		mReflections.clear();
		for (int i = 0; i < adapter.getCount(); i++) {
			Bitmap image = adapter.getImage(i);
			mImages.add(image);
			mReflections.add(BitmapUtils.createReflectedBitmap(image, REFLECTION_SCALE));
		}
		// Starts in the middle by integer division: 4 images give position 2, and 5 images also
		// give 2.
		mOffset = mImages.size() / 2;
		invalidate();
	}

	/** Horizontal distance, in pixels, between two neighbouring image centres. */
	private float step() {
		// With a 1000 px wide view, neighbours sit 220 px apart, and dragging 220 px moves the
		// centre by one image.
		return getWidth() * 0.22f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mImages.isEmpty()) {
			return;
		}
		// Rounding makes the drawing order switch half-way: at offset 2.4 image 2 is drawn last,
		// at 2.6 image 3 is.
		int centre = Math.round(mOffset);
		// farther images first, so nearer ones overlap them
		for (int i = Math.max(0, centre - VISIBLE_SIDE); i < centre; i++) {
			drawImage(canvas, i);
		}
		for (int i = Math.min(mImages.size() - 1, centre + VISIBLE_SIDE); i > centre; i--) {
			drawImage(canvas, i);
		}
		// Drawn last so it sits on top of both sides.
		drawImage(canvas, centre);
	}

	private void drawImage(Canvas canvas, int position) {
		Bitmap image = mImages.get(position);
		float distance = position - mOffset;
		// Size shrinks by a fifth per position from centre, floored at 0.4: distance 1 gives 0.8,
		// 2 gives 0.6, and 3 or more gives 0.4.
		float scale = Math.max(0.4f, 1 - 0.2f * Math.abs(distance));
		// fit makes the centre image plus its reflection take at most 90% of the height, and the
		// image at most half the width, whichever is tighter.
		float fit = Math.min(getHeight() * 0.9f / (1 + REFLECTION_SCALE) / image.getHeight(),
				getWidth() * 0.5f / image.getWidth());
		float width = image.getWidth() * fit * scale;
		float height = image.getHeight() * fit * scale;
		float centreX = getWidth() / 2f + distance * step();
		float top = (getHeight() - height * (1 + REFLECTION_SCALE)) / 2;
		// Alpha falls by a quarter per position, floored at 0.3: distance 2 gives (int)(255 * 0.5)
		// = 127.
		mPaint.setAlpha((int) (255 * Math.max(0.3f, 1 - 0.25f * Math.abs(distance))));
		mRect.set(centreX - width / 2, top, centreX + width / 2, top + height);
		canvas.drawBitmap(image, null, mRect, mPaint);
		Bitmap reflection = mReflections.get(position);
		if (reflection != null) {
			float reflectionTop = mRect.bottom + REFLECTION_GAP;
			// The reflection is scaled by the same factor as the image, so its drawn height keeps
			// the ratio of the two bitmaps.
			mRect.set(mRect.left, reflectionTop, mRect.right,
					reflectionTop + height * reflection.getHeight() / image.getHeight());
			canvas.drawBitmap(reflection, null, mRect, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false with no images lets the touch go to other views.
		if (mImages.isEmpty()) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (mAnimator != null) {
					mAnimator.cancel();
				}
				mLastX = event.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				// Dragging right (positive dx) lowers the offset, bringing earlier images to the
				// centre; clamp keeps it within 0..size-1.
				mOffset = clamp(mOffset - (event.getX() - mLastX) / step());
				mLastX = event.getX();
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mVelocityTracker.computeCurrentVelocity(1000);
				// Example: with step 220 px, a velocity of -1100 px/s adds 1100 * 0.3 / 220 = 1.5
				// positions, so from offset 2.2 the target rounds 3.7 to 4.
				float velocity = mVelocityTracker.getXVelocity();
				// The velocity is read before the tracker is recycled and cleared, so the next
				// gesture obtains a fresh tracker.
				mVelocityTracker.recycle();
				mVelocityTracker = null;
				// a fling carries on for about a third of a second
				settleTo(Math.round(clamp(mOffset - velocity * 0.3f / step())));
				break;
		}
		return true;
	}

	private float clamp(float offset) {
		// The upper bound is size-1, so drawImage never indexes past the lists.
		return Math.max(0, Math.min(mImages.size() - 1, offset));
	}

	private void settleTo(int position) {
		// Starts from the current, possibly fractional offset, so the motion continues from where
		// the finger left it.
		mAnimator = ValueAnimator.ofFloat(mOffset, position);
		mAnimator.setDuration(300);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame writes mOffset directly, which is why ACTION_DOWN cancels this
				// animator before the finger takes over.
				mOffset = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.start();
	}
}
