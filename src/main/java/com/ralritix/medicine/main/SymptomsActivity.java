/*
 * Shows one illness: it fetches the illness's tabs from the illness detail service, lays them out
 * in a horizontal strip, and for the selected tab fetches up to three HTML sections that fill
 * three collapsible web views. onCreate reads the extras, starts doHttp and binds views in init.
 * doHttp's answer feeds initTab, which picks the first tab or the one named by tabName, and every
 * tab pick runs through doHttps, info and infoData. askedTab ties each answer to the latest
 * request, and after each page load an injected script routes image taps through
 * JavascriptInterface to a full-screen image screen.
 */
package com.ralritix.medicine.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.ralritix.medicine.R;
import com.ralritix.medicine.adapter.HorizontalScrollViewAdapter1;
import com.ralritix.medicine.item.SysptomsItem;
import com.ralritix.medicine.item.SysptomsItems;
import com.ralritix.medicine.utils.Default;
import com.ralritix.medicine.utils.MyHorizontalScrollView1;
import com.ralritix.medicine.zoom.ShowWebImageActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import sharesdk.onekeyshare.OnekeyShare;

@SuppressLint("SetJavaScriptEnabled")
public class SymptomsActivity extends Activity implements View.OnClickListener {

	/**
	 * Each section is a set of four views sharing one suffix. The sys_ header toggles its wb_ web
	 * view, ima_ shows jia when the section is open and jian when it is closed, and tv_ is red
	 * when open and dark when closed. The blbj, px and yl web views are filled from response
	 * sections 0, 1 and 2.
	 */
	private WebView wb_blbj;
	private WebView wb_px;
	private WebView wb_yl;
	private TextView tv_blbj;
	private TextView tv_px;
	private TextView tv_yl;
	private RelativeLayout sys_yl;
	private RelativeLayout sys_px;
	private RelativeLayout sys_blbj;
	private ImageView ima_px;
	private ImageView ima_blbj;
	private ImageView ima_yl;
	private int content;
	private int typeId;
	private String typeUrl;
	private String typeName;
	private String tabName;
	/**
	 * Tabs of the illness, in response order; a strip position indexes straight into this list to
	 * find the server tab id.
	 */
	private List<SysptomsItem> mList;
	/**
	 * Sections of the current tab; info pads it to at least three entries so infoData can read
	 * indexes 0 to 2.
	 */
	private List<SysptomsItems> mLists;
	/** The tab whose details were asked for last; an answer for another tab is dropped. */
	private int askedTab;
	private HorizontalScrollViewAdapter1 mAdapter;
	private MyHorizontalScrollView1 mHorizontalScrollView;
	private LayoutInflater mInflater;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_symptoms);
		ShareSDK.initSDK(this);
		Intent intent = getIntent();
		// getExtras() is read for each key, so this screen expects to be started with a bundle
		// holding typeId, typeUrl, typeName, tabName and content.
		typeId = intent.getExtras().getInt("typeId");
		typeUrl = intent.getExtras().getString("typeUrl");
		typeName = intent.getExtras().getString("typeName");
		tabName = intent.getExtras().getString("tabName");
		content = intent.getExtras().getInt("content");
		Log.i("TAG---tabName","tabName:"+tabName);
		// The post returns at once and its answer arrives later, after init() has bound the strip
		// and web views that initTab uses.
		doHttp();
		init();
	}

	private void doHttp() {
		// Asks for the illness given by typeId; language, app version and device model come from
		// Default.
		RequestParams params = new RequestParams(
				"http://service.example/index/illnessDetail.json");
		params.addQueryStringParameter("langType", "" + Default.langType);
		params.addQueryStringParameter("verionNum", Default.curVersion);
		params.addQueryStringParameter("devidId", Default.PHONE_MODEL);
		params.addQueryStringParameter("illId", "" + typeId);
		org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				Log.i("========123======", result);
				try {
					JSONObject json = new JSONObject(result);
					// ret 0 builds the tabs; any other code only logs msg and leaves the strip
					// empty. A body that is not JSON or lacks ret lands in the catch and is only
					// printed.
					if (json.getInt("ret") == 0) {
						Log.i("=========123=======", json.getString("msg"));
						initTab(json);
					} else {
						Log.i("=========123=======", json.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Network failures and cancellation are ignored, so the screen keeps its banner and
			// title but shows no tabs.
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});

	}

	/**
	 * Turns the data array into SysptomsItem tabs and wires the strip. With a missing, null or
	 * empty array, no adapter is built, no listener is set and no tab details are requested.
	 */
	private void initTab(JSONObject json) {
		JSONArray data = null;
		mList = new ArrayList<SysptomsItem>();
		try {
			if (json.has("data") && !json.isNull("data")) {
				data = json.getJSONArray("data");
			}
			if (data != null && data.length() > 0) {
				for (int i = 0; i < data.length(); i++) {
					JSONObject temp = data.getJSONObject(i);
					SysptomsItem item = new SysptomsItem(temp);
					mList.add(item);
				}
				mAdapter = new HorizontalScrollViewAdapter1(this, mList);
				// Both listeners below do the same reset before loading a tab: they open all three
				// sections, show jia icons and red titles, and blank the web views so the old
				// tab's text is gone while the new one loads.
				mHorizontalScrollView
						.setCurrentImageChangeListener(new MyHorizontalScrollView1.CurrentImageChangeListener() {
							@Override
							public void onCurrentImgChanged(int position,
									View viewIndicator) {
								viewIndicator
										.setBackgroundResource(R.drawable.tiezhen);
								wb_blbj.setVisibility(View.VISIBLE);
								wb_yl.setVisibility(View.VISIBLE);
								wb_px.setVisibility(View.VISIBLE);
								ima_px.setBackgroundResource(R.drawable.jia);
								ima_yl.setBackgroundResource(R.drawable.jia);
								ima_blbj.setBackgroundResource(R.drawable.jia);

								tv_px.setTextColor(Color.rgb(230, 0, 18));
								tv_yl.setTextColor(Color.rgb(230, 0, 18));
								tv_blbj.setTextColor(Color.rgb(230, 0, 18));

								viewIndicator.invalidate();
								wb_blbj.loadDataWithBaseURL(null, "",
										"text/html", "utf-8", null);
								wb_px.loadDataWithBaseURL(null, "", "text/html",
										"utf-8", null);
								wb_yl.loadDataWithBaseURL(null, "", "text/html",
										"utf-8", null);
								// position indexes mList and must lie in 0..mList.size()-1; the
								// value sent is the item's own tab id, not the position.
								int tabId = mList.get(position).getTabId();
								doHttps(tabId);
							}
						});
				mHorizontalScrollView
						.setOnItemClickListener(new MyHorizontalScrollView1.OnItemClickListener() {

							@Override
							public void onClick(View view, int position) {

								view.setBackgroundResource(R.drawable.tiezhen);
								view.invalidate();
								wb_blbj.setVisibility(View.VISIBLE);
								wb_yl.setVisibility(View.VISIBLE);
								wb_px.setVisibility(View.VISIBLE);
								ima_px.setBackgroundResource(R.drawable.jia);
								ima_yl.setBackgroundResource(R.drawable.jia);
								ima_blbj.setBackgroundResource(R.drawable.jia);

								tv_px.setTextColor(Color.rgb(230, 0, 18));
								tv_yl.setTextColor(Color.rgb(230, 0, 18));
								tv_blbj.setTextColor(Color.rgb(230, 0, 18));
								wb_blbj.loadDataWithBaseURL(null, "",
										"text/html", "utf-8", null);
								wb_px.loadDataWithBaseURL(null, "", "text/html",
										"utf-8", null);
								wb_yl.loadDataWithBaseURL(null, "", "text/html",
										"utf-8", null);
								int tabId = mList.get(position).getTabId();
								doHttps(tabId);
							}
						});
				// Default.tabId holds a list position here, not a server tab id. When several tabs
				// match tabName the loop keeps the last match, and when none match it stays 0.
				// Example: tabs named A, B, B with tabName B give 2.
				if(tabName.equals("")){
					Default.tabId=0;
				}else{
					// The first tab, unless tabName names another.
					Default.tabId=0;
					for (int i = 0; i < mList.size(); i++) {
							if (mList.get(i).getTabName().equals(tabName)) {
								Log.i("TAG","TabId"+i);
								Default.tabId=i;
							} 
					}
				}
				// Loads the chosen tab's sections before the strip is filled; initDatas then
				// builds the strip's views from the adapter.
				doHttps(mList.get(Default.tabId).getTabId());
				ima_px.setBackgroundResource(R.drawable.jia);
				ima_yl.setBackgroundResource(R.drawable.jia);
				ima_blbj.setBackgroundResource(R.drawable.jia);
				mInflater = LayoutInflater.from(this);
				mHorizontalScrollView.initDatas(mAdapter);
				mHorizontalScrollView.getChildCount();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the sections of one tab by server id and shows them. Recording askedTab before
	 * posting makes each call supersede earlier ones. Example: tabs 5 then 7 tapped quickly leave
	 * askedTab at 7, so a late answer for 5 returns early and cannot overwrite tab 7. Two calls
	 * for the same id both pass.
	 */
	private void doHttps(int tabId) {
		askedTab = tabId;
		RequestParams params = new RequestParams(
				"http://service.example/index/tabDetail.json");
		params.addQueryStringParameter("langType", "" + Default.langType);
		params.addQueryStringParameter("verionNum", Default.curVersion);
		params.addQueryStringParameter("devidId", Default.PHONE_MODEL);
		params.addQueryStringParameter("tabId", "" + tabId);
		Log.i("TAG", "" + params);
		org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				if (tabId != askedTab) {
					return;
				}
				Log.i("========123==========", result);
				JSONObject json;
				try {
					json = new JSONObject(result);
					// ret 0 shows the sections, but getString throws when msg is absent, which
					// skips info. ret 2 means the tab has no data: all three views are blanked and
					// a short toast is shown. Any other code only logs msg.
					if (json.getInt("ret") == 0) {
						Log.i("=========123=======", json.getString("msg"));
						info(json);
					} else if (json.getInt("ret") == 2) {
						Log.i("=========123=======", "无数据");
						Toast.makeText(SymptomsActivity.this, "无数据", Toast.LENGTH_SHORT).show();
						wb_blbj.loadDataWithBaseURL(null, "",
								"text/html", "utf-8", null);
						wb_px.loadDataWithBaseURL(null, "", "text/html",
								"utf-8", null);
						wb_yl.loadDataWithBaseURL(null, "", "text/html",
								"utf-8", null);
					}else{
						Log.i("=======123======", json.getString("msg"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * Rebuilds mLists from the tab's data array. When data is missing or null, nothing is loaded
	 * and the views keep whatever they held.
	 */
	private void info(JSONObject json) {
		mLists = new ArrayList<SysptomsItems>();
		JSONArray data = null;
		try {
			if (json.has("data") && !json.isNull("data")) {
				data = json.getJSONArray("data");
			}
			if (data != null) {
				for (int i = 0; i < data.length(); i++) {
					JSONObject temp = data.getJSONObject(i);
					SysptomsItems items = new SysptomsItems(temp);
					mLists.add(items);
				}
				// A tab with fewer than three sections leaves the missing ones empty.
				while (mLists.size() < 3) {
					// Example: an answer with one section gives a list of one, then two blank
					// items follow, so blbj shows that section while px and yl stay empty.
					// Sections beyond three stay in the list, but infoData never reads them.
					mLists.add(new SysptomsItems(new JSONObject().put("content", "")));
				}
				infoData();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wraps each section's HTML in a bare html/body page and loads it with a null base URL, so the
	 * content has no server base to resolve relative links against. Index 0 goes to wb_blbj, 1 to
	 * wb_px and 2 to wb_yl.
	 */
	private void infoData() {
		Log.i("TAG", mLists.get(0).getContent());
		Log.i("TAG111", mLists.get(1).getContent());
		String html = "<html><body>" + mLists.get(0).getContent()
				+ "</body></html>";
		String html1 = "<html><body>" + mLists.get(1).getContent()
				+ "</body></html>";
		String html3 = "<html><body>" + mLists.get(2).getContent()
				+ "</body></html>";
		wb_blbj.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		wb_px.loadDataWithBaseURL(null, html1, "text/html", "utf-8", null);
		wb_yl.loadDataWithBaseURL(null, html3, "text/html", "utf-8", null);
	}

	private void init() {
		mHorizontalScrollView = (MyHorizontalScrollView1) findViewById(R.id.id_horizontalScrollView1);
		wb_blbj = (WebView) findViewById(R.id.wb_sys_blbj);
		wb_px = (WebView) findViewById(R.id.wb_sys_px);
		wb_yl = (WebView) findViewById(R.id.wb_sys_yl);

		wb_blbj.setVisibility(View.VISIBLE);
		wb_px.setVisibility(View.VISIBLE);
		wb_yl.setVisibility(View.VISIBLE);
		// JavaScript must be on for the script injected after each page load to run and reach the
		// imagelistner bridge.
		wb_blbj.getSettings().setJavaScriptEnabled(true);
		wb_px.getSettings().setJavaScriptEnabled(true);
		wb_yl.getSettings().setJavaScriptEnabled(true);
		// The name imagelistner must match window.imagelistner in the script built by
		// addImageClickListner.
		wb_blbj.addJavascriptInterface(new JavascriptInterface(this),
				"imagelistner");
		wb_blbj.setWebViewClient(new MyWebViewClient());

		wb_px.addJavascriptInterface(new JavascriptInterface(this),
				"imagelistner");
		wb_px.setWebViewClient(new MyWebViewClient());

		wb_yl.addJavascriptInterface(new JavascriptInterface(this),
				"imagelistner");
		wb_yl.setWebViewClient(new MyWebViewClient());

		sys_blbj = (RelativeLayout) findViewById(R.id.sys_blbj);
		sys_px = (RelativeLayout) findViewById(R.id.sys_px);
		sys_yl = (RelativeLayout) findViewById(R.id.sys_yl);
		sys_yl.setOnClickListener(this);
		sys_px.setOnClickListener(this);
		sys_blbj.setOnClickListener(this);

		tv_blbj = (TextView) findViewById(R.id.tv_blbj);
		tv_px = (TextView) findViewById(R.id.tv_px);
		tv_yl = (TextView) findViewById(R.id.tv_yl);
		tv_yl.setTextColor(Color.rgb(230, 0, 18));
		tv_px.setTextColor(Color.rgb(230, 0, 18));
		tv_blbj.setTextColor(Color.rgb(230, 0, 18));

		ima_blbj = (ImageView) findViewById(R.id.ima_blbj);
		ima_px = (ImageView) findViewById(R.id.ima_px);
		ima_yl = (ImageView) findViewById(R.id.ima_yl);

		ImageView imageView = (ImageView) findViewById(R.id.ima_ban);
		RelativeLayout.LayoutParams imagebtn_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Keeps the banner at a 640:288 ratio across the full screen width. Multiplying before
		// dividing keeps precision: a 1080 px screen gives 1080*288/640 = 486, whereas dividing
		// first would give 1*288 = 288.
		imagebtn_params.height = Default.dm.widthPixels * 288 / 640;
		imagebtn_params.width = Default.dm.widthPixels;
		imageView.setLayoutParams(imagebtn_params);
		Picasso.with(this).load(typeUrl).into(imageView);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(typeName);
		RelativeLayout img_back = (RelativeLayout) findViewById(R.id.back_img);
		RelativeLayout ima_share = (RelativeLayout) findViewById(R.id.share);
		ima_share.setVisibility(View.VISIBLE);
		img_back.setVisibility(View.VISIBLE);
		ima_share.setOnClickListener(this);
		img_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Each section header toggles its web view between VISIBLE and GONE and switches the icon
		// and title colour to match. Back closes the screen and share opens the share panel.
		switch (view.getId()) {
		case R.id.sys_px:
			if (wb_px.getVisibility() == View.GONE) {
				wb_px.setVisibility(View.VISIBLE);
				ima_px.setBackgroundResource(R.drawable.jia);
				tv_px.setTextColor(Color.rgb(230, 0, 18));
			} else {
				wb_px.setVisibility(View.GONE);
				ima_px.setBackgroundResource(R.drawable.jian);
				tv_px.setTextColor(Color.rgb(41, 36, 33));
			}
			break;
		case R.id.sys_yl:
			if (wb_yl.getVisibility() == View.GONE) {
				wb_yl.setVisibility(View.VISIBLE);
				ima_yl.setBackgroundResource(R.drawable.jia);
				tv_yl.setTextColor(Color.rgb(230, 0, 18));
			} else {
				wb_yl.setVisibility(View.GONE);
				ima_yl.setBackgroundResource(R.drawable.jian);
				tv_yl.setTextColor(Color.rgb(41, 36, 33));
			}
			break;
		case R.id.sys_blbj:
			if (wb_blbj.getVisibility() == View.GONE) {
				wb_blbj.setVisibility(View.VISIBLE);
				ima_blbj.setBackgroundResource(R.drawable.jia);
				tv_blbj.setTextColor(Color.rgb(230, 0, 18));
			} else {
				wb_blbj.setVisibility(View.GONE);
				ima_blbj.setBackgroundResource(R.drawable.jian);
				tv_blbj.setTextColor(Color.rgb(41, 36, 33));
			}
			break;
		case R.id.back_img:
			finish();
			break;
		case R.id.share:
			showShare();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// ShareSDK 一键分享
	private void showShare() {
		// Builds the one-key share panel from fixed text plus the image, title link and site
		// values held in Default.
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle("针灸治百病，现在贴着用");
		oks.setImageUrl(Default.ima_url);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(Default.share_tie_title);
		// text是分享文本
		oks.setText("经络穴位百科，让你更加了解自己的经络和穴位，开启人体健康之门"
				+ Default.share_tie_set);
		oks.setTitle("针灸治百病，现在贴着用");
		oks.setUrl(Default.share_tie_set);
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(Default.share_tie_site);
		// 启动分享GUI
		oks.show(this);
	}

	@Override
	protected void onStart() {
		// Runs on every start, including the return from settings, so the dialog reappears while
		// the device is still offline. It only warns: nothing here resends the illness request
		// that onCreate already sent.
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("开启网络服务");
			builder.setMessage("网络没有连接，请到设置进行网络设置！");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Above API level 10 the general settings screen opens; on level 10
							// and below, the wireless settings screen opens.
							if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
								startActivity(new Intent(
										Settings.ACTION_SETTINGS));
							} else {
								startActivity(new Intent(
										Settings.ACTION_WIRELESS_SETTINGS));
							}
							dialog.cancel();
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			builder.show();
		}
		super.onStart();
	}

	/**
	 * Shared by all three web views; only onPageFinished adds behaviour, while the other overrides
	 * defer to WebViewClient.
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) { // 图片点击的代码就是在这里添加进去的，当页面加载完毕的时候
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
			// Re-injects the click script into all three web views, not just the one that
			// finished. Because the script assigns onclick rather than adding listeners, repeated
			// runs replace handlers instead of stacking them.
			addImageClickListner();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);

			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	/**
	 * Bridge exposed to page script as imagelistner; each web view gets its own instance bound to
	 * this activity.
	 */
	public class JavascriptInterface {
		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		/**
		 * On API 17 and above, only methods carrying this annotation are reachable from
		 * JavaScript, and openImage is the one such method here.
		 */
		@android.webkit.JavascriptInterface
		public void openImage(String img) { // 图片点击的代码写在这里
			System.out.println(img);
			Intent intent = new Intent();
			// Passes the tapped image's src to ShowWebImageActivity under the extra key image.
			intent.putExtra("image", img);
			intent.setClass(context, ShowWebImageActivity.class);
			context.startActivity(intent);
			System.out.println(img);
		}
	}
	// 注入js函数监听
	private void addImageClickListner() { // 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，函数的功能是在图片点击的时候调用本地java接口并传递url过去
		// Gives every img present at that moment an onclick that passes its src to openImage;
		// images the page adds later get no handler until the next injection.
		wb_blbj.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"img\"); "
				+ "for(var i=0;i<objs.length;i++)  " + "{"
				+ "    objs[i].onclick=function()  " + "    {  "
				+ "        window.imagelistner.openImage(this.src);  "
				+ "    }  " + "}" + "})()");
		wb_px.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"img\"); "
				+ "for(var i=0;i<objs.length;i++)  " + "{"
				+ "    objs[i].onclick=function()  " + "    {  "
				+ "        window.imagelistner.openImage(this.src);  "
				+ "    }  " + "}" + "})()");
		wb_yl.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"img\"); "
				+ "for(var i=0;i<objs.length;i++)  " + "{"
				+ "    objs[i].onclick=function()  " + "    {  "
				+ "        window.imagelistner.openImage(this.src);  "
				+ "    }  " + "}" + "})()");
	}

}
