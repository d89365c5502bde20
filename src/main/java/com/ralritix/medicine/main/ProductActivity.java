/*
 * Shows one product's details. The id, and optionally a name, arrive in the starting intent, and
 * one request fetches the product. showProduct then fills in the name, price, size, style,
 * description, an HTML introduction and a column of images. Until the reply arrives the title is
 * the passed name and the text views keep their layout defaults. Back closes the screen, and share
 * opens the ShareSDK one-key sheet with fixed text and links from Default.
 */
package com.ralritix.medicine.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.ralritix.medicine.R;
import com.ralritix.medicine.item.ProductItem2;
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
 * 产品详情
 */
public class ProductActivity extends Activity implements View.OnClickListener {

    private int pro_id;
    private String pro_name;
    private TextView title_tv;
    private TextView tv_name, tv_price, tv_size, tv_style, tv_dsc, tv_into;
    private LinearLayout ll_images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        // ShareSDK is initialised here so the share sheet opened from onClick can work.
        ShareSDK.initSDK(this);
        Intent intent = getIntent();
        // A missing pro_id extra gives 0, and 0 is still sent as productId.
        pro_id = intent.getIntExtra("pro_id", 0);
        pro_name = intent.getStringExtra("pro_name");
        // init must run before doHttp so the views exist by the time a reply is shown.
        init();
        doHttp();
    }

    private void init() {
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText(pro_name);
        RelativeLayout img_back = (RelativeLayout) findViewById(R.id.back_img);
        RelativeLayout ima_share = (RelativeLayout) findViewById(R.id.share);
        img_back.setVisibility(View.VISIBLE);
        ima_share.setVisibility(View.VISIBLE);
        img_back.setOnClickListener(this);
        ima_share.setOnClickListener(this);
        tv_name = (TextView) findViewById(R.id.tv_pro_name);
        tv_price = (TextView) findViewById(R.id.tv_pro_price);
        tv_size = (TextView) findViewById(R.id.tv_pro_size);
        tv_style = (TextView) findViewById(R.id.tv_pro_style);
        tv_dsc = (TextView) findViewById(R.id.tv_pro_dsc);
        tv_into = (TextView) findViewById(R.id.tv_pro_into);
        ll_images = (LinearLayout) findViewById(R.id.ll_pro_images);
    }

    private void doHttp() {
        RequestParams params = new RequestParams(Default.ips + Default.productDetail);
        params.addQueryStringParameter("langType", Default.langType + "");
        params.addQueryStringParameter("verionNum", Default.curVersion);
        params.addQueryStringParameter("devidId", Default.PHONE_MODEL);
        // productId is the only parameter that differs from the product list request.
        params.addQueryStringParameter("productId", pro_id + "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("========123======", result);
                try {
                    JSONObject json = new JSONObject(result);
                    // ret 0 is success. Other codes only log msg and leave the screen unfilled.
                    if (json.getInt("ret") == 0) {
                        Log.i("=========123=======", json.getString("msg"));
                        // A missing data object throws and is caught below, so nothing is
                        // displayed.
                        showProduct(new ProductItem2(json.getJSONObject("data")));
                    } else {
                        Log.i("=========123=======", json.optString("msg"));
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
     * Declared to throw because reading the image URLs can fail. An exception in the loop stops
     * adding images but keeps the ones already added.
     */
    private void showProduct(ProductItem2 item) throws JSONException {
        // Opened from the products tab there is no pro_name: the product's own name is the title.
        if (pro_name == null) {
            title_tv.setText(item.getPro_name());
        }
        tv_name.setText(item.getPro_name());
        tv_price.setText(getString(R.string.pro_price) + item.getPro_price());
        tv_size.setText(getString(R.string.pro_size) + item.getPro_size());
        tv_style.setText(getString(R.string.pro_style) + item.getPro_style());
        tv_dsc.setText(item.getPro_dsc());
        // Html.fromHtml turns the introduction's markup into styled text for the TextView.
        tv_into.setText(Html.fromHtml(item.getPro_into()));
        // Clearing first means a second load replaces the images instead of appending to them.
        ll_images.removeAllViews();
        JSONArray urls = item.getImagesUrl();
        // A null URL array skips the loop. Each URL gets a full-width ImageView, and
        // adjustViewBounds with wrap_content makes its height follow the image's aspect ratio.
        for (int i = 0; urls != null && i < urls.length(); i++) {
            ImageView iv = new ImageView(this);
            iv.setAdjustViewBounds(true);
            ll_images.addView(iv, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Picasso.with(this).load(urls.getString(i)).into(iv);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.share:
                // A new sheet is built on each tap. Title and text are fixed strings, and the link
                // fields come from Default.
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
