package com.ralritix.medicine.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralritix.medicine.R;

/**
 * 首次启动的介绍页面，按钮进入语言选择
 */
public class LoadIntroduceActivity1 extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduce);
        findViewById(R.id.btn_intro_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // "fist_into" stays set: the home tab reads it for its guide and clears it.
        Intent i = new Intent(this, Setting_Language1.class);
        startActivity(i);
        finish();
    }
}
