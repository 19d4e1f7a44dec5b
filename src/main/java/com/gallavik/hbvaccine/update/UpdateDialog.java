/*
 * Builds and shows a two-button alert from one MVersionInfo: the title carries the new version
 * name, the message carries the local version and the update text, and the positive button passes
 * the same object on to MyUpdateApkActivity.
 */
package com.gallavik.hbvaccine.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.gallavik.hbvaccine.activity.MyUpdateApkActivity;

/**
 * 版本更新提示框：显示新版本和更新内容，"立即更新"打开MyUpdateApkActivity（extra "mInfo"）下载安装。
 */
public class UpdateDialog {

    private final Activity activity;
    private final MVersionInfo versionInfo;

    public UpdateDialog(Activity activity, MVersionInfo versionInfo) {
        this.activity = activity;
        this.versionInfo = versionInfo;
    }

    public void showUpdateDialog() {
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本" + versionInfo.getVersionName())
                .setMessage("当前版本：" + versionInfo.getLocalVersionName() + "\n" + versionInfo.getUpdateContent())
                .setPositiveButton("立即更新", (dialog, which) -> {
                    dialog.dismiss();
                    // The dialog closes before the activity starts, and the whole MVersionInfo
                    // travels in the intent under the key "mInfo", so the receiving activity must
                    // read it back by that exact key.
                    activity.startActivity(new Intent(activity, MyUpdateApkActivity.class).putExtra("mInfo", versionInfo));
                })
                .setNegativeButton("以后再说", (dialog, which) -> dialog.dismiss())
                .create().show();
    }
}
