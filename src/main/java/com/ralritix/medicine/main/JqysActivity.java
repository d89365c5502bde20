/*
 * Lists a category's items from the server as image banners and opens a detail screen for the one
 * tapped. onCreate reads the category id and name from the launching intent, starts an
 * asynchronous POST, then builds the views. infoProduct parses the response into mList, and
 * ProductAdapter reads mList to draw each row. The adapter must exist before the response is
 * handled, because infoProduct calls notifyDataSetChanged on it. onStart warns with a dialog when
 * no network is connected, and onClick handles the title bar's back and share buttons.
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.ralritix.medicine.R;
import com.ralritix.medicine.utils.Default;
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

public class JqysActivity extends Activity implements View.OnClickListener {
    private LayoutInflater mInflater;
    /**
     * Holds the SearchItems parsed from the response's data array, in response order. It is null
     * until the first successful response, and getCount treats null as zero rows.
     */
    private List mList;
    private ProductAdapter productAdapter;
    private ListView listView;

    private int typeId;  //类型id
    private String typeName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jieqiyangsheng);
        Intent intent = getIntent();
        // getExtras() must return a bundle, so starting this activity without extras throws here;
        // getInt yields 0 when typeId is absent.
        typeId = intent.getExtras().getInt("typeId");
        typeName = intent.getExtras().getString("typeName");

        ShareSDK.initSDK(this);
        // The request goes out before init wires the list. The result is applied later through the
        // callback, which depends on productAdapter having been set in init.
        doHttp();
        init();
    }


    /**
     * Sends the language, device model and category id as query parameters. Only a ret of 0 hands
     * the whole object to infoProduct. Any other ret, a parse failure or an error callback only
     * logs or does nothing, so the list stays empty.
     */
    private void doHttp() {

        RequestParams params = new RequestParams("http://app-server.example/index/typeInfoForJieqi.json");
        params.addQueryStringParameter("langType", Default.langType + "");
        params.addQueryStringParameter("verionNum", "10");
        params.addQueryStringParameter("devidId", Default.PHONE_MODEL);
        params.addQueryStringParameter("typeId", typeId + "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("========124==========", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("ret") == 0) {
                        Log.i("========124==========", jsonObject.getString("msg"));
                        infoProduct(jsonObject);
                    } else {
                        Log.i("========124==========", jsonObject.getString("msg"));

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

    private void init() {
        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText(typeName);
        RelativeLayout img_back = (RelativeLayout) findViewById(R.id.back_img);
        RelativeLayout ima_share =  (RelativeLayout) findViewById(R.id.share);
        ima_share.setVisibility(View.VISIBLE);
        img_back.setVisibility(View.VISIBLE);
        ima_share.setOnClickListener(this);
        img_back.setOnClickListener(this);


        listView = (ListView) findViewById(R.id.lv_jieqiyangsheng);
        mInflater = LayoutInflater.from(this);
        productAdapter = new ProductAdapter();
        listView.setAdapter(productAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mList directly, because the adapter draws one row per
                // element in the same order.
                SearchItems dis = (SearchItems) mList.get(position);

                Intent intent = new Intent(JqysActivity.this, JieQiActivity.class);
                // Forwards the item's name, url and id under the same keys this screen reads,
                // typeName, typeUrl and typeId.
                intent.putExtra("typeName", dis.getIllName());
                intent.putExtra("typeUrl",dis.getInfoUrl());
                intent.putExtra("typeId", dis.getIllId());
                startActivity(intent);

            }

        });


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.back_img:
                finish();
                break;
            case R.id.share:   //分享
                // Builds the share sheet from fixed text plus the image and links kept in Default,
                // then shows it over this activity.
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
                oks.show(this);
                break;
        }

    }


    /**
     * Each call replaces mList with a fresh list, so a later response discards earlier rows. A
     * missing or null data field yields an empty list. A JSONException partway through the array
     * keeps the items parsed before it. The adapter is notified in every case, including after an
     * exception.
     */
    private void infoProduct(JSONObject jsonObject) {
        JSONArray dataList = null;
        mList = new ArrayList();
        try {
            if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                dataList = jsonObject.getJSONArray("data");
            }
            if (dataList != null) {
                JSONObject jsonObject1;
                for (int i = 0; i < dataList.length(); i++) {
                    jsonObject1 = dataList.getJSONObject(i);
                    SearchItems dis = new SearchItems(jsonObject1);
                    mList.add(dis);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        productAdapter.notifyDataSetChanged();
    }

    class ProductAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a view is inflated only when convertView is null. Otherwise the
            // old view is reused and its image is reloaded.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_product, null);

            }
            ImageView news_ima = (ImageView) convertView
                    .findViewById(R.id.ima_product);

            RelativeLayout ll = (RelativeLayout) convertView.findViewById(R.id.rl_ll);
            // The cast requires rl_ll's parent in item_product to be a LinearLayout.
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) ll
                    .getLayoutParams();
            // Keeps a 640:204 width-to-height ratio using integer division. A 1080-pixel-wide
            // screen gives 1080*204/640 = 344 pixels, and a 720-wide one gives 229. Default.dm is
            // filled by LogoActivity.
            linearParams.height = Default.dm.widthPixels * 204 / 640;
            linearParams.gravity = Gravity.CENTER_VERTICAL;
            ll.setLayoutParams(linearParams);
            SearchItems dis = (SearchItems) mList.get(position);
            // Picasso loads the banner asynchronously into the row's ImageView, whether that view
            // is new or reused.
            Picasso.with(JqysActivity.this).load(dis.getBan_url()).into(news_ima);
            return convertView;
        }

    }
    @Override
    protected void onStart() {
        // The check runs on every start, including the return from the settings screen, so the
        // dialog appears each time until a connection exists. The request from onCreate has
        // already been sent by then.
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            AlertDialog.Builder alert = new AlertDialog.Builder(
                    JqysActivity.this);
            alert.setTitle("开启网络服务");
            alert.setMessage("网络没有连接，请到设置进行网络设置！");
            alert.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // GINGERBREAD_MR1 is API level 10: newer devices open the general
                            // settings screen, older ones the wireless settings.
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
            alert.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.cancel();
                        }
                    });
            alert.show();
        }
        // The dialog does not block, so super.onStart runs whether or not it was shown.
        super.onStart();
    }
}
