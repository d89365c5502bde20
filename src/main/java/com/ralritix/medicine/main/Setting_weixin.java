/*
 * Shows a static page titled sz_weixin with a visible back button.
 */
package com.ralritix.medicine.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralritix.medicine.R;

/**
 * 微信公众号
 */
public class Setting_weixin extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_weixin);
        TextView tv_title = (TextView) findViewById(R.id.title_tv);
        tv_title.setText(R.string.sz_weixin);
        RelativeLayout img_back = (RelativeLayout) findViewById(R.id.back_img);
        img_back.setVisibility(View.VISIBLE);
        img_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the back button registers this listener, so any click here finishes the screen
        // without checking the view id.
        finish();
    }
}
