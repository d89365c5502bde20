package com.ralritix.medicine.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;

/**
 * 图片工具类
 * 
 */
public class BitmapUtils {

	/**
	 * 
	 * 图片的倒影效果
	 * 
	 * @param originalImage
	 *            原图
	 * @param scaleHeight
	 *            倒影的高度,0-1
	 * @return 倒影图片,失败时为null
	 */
	public static Bitmap createReflectedBitmap(Bitmap originalImage,
			float scaleHeight) {
		Bitmap bitmapWithReflection = null;
		if (originalImage == null) {
			return bitmapWithReflection;
		}
		int width = originalImage.getWidth();
		int height = originalImage.getHeight();
		int rHeight;
		// A scaleHeight of 0 falls back to a third of the height, e.g. height 300 gives rHeight
		// 100. A value above 1 gives a negative start row, so createBitmap throws and the catch
		// returns null.
		if (scaleHeight == 0) {
			rHeight = height / 3;
		} else {
			rHeight = (int) (height * scaleHeight);
		}

		// Zero-size images return null here, before any bitmap is created.
		if (width == 0 || height == 0) {
			return bitmapWithReflection;
		}
		// This will not scale but will flip on the Y axis
		Matrix matrix = new Matrix();
		// The vertical flip turns the bottom strip of the source into the top of the reflection.
		matrix.preScale(1, -1);

		// Create a Bitmap with the flip matrix applied to it.
		// We only want the bottom part of the image
		try {
			bitmapWithReflection = Bitmap.createBitmap(originalImage, 0, height
					- rHeight, width, rHeight, matrix, false);
			if (bitmapWithReflection == null) {
				return null;
			}

			Canvas canvas = new Canvas(bitmapWithReflection);

			// Draw a gradient using the PorterDuff transfer method
			Paint defaultPaint = new Paint();
			defaultPaint.setAntiAlias(true);
			// Alpha goes from 0x70 at the top to 0x00 at the bottom. With DST_IN, the reflection
			// fades out downward.
			LinearGradient shader = new LinearGradient(0, 0, 0, bitmapWithReflection
					.getHeight(), 0x70ffffff, 0x00ffffff, Shader.TileMode.MIRROR);
			defaultPaint.setShader(shader);
			// DST_IN - keeps the reflection only where the gradient is opaque
			defaultPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawRect(0, 0, bitmapWithReflection.getWidth(),
					bitmapWithReflection.getHeight(), defaultPaint);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return bitmapWithReflection;
	}

}
