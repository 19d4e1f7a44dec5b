package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请。已全部授予时直接回调onGranted；否则向系统申请，结果要由调用方在自己的
 * onRequestPermissionsResult里转给本类的onRequestPermissionsResult。绑定Fragment时由Fragment申请，
 * 结果回到该Fragment的onRequestPermissionsResult。
 */
public class PermissionHelper {

    private Context context;
    private Fragment fragment;
    private PermissionCallback callback;
    private Runnable rationaleAction;
    private Runnable exitAction;

    private Activity activity;
    private int requestCode;
    private String[] rationales;
    private String[] permissions;

    public PermissionHelper attach(Context context) {
        this.context = context;
        this.fragment = null;
        return this;
    }

    public PermissionHelper attach(Fragment fragment) {
        this.fragment = fragment;
        this.context = fragment.getContext();
        return this;
    }

    public PermissionHelper setCallback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * 系统提示应说明理由时（之前被拒绝过），申请前先执行的动作
     */
    public PermissionHelper setRationaleAction(Runnable rationaleAction) {
        this.rationaleAction = rationaleAction;
        return this;
    }

    /**
     * 在权限说明框点"取消"时执行的动作
     */
    public PermissionHelper setExitAction(Runnable exitAction) {
        this.exitAction = exitAction;
        return this;
    }

    /**
     * @param rationales 每个权限的说明文字，与permissions一一对应
     */
    public void request(Activity activity, int requestCode, String[] rationales, String... permissions) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.rationales = rationales;
        this.permissions = permissions;
        List<String> notGranted = new ArrayList<>();
        boolean showRationale = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                notGranted.add(permission);
                showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (notGranted.isEmpty()) {
            callback.onGranted();
            return;
        }
        if (showRationale && rationaleAction != null) {
            rationaleAction.run();
        }
        String[] asked = notGranted.toArray(new String[0]);
        if (fragment != null) {
            fragment.requestPermissions(asked, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, asked, requestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode || callback == null || grantResults.length == 0) {
            return;
        }
        List<String> denied = new ArrayList<>();
        List<String> messages = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                String rationale = rationaleOf(permissions[i]);
                if (rationale != null && !messages.contains(rationale)) {
                    messages.add(rationale);
                }
            }
        }
        if (denied.isEmpty()) {
            callback.onGranted();
            return;
        }
        PermissionDialog dialog = new PermissionDialog(activity, TextUtils.join("\n", messages), exitAction);
        dialog.show();
        callback.onDenied(denied.toArray(new String[0]), dialog);
    }

    private String rationaleOf(String permission) {
        for (int i = 0; i < permissions.length && i < rationales.length; i++) {
            if (permissions[i].equals(permission)) {
                return rationales[i];
            }
        }
        return null;
    }
}
