/*
 * Shows one illness entry as a banner image, a title and three collapsible HTML sections, filled
 * by two chained requests to the service. onCreate reads the entry id, banner URL and name from
 * the launching Intent, starts the illnessDetail request and then wires the views in init(). The
 * first tab id in that response drives a tabDetail request, and the first three content items of
 * its answer are rendered into the three WebViews. After each page finishes, injected script makes
 * every image call back into JavascriptInterface, which opens the image in ShowWebImageActivity.
 * onStart offers the system settings when no network is active, and onClick handles collapsing
 * sections, going back and sharing.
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
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.ralritix.medicine.R;
import com.ralritix.medicine.item.SysptomsItem;
import com.ralritix.medicine.item.SysptomsItems;
import com.ralritix.medicine.utils.Default;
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
public class JieQiActivity extends Activity implements View.OnClickListener {


    /**
     * Shows the first content item of the requested tab; wb_px and wb_yl show the second and
     * third, as mapped in infoData().
     */
    private WebView wb_blbj;
    private WebView wb_px;
    private WebView wb_yl;
    /**
     * Entry id from the "typeId" extra, sent as illId to illnessDetail.json.
     */
    private int typeId;
    /**
     * Banner image URL that Picasso loads in init().
     */
    private String typeUrl;
    private String typeName;

    /**
     * Tabs parsed from the illnessDetail response; this screen requests details for the first one
     * only.
     */
    private List<SysptomsItem> mList;
    /**
     * Content items of the requested tab; after info() it always holds at least three entries, so
     * infoData() can index 0 to 2.
     */
    private List<SysptomsItems> mLists;
    private TextView tv_px;
    private TextView tv_yl;
    private ImageView ima_px;
    private ImageView ima_yl;
    private RelativeLayout sys_px;
    private RelativeLayout sys_yl;
    /**
     * Read from the "content" extra; reads as 0 when the extra is absent, which is Bundle.getInt's
     * default.
     */
    private int content;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jieqi);
        // Initialised before any share can be started from onClick.
        ShareSDK.initSDK(this);
        Intent intent = getIntent();
        // getExtras() is null when the launching Intent carries no extras, so callers must put
        // typeId, typeUrl, typeName and content; a missing key reads as 0 or null.
        typeId = intent.getExtras().getInt("typeId");
        typeUrl = intent.getExtras().getString("typeUrl");
        typeName = intent.getExtras().getString("typeName");
        content = intent.getExtras().getInt("content");
        Log.i("tAG",typeId+typeUrl+typeName);
        // doHttp() only queues the request and returns; its callbacks write into the WebViews that
        // init() looks up, so init() must have run before a response is handled.
        doHttp();
        init();

    }


    /**
     * Requests the entry's detail. With ret 0, initTab() parses the tab list and chains the
     * tabDetail request; any other ret only logs msg.
     */
    private void doHttp() {
        RequestParams params = new RequestParams("http://service.example/index/illnessDetail.json");
        params.addQueryStringParameter("langType", (Default.langType) + "");
        params.addQueryStringParameter("verionNum", Default.curVersion);
        params.addQueryStringParameter("devidId", Default.PHONE_MODEL);
        params.addQueryStringParameter("illId", typeId + "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("========1234======",result);
                JSONObject json = null;
                try {
                    // A missing or non-integer ret makes getInt throw; the catch prints the trace
                    // and the screen keeps no content.
                    json = new JSONObject(result);
                    if (json.getInt("ret") == 0) {
                        Log.i("=========1234=======", json.getString("msg"));
                        initTab(json);
                    } else {
                        Log.i("=========123=======",json.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Failures, cancellations and completion have empty handlers, so a failed request
            // leaves the sections blank with no message to the user.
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
     * Builds mList from the data array and requests details of the first tab. A missing, null or
     * empty data array requests nothing, and the sections stay blank.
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
                    // SysptomsItem reads its fields from the JSON object; this screen uses only
                    // getTabId().
                    SysptomsItem item = new SysptomsItem(temp);
                    mList.add(item);
                }
                // Example: if the first item's getTabId() is 12, tabDetail is asked for tab 12,
                // and items after the first are never requested here.
                int tabId = mList.get(0).getTabId();
                doHttps(tabId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Fetches one tab's content. With ret 0 it renders through info(); with ret 2 it shows a toast
     * and blanks all three sections; with other values it logs msg.
     */
    private void doHttps(int tabId) {
        RequestParams params = new RequestParams("http://service.example/index/tabDetail.json");
        params.addQueryStringParameter("langType", (Default.langType) + "");
        params.addQueryStringParameter("verionNum", Default.curVersion);
        params.addQueryStringParameter("devidId", Default.PHONE_MODEL);
        params.addQueryStringParameter("tabId", tabId + "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("========1234==========",result);
                JSONObject json = null;
                try {
                    json = new JSONObject(result);
                    if (json.getInt("ret") == 0) {
                        Log.i("=========1234=======", json.getString("msg"));
                        info(json);
                    } else if (json.getInt("ret") == 2) {
                        Log.i("=========1234=======","无数据");
                        Toast.makeText(JieQiActivity.this, "无数据", Toast.LENGTH_SHORT).show();
                        // Blank pages replace whatever an earlier answer had shown.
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

    /**
     * Parses the tab's items into mLists in response order, pads the list to three and then
     * renders it. A missing or null data array renders nothing and keeps the previous pages.
     */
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
                    // Example: a one-item array gets two items built from {"content": ""}, so
                    // wb_px and wb_yl each show an empty body.
                    mLists.add(new SysptomsItems(new JSONObject().put("content", "")));
                }
                infoData();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    /**
     * Wraps each of the first three items' content in a minimal html/body page; items past the
     * third are not shown. With a null base URL, relative links and images have no base to resolve
     * against.
     */
    private void infoData() {
        Log.i("TAG",mLists.get(0).getContent());
        Log.i("TAG111",mLists.get(1).getContent());
        String html = "<html><body>"+mLists.get(0).getContent()+"</body></html>";
        String html1 = "<html><body>"+mLists.get(1).getContent()+"</body></html>";
        String html3 = "<html><body>"+mLists.get(2).getContent()+"</body></html>";
        // The order fixes the mapping: item 0 goes to wb_blbj, item 1 to wb_px and item 2 to
        // wb_yl.
        wb_blbj.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        wb_px.loadDataWithBaseURL(null, html1, "text/html", "utf-8", null);
        wb_yl.loadDataWithBaseURL(null, html3, "text/html", "utf-8", null);
    }
    /**
     * Looks up the views, sets the title and banner, enables JavaScript and the image bridge on
     * all three WebViews, and registers this activity as the click listener for back, share and
     * both section headers.
     */
    private void init() {
        wb_blbj = (WebView) findViewById(R.id.wb_sys_blbj);
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText(typeName);

        // 返回键
        RelativeLayout img_back = (RelativeLayout) findViewById(R.id.back_img);
        // 分享
        RelativeLayout ima_share = (RelativeLayout) findViewById(R.id.share);
        ima_share.setVisibility(View.VISIBLE);

        img_back.setVisibility(View.VISIBLE);
        ima_share.setOnClickListener(this);
        img_back.setOnClickListener(this);

          /*按钮的文字*/

        tv_px = (TextView) findViewById(R.id.tv_px);
        tv_yl = (TextView) findViewById(R.id.tv_yl);


        /* 图片*/
        ImageView ima_ban = (ImageView) findViewById(R.id.ima_ban);
        RelativeLayout.LayoutParams imagebtn_params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Keeps the banner at a 640:288 ratio of the screen width; at 1080 px the height is 1080 *
        // 288 / 640 = 486 px. Default.dm must already hold the display metrics.
        imagebtn_params.height = Default.dm.widthPixels * 288 / 640;
        imagebtn_params.width = Default.dm.widthPixels;
        ima_ban.setLayoutParams(imagebtn_params);
        // Picasso loads typeUrl asynchronously into the banner.
        Picasso.with(this).load(typeUrl).into(ima_ban);

        wb_px = (WebView) findViewById(R.id.wb_sys_px);
        wb_yl = (WebView) findViewById(R.id.wb_sys_yl);

        wb_px.setVisibility(View.VISIBLE);
        wb_yl.setVisibility(View.VISIBLE);
        // JavaScript must be enabled for the injected image script and for its window.imagelistner
        // calls.
        wb_blbj.getSettings().setJavaScriptEnabled(true);
        wb_px.getSettings().setJavaScriptEnabled(true);
        wb_yl.getSettings().setJavaScriptEnabled(true);

        // The name imagelistner must match window.imagelistner in addImageClickListner(); each
        // WebView gets its own bridge bound to this activity.
        wb_blbj.addJavascriptInterface(new JavascriptInterface(this),
                "imagelistner");
        wb_blbj.setWebViewClient(new MyWebViewClient());

        wb_px.addJavascriptInterface(new JavascriptInterface(this), "imagelistner");
        wb_px.setWebViewClient(new MyWebViewClient());

        wb_yl.addJavascriptInterface(new JavascriptInterface(this), "imagelistner");
        wb_yl.setWebViewClient(new MyWebViewClient());
        sys_px = (RelativeLayout) findViewById(R.id.sys_px);
        sys_yl = (RelativeLayout) findViewById(R.id.sys_yl);
        sys_yl.setOnClickListener(this);
        sys_px.setOnClickListener(this);
        ima_px = (ImageView) findViewById(R.id.ima_px);
        ima_yl = (ImageView) findViewById(R.id.ima_yl);
        // Sections start expanded, with a visible WebView paired with the jia drawable, the same
        // pairing onClick restores when a section is expanded.
        ima_px.setBackgroundResource(R.drawable.jia);
        ima_yl.setBackgroundResource(R.drawable.jia);
    }

    @Override
    public void onClick(View v) {
        // A header click toggles its section: expanding shows the WebView with jia and red text
        // (230, 0, 18), and collapsing sets it GONE with jian and dark text (41, 36, 33).
        switch (v.getId()) {
            case R.id.sys_px:
                // Only GONE counts as collapsed; a WebView in any other state is treated as open
                // and gets collapsed.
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
            case R.id.back_img:
                finish();
                break;
            case R.id.share:


                // Builds the share dialog from string resources and Default share fields; nothing
                // shared depends on this entry's id or name.
                OnekeyShare oks = new OnekeyShare();
                //关闭sso授权
                oks.disableSSOWhenAuthorize();

                // title标题
                oks.setTitle(getString(R.string.sharetitle));
                //分享预览图
                oks.setImageUrl(Default.ima_url);
                //title的网址
                oks.setTitleUrl(Default.share_tie_title);
                //text分享的内容
                oks.setText(getString(R.string.sharetitle) + Default.share_tie_set);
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

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        // Runs on every start, including a return from the settings screen, so the dialog appears
        // again while the device is still offline.
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("开启网络服务");
            builder.setMessage("网络没有连接，请到设置进行网络设置！");
            builder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // On API levels above 10 the general settings screen opens; on older
                            // levels the wireless settings open.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                                startActivity(new Intent(
                                        android.provider.Settings.ACTION_SETTINGS));
                            } else {
                                startActivity(new Intent(
                                        android.provider.Settings.ACTION_WIRELESS_SETTINGS));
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
            // The screen keeps loading behind the dialog; nothing here stops or retries the
            // requests started in onCreate.
            builder.show();
        }
        super.onStart();
    }

    /**
     * Leaves link loading to the default WebViewClient handling and re-injects the image click
     * script after each page load.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true);

            super.onPageFinished(view, url);
            // Injects into all three WebViews, not just the one that finished. Repeated runs only
            // overwrite each img's onclick with the same function, so every image keeps exactly
            // one handler.
            addImageClickListner();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // 设置WebView属性，能够执行Javascript脚本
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
     * Object exposed to page script under the name imagelistner; it keeps the activity as the
     * context used to start the image viewer.
     */
    public class JavascriptInterface {

        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        /**
         * 点击图片回调方法
         *
         * @param img 被点击的图片的url
         */
        @android.webkit.JavascriptInterface
        public void openImage(String img) {
            System.out.println(img);
            // Pages on API 17 and higher can reach this method only because of the annotation, and
            // the WebView calls it on its JavaBridge thread, not the main thread; the clicked src
            // goes to ShowWebImageActivity as the "image" extra.
            Intent intent = new Intent();
            intent.putExtra("image", img);
            intent.setClass(context, ShowWebImageActivity.class);
            context.startActivity(intent);
            System.out.println(img);
        }

    }

    //注入js函数监听
    private void addImageClickListner() {//这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，函数的功能是在图片点击的时候调用本地java接口并传递url过去
        // Each script collects the page's img elements and sets onclick to pass this.src to
        // window.imagelistner.openImage; images added to the page after the script runs get no
        // handler.
        wb_blbj.loadUrl("javascript:(function(){"
                + "var objs = document.getElementsByTagName(\"img\"); "
                + "for(var i=0;i<objs.length;i++)  " + "{"
                + "    objs[i].onclick=function()" + "      {"
                + "          window.imagelistner.openImage(this.src);" + "      }" + "  }" + "})()");

        wb_px.loadUrl("javascript:(function(){"
                + "var objs = document.getElementsByTagName(\"img\"); "
                + "for(var i=0;i<objs.length;i++)  " + "{"
                + "    objs[i].onclick=function()" + "      {"
                + "          window.imagelistner.openImage(this.src);" + "      }" + "  }" + "})()");

        wb_yl.loadUrl("javascript:(function(){"
                + "var objs = document.getElementsByTagName(\"img\"); "
                + "for(var i=0;i<objs.length;i++)  " + "{"
                + "    objs[i].onclick=function()" + "      {"
                + "          window.imagelistner.openImage(this.src);" + "      }" + "  }" + "})()");
    }
}
