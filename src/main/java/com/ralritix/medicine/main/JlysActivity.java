/*
 * Shows one entry as a description, a horizontal strip of tabs and three HTML sections for the
 * selected tab. onCreate reads the id, description and name from the Intent, starts the
 * illnessDetail request and then looks up the views in init(). That response fills the strip
 * through HorizontalScrollViewAdapter1, requests the first tab and registers listeners that
 * request a tab whenever the strip's current item changes or an item is clicked. Each tabDetail
 * answer is checked against askedTab so that only the latest requested tab is rendered, and its
 * first three items fill the WebViews.
 */
package com.ralritix.medicine.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.ralritix.medicine.R;
import com.ralritix.medicine.adapter.HorizontalScrollViewAdapter1;
import com.ralritix.medicine.item.SysptomsItem;
import com.ralritix.medicine.item.SysptomsItems;
import com.ralritix.medicine.utils.Default;
import com.ralritix.medicine.utils.MyHorizontalScrollView1;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import sharesdk.onekeyshare.OnekeyShare;

public class JlysActivity extends Activity implements View.OnClickListener {

    /**
     * Sent as illId; comes from the "typeId" extra.
     */
    private int typeId;
    /**
     * HTML shown in the description WebView by init().
     */
    private String typeDec;
    private String typeName;
    private WebView wb_px;
    private WebView wb_yl;
    private WebView wb_blbj;
    private HorizontalScrollViewAdapter1 mAdapter;
    private MyHorizontalScrollView1 mHorizontalScrollView1;
    /**
     * Tabs in the order handed to the strip's adapter; listener positions index into this list.
     */
    private List<SysptomsItem> mList;
    private String typeUrl;
    private LayoutInflater mInflater;
    /**
     * Items of the tab now rendered, padded by info() to at least three.
     */
    private List<SysptomsItems> mLists;
    /** The tab whose details were asked for last; an answer for another tab is dropped. */
    private int askedTab;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jlys);
        ShareSDK.initSDK(this);
        Intent intent = getIntent();
        // getExtras() is null when the launching Intent carries no extras, so callers must put
        // typeId, typeDec and typeName.
        typeId = intent.getExtras().getInt("typeId");
        typeDec = intent.getExtras().getString("typeDec");
        typeName = intent.getExtras().getString("typeName");
        // init() must have assigned mHorizontalScrollView1 and the WebViews before a response is
        // handled, because initTab() and the tab callbacks use them.
        doHttp();
        init();
    }
    private void doHttp() {
        RequestParams params = new RequestParams("http://service.example/index/illnessDetail.json");
        params.addQueryStringParameter("langType", (Default.langType) + "");
        // The version is sent as the fixed string "10", not as Default.curVersion.
        params.addQueryStringParameter("verionNum", "10");
        params.addQueryStringParameter("devidId", Default.PHONE_MODEL);
        params.addQueryStringParameter("illId", typeId + "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("========123======",result);
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                    if (json.getInt("ret") == 0) {
                        Log.i("=========123=======", json.getString("msg"));
                        initTab(json);
                    } else {
                        Log.i("=========123=======",json.optString("msg"));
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
     * Needs a non-empty data array; otherwise no adapter, listeners or tab request are set up and
     * the strip stays empty.
     */
    private void initTab(JSONObject json) {
        JSONArray data = null;
        mList = new ArrayList<>();
        JSONObject temp = null;
        try {
            if (json.has("data") && !json.isNull("data")) {
                data = json.getJSONArray("data");
            }
            if (data != null && data.length() > 0) {
                for (int i = 0; i < data.length(); i++) {
                    temp = data.getJSONObject(i);
                    SysptomsItem item = new SysptomsItem(temp);
                    mList.add(item);
                }
                mAdapter = new HorizontalScrollViewAdapter1(JlysActivity.this, mList);
                // The first tab is requested before the listeners exist, so the sections fill
                // without any user action.
                int tab = mList.get(0).getTabId();
                doHttps(tab);
                // Both listeners take position as an index into mList; each call issues a new
                // tabDetail request, which moves askedTab to that tab.
                mHorizontalScrollView1.setCurrentImageChangeListener(new MyHorizontalScrollView1.CurrentImageChangeListener() {
                    @Override
                    public void onCurrentImgChanged(int position, View viewIndicator) {
                        // Marks the indicator view passed in with tiezhen2 and redraws it.
                        viewIndicator.setBackgroundResource(R.drawable.tiezhen2);
                        viewIndicator.invalidate();
                        int tabId = mList.get(position).getTabId();
                        doHttps(tabId);

                    }

                });
                mHorizontalScrollView1
                        .setOnItemClickListener(new MyHorizontalScrollView1.OnItemClickListener() {
                            @Override
                            public void onClick(View view, int position) {
                                view.setBackgroundResource(R.drawable.tiezhen2);
                                view.invalidate();
                                int tabId = mList.get(position).getTabId();
                                doHttps(tabId);
                            }
                        });
                // 获得LayoutInflater的实例
                mInflater = LayoutInflater.from(this);
                // 加载数据
                mHorizontalScrollView1.initDatas(mAdapter);
                mHorizontalScrollView1.getChildCount();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Records the tab as the latest one asked for before posting, so an answer is rendered only if
     * no other tab was asked for in the meantime. ret 2 clears the three sections without a toast.
     */
    private void doHttps(int tabId) {
        askedTab = tabId;
        RequestParams params = new RequestParams("http://service.example/index/tabDetail.json");
        params.addQueryStringParameter("langType", (Default.langType) + "");
        params.addQueryStringParameter("verionNum", "10");
        params.addQueryStringParameter("devidId", Default.PHONE_MODEL);
        params.addQueryStringParameter("tabId", tabId + "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // tabId is the value this request captured. Example: tab 5 is clicked, then tab 7
                // before 5 answers; askedTab is 7, so the late answer for 5 returns here and only
                // tab 7's answer is rendered. Asking for the same tab twice lets both answers
                // through.
                if (tabId != askedTab) {
                    return;
                }
                Log.i("========123==========",result);
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                    if (json.getInt("ret") == 0) {
                        Log.i("=========123=======", json.getString("msg"));
                        info(json);
                    } else if (json.getInt("ret") == 2) {
                        Log.i("=========123=======","无数据");

                        wb_blbj.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                        wb_px.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                        wb_yl.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                    }else{
                        Log.i("=======123======",json.getString("msg"));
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

    private void info(JSONObject json) {
        mLists = new ArrayList<>();
        JSONArray data = null;
        JSONObject temp = null;
        try {
            if (json.has("data") && !json.isNull("data")) {
                data = json.getJSONArray("data");
            }
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    temp = data.getJSONObject(i);
                    SysptomsItems items = new SysptomsItems(temp);
                    mLists.add(items);
                }
                // A tab with fewer than three sections leaves the missing ones empty.
                while (mLists.size() < 3) {
                    // Example: a two-item array gets one empty item, so wb_yl shows an empty body.
                    mLists.add(new SysptomsItems(new JSONObject().put("content", "")));
                }
                infoData();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Maps item 0 to wb_blbj, item 1 to wb_px and item 2 to wb_yl; items past the third are not
     * shown.
     */
    private void infoData() {

        Log.i("TAG",mLists.get(0).getContent());
        Log.i("TAG111",mLists.get(1).getContent());
        String html = "<html><body>"+mLists.get(0).getContent()+"</body></html>";
        String html1 = "<html><body>"+mLists.get(1).getContent()+"</body></html>";
        String html3 = "<html><body>"+mLists.get(2).getContent()+"</body></html>";
        // The charset is given inside the MIME type so that non-ASCII text is decoded as UTF-8.
        wb_blbj.loadData(html, "text/html; charset=UTF-8", null);
        wb_px.loadData(html1, "text/html; charset=UTF-8", null);
        wb_yl.loadData(html3, "text/html; charset=UTF-8", null);
    }
    /**
     * Looks up the strip and WebViews, renders typeDec at once, sets the title and wires back and
     * share; none of this waits for the network.
     */
    private void init() {
        mHorizontalScrollView1 = (MyHorizontalScrollView1) findViewById(R.id.id_horizontalScrollView1);
        wb_px = (WebView) findViewById(R.id.wb_sys_px);
        wb_yl = (WebView) findViewById(R.id.wb_sys_yl);
        wb_blbj = (WebView) findViewById(R.id.wb_sys_blbj);
        WebView wb_sm = (WebView) findViewById(R.id.wb_sys_suoming);

        String html = "<html><body>"+typeDec+"</body></html>";
        wb_sm.loadData(html, "text/html; charset=UTF-8", null);

        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText(typeName);

        // 图片返回键
        RelativeLayout img_back = (RelativeLayout) findViewById(R.id.back_img);
        // 分享
        RelativeLayout ima_share = (RelativeLayout) findViewById(R.id.share);
        ima_share.setVisibility(View.VISIBLE);

        img_back.setVisibility(View.VISIBLE);
        ima_share.setOnClickListener(this);
        img_back.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Handles back, which finishes the activity, and share, which opens the share dialog.
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.share:

                // The share text is fixed copy followed by Default.share_tie_set; none of it
                // depends on the entry shown.
                OnekeyShare oks = new OnekeyShare();
                //关闭sso授权
                oks.disableSSOWhenAuthorize();
                // title标题
                oks.setTitle("针灸治百病，现在贴着用");
                //分享预览图
                oks.setImageUrl(Default.ima_url);
                //title的网址
                oks.setTitleUrl(Default.share_tie_title);
                //text分享的内容
                oks.setText("经络穴位百科，让你更加了解自己的经络和穴位，开启人体健康之门" + Default.share_tie_set);
                // title标题
                oks.setTitle("针灸治百病，现在贴着用");
                //分享的网络连接
                oks.setUrl(Default.share_tie_set);
                // site是分享此内容的网站名称
                oks.setSite(getString(R.string.app_name));
                // siteUrl是分享此内容的网站地址
                oks.setSiteUrl(Default.share_tie_site);
                // 启动分享GUI
                oks.show(this);

                break;
        }
    }

}
