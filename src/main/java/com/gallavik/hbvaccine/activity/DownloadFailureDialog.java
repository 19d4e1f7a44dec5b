/*
 * Runnable meant for the UI thread. It shows a toast and a retry prompt that includes the
 * exception message, and hands itself to ExitClickListener (cancel) and RetryClickListener
 * (confirm) so they can reach the listener.
 */
package com.gallavik.hbvaccine.activity;

import android.app.AlertDialog;
import android.widget.Toast;

class DownloadFailureDialog implements Runnable {
    final ApkDownloadListener listener;
    final Exception error;

    DownloadFailureDialog(ApkDownloadListener listener, Exception error) {
        this.listener = listener;
        this.error = error;
    }

    @Override
    public void run() {
        Toast.makeText(listener.activity, "下载失败，请重新下载", Toast.LENGTH_SHORT).show();
        // A null exception message is appended as the text "null".
        new AlertDialog.Builder(listener.activity).setTitle("提示").setMessage("app下载失败，（请检查您手机网络是否正常）您要请重新下载吗？\n失败原因："+error.getMessage()).setNegativeButton("取消", new ExitClickListener(this)).setPositiveButton("确定", new RetryClickListener(this)).create().show();
    }
}
