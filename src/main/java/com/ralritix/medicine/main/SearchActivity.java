/*
 * Shows a category's entries as an A–Z list with a letter side bar and a search box, and opens a
 * detail screen when an entry is tapped. On creation doHttp posts the category's typeId, and
 * initType turns the answer into SortModel rows sorted by PinyinComparator and attaches a
 * SortAdapter. Typing filters those rows locally. For typeId 29, 30 and 31, non-empty text is
 * instead posted by doHttps, and info fills nList for SearchAllAdapter in a second list shown in
 * place of the first. SourceDateList, adapter and nList are shared between the network callbacks
 * and the UI listeners, and adapter and nList stay null until their first answer arrives.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.ralritix.medicine.R;
import com.ralritix.medicine.adapter.SortAdapter;
import com.ralritix.medicine.apis.MyLog;
import com.ralritix.medicine.contactsdome.PinyinUtils;
import com.ralritix.medicine.item.SearchAllItem;
import com.ralritix.medicine.utils.ClearEditText;
import com.ralritix.medicine.utils.Default;
import com.ralritix.medicine.utils.SideBar;
import com.ralritix.medicine.utils.sort.PinyinComparator;
import com.ralritix.medicine.utils.sort.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import sharesdk.onekeyshare.OnekeyShare;

public class SearchActivity extends Activity{
	/**
	 * Read from the starting intent and sent with both requests. It also picks the search mode:
	 * 29, 30 and 31 search on the server, and any other value filters the loaded list.
	 */
	private int typeId;
	private String typeName;

	private ClearEditText mClearEditText;

	private List mList;
	/**
	 * Results of the latest server search, as SearchAllItem objects. It is null until the first
	 * answer, which SearchAllAdapter.getCount treats as empty.
	 */
	private List nList;
	/** The text searched for last; an answer for another text is dropped. */
	private String askedKey;

	private List nameLists;


	private PinyinComparator pinyinComparator;
	private TextView dialog;
	private SideBar sideBar;
	private ListView sortListView;
	/**
	 * Stays null until the category answer has been parsed, which the side bar and filterData
	 * check for.
	 */
	private SortAdapter adapter;
	/**分类数据条目**/
	private List<SearchItems> itemList;
	/**
	 * Every loaded entry, kept in pinyin order. filterData selects from it, and passes it
	 * unchanged when the filter is empty.
	 */
	private List<SortModel> SourceDateList;
	FrameLayout fms;
	/**
	 * Scratch value for the index letter of the entry being parsed in initType.
	 */
	private String sortString;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		ShareSDK.initSDK(this);
		Intent intent = getIntent();
		// The starting intent must carry extras. getInt gives 0 when typeId is absent.
		typeId = intent.getExtras().getInt("typeId");
		typeName = intent.getExtras().getString("typeName");
		init();
		Log.i("TAG", Default.height+"ddddd"+Default.width);
	}

	private SearchAllAdapter searchAllAdapter;
	private ListView lv_2;
	private LayoutInflater mInflater;
	private void init(){
		// The request starts before the views below are looked up. Its answer is delivered later,
		// after init has returned, so sortListView is assigned by then.
		doHttp();
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(typeName);
		RelativeLayout img_back = (RelativeLayout) findViewById(R.id.back_img);
		fms = (FrameLayout) findViewById(R.id.fms);
		lv_2=(ListView) findViewById(R.id.lv_2);
		img_back.setVisibility(View.VISIBLE);
		RelativeLayout ima_share = (RelativeLayout) findViewById(R.id.share);
		ima_share.setVisibility(View.VISIBLE);
		ima_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				OnekeyShare oks = new OnekeyShare();
				oks.disableSSOWhenAuthorize();
				oks.setTitle("针灸治百病，现在贴着用");
				oks.setImageUrl(Default.ima_url);
				oks.setTitleUrl(Default.share_tie_title);
				oks.setText("经络穴位百科，让你更加了解自己的经络和穴位，开启人体健康之门"+Default.share_tie_set);
				oks.setTitle("针灸治百病，现在贴着用");
				oks.setUrl(Default.share_tie_set);
				oks.setSite(getString(R.string.app_name));
				oks.setSiteUrl(Default.share_tie_site);
				oks.show(SearchActivity.this);
			}
		});
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// 按拼音排序的比较器
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// Before the list has loaded, or when no entry carries that letter, position is -1
				// and the list keeps its current position.
				int position = adapter == null ? -1 : adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					sortListView.setSelection(position);
				}
			}
		});
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Log.i("TAGIIII", ((SortModel) adapter.getItem(position)).getName()+((SortModel) adapter.getItem(position)).getIllId() +((SortModel) adapter.getItem(position)).getShowTyp());
				Intent intent = new Intent();
				// Chooses the detail screen from the row's show type: 3 opens SymptomsActivity
				// with an empty tabName, 5 opens JlysActivity with the description, and 6 opens
				// JieQiActivity. Other types do nothing.
				switch (((SortModel) adapter.getItem(position)).getShowTyp()){
					case 3:
						 intent = new Intent(SearchActivity.this, SymptomsActivity.class);
						intent.putExtra("typeName", ((SortModel) adapter.getItem(position)).getName());
						intent.putExtra("typeUrl", ((SortModel) adapter.getItem(position)).getUrl());
						intent.putExtra("typeId", ((SortModel) adapter.getItem(position)).getIllId());
						intent.putExtra("tabName", "");
						startActivity(intent);
						break;
					case 5:
						 intent = new Intent(SearchActivity.this, JlysActivity.class);
						intent.putExtra("typeName", ((SortModel) adapter.getItem(position)).getName());
						intent.putExtra("typeUrl", ((SortModel) adapter.getItem(position)).getUrl());
						intent.putExtra("typeId", ((SortModel) adapter.getItem(position)).getIllId());
						intent.putExtra("typeDec", ((SortModel) adapter.getItem(position)).getIllDesc());
						startActivity(intent);
						break;
					case 6:
						intent = new Intent(SearchActivity.this, JieQiActivity.class);
						intent.putExtra("typeName", ((SortModel) adapter.getItem(position)).getName());
						intent.putExtra("typeUrl", ((SortModel) adapter.getItem(position)).getUrl());
						intent.putExtra("typeId", ((SortModel) adapter.getItem(position)).getIllId());
						startActivity(intent);

						break;
					default:
						break;
				}

			}
		});
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// For these three types a non-empty text goes to the server. Clearing the text
				// brings back the category list with its full content through filterData("").
				if(typeId==31||typeId==29||typeId==30){
					Log.i("TAG",s.toString());
					String key = s.toString();
					if(key.equals("")){
						fms.setVisibility(View.VISIBLE);
						lv_2.setVisibility(View.GONE);
						filterData(s.toString());
					}else {
						// Each keystroke posts a new request and attaches a fresh
						// SearchAllAdapter. Until the answer for this key arrives, the list still
						// shows the previous nList.
						doHttps(key);
						fms.setVisibility(View.GONE);
						lv_2.setVisibility(View.VISIBLE);
						// getView inflates rows with mInflater, so it must be set before
						// setAdapter below.
						mInflater = LayoutInflater.from(SearchActivity.this);
						searchAllAdapter=new SearchAllAdapter();
						lv_2.setAdapter(searchAllAdapter);
					}

				}else {
					filterData(s.toString());
				}

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		lv_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Reads nList directly, since SearchAllAdapter.getItem returns only the position.
				SearchAllItem mItem=(SearchAllItem) nList.get(i);
				Intent intent = new Intent();
				switch (mItem.getShowType()){

					case 3:
						intent = new Intent(SearchActivity.this, SymptomsActivity.class);
						// An empty tabName is sent when the order index equals the title;
						// otherwise the title is sent as the tab name. In both cases typeName
						// comes from the order index, not the title.
						if(mItem.getOrderIndex().equals(mItem.getTitle())){
							intent.putExtra("tabName", "");
						}else {
							intent.putExtra("tabName", mItem.getTitle());
						}
						intent.putExtra("content", mItem.getContentIndex());

						intent.putExtra("typeName", mItem.getOrderIndex());
						intent.putExtra("typeUrl",mItem.getBannerUrl());
						intent.putExtra("typeId", mItem.getIllId());
						startActivity(intent);
						break;
					// Type 4 is handled only for search results, not in the category list's click
					// handler.
					case 4:
						intent = new Intent(SearchActivity.this, XueWeiActivity.class);
						intent.putExtra("typeName", mItem.getTitle());
						intent.putExtra("typeUrl", mItem.getBannerUrl());
						intent.putExtra("typeId", mItem.getIllId());
						intent.putExtra("typeDec", mItem.getContent());
						startActivity(intent);
						break;
					case 5:
						 intent = new Intent(SearchActivity.this, JlysActivity.class);
						intent.putExtra("typeName", mItem.getTitle());
						intent.putExtra("typeUrl", mItem.getBannerUrl());
						intent.putExtra("typeId", mItem.getIllId());
						intent.putExtra("typeDec", mItem.getContent());
						startActivity(intent);
						break;
					case 6:
						intent = new Intent(SearchActivity.this, JieQiActivity.class);
						intent.putExtra("content", mItem.getContentIndex());
						intent.putExtra("typeName", mItem.getTitle());
						intent.putExtra("typeUrl", mItem.getBannerUrl());
						intent.putExtra("typeId", mItem.getIllId());
						startActivity(intent);
						break;

					default:
						break;
				}

			}
		});


	}

	/**
	 * Records the key in askedKey before posting it with the category's typeId, so that onSuccess
	 * can tell whether a newer key was typed meanwhile.
	 */
	private void doHttps(String s) {
		askedKey = s;
		RequestParams params = new RequestParams("http://api.example/searchPartResult.json");
		params.addParameter("langType", Default.langType);
		params.addParameter("verionNum", Default.curVersion);
		params.addParameter("devidId", Default.PHONE_MODEL);
		params.addParameter("keyValue", s);
		params.addParameter("typeId", typeId);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException ex) {
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
			}
			@Override
			public void onFinished() {
			}
			@Override
			public void onSuccess(String result) {
				// Example: typing "a" then "ab" sets askedKey to "ab". If the answer for "a"
				// arrives afterwards it is dropped, so results never fall back to an older key.
				// Clearing the box leaves askedKey unchanged.
				if (!s.equals(askedKey)) {
					return;
				}
				Log.i("dddddddddddd", result);
				JSONObject json = null;
				try {
					json = new JSONObject(result);
					// Only ret 0 is applied. Any other code is logged and the previous results
					// stay.
					if(json.getInt("ret")==0) {
						MyLog.e("json", json.toString());
						info(json);
					}else {
						MyLog.e("json", json.toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Each answer to the last search replaces nList; answers to earlier keystrokes never get here.
	 * If "data" is missing or not an array, the JSONException is caught, nList stays empty and the
	 * list still refreshes.
	 */
	private void info(JSONObject json){
		nList = new ArrayList<>();
		try {
			JSONArray data = json.getJSONArray("data");
			if (data != null) {
				for (int i = 0; i < data.length(); i++) {
					JSONObject temp = data.getJSONObject(i);
					SearchAllItem mItem = new SearchAllItem(temp);
					nList.add(mItem);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Refreshes the adapter created for the most recent keystroke, which reads the new nList
		// through getCount and getView.
		searchAllAdapter.notifyDataSetChanged();
	}
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 */
	private void filterData(String filterStr) {
		// Nothing to filter until the list has loaded.
		if (adapter == null) {
			return;
		}
		List<SortModel> filterDateList = new ArrayList<SortModel>();

		// An empty filter passes SourceDateList itself rather than a new list, so the sort below
		// reorders the source list in place.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : SourceDateList) {
				String name=sortModel.getIllName();
				// An entry matches when the typed text occurs anywhere in its name or is a prefix
				// of the name's pinyin from PinyinUtils. Both tests are case-sensitive.
				if(name.indexOf(filterStr) != -1 || PinyinUtils.getPingYin(name).startsWith(filterStr)){
					filterDateList.add(sortModel);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// Only the adapter gets the filtered list; SourceDateList keeps every entry for later
		// filters.
		adapter.updateListView(filterDateList);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}




	/**
	 * Loads the category's entries. A network failure shows a short "no data" toast, while a
	 * non-zero ret is only logged.
	 */
	private void doHttp() {
		RequestParams params = new RequestParams("http://api.example/index/typeInfo.json");
		params.addParameter("langType", Default.langType);
		params.addParameter("verionNum",Default.curVersion);
		params.addParameter("devidId", Default.PHONE_MODEL);
		params.addParameter("typeId",typeId);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(Callback.CancelledException ex) {
			}
			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(SearchActivity.this, "无数据", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFinished() {
			}
			@Override
			public void onSuccess(String result) {
				Log.i("dddddddddddd", result);
				JSONObject json = null;
				try {
					json = new JSONObject(result);
					if(json.getInt("ret")==0) {
						MyLog.e("json",json.toString());
						initType(json);
					}else {
						MyLog.e("json",json.toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Rebuilds itemList and SourceDateList from the answer's data array. A missing or null data
	 * leaves both empty and attaches no adapter, so filterData and the side bar keep doing
	 * nothing.
	 */
	private void initType(JSONObject json){
		JSONArray data=null;
		itemList = new ArrayList<>();
		mList = new ArrayList<>();
		SourceDateList = new ArrayList<>();
		try {

			if (json.has("data") && !json.isNull("data")) {
				data = json.getJSONArray("data");
			}
			if (data != null) {
				for (int i = 0; i < data.length(); i++) {
					JSONObject temp = data.getJSONObject(i);
					SearchItems item = new SearchItems(temp);
					itemList.add(item);
					SortModel sm = new SortModel();
					// itemList was created empty above, so itemList.get(i) is always the item just
					// added.
					sm.setShowTyp(itemList.get(i).getShowType());
					sm.setName(itemList.get(i).getIllName());
					sm.setIllId(itemList.get(i).getIllId());
					sm.setIllName(itemList.get(i).getIllName());
					sm.setUrl(itemList.get(i).getBan_url());
					sm.setIllDesc(itemList.get(i).getIllDesc());
					// The index letter is the entry's illType when set, else the upper-cased first
					// letter of the name's pinyin. Only a single letter A–Z is kept: illType "B"
					// gives "B", while "b", "AB" or a non-letter gives "#", because the match is
					// tested before upper-casing.
					if (itemList.get(i).getIllType().equals("")) {
						sortString = PinyinUtils.getPingYin(itemList.get(i).getIllName()).substring(0, 1).toUpperCase();
					} else {
						sortString = itemList.get(i).getIllType();
					}
					if (sortString.matches("[A-Z]")) {
						sm.setSortLetters(sortString.toUpperCase());
					} else {
						sm.setSortLetters("#");
					}
					SourceDateList.add(sm);
					// Sorting and attaching a new adapter happen after each entry, so the adapter
					// left after the loop holds all entries in pinyin order.
					Collections.sort(SourceDateList, pinyinComparator);// 根据a-z进行排序源数据
					adapter = new SortAdapter(this, SourceDateList);
					sortListView.setAdapter(adapter);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		// Each time the activity starts without a connected active network, a dialog offers to
		// open system settings. super.onStart runs after the dialog is shown.
		ConnectivityManager connectivity = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo(); if(info==null ||!info.isConnected()){
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setTitle("开启网络服务");
			builder.setMessage("网络没有连接，请到设置进行网络设置！");
			builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which){
					// Above API level 10 the general settings screen opens; on older versions the
					// wireless settings screen opens.
					if (Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD_MR1) { //3.0以上打开设置界面
						startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
					} else {
						startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
					} dialog.cancel();
				}
			});
			builder.setNegativeButton("取消",new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog,int which){
					dialog.cancel();
				}
			});
			builder.show();
		} super.onStart();

	}

	/**
	 * 搜索结果列表的适配器
	 */
	class SearchAllAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// nList is null until the first search answer, which counts as no rows.
			return nList == null ? 0 : nList.size();
		}

		@Override
		public Object getItem(int i) {
			// Returns the position, not the result; the click handler reads nList instead.
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			// Recycled rows are reused. The content view is hidden every time, so only the title
			// shows.
			if (view == null) {
				view = mInflater.inflate(R.layout.item_searchall, null);
			}
			TextView text_search = (TextView) view.findViewById(R.id.search_title);
			TextView text_search_content = (TextView) view.findViewById(R.id.search_con);
			text_search_content.setVisibility(View.GONE);

			SearchAllItem items = (SearchAllItem) nList.get(i);
			text_search.setText(items.getTitle());
			return view;
		}

	}

}
