/*
 * Receives FileDownloader callbacks for one APK download started by MyUpdateApkActivity. Each
 * progress report goes to a new ProgressTextTask. A finished file is installed only if its signing
 * certificates match the running app's. Otherwise the file is deleted and the error path runs,
 * which shows DownloadFailureDialog on the UI thread.
 */
package com.gallavik.hbvaccine.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.common.net.download.FileDownloader;

import com.gallavik.hbvaccine.update.ApkInstaller;

import java.io.File;
import java.util.Arrays;

/**
 * apk download listener
 * download complete install apk 
 * */
class ApkDownloadListener implements FileDownloader.DownloadListener {
    final MyUpdateApkActivity activity;
    final String filePath;
    final String url;


    ApkDownloadListener(MyUpdateApkActivity activity, String filePath, String url) {
        this.activity = activity;
        this.filePath = filePath;
        this.url = url;
    }

    @Override
    public void onDownloadComplete() {
        System.out.println("++++下载完成--》" + this.filePath);
        // On a mismatch or an unreadable archive, the file is deleted and handed to the error
        // path, so the user sees the retry or exit prompt instead of an install.
        if (!hasSameSigner()) {
            new File(filePath).delete();
            onDownloadError(new Exception("apk signature mismatch"));
            return;
        }
        ApkInstaller.install(activity, filePath);
        activity.finish();
    }

    @SuppressWarnings("deprecation")
    private boolean hasSameSigner() {
        PackageManager pm = activity.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onDownloadProgress(int percentage) {
        new ProgressTextTask(this).execute(new Integer[]{percentage});
    }

    @Override
    public void onDownloadError(Exception e) {
        // Skips the prompt once the activity is destroyed, because a dialog needs a live window.
        // runOnUiThread lets the error be reported from any thread.
        if (!activity.isDestroyed()){
            activity.runOnUiThread(new DownloadFailureDialog(this, e));
        }
    }
}
