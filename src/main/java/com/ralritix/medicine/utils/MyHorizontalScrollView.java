package com.ralritix.medicine.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.ralritix.medicine.adapter.HorizontalScrollViewAdapter;

/**
 * A horizontal strip of cells made by the adapter, laid into the LinearLayout the layout puts
 * inside it. A tap marks only that cell: the cells are reset to white, then the listener marks it.
 */
public class MyHorizontalScrollView extends HorizontalScrollView implements View.OnClickListener {

	private OnItemClickListener mOnItemClickListener;

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected LinearLayout getContainer() {
		return (LinearLayout) getChildAt(0);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void initDatas(HorizontalScrollViewAdapter adapter) {
		LinearLayout container = getContainer();
		container.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			View view = adapter.getView(i, null, container);
			view.setOnClickListener(this);
			container.addView(view);
		}
	}

	protected void clearMarks() {
		LinearLayout container = getContainer();
		for (int i = 0; i < container.getChildCount(); i++) {
			container.getChildAt(i).setBackgroundColor(Color.WHITE);
		}
	}

	@Override
	public void onClick(View view) {
		clearMarks();
		if (mOnItemClickListener != null) {
			mOnItemClickListener.onClick(view, getContainer().indexOfChild(view));
		}
	}

	public interface OnItemClickListener {
		void onClick(View view, int position);
	}
}
