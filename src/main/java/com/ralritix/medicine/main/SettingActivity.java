/*
 * Shows the settings screen and sends each tapped row to its action: the language, version and
 * WeChat screens, the phone dialer, a cache wipe, a QR scanner behind a camera permission check,
 * or closing. init() builds the labels, banner and cache-size text, and runs from both onCreate
 * and every onResume, so the screen refreshes whenever it comes back to the front. The language
 * label and banner read the "langType" value that Setting_Language stores. The cache-size text is
 * also kept in the size field, which the clean action passes on. Each onStart checks connectivity
 * and, when offline, offers a dialog that opens the system settings.
 */
package com.ralritix.medicine.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralritix.medicine.R;
import com.ralritix.medicine.apis.MyLog;
import com.ralritix.medicine.utils.DataCleanManager;
import com.ralritix.medicine.utils.Default;
import com.ralritix.medicine.utils.view.capture.CaptureActivity;

public class SettingActivity extends Activity implements View.OnClickListener {
	private SharedPreferences sharedPreferences;
	// 权限申请的请求码
	private static final int MY_PERMISSIONS_REQUEST_CAMERA = 1;
	/**
	 * Banner image; its background follows the stored language and its size follows the screen
	 * width, both set in init().
	 */
	private ImageView ima_ban;
	// 创建instance变量并初始化为null
	public static SettingActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Publishes the running screen through the static field; onDestroy clears it only while it
		// still points at this object.
		instance = this;
		init();
	}

	/**
	 * Safe to call repeatedly: it finds the same views again, rebinds the same listener and
	 * overwrites the labels, so the second call from onResume only refreshes values.
	 */
	private void init() {
		// Same preference file and mode that Setting_Language writes "langType" into, so the
		// label here reflects the last saved choice.
		sharedPreferences = getSharedPreferences("tiezhenjiu", MODE_PRIVATE);
		TextView tv_clear = (TextView) findViewById(R.id.tv_clean);
		TextView tv_title = (TextView) findViewById(R.id.title_tv);
		tv_title.setText(R.string.Setting);
		RelativeLayout img_back = (RelativeLayout) findViewById(R.id.back_img);
		img_back.setVisibility(View.VISIBLE);

		img_back.setOnClickListener(this);
		findViewById(R.id.sz_language).setOnClickListener(this);
		findViewById(R.id.sz_version).setOnClickListener(this);
		findViewById(R.id.sz_phone).setOnClickListener(this);
		findViewById(R.id.sz_weixin).setOnClickListener(this);
		findViewById(R.id.sz_clean).setOnClickListener(this);
		findViewById(R.id.sz_fangwei).setOnClickListener(this);
		TextView tv_lang = (TextView) findViewById(R.id.tv_language);
		ima_ban = (ImageView) findViewById(R.id.ima_ban);
		// 0 to 3 pick the label and banner for simplified Chinese, traditional Chinese, English
		// and Japanese, the same indices Setting_Language writes; any other value leaves both as
		// the layout defines them.
		int langType = sharedPreferences.getInt("langType", 0);
		switch (langType) {
		case 0:
			tv_lang.setText(R.string.lg_china);
			ima_ban.setBackgroundResource(R.drawable.setting1);
			break;
		case 1:
			tv_lang.setText(R.string.lg_fanticn);
			ima_ban.setBackgroundResource(R.drawable.setting2);
			break;
		case 2:
			tv_lang.setText(R.string.lg_englise);
			ima_ban.setBackgroundResource(R.drawable.setting3);
			break;
		case 3:
			tv_lang.setText(R.string.lg_riben);
			ima_ban.setBackgroundResource(R.drawable.setting4);
			break;

		}
		RelativeLayout.LayoutParams imagebtn_params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Height keeps a 289:640 ratio to the full width, with integer division; for example 1080
		// * 289 / 640 = 312120 / 640 = 487 pixels.
		imagebtn_params.height = Default.dm.widthPixels * 289 / 640;
		imagebtn_params.width = Default.dm.widthPixels;
		ima_ban.setLayoutParams(imagebtn_params);
		Log.i("TAG", "" + ima_ban);

		try {
			// Measures the app cache folder and formats it for display; if this throws, the label
			// keeps its text and size keeps its earlier value, which is null before the first
			// success.
			long cacheSize = DataCleanManager.getFolderSize(SettingActivity.this.getCacheDir());
			size=DataCleanManager.getFormatSize(cacheSize);
			tv_clear.setText(size);
			MyLog.d("成功。。。。。。", size);
		} catch (Exception e) {
			MyLog.d("失败。。。。。。", "dddddddddddddddddddddd");
			e.printStackTrace();
		}
	}

	/**
	 * Formatted cache size from the last successful init(); it is passed unchanged to
	 * cleanApplicationData.
	 */
	String size;
	@Override
	public void onClick(View view) {
		Intent i = null;
		switch (view.getId()) {
		case R.id.sz_language:
			i = new Intent(this, Setting_Language.class);
			startActivity(i);
			break;
		case R.id.sz_version:
			i = new Intent(this, Setting_Version.class);
			startActivity(i);
			break;
		case R.id.sz_phone:
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call.
		i = new Intent(Intent.ACTION_DIAL,
				Uri.parse("tel:" +"400-000-0000"));	
					startActivity(i);
					break;
		case R.id.sz_weixin:
			i = new Intent(this, Setting_weixin.class);
			startActivity(i);
			break;
		case R.id.sz_clean:{
			try {
				 // Wipes app data, then empties the fixed cache and files folders under the
				 // package's data directory; any exception along the way shows the failure toast
				 // instead of the success one.
				 DataCleanManager.cleanApplicationData(this,size);
				 DataCleanManager.deleteFolderFile("/data/data/com.ralritix.medicine/cache", true);
			     DataCleanManager.deleteFolderFile("/data/data/com.ralritix.medicine/files", true);
			     Toast.makeText(this, R.string.clesr_success, Toast.LENGTH_SHORT).show();
			     // Calling onResume re-runs init(), so the size label is measured again right
			     // after the wipe.
			     onResume();
			} catch (Exception e) {
				Toast.makeText(this, R.string.clesr_exception, Toast.LENGTH_SHORT).show();	
			}
		}
		break;
		case R.id.sz_fangwei://扫描二维码，需要相机权限

			// 判断是否有权限
			if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) 
					!= PackageManager.PERMISSION_GRANTED) {
				// 没有权限，申请权限。
				ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA},
						MY_PERMISSIONS_REQUEST_CAMERA);
			} else {//已有权限
				// Reached only when the camera permission is already granted; otherwise the
				// scanner opens from onRequestPermissionsResult.
				openScanner();
				Toast.makeText(this, "暂未开启", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.back_img:
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * Starts the capture screen on top of this one; this screen stays in the back stack.
	 */
	private void openScanner() {

		Intent i = new Intent(SettingActivity.this,
				CaptureActivity.class);
		startActivity(i);
	}

	@Override
	protected void onResume() {
		// 返回此方法，再次初始化自己（在 清除缓存 是时候用到）
		init();
		// init() runs before the superclass call, so the views are refreshed on every return,
		// including after Setting_Language finishes.
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The identity check stops a destroyed older instance from nulling a newer one that has
		// already taken its place.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (requestCode == MY_PERMISSIONS_REQUEST_CAMERA) {
			// An empty result array, as when the request is interrupted, counts as a denial.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				openScanner();
				Toast.makeText(this, "成功1", Toast.LENGTH_SHORT).show();
			} else {
				// Permission Denied
				Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
	}
	@Override
	protected void onStart() {
		ConnectivityManager conn=(ConnectivityManager)getSystemService
				(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo net=conn.getActiveNetworkInfo();

		// No active network, or one that is not connected, triggers the dialog; this happens on
		// every start, not only on the first.
		if(net==null||!net.isConnected()){
			AlertDialog.Builder builder = new   AlertDialog.Builder(this);
			builder.setTitle("开启网络服务");
			builder.setMessage("网络没有连接，请到设置进行网络设置！");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					//判断手机当前系统版本号
					if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD_MR1){
						// Newer systems open the general settings page; GINGERBREAD_MR1 and older
						// open the wireless settings page.
						startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
					}else{
						startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
					}
					dialog.cancel();
				}
			});

			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			builder.show();
		}
		super.onStart();
	}

}
