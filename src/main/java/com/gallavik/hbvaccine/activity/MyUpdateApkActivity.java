/*
 * Update screen for the APK. It reads an MVersionInfo from the "mInfo" extra, removes any earlier
 * HbVaccine.apk in the app's external downloads folder, and starts the download. An
 * ApkDownloadListener reports progress into progressBar and progressText.
 */
package com.gallavik.hbvaccine.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.common.net.download.FileDownloader;

import app.common.LogUtil;

import com.gallavik.hbvaccine.update.MVersionInfo;
import com.gallavik.jxvaccine.R;

import java.io.File;

public class MyUpdateApkActivity extends Activity {
	ProgressBar progressBar;
    TextView progressText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_apk);
		progressText = (TextView) findViewById(R.id.tv_nu);
		progressBar = (ProgressBar) findViewById(R.id.pb);
		MVersionInfo versionInfo = (MVersionInfo) getIntent().getSerializableExtra("mInfo");
		File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),"HbVaccine.apk");
		// Removed first so no earlier file sits at this path when the new download starts.
		if (file.exists()){
			file.delete();
		}
		if (versionInfo.getDownloadUrl() != null){
			 downloadApk(versionInfo.getDownloadUrl(),file.getAbsolutePath());
		}else{
			LogUtil.log("url is null");
		}



	}

	// 下载期间拦截所有按键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed as well, so the failure prompt's cancel button is the shown way out.
		return true;
	}

	//下载apk到指定路径
	final void downloadApk(String url, String filePath) {


		// Each call, retries included, creates a new listener bound to this activity and the same
		// path.
		FileDownloader.getInstance().download(url, filePath, new ApkDownloadListener(this, filePath, url));
	}
}
