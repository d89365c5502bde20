/*
 * Shows a splash screen while it prepares app-wide state, then moves on. onCreate seeds defaults
 * in the "tiezhenjiu" preferences and applies the saved language. It records the device model, OS
 * release and display metrics in Default statics, schedules the jump through handler and fires an
 * init request whose data fills Default.apkUrl and Default.update. onStop and onRestart cancel and
 * re-post the same Runnable, and stop() picks the next screen from the fist_into flag and
 * finishes.
 */
package com.ralritix.medicine.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import com.ralritix.medicine.R;
import com.ralritix.medicine.apis.MyLog;
import com.ralritix.medicine.utils.Default;

import java.io.File;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 程序启动画面 界面
 */
public class LogoActivity extends Activity {
	private ImageView ima_back;
	private Context mContext;
	private SharedPreferences sharedPreferences;
	private String update;
	private final String mPageName = "LogoActivity";
	/** How long the splash shows before the jump, in ms; the same after coming back. */
	private static final int JUMP_DELAY = 800;
	/**
	 * The handler posts the jump on the main thread. The same next instance is always used, so
	 * removeCallbacks can cancel it.
	 */
	private final Handler handler = new Handler();
	// 跳转到欢迎界面
	private final Runnable next = new Runnable() {
		public void run() {
			stop();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo);

		ima_back = (ImageView) findViewById(R.id.back);
		mContext = this;
		sharedPreferences = this.getSharedPreferences("tiezhenjiu", MODE_PRIVATE);

		// Each value is written only when absent. The first launch stores true and 0, and later
		// launches keep whatever is stored.
		if (!sharedPreferences.contains("fist_into")) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("fist_into", true);
			editor.commit();
		}
		if (!sharedPreferences.contains("langType")) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("langType", 0);
			editor.commit();
		}
        // Default.langType is later sent by request builders such as JqysActivity.doHttp.
        Default.langType=sharedPreferences.getInt("langType", 0);
		Log.i("ssss",""+Default.langType);
		// Values outside 0–3 keep the layout's background and the current locale.
		switch (Default.langType) {
			case 0:
				ima_back.setBackgroundResource(R.drawable.splash);
				switchLanguage(Locale.CHINA);
				break;
			case 1:
				ima_back.setBackgroundResource(R.drawable.splash1);
				switchLanguage(Locale.TRADITIONAL_CHINESE);
				break;
			case 2:
				ima_back.setBackgroundResource(R.drawable.splash2);
				switchLanguage(Locale.ENGLISH);
				break;
			case 3:
				ima_back.setBackgroundResource(R.drawable.splash3);
				switchLanguage(Locale.JAPAN);
				break;
			default:
				break;
		}
		MyLog.e("手机型号:", Build.MODEL);
		Default.PHONE_MODEL = Build.MODEL;
		Default.OS_VERSION = "" + Build.VERSION.RELEASE;
		MyLog.e("手机型号:", Default.PHONE_MODEL + "Android" + "版本:" + Default.OS_VERSION);
		// The metrics are kept in Default so list rows elsewhere can size their banners from the
		// screen width.
		Default.dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(Default.dm);
		Default.height=getWindowManager().getDefaultDisplay().getHeight();
		Default.width=getWindowManager().getDefaultDisplay().getWidth();
		Log.i("TAG",Default.height+"ddddd"+Default.width);
		// The delay starts counting here; if the activity stops first, onStop removes the pending
		// jump.
		handler.postDelayed(next, JUMP_DELAY);

		// mkdir creates only the last directory level, and its result is not checked.
		File Folder = new File(Environment.getExternalStorageDirectory()+"/tiezhenjiudata/");
		if(!Folder.exists()){
			Folder.mkdir();
		}
		http();
	}
    public void switchLanguage(Locale locale) {
		Resources resources = getResources();
		Configuration config = resources.getConfiguration();
		DisplayMetrics dm = resources.getDisplayMetrics();
		// Changes the locale on the app's resources, so strings resolved after this call use the
		// new language.
		config.locale = locale;
		resources.updateConfiguration(config, dm);
	}
	/**
	 * Sends the language, curVersion and device model. Errors and cancellations are ignored, so
	 * Default.apkUrl and Default.update keep their previous values.
	 */
	private void http() {

		RequestParams params = new RequestParams("http://app-server.example/init.json");
		params.addQueryStringParameter("langType", Default.langType + "");
		params.addQueryStringParameter("verionNum", Default.curVersion);
		params.addQueryStringParameter("devidId",Default.PHONE_MODEL);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				Log.i("dddddddd",result);
				getLogoData(result);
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

	private void getLogoData(String msg) {

		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(msg);
			// getInt throws JSONException when ret is missing; that exception is caught below and
			// only printed.
			if (jsonObject.getInt("ret") == 0) {
				Log.i("=========123=======", jsonObject.getString("msg"));
				addInfo(jsonObject);
			} else {
				Log.i("=========123=======", jsonObject.optString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * getString throws when url or isUpdate is absent. Because url is assigned first, a missing
	 * isUpdate leaves apkUrl set and update unchanged.
	 */
	private void addInfo(JSONObject jsonObject) {
		JSONObject jsonObject1=null;
		try {
			if (!jsonObject.isNull("data")) {
				jsonObject1 = jsonObject.optJSONObject("data");
			}
			if (jsonObject1 != null) {
				Log.i("=========123=======", jsonObject1.optBoolean("isUpdate")+"");
				Default.apkUrl=jsonObject1.getString("url");
				Default.update=jsonObject1.getString("isUpdate");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// Leaving the splash (back or home) holds the jump; coming back starts the delay again.
	@Override
	protected void onRestart() {
		super.onRestart();
		handler.postDelayed(next, JUMP_DELAY);
	}

	@Override
	protected void onStop() {
		super.onStop();
		handler.removeCallbacks(next);
	}
	/**
	 * 跳转到其它Activity
	 */
	public void stop() {
		Intent i;
		// While fist_into is true the intro screen opens; otherwise MainActivity opens.
		if (sharedPreferences.getBoolean("fist_into", false)) {
			i = new Intent(this, LoadIntroduceActivity1.class);
		} else {
			i = new Intent(this, MainActivity.class);
		}
		startActivity(i);
		this.finish();
		// Called after startActivity, it applies the two fade animations to this transition.
		overridePendingTransition(R.anim.light_to_dark, R.anim.dark_to_light);
		finish();
	}
}
