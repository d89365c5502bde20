/*
 * Feeds a horizontal tab strip one inflated cell per item. Every cell is resized to two sevenths
 * of the screen width and centred vertically. The parent adapter receives no list, so the row
 * count and cell content come only from this class's own list.
 */
package com.ralritix.medicine.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralritix.medicine.R;
import com.ralritix.medicine.item.SysptomsItem;
import com.ralritix.medicine.utils.Default;

import java.util.List;

/**
 * The tab cells of MyHorizontalScrollView1 (one per SysptomsItem, showing its tabName), in the
 * same cell layout as HorizontalScrollViewAdapter.
 */
public class HorizontalScrollViewAdapter1 extends HorizontalScrollViewAdapter {

	private LayoutInflater mInflater;
	private List<SysptomsItem> mItems;

	public HorizontalScrollViewAdapter1(Context context, List<SysptomsItem> items) {
		// The parent gets a null list; getCount and getView below read only mItems.
		super(context, null);
		mInflater = LayoutInflater.from(context);
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as it is, and its text and width are set again below, so it
		// never keeps the previous item's values.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.activity_index_gallery_item1, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.id_index_gallery_item_text);
		text.setText(mItems.get(position).getTabName());
		View cell = convertView.findViewById(R.id.ddddd);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cell.getLayoutParams();
		// Integer division: on a 1080-pixel-wide screen each cell is 1080 * 2 / 7 = 308 pixels, so
		// about three and a half cells fit across.
		layoutParams.width = Default.dm.widthPixels * 2 / 7;
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		cell.setLayoutParams(layoutParams);
		return convertView;
	}
}
