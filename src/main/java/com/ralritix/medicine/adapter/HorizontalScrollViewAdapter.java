/*
 * Supplies count, items and row views for a strip of TieZhenJiuItem entries, shaped like an
 * Android list adapter but without extending one. getView inflates activity_index_gallery_item1
 * when no view is passed for reuse, shows the item's cu_name, sets the ddddd layout's width and
 * vertical centring, and gives the row at position 0 the tiezhen2 background.
 */
package com.ralritix.medicine.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralritix.medicine.R;
import com.ralritix.medicine.item.TieZhenJiuItem;
import com.ralritix.medicine.utils.Default;

import java.util.List;

public class HorizontalScrollViewAdapter
{


	private Context mContext;

	private LayoutInflater mInflater;
	private List<TieZhenJiuItem> tieZhenJiuItems;

	public HorizontalScrollViewAdapter(Context context, List<TieZhenJiuItem> mlis)
	{
		mContext = context;
		mInflater = LayoutInflater.from(context);
		tieZhenJiuItems=mlis;
	}

	public int getCount()
	{
		return tieZhenJiuItems.size();
	}

	public Object getItem(int position)
	{
		return tieZhenJiuItems.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = mInflater.inflate(
					R.layout.activity_index_gallery_item1, parent, false
			);
		}

		TextView mText = (TextView) convertView
				.findViewById(R.id.id_index_gallery_item_text);
		TieZhenJiuItem item=tieZhenJiuItems.get(position);
		mText.setText(item.getCu_name());
		RelativeLayout rr= (RelativeLayout) convertView.findViewById(R.id.ddddd);
		// The cast requires ddddd's parent in the row layout to be a LinearLayout. The width uses
		// integer math: a widthPixels of 1080 gives 1080*2 = 2160, and 2160/7 = 308.
		LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) rr.getLayoutParams();
		layoutParams.width= Default.dm.widthPixels*2/7;
		layoutParams.gravity= Gravity.CENTER_VERTICAL;
		rr.setLayoutParams(layoutParams);
		if (position==0){
			convertView.setBackgroundResource(R.drawable.tiezhen2);
		}
		return convertView;
	}
}
