/*
 * Lets the user pick one of four app languages and applies the choice by restarting the app.
 * init() marks the stored choice. A tap on a language updates the in-memory value in Default, sets
 * the resource locale and saves "langType" to the same preference file that SettingActivity reads.
 * It then closes this screen and starts MainActivity in a fresh task. The stored index follows the
 * same 0 to 3 order that SettingActivity uses to pick its label.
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

public class Setting_Language extends Activity implements View.OnClickListener {

    private SharedPreferences sharedPreferences;
    /**
     * Check marks beside each language row; init() makes the stored one visible.
     */
    ImageView  ima_cn,ima_ftcn,ima_en,ima_rb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_language);
        init();

    }
    /**
     * Shows only the marker for the saved choice; the others keep the visibility the layout gives
     * them, and an out-of-range value marks none.
     */
    private void init(){
        sharedPreferences = getSharedPreferences("tiezhenjiu",MODE_PRIVATE);
        TextView tv_title = (TextView) findViewById(R.id.title_tv);
        tv_title.setText(R.string.sz_language);
        RelativeLayout img_back = (RelativeLayout) findViewById(R.id.back_img);
        img_back.setVisibility(View.VISIBLE);

        img_back.setOnClickListener(this);
        findViewById(R.id.lg_cn).setOnClickListener(this);
        findViewById(R.id.lg_ftcn).setOnClickListener(this);
        findViewById(R.id.lg_en).setOnClickListener(this);
        findViewById(R.id.lg_rb).setOnClickListener(this);
        ima_cn=(ImageView)findViewById(R.id.ima_china);
        ima_ftcn=(ImageView)findViewById(R.id.ima_fanti);
        ima_en=(ImageView)findViewById(R.id.ima_englise);
        ima_rb=(ImageView)findViewById(R.id.ima_riben);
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
     * Changes the locale on the shared Configuration of this Resources and applies it, so strings
     * loaded afterwards use the new language; views already on screen are not reloaded.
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
        //获取启动的Intent
        getPackageManager().getLaunchIntentForPackage(getPackageName());
        // One editor per tap; each language case writes a single key and commits it.
        SharedPreferences.Editor editor = sharedPreferences.edit();

        switch (view.getId()) {
            case R.id.lg_cn:
                {
                    // Each language case repeats the same steps with its own index and Locale: 0
                    // CHINA, 1 TRADITIONAL_CHINESE, 2 ENGLISH, 3 JAPAN.
                    Default.langType = 0;
                    switchLanguage(Locale.CHINA);
                    editor.putInt("langType", 0);
                    // commit writes synchronously, so the new value is on disk before the restart
                    // below begins.
                    editor.commit();
                    ima_cn.setVisibility(View.VISIBLE);
                    ima_ftcn.setVisibility(View.GONE);
                    ima_en.setVisibility(View.GONE);
                    ima_rb.setVisibility(View.GONE);
                    // Finishing first and then restarting leaves no copy of this screen to return
                    // to.
                    finish();
                    restartApplication();
                    break;
                }
            case R.id.lg_ftcn:{
                Default.langType = 1;
                switchLanguage(Locale.TRADITIONAL_CHINESE);
                editor.putInt("langType", 1);
                editor.commit();
                ima_cn.setVisibility(View.GONE);
                ima_ftcn.setVisibility(View.VISIBLE);
                ima_en.setVisibility(View.GONE);
                ima_rb.setVisibility(View.GONE);
                finish();
                restartApplication();
            }
            break;
            case R.id.lg_en:{

                Default.langType = 2;
                switchLanguage(Locale.ENGLISH);
                editor.putInt("langType", 2);
                editor.commit();
                ima_cn.setVisibility(View.GONE);
                ima_ftcn.setVisibility(View.GONE);
                ima_en.setVisibility(View.VISIBLE);
                ima_rb.setVisibility(View.GONE);
                finish();
                restartApplication();
            }
            break;
            case R.id.lg_rb:{
                Default.langType = 3;
                switchLanguage(Locale.JAPAN);
                editor.putInt("langType", 3);
                editor.commit();
                ima_cn.setVisibility(View.GONE);
                ima_ftcn.setVisibility(View.GONE);
                ima_en.setVisibility(View.GONE);
                ima_rb.setVisibility(View.VISIBLE);
                finish();
                restartApplication();
            }
            break;
            case R.id.back_img:{
                finish();
            }break;

        }
    }
    /**
     * 手动重启程序
     */
    private void restartApplication() {
        // NEW_TASK together with CLEAR_TASK removes every activity in the current task and starts
        // MainActivity as its only entry, so all screens are rebuilt under the new locale.
        final Intent intent = new Intent(this,MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
