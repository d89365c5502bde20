/*
 * Shows a pinyin-sorted list of the entries of one type, fetched from the server for the typeId
 * and typeName passed in the starting intent, and opens a detail screen for the tapped entry.
 * onCreate calls init, which starts the typeInfo request through doHttp and wires the views.
 * initType turns the answer into SortModel1 entries behind SortAdapter1, and filterData narrows
 * them as the user types. For typeId 32, non-empty search text goes to the server through doHttps
 * instead; info puts the answer in nList, and lv_2 shows it through SearchAllAdapter. onStart
 * offers the system settings when no network is connected.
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
import android.provider.Settings;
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
import com.ralritix.medicine.SortAdapter1;
import com.ralritix.medicine.apis.MyLog;
import com.ralritix.medicine.contactsdome.PinyinUtils;
import com.ralritix.medicine.item.SearchAllItem;
import com.ralritix.medicine.utils.ClearEditText;
import com.ralritix.medicine.utils.Default;
import com.ralritix.medicine.utils.sort.PinyinComparator1;
import com.ralritix.medicine.utils.SideBar;
import com.ralritix.medicine.utils.sort.SortModel1;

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

public class SearchActivity1 extends Activity {
    private ListView sortListView;
    private SideBar sideBar;
    private TextView dialog;

    private SortAdapter1 adapter;
    private ClearEditText mClearEditText;
    private List<SearchItems> itemList;
    private PinyinComparator1 pinyinComparator;
    /**
     * Type requested from the server; the value 32 sends non-empty search text to the server
     * instead of filtering the local list.
     */
    private int typeId;
    /**
     * Every entry from the last typeInfo answer, kept in pinyinComparator order; filterData
     * selects from it, and for an empty filter it hands this same list to the adapter.
     */
    private List<SortModel1> SourceDateList;
    private List mList;
    private String typeName;
    private List nameLists;
    /**
     * Results of the latest accepted searchPartResult answer; info replaces the whole list, and
     * both SearchAllAdapter and the lv_2 click handler index into it by position.
     */
    private List nList;
    /** The text searched for last; an answer for another text is dropped. */
    private String askedKey;
    /**
     * Shows server search results; it is visible only while typeId is 32 and the search box is not
     * empty, and fms is hidden meanwhile.
     */
    private ListView lv_2;
    private LayoutInflater mInflater;
    private SearchAllAdapter allAdapter;
    /**
     * Container shown in place of lv_2 when the search box is empty.
     */
    FrameLayout fms;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search1);
        ShareSDK.initSDK(this);
        Intent intent = getIntent();
        // getExtras is read without a check, so the starting intent must carry extras; a missing
        // typeId reads as 0.
        typeId=intent.getExtras().getInt("typeId");
        typeName=intent.getExtras().getString("typeName");
        init();
        Log.i("TAG", Default.height + "ddddd" + Default.width);
    }

    private void init() {
        // Only starts the request; initType uses sortListView and pinyinComparator, which are
        // assigned further down, so it relies on the answer arriving after init has returned.
        doHttp();
        fms = (FrameLayout) findViewById(R.id.fms);
        lv_2 = (ListView) findViewById(R.id.lv_2);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText(typeName);
        RelativeLayout img_back = (RelativeLayout) findViewById(R.id.back_img);
        img_back.setVisibility(View.VISIBLE);
        RelativeLayout ima_share = (RelativeLayout) findViewById(R.id.share);
        ima_share.setVisibility(View.VISIBLE);

        // Shares a fixed title and text with links taken from Default; ShareSDK was initialised in
        // onCreate before this button can be pressed.
        ima_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnekeyShare oks = new OnekeyShare();
                //关闭sso授权
                oks.disableSSOWhenAuthorize();
                oks.setTitle("针灸治百病，现在贴着用");
                oks.setImageUrl(Default.ima_url);

                // titleUrl是标题的网络链接
                oks.setTitleUrl(Default.share_tie_title);
                //分享文本
                oks.setText("经络穴位百科，让你更加了解自己的经络和穴位，开启人体健康之门" + Default.share_tie_set);
                // title标题
                oks.setTitle("针灸治百病，现在贴着用");
                oks.setUrl(Default.share_tie_set);

                // site是分享此内容的网站名称
                oks.setSite(getString(R.string.app_name));
                // siteUrl是分享此内容的网站地址
                oks.setSiteUrl(Default.share_tie_site);
                // 启动分享GUI
                oks.show(SearchActivity1.this);

            }
        });
        //返回键
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity1.this.finish();

            }
        });
        // 实例化拼音比较器
        pinyinComparator = new PinyinComparator1();

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置; -1 before the list has loaded
                int position = adapter == null ? -1 : adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });

        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("TAGIIII", ((SortModel1) adapter.getItem(position)).getName() + ((SortModel1) adapter.getItem(position)).getIllId() + ((SortModel1) adapter.getItem(position)).getShowTyp());

                // showTyp picks the detail screen: 6 opens JieQiActivity, 3 opens SymptomsActivity
                // with no tab preselected, and 5 opens JlysActivity with the description. Any
                // other value does nothing on tap.
                switch (((SortModel1) adapter.getItem(position)).getShowTyp()) {
                    case 6:
                        Intent intent2 = new Intent(SearchActivity1.this, JieQiActivity.class);
                        intent2.putExtra("typeName", ((SortModel1) adapter.getItem(position)).getName());
                        intent2.putExtra("typeUrl", ((SortModel1) adapter.getItem(position)).getUrl());
                        intent2.putExtra("typeId", ((SortModel1) adapter.getItem(position)).getIllId());

                        startActivity(intent2);
                        break;
                    case 3:
                        Intent intent3 = new Intent(SearchActivity1.this, SymptomsActivity.class);
                        intent3.putExtra("typeName", ((SortModel1) adapter.getItem(position)).getName());
                        intent3.putExtra("typeUrl", ((SortModel1) adapter.getItem(position)).getUrl());
                        intent3.putExtra("typeId", ((SortModel1) adapter.getItem(position)).getIllId());
                        intent3.putExtra("tabName", "");

                        startActivity(intent3);
                        break;
                    case 5:
                        Intent intent5 = new Intent(SearchActivity1.this, JlysActivity.class);
                        intent5.putExtra("typeName", ((SortModel1) adapter.getItem(position)).getName());
                        intent5.putExtra("typeUrl", ((SortModel1) adapter.getItem(position)).getUrl());
                        intent5.putExtra("typeId", ((SortModel1) adapter.getItem(position)).getIllId());
                        intent5.putExtra("typeDec", ((SortModel1) adapter.getItem(position)).getIllDesc());

                        startActivity(intent5);
                        break;

                }


            }
        });


        //根据输入框输入值的改变来过滤搜索
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For typeId 32 the box switches between two views: empty text restores fms with
                // the full local list, and any other text starts a server search and shows lv_2.
                // Example: typing "a" then "ab" sends two requests, and askedKey ends as "ab", so
                // only the second answer reaches nList.
                if (typeId==32) {
                    Log.i("TAG", s.toString());
                    String key = s.toString();
                    if (key.equals("")) {
                        fms.setVisibility(View.VISIBLE);
                        lv_2.setVisibility(View.GONE);
                        // An empty filter gives the whole SourceDateList back to the adapter.
                        filterData(s.toString());
                    } else {
                        // A new adapter is attached on each change; until the answer arrives it
                        // shows whatever nList still holds from the previous search, or nothing if
                        // no answer has been received yet.
                        doHttps(key);
                        fms.setVisibility(View.GONE);
                        lv_2.setVisibility(View.VISIBLE);
                        // mInflater must be set before the adapter is attached, because getView
                        // inflates rows with it.
                        mInflater = LayoutInflater.from(SearchActivity1.this);
                        allAdapter = new SearchAllAdapter();
                        lv_2.setAdapter(allAdapter);
                    }
                }else{
                    // Other types filter the local list on each change.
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position indexes nList directly because SearchAllAdapter.getItem returns only
                // the position.
                SearchAllItem item = (SearchAllItem) nList.get(position);
                Intent intent;
                // Server results use showType: 4 opens XueWeiActivity, 3 opens SymptomsActivity, 5
                // opens JlysActivity, 6 opens JieQiActivity. Other values are ignored.
                switch (item.getShowType()) {
                    case 4:
                        intent = new Intent(SearchActivity1.this, XueWeiActivity.class);

                        intent.putExtra("typeName", item.getTitle());
                        intent.putExtra("typeUrl", item.getBannerUrl());
                        intent.putExtra("typeId", item.getIllId());
                        intent.putExtra("typeDec",item.getContent());
                        startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent(SearchActivity1.this, SymptomsActivity.class);
                        // When a result's title equals its orderIndex, no tab is preselected;
                        // otherwise the title is passed as the tab and orderIndex as the screen
                        // name. Example: orderIndex "X" with title "Y" gives typeName "X" and
                        // tabName "Y".
                        if(item.getOrderIndex().equals(item.getTitle())){
                            intent.putExtra("tabName","");
                        }else{
                            intent.putExtra("tabName",item.getTitle());
                        }
                        intent.putExtra("content",item.getContentIndex());

                        intent.putExtra("typeName", item.getOrderIndex());
                        intent.putExtra("typeUrl", item.getBannerUrl());
                        intent.putExtra("typeId", item.getIllId());

                        startActivity(intent);
                        break;
                    case 5:
                        intent = new Intent(SearchActivity1.this, JlysActivity.class);
                        intent.putExtra("typeName", item.getTitle());
                        intent.putExtra("typeUrl", item.getBannerUrl());
                        intent.putExtra("typeId", item.getIllId());
                        intent.putExtra("typeDec",item.getContent());

                        startActivity(intent);
                        break;
                    case 6:
                        intent = new Intent(SearchActivity1.this, JieQiActivity.class);
                        intent.putExtra("content",item.getContentIndex());

                        intent.putExtra("typeName", item.getTitle());
                        intent.putExtra("typeUrl", item.getBannerUrl());
                        intent.putExtra("typeId", item.getIllId());
                        startActivity(intent);

                        break;
                }
            }
        });

    }

    /**
     * Records the key in askedKey before posting, then sends it with the language, version, device
     * and type to the search endpoint.
     */
    private void doHttps(String key) {
        askedKey = key;
        RequestParams params = new RequestParams("http://api.example/searchPartResult.json");
        params.addParameter("langType", Default.langType);
        params.addParameter("verionNum", Default.curVersion);
        params.addParameter("devidId", Default.PHONE_MODEL);
        params.addParameter("keyValue", key);
        params.addParameter("typeId",typeId);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String s) {
                // Drops answers for a key that has since been replaced, so a slow answer for "a"
                // cannot overwrite the results for "ab". Clearing the box does not change
                // askedKey, so an answer for the last key typed can still refill nList while lv_2
                // is hidden.
                if (!key.equals(askedKey)) {
                    return;
                }
                Log.i("dddddddddddd", s);
                JSONObject json = null;
                try {
                    json = new JSONObject(s);
                    // Only ret 0 counts as success; any other code, a network error or unparsable
                    // text leaves nList and the shown results unchanged.
                    if (json.getInt("ret") == 0) {
                        MyLog.e("json", json.toString());
                        info(json);
                    } else {
                        MyLog.e("json", json.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void info(JSONObject json) {
        // Replaces nList with a new list rather than clearing it, so items from an earlier answer
        // are never mixed in; if data is missing, getJSONArray throws, nList stays empty and the
        // shown list empties.
        nList = new ArrayList();
        try {
            JSONArray data = json.getJSONArray("data");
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
        // allAdapter is the adapter created for the last non-empty text, so this refresh reaches
        // the adapter currently attached to lv_2.
        allAdapter.notifyDataSetChanged();
    }


    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        // Nothing to filter until the list has loaded.
        if (adapter == null) {
            return;
        }
        List<SortModel1> filterDateList = new ArrayList<SortModel1>();

        // Empty text passes SourceDateList itself, so the sort below reorders the shared list in
        // place.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel1 sortModel : SourceDateList) {
                String name = sortModel.getName();
                // An entry matches when the typed text occurs anywhere in its name or begins the
                // pinyin that PinyinUtils produces for the name; for example "针" matches the name
                // "针灸" through the first test.
                if (name.indexOf(filterStr) != -1 || PinyinUtils.getPingYin(name).startsWith(filterStr)) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Fetches all entries of typeId; on ret 0 initType rebuilds the local list, other codes are
     * only logged, and a transport error shows a "no data" toast.
     */
    private void doHttp() {
        RequestParams params = new RequestParams("http://api.example/index/typeInfo.json");

        params.addParameter("langType", Default.langType);
        params.addParameter("verionNum", Default.curVersion);
        params.addParameter("devidId", Default.PHONE_MODEL);
        params.addParameter("typeId", typeId);
x.http().post(params, new Callback.CommonCallback<String>() {
    @Override
    public void onSuccess(String s) {
        Log.i("dddddddddddd", s);

        JSONObject json = null;
        try {
            json = new JSONObject(s);
            if (json.getInt("ret") == 0) {
                MyLog.e("json", json.toString());
                initType(json);
            } else {
                MyLog.e("json", json.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable throwable, boolean b) {
        Toast.makeText(SearchActivity1.this, "无数据", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onCancelled(CancelledException e) {

    }

    @Override
    public void onFinished() {

    }
});
    }

    /**
     * Rebuilds itemList and SourceDateList from the answer's data array and gives each SortModel1
     * the section letter "#". If data is absent or null, no adapter is created, which is why the
     * sidebar handler and filterData check adapter for null.
     */
    private void initType(JSONObject json) {
        JSONArray data = null;
        itemList = new ArrayList<>();
        mList = new ArrayList<>();
        SourceDateList = new ArrayList<SortModel1>();
        try {
            if (json.has("data") && !json.isNull("data")) {
                data = json.getJSONArray("data");
            }
            if (data != null) {


                for (int i = 0; i < data.length(); i++) {
                    JSONObject temp = data.getJSONObject(i);
                    SearchItems item = new SearchItems(temp);
                    itemList.add(item);


                    SortModel1 sm = new SortModel1();
                    sm.setShowTyp(itemList.get(i).getShowType());
                    sm.setName(itemList.get(i).getIllName());
                    sm.setIllId(itemList.get(i).getIllId());
                    sm.setName(itemList.get(i).getIllName());
                    sm.setUrl(itemList.get(i).getBan_url());
                    sm.setIllDesc(itemList.get(i).getIllDesc());

                    sm.setSortLetters("#");

                    SourceDateList.add(sm);
                    // The list is re-sorted and a new adapter attached after each added entry, so
                    // once the loop ends the adapter holds every entry in pinyinComparator order;
                    // a JSONException part way through leaves the entries read so far on screen.
                    Collections.sort(SourceDateList, pinyinComparator);

                    adapter = new SortAdapter1(this, SourceDateList);
                    sortListView.setAdapter(adapter);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        // Runs on each start, including the return from the settings screen; a missing or
        // unconnected active network shows a dialog offering the settings. doHttp runs only from
        // onCreate, so this check does not refetch the list.
        ConnectivityManager manager = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("开启网络服务");
            dialog.setMessage("网络没有连接，请到设置进行网络设置！");

            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // GINGERBREAD_MR1 is API level 10, so level 11 and up opens the general
                    // settings and older levels open the wireless settings.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        startActivity(intent);
                    }

                    dialog.cancel();
                }
            });
            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            dialog.show();

        }
        super.onStart();
    }

    /**
     * Lists the titles of the server results in nList; each row hides its content line and shows
     * only the title.
     */
    class SearchAllAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return nList == null ? 0 : nList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the item; callers read nList themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are reused through convertView, so every view field is set again below on
                // each call.
                convertView = mInflater.inflate(R.layout.item_searchall, null);
            }
            TextView text_search = (TextView) convertView.findViewById(R.id.search_title);
            TextView text_content = (TextView) convertView.findViewById(R.id.search_con);
            text_content.setVisibility(View.GONE);
            SearchAllItem item = (SearchAllItem) nList.get(position);

            text_search.setText(item.getTitle());

            return convertView;
        }

    }
}
