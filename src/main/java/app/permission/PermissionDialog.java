package app.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 权限被拒绝时的说明框："取消"执行退出动作（若设置了），"去设置"打开本应用的系统设置页。
 */
public class PermissionDialog {

    private final AlertDialog dialog;

    PermissionDialog(Activity activity, String message, Runnable exitAction) {
        dialog = new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton("取消", (d, which) -> {
                    d.dismiss();
                    if (exitAction != null) {
                        exitAction.run();
                    }
                })
                .setPositiveButton("去设置", (d, which) -> {
                    d.dismiss();
                    activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null)));
                })
                .create();
    }

    void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
