/*
 * Adds scroll tracking to the tab strip. After each scroll it finds the first child whose right
 * edge lies past the scroll position. When that index changes, it clears the marks and passes the
 * index and cell to the listener.
 */
package com.ralritix.medicine.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The tab strip: also reports when the first shown cell changes as the strip scrolls, marking it.
 */
public class MyHorizontalScrollView1 extends MyHorizontalScrollView {

	private CurrentImageChangeListener mListener;
	private int mFirstIndex = 0;

	public MyHorizontalScrollView1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCurrentImageChangeListener(CurrentImageChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		LinearLayout container = getContainer();
		int index = 0;
		// The loop stops at the last child, so a strip scrolled past every cell still reports the
		// last index. With cells 100 px wide and scrollX 250, index ends at 2.
		while (index < container.getChildCount() - 1 && container.getChildAt(index).getRight() <= getScrollX()) {
			index++;
		}
		if (index != mFirstIndex && container.getChildCount() > 0) {
			mFirstIndex = index;
			if (mListener != null) {
				clearMarks();
				mListener.onCurrentImgChanged(index, container.getChildAt(index));
			}
		}
	}

	public interface CurrentImageChangeListener {
		void onCurrentImgChanged(int position, View viewIndicator);
	}
}
