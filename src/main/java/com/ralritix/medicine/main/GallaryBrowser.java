/*
 * Shows a cover-flow of bitmaps under a title taken from the launching Intent, with a back button
 * that closes the screen and a share button that only shows a toast. onCreate reads the extras,
 * then init wires the header buttons, decodes the images into imgList and hands the cover-flow
 * view an inner adapter that reads that list. The adapter keeps no copy of its own, so imgList
 * must be filled before setAdapter is called.
 */
package com.ralritix.medicine.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralritix.medicine.R;
import com.ralritix.medicine.utils.CoverFlowAdapter;
import com.ralritix.medicine.utils.CoverFlowView;

import java.util.ArrayList;

public class GallaryBrowser extends Activity implements View.OnClickListener {

	private int typeId;
	private String typeName;
	/**
	 * Filled once in init with nine separately decoded bitmaps of the same drawable;
	 * MyCoverFlowAdapter reads its size and entries directly.
	 */
	private ArrayList<Bitmap> imgList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallary);

		Intent intent = this.getIntent();
		// The starting Intent must carry extras; a missing typeId reads as 0.
		typeId = intent.getExtras().getInt("typeId");
		typeName = intent.getExtras().getString("typeName");

		init();
	}

	private void init() {
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(typeName);

		RelativeLayout img_back = (RelativeLayout) findViewById(R.id.back_img);
		RelativeLayout ima_share = (RelativeLayout) findViewById(R.id.share);
		ima_share.setVisibility(View.VISIBLE);
		img_back.setVisibility(View.VISIBLE);
		ima_share.setOnClickListener(this);
		img_back.setOnClickListener(this);

		CoverFlowView<MyCoverFlowAdapter> mCoverFlowView = (CoverFlowView<MyCoverFlowAdapter>) findViewById(R.id.coverflow);

		imgList = new ArrayList<Bitmap>();
		imgList.add(BitmapFactory.decodeResource(getResources(),
				R.drawable.b_back));
		imgList.add(BitmapFactory.decodeResource(getResources(),
				R.drawable.b_back));
		imgList.add(BitmapFactory.decodeResource(getResources(),
				R.drawable.b_back));
		imgList.add(BitmapFactory.decodeResource(getResources(),
				R.drawable.b_back));
		imgList.add(BitmapFactory.decodeResource(getResources(),
				R.drawable.b_back));
		imgList.add(BitmapFactory.decodeResource(getResources(),
				R.drawable.b_back));
		imgList.add(BitmapFactory.decodeResource(getResources(),
				R.drawable.b_back));
		imgList.add(BitmapFactory.decodeResource(getResources(),
				R.drawable.b_back));
		imgList.add(BitmapFactory.decodeResource(getResources(),
				R.drawable.b_back));
		MyCoverFlowAdapter adapter = new MyCoverFlowAdapter();
		mCoverFlowView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {

		// A click on any view other than the two header buttons falls through the switch and does
		// nothing.
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.share:
			Toast.makeText(GallaryBrowser.this, "暂未开通", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * Backed directly by the outer imgList, so positions run from 0 to size minus 1; with nine
	 * entries, 0 to 8.
	 */
	public class MyCoverFlowAdapter extends CoverFlowAdapter {

		@Override
		public int getCount() {
			return imgList.size();
		}

		@Override
		public Bitmap getImage(int position) {
			return imgList.get(position);
		}

	}

}
