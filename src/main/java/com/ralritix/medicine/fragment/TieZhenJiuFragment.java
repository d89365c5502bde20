/*
 * Shows a horizontal strip of entries fetched from a remote list, with a WebView that displays the
 * selected entry and a button that opens a share panel. onViewCreated starts doHttp and then calls
 * initViews. doHttp posts the request through xUtils and, when ret is 0, passes the parsed
 * response to initTiezhenjiu. initTiezhenjiu builds the TieZhenJiuItem list, the adapter and the
 * click listener, and it uses webview and mHorizontalScrollView, which only initViews assigns.
 * onResume calls doHttp again, so every resume rebuilds the list and adapter from a fresh
 * response.
 */
package com.ralritix.medicine.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.ralritix.medicine.R;
import com.ralritix.medicine.adapter.HorizontalScrollViewAdapter;
import com.ralritix.medicine.item.TieZhenJiuItem;
import com.ralritix.medicine.utils.Default;
import com.ralritix.medicine.utils.MyHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import sharesdk.onekeyshare.OnekeyShare;

public class TieZhenJiuFragment extends BaseFragment {

	/**
	 * Replaced with a new list on each successful load; the click listener reads it by position,
	 * so positions line up with the adapter built from the same list.
	 */
	private List<TieZhenJiuItem> tieZhenJiuItem;//数据
	private WebView webview;
	private MyHorizontalScrollView mHorizontalScrollView;
	private HorizontalScrollViewAdapter mAdapter;
	private LayoutInflater mInflater;
	private TextView mTitleTv;
		
	private static final String TAG = "TieZhenJiuFragment";
	
	/**
	 * Takes no arguments and sets no Bundle, so the fragment needs nothing from its caller.
	 */
	public static TieZhenJiuFragment newInstance() {
		TieZhenJiuFragment tiezhenjiuFragment = new TieZhenJiuFragment();
		return tiezhenjiuFragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tiezhenjiu, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Initialises ShareSDK before initViews wires up the share button that opens OnekeyShare.
		ShareSDK.initSDK(getActivity());
		view.invalidate();
		doHttp();
		initViews(view);
	}
	//加载网络数据
	private void doHttp() {
		// The parameters are sent as a query string on a POST; langType becomes text by
		// concatenation with "".
		RequestParams params = new RequestParams("http://api.example/cultureList.json");
		params.addQueryStringParameter("langType", Default.langType+"");
		params.addQueryStringParameter("verionNum", "10");
		params.addQueryStringParameter("devidId", Default.PHONE_MODEL);
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cex) {	
			}

			// Runs for network failures and also when onSuccess calls it after a JSONException;
			// the toast is shown only while the fragment is attached, since getActivity returns
			// null after detach.
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {	
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "无数据", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				Log.i("========123======", result);
				try {
					JSONObject json = new JSONObject(result);
					// getInt throws if ret is missing or not numeric, and the catch below turns
					// that into the error toast.
					int ret = json.getInt("ret");
					if (ret == 0) {							
						// 加载数据
						Log.i("=========123=======", json.getString("msg"));
						initTiezhenjiu(json);
					} else {
						Log.i("=========123=======", json.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Reuses the error path, so malformed JSON shows the same toast as a network
					// failure.
					onError(e, true);
				}
			}

		});
	}
	
	/**
	 * Turns each element of the data array into a TieZhenJiuItem, in order. If data is missing or
	 * null, the list is left empty and the adapter, listener and WebView are not touched. If an
	 * element is not an object, getJSONObject throws, the remaining steps are skipped and the
	 * exception is only printed.
	 */
	private void initTiezhenjiu(JSONObject json) {
		JSONArray data = null;	
		tieZhenJiuItem=new ArrayList<TieZhenJiuItem>();
		try {
			if (json.has("data") && !json.isNull("data")) {
				data = json.getJSONArray("data");
			}
			if (data != null) {
				for (int i = 0; i < data.length(); i++) {
					JSONObject temp = data.getJSONObject(i);
					TieZhenJiuItem item = new TieZhenJiuItem(temp);
					tieZhenJiuItem.add(item);
				}
				
				//对横向滚动的控件的图片和文字数据的赋值
				mAdapter = new HorizontalScrollViewAdapter(getActivity(), tieZhenJiuItem);
				mHorizontalScrollView.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
					@Override
					public void onClick(View view, int position) {	
						// Only the clicked view's background is changed here; nothing resets views
						// clicked earlier.
						view.setBackgroundResource(R.drawable.tiezhen2);
						// A flag of 1 loads teamUrl as a page. Any other value, including 0 when
						// showFlag was absent, treats cultureUrl as HTML body text. For example,
						// "<p>x</p>" becomes "<html><body><p>x</p></body></html>".
						if(tieZhenJiuItem.get(position).getShow_Flag()==1){
							webview.loadUrl(tieZhenJiuItem.get(position).getTeam_url());
							Log.i("TAG", tieZhenJiuItem.get(position).getTeam_url());
						}else{
							String  html="<html><body>"+tieZhenJiuItem.get(position).getCu_url()+"</body></html>";
							// The encoding argument is null; the charset is given in the mime type
							// instead.
							webview.loadData(html, "text/html; charset=UTF-8", null);
						}
					}
				});
				
				//初始化第一页的 页面
				if (!tieZhenJiuItem.isEmpty()) {
					if(tieZhenJiuItem.get(0).getShow_Flag()==1){
						webview.loadUrl(tieZhenJiuItem.get(0).getTeam_url());
					}else{
						String  html="<html><body>"+tieZhenJiuItem.get(0).getCu_url()+"</body></html>";
						webview.loadData(html, "text/html; charset=UTF-8", null);
					}
				}
					
				// The adapter is handed to the strip only after the listener is set and the first
				// entry is loaded.
				mHorizontalScrollView.initDatas(mAdapter);
				mHorizontalScrollView.getChildCount();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	
	
	@Override
	public void onResume(){
		super.onResume();
		doHttp();
	}

	/**
	 * Finds the title, share button, WebView and scroll strip; initTiezhenjiu dereferences webview
	 * and mHorizontalScrollView, which are assigned here.
	 */
	private void initViews(View view) {
		mInflater =LayoutInflater.from(getActivity());		
		mTitleTv = (TextView) view.findViewById(R.id.title_tv);
		mTitleTv.setText(R.string.tiezhenjiu1);
		
		//分享网络数据,图标等内容。
		RelativeLayout ima_share = (RelativeLayout) view.findViewById(R.id.share);
		ima_share.setVisibility(View.VISIBLE);
		ima_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OnekeyShare oks=new OnekeyShare();
				oks.disableSSOWhenAuthorize(); 
				// Every share field comes from Default constants and the app name, so the content
				// does not depend on which entry is selected.
				oks.setImageUrl(Default.ima_url);

				oks.setTitle("针灸治百病，现在贴着用");
				oks.setTitleUrl(Default.share_tie_title);
				oks.setText("经络穴位百科，让你更加了解自己的经络和穴位，开启人体健康之门"+Default.share_tie_set);  
				oks.setUrl(Default.share_tie_set);
				oks.setSite(getString(R.string.app_name));  
				oks.setSiteUrl(Default.share_tie_site);
     
				// 启动分享GUI 
				oks.show(getActivity());
			}
		});
			
		//网络数据的加载地址
		webview = (WebView) view.findViewById(R.id.webView);
		WebSettings webSettings = webview.getSettings();
		// Uses a single-column layout and enables JavaScript for pages loaded through teamUrl; the
		// custom client keeps link navigation inside this view.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setJavaScriptEnabled(true);
        webview.setWebViewClient(new webViewClient());
     
		mHorizontalScrollView = (MyHorizontalScrollView) view.findViewById(R.id.id_horizontalScrollView);
		mInflater =LayoutInflater.from(getActivity());
	}
	

	/**
	 * Loads every link clicked in the page in this same WebView and returns true, so navigation
	 * stays inside the fragment.
	 */
	private class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Returns the TAG constant as this fragment's name.
	 */
	@Override
	public String getFragmentName() {
		return TAG;
	}
}
