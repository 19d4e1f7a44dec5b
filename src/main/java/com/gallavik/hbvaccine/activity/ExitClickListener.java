/*
 * Cancel handler of the download failure prompt: it dismisses the prompt, finishes the update
 * activity and ends the process.
 */
package com.gallavik.hbvaccine.activity;

import android.content.DialogInterface;

/**
 * 升级失败 退出app监听
 * */
class ExitClickListener implements DialogInterface.OnClickListener {
    final DownloadFailureDialog dialog;

    ExitClickListener(DownloadFailureDialog dialog){
        this.dialog = dialog;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
       // this.dialog is the DownloadFailureDialog field; the parameter named dialog shadows it.
       this.dialog.listener.activity.finish();
        System.exit(0);
    }
}
