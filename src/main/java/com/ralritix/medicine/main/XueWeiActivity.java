/*
 * Shows one type's detail page. The banner image, name and HTML description come from the starting
 * intent. One request by tabId fetches three content sections, which fill three WebViews in order,
 * and html wraps each section's content in a minimal page. Back closes the screen, and share opens
 * the ShareSDK sheet with fixed text and links from Default.
 */
package com.ralritix.medicine.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.ralritix.medicine.R;
import com.ralritix.medicine.item.SysptomsItems;
import com.ralritix.medicine.utils.Default;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import sharesdk.onekeyshare.OnekeyShare;

/**
 * 穴位详情：横幅、说明和所在标签的三段内容
 */
public class XueWeiActivity extends Activity implements View.OnClickListener {

    private int typeId;
    private String typeName;
    private String typeUrl;
    private String typeDec;
    private WebView wb_blbj;
    private WebView wb_px;
    private WebView wb_yl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xuewei);
        ShareSDK.initSDK(this);
        Intent intent = getIntent();
        // getExtras() must not be null, so the starter has to supply extras. A missing typeId
        // reads as 0 and missing strings read as null.
        typeId = intent.getExtras().getInt("typeId");
        typeName = intent.getExtras().getString("typeName");
        typeUrl = intent.getExtras().getString("typeUrl");
        typeDec = intent.getExtras().getString("typeDec");
        // init runs first so the three section WebViews are found before any reply uses them.
        init();
        doHttp();
    }

    private void init() {
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText(typeName);
        RelativeLayout img_back = (RelativeLayout) findViewById(R.id.back_img);
        RelativeLayout ima_share = (RelativeLayout) findViewById(R.id.share);
        img_back.setVisibility(View.VISIBLE);
        ima_share.setVisibility(View.VISIBLE);
        img_back.setOnClickListener(this);
        ima_share.setOnClickListener(this);

        ImageView ima_ban = (ImageView) findViewById(R.id.ima_ban);
        RelativeLayout.LayoutParams imagebtn_params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Keeps a 640:288 ratio at full screen width: a 1080-pixel-wide screen gives 1080 * 288 /
        // 640 = 486 pixels of height.
        imagebtn_params.height = Default.dm.widthPixels * 288 / 640;
        imagebtn_params.width = Default.dm.widthPixels;
        ima_ban.setLayoutParams(imagebtn_params);
        Picasso.with(this).load(typeUrl).into(ima_ban);

        WebView wb_sm = (WebView) findViewById(R.id.wb_sys_suoming);
        String html = "<html><body>" + typeDec + "</body></html>";
        // The charset is given in the MIME type, and a null encoding means the data is not base64.
        wb_sm.loadData(html, "text/html; charset=UTF-8", null);
        // Kept in fields because the network callback fills these views later.
        wb_blbj = (WebView) findViewById(R.id.wb_sys_blbj);
        wb_px = (WebView) findViewById(R.id.wb_sys_px);
        wb_yl = (WebView) findViewById(R.id.wb_sys_yl);
    }

    private void doHttp() {
        // This address is fixed here rather than built from Default.ips like the other requests.
        RequestParams params = new RequestParams("http://service.example/index/tabDetail.json");
        params.addQueryStringParameter("langType", Default.langType + "");
        params.addQueryStringParameter("verionNum", Default.curVersion);
        params.addQueryStringParameter("devidId", Default.PHONE_MODEL);
        params.addQueryStringParameter("tabId", typeId + "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("========123==========", result);
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("ret") == 0) {
                        Log.i("=========123=======", json.getString("msg"));
                        JSONArray data = json.getJSONArray("data");
                        // Sections go to the views by array position 0, 1 and 2. An array shorter
                        // than three throws at the first missing index, and the views filled
                        // before it stay filled.
                        wb_blbj.loadDataWithBaseURL(null, html(data, 0), "text/html", "utf-8", null);
                        wb_px.loadDataWithBaseURL(null, html(data, 1), "text/html", "utf-8", null);
                        wb_yl.loadDataWithBaseURL(null, html(data, 2), "text/html", "utf-8", null);
                    } else if (json.getInt("ret") == 2) {
                        Log.i("=========123=======", "无数据");
                        Toast.makeText(XueWeiActivity.this, "无数据", Toast.LENGTH_SHORT).show();
                        wb_blbj.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                        wb_px.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                        wb_yl.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                    } else {
                        // getString throws when msg is missing. The exception is caught below and
                        // only printed.
                        Log.i("=======123======", json.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network failures are ignored, so the sections keep whatever they showed before.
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
     * Throws when index i is past the end or is not an object. A section without content puts the
     * text null inside the body.
     */
    private String html(JSONArray data, int i) throws JSONException {
        return "<html><body>" + new SysptomsItems(data.getJSONObject(i)).getContent() + "</body></html>";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.share:
                // The shared content here matches the product page and does not depend on the type
                // being shown.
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
