/*
 * Offers the same four-language choice as Setting_Language, using the same layout, the same
 * preference file and the same 0 to 3 indices. It applies a choice by setting Default.langType,
 * changing the resource locale and committing "langType". Unlike Setting_Language, it then starts
 * MainActivity with a plain intent and finishes, without clearing the task. Its init() also leaves
 * the back button's visibility as the layout sets it.
 */
package com.ralritix.medicine.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralritix.medicine.R;
import com.ralritix.medicine.utils.Default;

import java.util.Locale;

public class Setting_Language1 extends Activity implements View.OnClickListener {
    ImageView  ima_cn,ima_ftcn,ima_en,ima_rb;
    private SharedPreferences sharedPreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_language);
        init();
    }
    /**
     * Same setup as Setting_Language.init(), except that the back container's visibility is not
     * set here.
     */
    private void init(){
        sharedPreferences=getSharedPreferences("tiezhenjiu",MODE_PRIVATE);
        TextView tv_title = (TextView) findViewById(R.id.title_tv);
        tv_title.setText(R.string.sz_language);
        RelativeLayout img_back = (RelativeLayout) findViewById(R.id.back_img);

        img_back.setOnClickListener(this);
        findViewById(R.id.lg_cn).setOnClickListener(this);
        findViewById(R.id.lg_ftcn).setOnClickListener(this);
        findViewById(R.id.lg_en).setOnClickListener(this);
        findViewById(R.id.lg_rb).setOnClickListener(this);
        ima_cn=(ImageView)findViewById(R.id.ima_china);
        ima_ftcn=(ImageView)findViewById(R.id.ima_fanti);
        ima_en=(ImageView)findViewById(R.id.ima_englise);
        ima_rb=(ImageView)findViewById(R.id.ima_riben);
        // A missing key reads as 0, so the simplified-Chinese marker is shown by default.
        int langType = sharedPreferences.getInt("langType", 0);
        switch (langType) {
            case 0:

                ima_cn.setVisibility(View.VISIBLE);
                break;
            case 1:
                ima_ftcn.setVisibility(View.VISIBLE);
                break;
            case 2:
                ima_en.setVisibility(View.VISIBLE);
                break;
            case 3:
                ima_rb.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * Same locale switch as in Setting_Language: it changes the shared Configuration and applies
     * it to these Resources only.
     */
    public void switchLanguage(Locale locale) {

        Resources resources = getResources();

        Configuration config = resources.getConfiguration();

        DisplayMetrics dm = resources.getDisplayMetrics();

        config.locale = locale;

        resources.updateConfiguration(config, dm);

    }
    @Override
    public void onClick(View view) {
        // Placeholder intent; each language case replaces it before use, and the back case never
        // uses it.
        Intent i = new Intent();
        SharedPreferences.Editor editor = sharedPreferences.edit();

        switch (view.getId()) {
            case R.id.lg_cn:
               {
                Default.langType = 0;
                switchLanguage(Locale.CHINA);
                   editor.putInt("langType", 0);
                   editor.commit();
                   ima_cn.setVisibility(View.VISIBLE);
                   ima_ftcn.setVisibility(View.GONE);
                   ima_en.setVisibility(View.GONE);
                   ima_rb.setVisibility(View.GONE);
                   i = new Intent(this,
                            MainActivity.class);
                    // No flags are set, so MainActivity is added to the existing task and
                    // activities already in the back stack remain.
                    startActivity(i);
                    finish();
                    break;
                }
            // This case saves and applies the locale but changes no marker visibility before
            // leaving.
            case R.id.lg_ftcn:
                Default.langType = 1;
                switchLanguage(Locale.TRADITIONAL_CHINESE);
                editor.putInt("langType", 1);
                editor.commit();
                i = new Intent(this,
                        MainActivity.class);
                startActivity(i);
                finish();
                break;
            case R.id.lg_en:
                Default.langType = 2;
                switchLanguage(Locale.ENGLISH);
                editor.putInt("langType", 2);
                editor.commit();
                ima_cn.setVisibility(View.GONE);
                ima_ftcn.setVisibility(View.GONE);
                ima_en.setVisibility(View.VISIBLE);
                ima_rb.setVisibility(View.GONE);
                i = new Intent(this,
                        MainActivity.class);
                startActivity(i);
                finish();
                break;
            case R.id.lg_rb:
                Default.langType = 3;
                switchLanguage(Locale.JAPAN);
                editor.putInt("langType", 3);
                editor.commit();
                ima_cn.setVisibility(View.GONE);
                ima_ftcn.setVisibility(View.GONE);
                ima_en.setVisibility(View.GONE);
                ima_rb.setVisibility(View.VISIBLE);
                i = new Intent(this,
                        MainActivity.class);
                startActivity(i);
                finish();
                break;
            // Back closes this screen only; nothing is saved and the locale is unchanged.
            case R.id.back_img:
                finish();
                break;

        }
    }

}
