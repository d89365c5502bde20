/*
 * Shows the running version as V followed by Default.curVersion. When Default.update holds the
 * text true, a tappable update link appears in place of the up-to-date note. The update link opens
 * Default.apkUrl in whatever app handles a view intent, and the back button closes the screen.
 */
package com.ralritix.medicine.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralritix.medicine.R;
import com.ralritix.medicine.utils.Default;

/**
 * 版本信息：当前版本，有新版本时点击下载
 */
public class Setting_Version extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_version);
        TextView tv_title = (TextView) findViewById(R.id.title_tv);
        tv_title.setText(R.string.sz_version);
        RelativeLayout img_back = (RelativeLayout) findViewById(R.id.back_img);
        img_back.setVisibility(View.VISIBLE);
        img_back.setOnClickListener(this);

        TextView tv_version = (TextView) findViewById(R.id.tv_version);
        tv_version.setText("V" + Default.curVersion);
        TextView tv_update = (TextView) findViewById(R.id.tv_update);
        TextView tv_latest = (TextView) findViewById(R.id.tv_latest);
        // Default.update is the "isUpdate" string LogoActivity reads from init.json.
        if ("true".equals(Default.update)) {
            tv_update.setVisibility(View.VISIBLE);
            tv_latest.setVisibility(View.GONE);
            // The listener is attached only in this branch, so a hidden update link never receives
            // it.
            tv_update.setOnClickListener(this);
        } else {
            tv_update.setVisibility(View.GONE);
            tv_latest.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.tv_update:
                // Uri.parse does not check the address. If no installed app can view it,
                // startActivity throws.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Default.apkUrl)));
                break;
        }
    }
}
