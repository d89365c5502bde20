/*
 * Builds and shows a full-window dim overlay with a circular hole around one target view. The
 * Builder creates the view and stores the target, custom content and callback; build adds the
 * content as a child. show attaches the overlay to the activity's decor view, which requires the
 * Builder's context to be an Activity, and hide detaches it. onDraw paints the mask before the
 * children are drawn and dispatchDraw draws the ring after them, both using the same targetCircle
 * computed from window positions.
 */
package com.ralritix.medicine.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A translucent overlay over the activity's content that leaves a ringed hole over the target view
 * and shows a custom view; a tap anywhere on it calls the callback.
 */
public class GuideView extends RelativeLayout {

	private View targetView;
	private View customGuideView;
	private OnClickCallback onClickCallback;
	private Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path maskPath = new Path();

	private GuideView(Context context) {
		super(context);
		// ViewGroups skip onDraw by default; without this the mask would not be painted.
		setWillNotDraw(false);
		// ARGB colour: black at about 70% opacity.
		maskPaint.setColor(0xB3000000);
		ringPaint.setColor(Color.WHITE);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
		// Setting a click listener makes the whole overlay clickable, so it takes the touches
		// meant for views beneath it.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickCallback != null) {
					onClickCallback.onClickedGuideView();
				}
			}
		});
	}

	public void show() {
		// Calling show again while the overlay is already attached does nothing.
		if (getParent() == null) {
			ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
			decor.addView(this, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public void hide() {
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
	}

	/** Centre x, centre y and radius of the circle around the target, in this view's coordinates. */
	private float[] targetCircle() {
		int[] target = new int[2];
		int[] self = new int[2];
		targetView.getLocationInWindow(target);
		getLocationInWindow(self);
		// Both positions are in window coordinates, so their difference gives the target's
		// position within this overlay.
		float cx = target[0] - self[0] + targetView.getWidth() / 2f;
		float cy = target[1] - self[1] + targetView.getHeight() / 2f;
		// Half the larger side plus 8 dp: a 100x60 px target at density 2 gives 50 + 16 = 66 px.
		float radius = Math.max(targetView.getWidth(), targetView.getHeight()) / 2f + 8 * getResources().getDisplayMetrics().density;
		return new float[] { cx, cy, radius };
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float[] circle = targetCircle();
		maskPath.reset();
		// Even-odd filling leaves unfilled the area covered by both the rectangle and the circle,
		// which makes the hole.
		maskPath.setFillType(Path.FillType.EVEN_ODD);
		maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
		maskPath.addCircle(circle[0], circle[1], circle[2], Path.Direction.CW);
		canvas.drawPath(maskPath, maskPaint);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The ring is drawn after the children, so the custom view cannot cover it.
		super.dispatchDraw(canvas);
		float[] circle = targetCircle();
		canvas.drawCircle(circle[0], circle[1], circle[2], ringPaint);
	}

	public interface OnClickCallback {
		void onClickedGuideView();
	}

	public static class Builder {
		private GuideView guideView;

		private Builder(Context context) {
			guideView = new GuideView(context);
		}

		public static Builder newInstance(Context context) {
			return new Builder(context);
		}

		public Builder setTargetView(View targetView) {
			guideView.targetView = targetView;
			return this;
		}

		public Builder setCustomGuideView(View customGuideView) {
			guideView.customGuideView = customGuideView;
			return this;
		}

		public Builder setOnclickListener(OnClickCallback callback) {
			guideView.onClickCallback = callback;
			return this;
		}

		public GuideView build() {
			// The custom view is added here, so setCustomGuideView has to be called before build.
			guideView.addView(guideView.customGuideView);
			return guideView;
		}
	}
}
