package app.permission;

/**
 * 运行时权限申请结果：全部授予时onGranted；有被拒绝的权限时onDenied，附带被拒绝的权限和已显示的说明框。
 */
public interface PermissionCallback {
    void onGranted();

    void onDenied(String[] deniedPermissions, PermissionDialog dialog);
}
