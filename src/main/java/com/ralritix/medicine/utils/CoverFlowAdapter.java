package com.ralritix.medicine.utils;

import android.graphics.Bitmap;

/**
 * The images a CoverFlowView shows.
 */
public abstract class CoverFlowAdapter {

	public abstract int getCount();

	public abstract Bitmap getImage(int position);
}
