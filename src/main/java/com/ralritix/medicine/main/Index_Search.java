/*
 * Search screen: on creation it fetches popular terms into a grid, and any typed, submitted or
 * tapped term is posted to a second endpoint whose results fill a list under a result count. The
 * grid and list adapters read the shared fields mList and nList directly, so each parse replaces
 * its list and then notifies the matching adapter. Starting a search hides the grid and its
 * header, shows the list and count, and installs a fresh SearchAllAdapter. Tapping a result opens
 * a screen chosen by the item's show type, and onStart warns when no network is connected.
 */
package com.ralritix.medicine.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralritix.medicine.R;
import com.ralritix.medicine.item.IndexSearchItem;
import com.ralritix.medicine.item.SearchAllItem;
import com.ralritix.medicine.utils.Default;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Index_Search extends Activity {

	private EditText searchText;
	/**
	 * Popular-term items from searchAll.json, replaced wholesale by infoSearch; IndexSearchAdapter
	 * and the grid click handler both treat positions as indexes into it.
	 */
	private List mList;
	private IndexSearchAdapter adapter;
	private LayoutInflater mInflater;
	private GridView gv;
	private ListView listView;
	/**
	 * Result items for the latest accepted search, replaced by infoAll; SearchAllAdapter and the
	 * list click handler index into it.
	 */
	private List nList;
	/** The text searched for last; an answer for another text is dropped. */
	private String askedKey;
	private SearchAllAdapter searchAllAdapter;
	private TextView search_num;
	private RelativeLayout hotSearch;

	/**
	 * Both onTextChanged and afterTextChanged send a search for the whole current text, so each
	 * edit posts the same key twice. Both replies match askedKey and may each be applied.
	 */
	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			doHttpOver(searchText.getText().toString());
			gv.setVisibility(View.GONE);
			hotSearch.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			search_num.setVisibility(View.VISIBLE);
			mInflater = LayoutInflater.from(Index_Search.this);
			searchAllAdapter = new SearchAllAdapter();
			listView.setAdapter(searchAllAdapter);
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			doHttpOver(searchText.getText().toString());
			gv.setVisibility(View.GONE);
			hotSearch.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			search_num.setVisibility(View.VISIBLE);
			mInflater = LayoutInflater.from(Index_Search.this);
			searchAllAdapter = new SearchAllAdapter();
			listView.setAdapter(searchAllAdapter);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_search);
		doHttp();
		init();
	}

	private void doHttp() {
		
		RequestParams params = new RequestParams(
				"http://app-server.example/searchAll.json");
		// The three values go in the query string here; doHttpOver sends the same three through
		// addParameter and adds keyValue.
		params.addQueryStringParameter("langType", "" + Default.langType);
		params.addQueryStringParameter("verionNum", Default.curVersion);
		params.addQueryStringParameter("devidId", Default.PHONE_MODEL);
		
		org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {

			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {

			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				
				Log.i("========124==========", result);
				
				try {
					
					JSONObject json = new JSONObject(result);
					// Only ret 0 is parsed. Any other code just logs msg and leaves the grid as it
					// was. A missing ret makes getInt throw, and the catch below only prints it.
					int ret = json.getInt("ret");
					if (ret == 0) {
						
						Log.i("========124==========", json.getString("msg"));
						
						infoSearch(json);
					}else {
						
						Log.i("========124==========", json.getString("msg"));
					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
		});

	}

	private void infoSearch(JSONObject json) {
		
		mList = new ArrayList<IndexSearchItem>();
		
		try {
			
			JSONArray data = null;
			// A missing or null data field leaves the fresh list empty, so the grid shows nothing.
			if (json.has("data") && !json.isNull("data")) {
				
				data = json.getJSONArray("data");
				
			}
			
			if (data != null) {
				
				for (int i = 0; i < data.length(); i++) {
					
					JSONObject temp = data.getJSONObject(i);
					IndexSearchItem item = new IndexSearchItem(temp);
					mList.add(item);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// init must already have created adapter, since this notify uses it.
		adapter.notifyDataSetChanged();
	}

	private void init() {
		searchText = (EditText) findViewById(R.id.et_search);
		Button btn_finish = (Button) findViewById(R.id.btn_finish);
		btn_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		search_num = (TextView) findViewById(R.id.seach_num);
		hotSearch = (RelativeLayout) findViewById(R.id.hotsearch);
		gv = (GridView) findViewById(R.id.mygridview);
		listView = (ListView) findViewById(R.id.lv_index);
		mInflater = LayoutInflater.from(this);
		adapter = new IndexSearchAdapter();
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// The position indexes mList directly. The tapped term becomes the search key, and
				// the screen switches to the result list the same way a typed search does.
				IndexSearchItem item = (IndexSearchItem) mList.get(pos);
				doHttpOver(item.getIllName());
				gv.setVisibility(View.GONE);
				hotSearch.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				search_num.setVisibility(View.VISIBLE);
				mInflater = LayoutInflater.from(Index_Search.this);
				searchAllAdapter = new SearchAllAdapter();
				listView.setAdapter(searchAllAdapter);
			}
		});
		searchText.addTextChangedListener(watcher);
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is consumed. Other actions return false, so
				// their default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) searchText
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					// The window token comes from the focused view. The keyboard is hidden before
					// the search is posted.
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					
					doHttpOver(searchText.getText().toString());
					gv.setVisibility(View.GONE);
					hotSearch.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					search_num.setVisibility(View.VISIBLE);
					mInflater = LayoutInflater.from(Index_Search.this);
					searchAllAdapter = new SearchAllAdapter();
					listView.setAdapter(searchAllAdapter);
					return true;
				}
				return false;
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int postion, long arg3) {
				SearchAllItem item = (SearchAllItem) nList.get(postion);
				Intent intent = new Intent();
				// The show type picks the target screen and its extras; types other than 3 to 7
				// open nothing. Type 4 sends the tab id as typeId, while types 3, 5 and 6 send the
				// ill id.
				switch (item.getShowType()) {

				case 4:
					intent = new Intent(Index_Search.this, XueWeiActivity.class);
					intent.putExtra("typeName", item.getTitle());
					intent.putExtra("typeUrl", item.getBannerUrl());
					intent.putExtra("typeId", item.getTabId());

					intent.putExtra("typeDec", item.getContent());
					startActivity(intent);
					break;
				case 5:
					intent = new Intent(Index_Search.this, JlysActivity.class);
					intent.putExtra("typeName", item.getTitle());
					intent.putExtra("typeUrl", item.getBannerUrl());
					intent.putExtra("typeId", item.getIllId());
					intent.putExtra("typeDec", item.getContent());
					startActivity(intent);

					break;
				case 3:
					intent = new Intent(Index_Search.this, SymptomsActivity.class);
					// When the order index equals the title, an empty tabName is sent. For
					// example, orderIndex "X" with title "X" gives "", but with title "Y" gives
					// "Y". In both cases typeName carries the order index.
					if (item.getOrderIndex().equals(item.getTitle())) {

						intent.putExtra("tabName", "");
					} else {
						intent.putExtra("tabName", item.getTitle());
					}
					intent.putExtra("content", item.getContentIndex());
					intent.putExtra("typeName", item.getOrderIndex());
					intent.putExtra("typeUrl", item.getBannerUrl());
					intent.putExtra("typeId", item.getIllId());
					startActivity(intent);

					break;
				case 6:
					intent = new Intent(Index_Search.this, JieQiActivity.class);
					intent.putExtra("content", item.getContentIndex());

					intent.putExtra("typeName", item.getTitle());
					intent.putExtra("typeUrl", item.getBannerUrl());
					intent.putExtra("typeId", item.getIllId());
					startActivity(intent);

					break;
				case 7:
					intent = new Intent(Index_Search.this, ProductActivity.class);
					intent.putExtra("pro_name", item.getTitle());
					intent.putExtra("pro_id", item.getIllId());
					// The show type passed here is always 7, since only this case reaches the
					// line.
					intent.putExtra("pro_showtype", item.getShowType());
					startActivity(intent);
					break;
				}
			}
		});
	}

	private void doHttpOver(String illName) {
		// Set before the request so the callback can compare against it. Typing "ab" then "abc"
		// leaves askedKey at "abc", so a late reply for "ab" returns early.
		askedKey = illName;
		
		
		RequestParams params = new RequestParams(
				"http://app-server.example/searchAllResult.json");
		params.addParameter("langType", Default.langType);
		params.addParameter("verionNum", Default.curVersion);
		params.addParameter("devidId", Default.PHONE_MODEL);
		params.addParameter("keyValue", illName);

		org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {

			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {

			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				if (!illName.equals(askedKey)) {
					return;
				}
				Log.i("========124==========", result);
				
				try {
					
					JSONObject json = new JSONObject(result);
					int ret = json.getInt("ret");
					if (ret == 0) {
						
						Log.i("========124==========", json.getString("msg"));
						
						infoAll(json);
					}else {
						
						Log.i("========124==========", json.getString("msg"));
					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});

	}

	private void infoAll(JSONObject json) {
		
		nList = new ArrayList<SearchAllItem>();
		
		try {
			
			JSONArray data = null;
			// A missing or null "data" counts as no results.
			if (json.has("data") && !json.isNull("data")) {
				data = json.getJSONArray("data");
			}
			
			// The count is the array length followed by a string resource; three results show "3"
			// and then that text. A missing data field shows 0.
			search_num.setText((data == null ? 0 : data.length()) + getString(R.string.jieguo));

			if (data != null) {
				
				for (int i = 0; i < data.length(); i++) {
					JSONObject temp = data.getJSONObject(i);
					SearchAllItem item = new SearchAllItem(temp);
					nList.add(item);
				}
				
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Notifies whichever SearchAllAdapter the last search installed, which is the one attached
		// to listView.
		searchAllAdapter.notifyDataSetChanged();
	}

	class IndexSearchAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Zero until the first reply is parsed, while mList is still null.
			return null == mList ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the item; the click handlers read mList themselves.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int postion, View convertView, ViewGroup arg2) {
			if (null == convertView) {
				// Views are recycled, so the text is set again on every call, not only when a view
				// is inflated.
				convertView = mInflater.inflate(R.layout.item_gridview, null);
			}

			TextView text_search = (TextView) convertView
					.findViewById(R.id.text_item);

			IndexSearchItem item = (IndexSearchItem) mList.get(postion);

			text_search.setText(item.getIllName());

			return convertView;
		}

	}

	@Override
	protected void onStart() {
		final ConnectivityManager manager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();

		// Runs on every start, including the return from settings, so the dialog comes back until
		// a connection is up. The superclass onStart runs only after this check.
		if (info == null || !info.isConnected()) {
			AlertDialog.Builder b = new AlertDialog.Builder(this);
			b.setTitle("开启网络服务");
			b.setMessage("网络没有连接，请到设置进行网络设置！");
			b.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							// Above API 10 the general settings screen opens; older versions open
							// the wireless settings.
							if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
								Index_Search.this
										.startActivity(new Intent(
												android.provider.Settings.ACTION_SETTINGS));
							} else {
								Index_Search.this
										.startActivity(new Intent(
												android.provider.Settings.ACTION_WIRELESS_SETTINGS));
							}
							dialog.cancel();
						}

					});
			b.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}

					});
			b.show();
		}
		super.onStart();
	}

	class SearchAllAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Zero until a search reply has been parsed.
			return null == nList ? 0 : nList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int postion, View convertView, ViewGroup arg2) {
			if (null == convertView) {
				convertView = mInflater.inflate(R.layout.item_searchall, null);
			}

			TextView text_search = (TextView) convertView
					.findViewById(R.id.search_title);
			TextView tv_conteng = (TextView) convertView
					.findViewById(R.id.search_con);
			// nList is indexed directly, so the list must hold at least postion plus 1 items,
			// which getCount ensures.
			SearchAllItem item = (SearchAllItem) nList.get(postion);
			text_search.setText(item.getTitle());
			tv_conteng.setText(item.getContent());
			return convertView;
		}

	}
}
