/*
 * Confirm handler of the download failure prompt. It restarts the download with the failed
 * listener's URL and file path, then dismisses the prompt.
 */
package com.gallavik.hbvaccine.activity;

import android.content.DialogInterface;

/**
 * 升级失败 重新下载监听
 * */

class RetryClickListener implements DialogInterface.OnClickListener {
    final DownloadFailureDialog dialog;

    RetryClickListener(DownloadFailureDialog dialog){
        this.dialog = dialog;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ApkDownloadListener listener = this.dialog.listener;
        listener.activity.downloadApk(listener.url, listener.filePath);
        dialog.dismiss();
    }
}
