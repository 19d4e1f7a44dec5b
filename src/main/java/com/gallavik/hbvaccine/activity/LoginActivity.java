/*
 * Drives the login screen. initFields binds the views and listeners, records device details and
 * schedules fingerprint login; a successful scan fills the saved account and password and clicks
 * the login button. onClick validates the input and sends a login request, whose reply returns
 * through LoginResponseCallback into handleSuccess with code 0; tapping the version label sends an
 * update query that is handled under code 1. A successful login stores the user profile in the
 * SampleApplication singleton, registers the account for push and opens the renewal or main
 * screen. accountNumber and password are set by the login click and read later by the response
 * path, so the click must come first.
 */
package com.gallavik.hbvaccine.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.json.JsonUtils;
import app.json.NetworkUtils;
import app.constants.AppConstants;

import app.common.LogUtil;

import com.gallavik.fingerprintlibrary.fingerprint.CommonDialog;
import com.gallavik.fingerprintlibrary.fingerprint.FingerprintDialog;
import com.gallavik.fingerprintlibrary.fingerprint.FingerprintHelper;
import com.gallavik.fingerprintlibrary.fingerprint.FingerprintUtils;
import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.update.AppVersionUtil;
import com.gallavik.hbvaccine.update.MVersionInfo;
import com.gallavik.hbvaccine.update.UpdateDialog;
import com.gallavik.jxvaccine.R;
import com.gallavik.swipebacklayout.SwipeBackHelper;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * savedAccounts is only filled when startFingerprintLogin runs, and handleSuccess reads it again.
 * collectDeviceInfo fills the device fields once, and each login request from this screen sends
 * them.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 当前账号
     */
    private String accountNumber;
    /**
     * 当前密码
     */
    private String password;
    /**
     * 国际移动用户识别码，暂时未赋值
     */
    private String subscriberId;
    /**
     * 设备id，暂时未赋值
     */
    private String deviceId2;
    /**
     * 手机号码，暂时未赋值
     */
    private String phoneNumber;
    /**
     * 运营商，暂时未赋值
     */
    private String carrierName;
    /**
     * 登录时间
     */
    private String loginTime;
    /**
     * 手机厂商品牌
     */
    private String phoneBrand;
    /**
     * 手机型号
     */
    private String phoneModel;
    /**
     * sdk版本 暂时无用
     */
    private String sdkVersion;
    /**
     * 安卓系统版本
     */
    private String systemVersion;
    /**
     * 上次按下返回键的时间
     */
    private long lastBackPressTime;
    /**
     * 用户名输入框
     */
    private EditText usernameInput;
    /**
     * 删除用户名按钮
     */
    private ImageView clearUsernameIcon;
    /**
     * 用户密码输入框
     */
    private EditText passwordInput;
    /**
     * 删除密码按钮
     */
    private ImageView clearPasswordIcon;
    /**
     * 记住复选框
     */
    private CheckBox rememberCheckBox;

    /**
     * 是否显示密码复选框
     */
    private CheckBox showPasswordCheckBox;
    /**
     * 历史纪录复选框
     */
    private CheckBox historyCheckBox;
    /**
     * 历史纪录弹窗父控件位置
     */
    private View historyAnchor;

    /**
     * 同意服务协议复选框的父容器
     */
    private View autoLogonLayout;
    /**
     * 同意服务协议复选框
     */
    private CheckBox autoLogonCheckBox;
    /**
     * 登录按钮
     */
    private TextView loginButton;
    /**
     * 注册按钮
     */
    private TextView registerButton;
    /**
     * 找回密码按钮
     */
    private TextView findPasswordButton;
    /**
     * 指纹识别
     */
    private FingerprintHelper fingerprintHelper;
    /**
     * 指纹弹窗
     */
    private FingerprintDialog fingerprintDialog;
    /**
     * 保存的指纹（0)、账号（1）、密码（2）信息
     */
    private String[] savedAccounts;

    /**
     * Confirm path of the auto-login dialog. The box is already checked here, so setChecked(true)
     * raises no change event and the dialog does not reopen.
     */
    private void onAutoLogonConfirmed(DialogInterface confirm_dialog, int confirm) {
        confirm_dialog.dismiss();
        rememberCheckBox.setChecked(true);
    }

    /**
     * Cancel path. Unchecking calls onRememberChanged with false, which shows no dialog, so the
     * box simply returns to unchecked.
     */
    private void onAutoLogonCancelled(DialogInterface cancel_dialog, int cancel) {
        cancel_dialog.dismiss();
        rememberCheckBox.setChecked(false);
    }

    /**
     * Runs when the dialog is cancelled with back or an outside touch. This is treated like the
     * cancel button, so auto-login stays off unless it is confirmed.
     */
    private void onAutoLogonDialogDismissed(DialogInterface dismiss_dialog) {
        rememberCheckBox.setChecked(false);
    }

    /**
     * Configures the shared helper with callbacks that drive the fingerprint dialog, then loads
     * the saved fingerprint info. Authentication only starts when fingerprint login is switched on
     * and the enrolled fingerprints still match the stored marker.
     */
    private void startFingerprintLogin() {
        fingerprintHelper = FingerprintHelper.getInstance().init(getApplicationContext()).setCallback(new FingerprintHelper.AuthenticationCallback() {
            /**
             * 验证错误
             * @param errorCode
             * @param errString
             */
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                String message = "LoginActivity->onAuthenticationError-> errorCode:" + errorCode + ",errString:" + errString;
                if (fingerprintDialog != null && fingerprintDialog.isShowing()) {
                    fingerprintDialog.dismiss();
                }
            }

            /**
             * 验证成功
             * @param value
             */
            @Override
            public void onAuthenticationSucceeded(String value) {
                String message = "LoginActivity->onAuthenticationSucceeded-> value:" + value;
                if (fingerprintDialog != null && fingerprintDialog.isShowing()) {
                    fingerprintDialog.dismiss();
                }
                // After the split on '#', index 1 holds the saved account and index 2 the
                // password. performClick then runs the same checks as a manual tap, including
                // network, empty fields and the agreement checkbox.
                usernameInput.setText(savedAccounts[1]);
                passwordInput.setText(savedAccounts[2]);
                loginButton.performClick();
                showToast("指纹验证成功！！");
            }

            /**
             * 验证帮助
             * @param helpCode
             * @param helpString
             */
            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                String message = "LoginActivity->onAuthenticationHelp-> helpCode:" + helpCode + ",helpString:" + helpString;
                // Help and failure messages only replace the dialog tip. The dialog stays open so
                // the user can try again.
                updateFingerprintMessage(helpString.toString());
            }

            /**
             * 验证失败
             */
            @Override
            public void onAuthenticationFailed() {
                String message = "指纹不匹配";
                updateFingerprintMessage(message);
            }
        }).setPurpose(2);
        // Splitting on '#' gives the fingerprint marker (0), the account (1) and the password (2).
        // handleSuccess later compares indices 1 and 2 with the credentials that were just used.
        savedAccounts = SampleApplication.getInstance().getFingerprintInfo().split("#");
        // Determine whether to start the fingerprint.
        boolean openFingerprintFlag = SampleApplication.getInstance().getOpenFingerprintLogin();
        if (openFingerprintFlag) {
            // If the enrolled fingerprints differ from the stored marker, no authentication is
            // attempted. The dialog's single button turns the feature off and resets the helper.
            // The lifecycle check keeps the dialog from being shown on a finishing activity.
            if (FingerprintUtils.hasFingerprintChanged(getApplicationContext(), savedAccounts[0])) {
                if (!isFinishing() && !isDestroyed()) {
                    new CommonDialog(this)
                            .setMessage("您设备的指纹发生了变化或系统出错,指纹登录已关闭.请使用其他方式登录后重新开启.")
                            .setSingleButton(true)
                            .setOnSingleClickListener(confirm_view -> disableAutoLogonAndCancelFingerprint(confirm_view))
                            .show();
                }
            } else {
                // Prepare the helper, show the dialog, then authenticate. The dialog's cancel
                // button stops the pending authentication through onFingerprintDialogCancelled.
                fingerprintHelper.prepare();
                // Created once and reused, so a later call only updates the tip and listener.
                if (fingerprintDialog == null) {
                    fingerprintDialog = new FingerprintDialog(activity);
                }
                fingerprintDialog.setTip("请验证指纹");
                fingerprintDialog.setOnCancelClickListener(view -> onFingerprintDialogCancelled(view));
                fingerprintDialog.show();
                fingerprintHelper.setPurpose(1);
                fingerprintHelper.authenticate();
            }
        }
    }

    /**
     * 关闭指纹登录
     *
     * @param disable_view
     */
    private void disableAutoLogonAndCancelFingerprint(View disable_view) {
        SampleApplication.getInstance().setOpenFingerprintLogin(false);
        fingerprintHelper.reset();
    }

    private void onFingerprintDialogCancelled(View view) {
        fingerprintHelper.cancelAuthenticate();
    }

    /**
     * 延时500毫秒启动指纹登录
     */
    private void scheduleFingerprintLogin() {
        // The 500 ms delay lets initFields finish binding the views that the success callback
        // writes to. The guard skips scheduling if the activity is already going away.
        if (activity != null && !isFinishing() && !isDestroyed()) {
            new Handler().postDelayed(() -> startFingerprintLogin(), 500L);
        }
    }

    /**
     * 当前账号是否在受限账号列表中
     *
     * @return boolean
     */
    final boolean isAccountRemembered() {
        // Reads the stored restricted JSON and checks its accountNumber field, which holds one
        // account or several joined by '#'. With "a#b" and current account "b", the loop returns
        // true; without '#', only an exact match does. An empty stored string returns false
        // without parsing. LoginResponseCallback calls this before handling a reply.
        String restricted = SampleApplication.getInstance().getRestricted();
        if (!restricted.isEmpty()) {
            JSONObject jsonObject = JsonUtils.parseJSONObject(restricted);
            String accounts = JsonUtils.getString(jsonObject, "accountNumber");
            if (accounts.contains("#")) {
                String[] accountArray = accounts.split("#");
                for (String account : accountArray) {
                    if (account.equals(accountNumber)) {
                        return true;
                    }
                }
            } else {
                if (accounts.equals(accountNumber)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void updateFingerprintMessage(String message) {
        // Help and failure callbacks can arrive while the screen is closing. This only touches the
        // dialog while the activity is alive and the dialog is showing.
        if (activity != null && !isFinishing() && !isDestroyed()) {
            if (fingerprintDialog != null && fingerprintDialog.isShowing()) {
                fingerprintDialog.setTip(message);
            }
        }
    }

    /**
     * 获取设备信息
     */
    private void collectDeviceInfo() {
        TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        phoneBrand = Build.BRAND;
        phoneModel = Build.MODEL;
        sdkVersion = Build.VERSION.SDK;
        systemVersion = Build.VERSION.RELEASE;
        // loginTime is captured once, when the screen is built. Every login request from this
        // screen sends that same value.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        loginTime = dateFormat.format(new Date(System.currentTimeMillis()));
        LogUtil.log("用户手机设备信息->" +
                "手机品牌：" + phoneBrand +
                "手机型号：" + phoneModel +
                "设备id：" + deviceId2 +
                "国际移动用户识别码：" + subscriberId +
                "手机号码：" + phoneNumber +
                "运营商：" + carrierName +
                "登陆时间：" + loginTime +
                "SDK版本：" + sdkVersion +
                "系统版本：" + systemVersion
        );
    }

    /**
     * 创建历史纪录弹窗
     *
     * @param context                       context
     * @param items                         items
     * @param itemClickListener             itemClickListener
     * @param onDismissListener             onDismissListener
     * @return window
     */

    private PopupWindow createHistoryPopup(Context context, List<String> items,
                                           AdapterView.OnItemClickListener itemClickListener,
                                           PopupWindow.OnDismissListener onDismissListener) {

        // Builds a wrap-content popup around a list of the given strings. A background drawable
        // combined with outside-touchable lets a touch outside the popup dismiss it, which fires
        // onDismissListener.
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.popu_login_layout, null);
        PopupWindow window = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        // Lets the keyboard stay usable while the popup is open, resizing the layout instead of
        // hiding the popup behind it.
        window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setOnDismissListener(onDismissListener);
        ListView listView = contentView.findViewById(R.id.spinner_content);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(itemClickListener);
        // The window is stored as the list's tag, so onHistoryItemSelected can reach it from the
        // click's parent view and dismiss it.
        listView.setTag(window);
        // Android 7.0 上不调用 update
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {
            window.update();
        }
        return window;
    }

    /**
     * 打开注册页面
     *
     * @param view
     */
    private void openRegister(View view) {
        // Ignores a quick repeat tap, so the screen is not opened twice.
        if (isFastClick()) {
            return;
        }
        startActivity(new Intent(getBaseContext(), RegisteredActivity.class));
    }

    /**
     * 打开密码找回
     *
     * @param view
     */
    private void openRetrievePassword(View view) {
        if (isFastClick()) {
            return;
        }
        startActivity(new Intent(getBaseContext(), RetrieverPasswordActivity.class));
    }

    /**
     * 打开用户协议
     *
     * @param view
     */
    private void openAgreement(View view) {
        // Shows the bundled agreement page from the app's assets in WebActivity with zoom enabled.
        startActivity(new Intent(getBaseContext(), WebActivity.class)
                .putExtra("isSupperZoom", true)
                .putExtra("title", "用户使用协议")
                .putExtra("url", "file:///android_asset/web/agreement.html"));
    }

    /**
     * 打开隐私政策
     *
     * @param view
     */
    private void openPrivacyPolicy(View view) {
        startActivity(new Intent(getBaseContext(), WebActivity.class)
                .putExtra("isSupperZoom", true)
                .putExtra("title", "隐私政策")
                .putExtra("url", "file:///android_asset/web/privacy_policy.html"));
    }

    /**
     * Only checking asks for confirmation. The dialog's callbacks then set the final state, so the
     * box ends checked only after the confirm button. Unchecking needs no confirmation.
     */
    private void onRememberChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // 开启自动登录的确认弹窗
            new androidx.appcompat.app.AlertDialog.Builder(this).setMessage("您确认要开启自动登录功能吗?这样将会导致其他人使用您的手机开启本应用后自动登录到本应用程序。")
                    .setPositiveButton("确认", (dialog, which) -> onAutoLogonConfirmed(dialog, which))
                    .setNegativeButton("取消", (dialog, which) -> onAutoLogonCancelled(dialog, which))
                    .setOnCancelListener(dialog -> onAutoLogonDialogDismissed(dialog))
                    .show();
        }
    }

    /**
     * Checked shows the password in plain text; unchecked masks it again.
     */
    private void onShowPasswordChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Keeps the cursor at the end of the text after the display mode changes.
        passwordInput.setSelection(passwordInput.getText().length());
        hideKeyboardFor(passwordInput);
    }

    /**
     * 用户名历史记录条目点击
     *
     * @param items
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    private void onHistoryItemSelected(List items, AdapterView<?> parent, View view, int position, long id) {
        // Puts the chosen username in the input with the cursor at its end, then closes the popup
        // through the window stored in the list's tag.
        usernameInput.setText((String) items.get(position));
        usernameInput.setSelection(usernameInput.getText().length());
        PopupWindow window = (PopupWindow) parent.getTag();
        window.dismiss();
    }

    /**
     * Keeps the checkbox in step with the popup. Unchecking calls onHistoryCheckChanged with
     * false, and the window is no longer showing by then, so nothing else happens.
     */
    private void onHistoryPopupDismissed() {
        historyCheckBox.setChecked(false);
    }

    /**
     * Opens the popup under historyAnchor only when the box is checked, history exists and the
     * popup is not already shown. Any other change closes an open popup. With no saved usernames,
     * checking the box opens nothing.
     */
    private void onHistoryCheckChanged(List items, PopupWindow window, CompoundButton buttonView, boolean isChecked) {
        if (isChecked && !items.isEmpty() && !window.isShowing()) {
            window.showAsDropDown(historyAnchor, 0, 0, Gravity.BOTTOM);
        } else if (window.isShowing()) {
            window.dismiss();
        }
    }

    /**
     * 打开帮助
     *
     * @param view
     */
    private void openHelp(View view) {
        // AppConstants.version 1 opens the help web page; any other value opens the native
        // HelpActivity.
        if (AppConstants.version == 1) {
            startActivity(new Intent(getBaseContext(), WebActivity.class)
                    .putExtra("isSupperZoom", true)
                    .putExtra("title", "使用帮助")
                    .putExtra("url", "http://app-help.example/jxvaccine/APP/help.html"));
        } else {
            startActivity(new Intent(getBaseContext(), HelpActivity.class));
        }
    }

    /**
     * Code 0 handles a login reply passed in by LoginResponseCallback. Code 1 handles the
     * update-check reply from the request that onVersionClicked sends with that code.
     */
    @Override
    protected void handleSuccess(int success, String message) {
        super.handleSuccess(success, message);
        if (success == 0) {
            JSONObject jsonObject = JsonUtils.parseJSONObject(message);
            if (jsonObject != null) {
                String result = JsonUtils.getString(jsonObject, "result");
                // 保存帮助地址
                SampleApplication.getInstance().setHelpUrl(JsonUtils.getString(jsonObject,
                        "helpURL"));
                if (result != null && result.equals("success")) {
                    String userId = JsonUtils.getString(jsonObject, "a_id");
                    String userName = JsonUtils.getString(jsonObject, "a_realname");
                    String userPhone = JsonUtils.getString(jsonObject, "a_phone");
                    String roleName = JsonUtils.getString(jsonObject, "a_rolename");
                    String userDegree = JsonUtils.getString(jsonObject, "a_degree");
                    String addressId = JsonUtils.getString(jsonObject, "a_addressId");

                    JSONObject muser_json = JsonUtils.getJSONObject(jsonObject, "a_role");
                    SampleApplication.getInstance().setRoleId(JsonUtils.getInt(muser_json, "id"));

                    // The remember preference is only stored after a successful login.
                    SampleApplication.getInstance().setChecked(rememberCheckBox.isChecked());
                    // Degree "1" is kept only for the role "防疫员"; any other role with degree "1"
                    // is stored as "6". Any degree other than "1", null included, is stored
                    // unchanged.
                    if (userDegree != null && "1".equals(userDegree)) {
                        if ("防疫员".equals(roleName)) {
                            SampleApplication.getInstance().setUserDegree(userDegree);
                        } else {
                            SampleApplication.getInstance().setUserDegree("6");
                        }
                    } else {
                        SampleApplication.getInstance().setUserDegree(userDegree);
                    }
                    showToast("登录成功");
                    // Registers the current account with the push service. The outcome is only
                    // logged and does not block the rest of the login.
                    List<XGPushManager.AccountInfo> accounts = new ArrayList<>();
                    //传入自定义账号
                    accounts.add(new XGPushManager.AccountInfo(XGPushManager.AccountType.UNKNOWN.getValue(), accountNumber));
                    XGPushManager.upsertAccounts(getApplicationContext(), accounts, new XGIOperateCallback() {
                        @Override
                        public void onFail(Object o, int i, String s) {
                            LogUtil.log("TPush-->onFail, data:" + o + ", code:" + i + ", msg:"+s);
                        }

                        @Override
                        public void onSuccess(Object o, int i) {
                            LogUtil.log("TPush-->onSuccess, data:" + o + ", flag:" + i);
                        }
                    });
                    SampleApplication.getInstance().setUserId(userId);
                    SampleApplication.getInstance().setNickname(accountNumber);
                    SampleApplication.getInstance().setPassword(password);
                    // Fingerprint login is turned off when the saved credentials no longer match.
                    // If the saved account is "u1" and the user just logged in as "u2", or with
                    // another password, the feature is switched off. savedAccounts with three or
                    // fewer parts skips the check.
                    if (savedAccounts.length > 2) {
                        if (!savedAccounts[1].equals(accountNumber) || !savedAccounts[2].equals(password)) {
                            SampleApplication.getInstance().setOpenFingerprintLogin(false);
                        }
                    }
                    SampleApplication.getInstance().setUserName(userName);
                    SampleApplication.getInstance().setUserPhone(userPhone);
                    SampleApplication.getInstance().setUesrRoleName(roleName);
                    SampleApplication.getInstance().setUserAddressId(addressId);

                    SampleApplication.getInstance().setFarmName(JsonUtils.getString(jsonObject,
                            "a_farmName"));
                    SampleApplication.getInstance().setAnimalName(JsonUtils.getString(jsonObject,
                            "a_animalName"));


                    SampleApplication.getInstance().setAddress(JsonUtils.getString(jsonObject,
                            "a_address"));
                    SampleApplication.getInstance().setBankName(JsonUtils.getString(jsonObject,
                            "a_bankname"));
                    SampleApplication.getInstance().setBankManName(JsonUtils.getString(jsonObject,
                            "a_bankmanname"));
                    SampleApplication.getInstance().setBanNumber(JsonUtils.getString(jsonObject,
                            "a_bannumber"));
                    SampleApplication.getInstance().setEndDay(JsonUtils.getString(jsonObject,
                            "a_endday"));
                    SampleApplication.getInstance().setDanwei(JsonUtils.getString(jsonObject,
                            "a_danwei"));
                    SampleApplication.getInstance().setShiName(JsonUtils.getString(jsonObject,
                            "shiName"));
                    SampleApplication.getInstance().setXianName(JsonUtils.getString(jsonObject,
                            "xianName"));

                    SampleApplication.getInstance().setRejectReason(JsonUtils.getString(jsonObject,
                            "rejectReason"));
                    SampleApplication.getInstance().setEditInfo(JsonUtils.getString(jsonObject,
                            "editInfo"));

                    SampleApplication.getInstance().setMsg(JsonUtils.getString(jsonObject,
                            "a_msg"));
                    SampleApplication.getInstance().setIfContinue(JsonUtils.getString
                            (jsonObject, "a_ifcontinue"));

                    SampleApplication.getInstance().addRestrictedUsername(accountNumber);

                    // a_ifcontinue "1" sends the user to RenewalActivity and finishes this screen.
                    // Any other value opens MainActivity.
                    if (JsonUtils.getString(jsonObject, "a_ifcontinue").
                            equals("1")) {
                        startActivity(new Intent(this, RenewalActivity.class));
                        finish();
                    } else {
                        // NEW_TASK with CLEAR_TASK starts MainActivity in a fresh task, which also
                        // removes this login screen.
                        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    }
                } else if (result != null && result.equals("Restricted")) {
                    String a_msg = JsonUtils.getString(jsonObject, "msg");
                    showTipMessage(a_msg);
                } else if (result != null && result.equals("update")) {
                    String a_msg = JsonUtils.getString(jsonObject, "a_msg");
                    showTipMessage(a_msg);
                } else if (result != null && result.equals("weakCipher")) {
                    String a_msg = JsonUtils.getString(jsonObject, "a_msg");
                    showTipMessage(a_msg);
                } else {
                    // Any other or missing result counts as wrong credentials.
                    showToast("用户名或密码错误，请重新登录！");
                }
            }
        } else if (success == 1) {
            JSONObject jsonObject = JsonUtils.parseJSONObject(message);
            SampleApplication.getInstance().setAppUrl(JsonUtils.getString(jsonObject, "appurl"));
            String isUpdate = JsonUtils.getString(jsonObject, "upstat");
            if (isUpdate != null && "1".equals(isUpdate)) {
                int netVersionCode = JsonUtils.getInt(jsonObject, "bbh");
                int versionCode = AppVersionUtil.getVersionCode(this);
                // The dialog only appears when the server's version code is higher. For example,
                // server 12 against local 11 shows it, while 11 against 11 shows the up-to-date
                // toast.
                if (netVersionCode > versionCode) {
                    MVersionInfo versionInfo = new MVersionInfo(netVersionCode, versionCode,
                            JsonUtils.getString(jsonObject, "bbmc"),
                            AppVersionUtil.getVersionName(this),
                            JsonUtils.getString(jsonObject, "gxnr"),
                            JsonUtils.getString(jsonObject, "xzdz"),
                            JsonUtils.getString(jsonObject, "upstat"));
                    UpdateDialog updateDialog = new UpdateDialog(this, versionInfo);
                    updateDialog.showUpdateDialog();
                } else {
                    showToast("已是最新版本！");
                }
            } else {
                showToast("已是最新版本！");
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first down event of the back key counts, so holding the key does not count as a
        // second press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            // 两次返回键间隔超过2秒时只提示，否则退出
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                showToast("再按一次退出程序");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void bindListeners() {
        // These five views route to onClick; the remaining links get their own lambdas in
        // initFields.
        super.bindListeners();
        clearUsernameIcon.setOnClickListener(this);
        clearPasswordIcon.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        findPasswordButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The username case falls through on purpose, so clearing the username also clears the
            // password.
            case R.id.iv_username_empty:
                usernameInput.getText().clear(); // 清空用户名
                usernameInput.requestFocus();
                // 继续清空密码
            case R.id.iv_password_empty:
                passwordInput.getText().clear(); // 清空密码
                break;
            // The checks run in order: network, then hide the keyboard, then read the trimmed
            // fields, then empty checks, then agreement. The first failure shows its message and
            // stops without a request.
            case R.id.tv_login:
                if (!NetworkUtils.isNetworkAvailable(this)) { // 判断网络是否连接
                    showToast(getString(R.string.no_netwoek_string));
                    return;
                }
                hideKeyboard();
                accountNumber = usernameInput.getText().toString().trim();
                password = passwordInput.getText().toString().trim();
                if (TextUtils.isEmpty(accountNumber)) {
                    showToast("账号不能为空");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    showToast("用户密码不能为空");
                    return;
                }
                // An unchecked agreement box shakes its container and shows a tip instead of
                // sending.
                if (!autoLogonCheckBox.isChecked()) { // 判断服务协议
                    autoLogonLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
                    showTipMessage("请先查看并同意《服务协议》");
                    return;
                }
                // paramMap comes from the base class and may hold keys from an earlier request.
                // Clearing it first means only the login fields are sent.
                if (paramMap != null && !paramMap.isEmpty()) {
                    paramMap.clear();
                }
                paramMap.put("api_method", "c.login");
                paramMap.put("a_name", accountNumber);
                paramMap.put("a_loginTime", loginTime);
                paramMap.put("a_phoneBrand", phoneBrand);
                paramMap.put("a_phoneModel", phoneModel);
                paramMap.put("a_sysVersion", systemVersion);
                paramMap.put("a_pwd", password);
                // 日志中不输出密码
                Map<String, String> logMap = new HashMap<>(paramMap);
                logMap.remove("a_pwd");
                LogUtil.log("-login-map->" + logMap.toString());
                // Request code 0 and LoginResponseCallback route the reply into handleSuccess's
                // login branch.
                requestWithParams(ApiUrls.getInstance().getLoginAppUrl(), paramMap, false,
                        0, new LoginResponseCallback(this));
                break;

        }
    }
    @Override
    protected void initFields() {
        // Swipe-back is switched off so the login screen cannot be dismissed by a gesture.
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
        super.initFields();
        // Device details are gathered before the layout so they are ready for the first login tap.
        collectDeviceInfo();
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_login);
        // This is posted rather than run now, so the view lookups below finish before fingerprint
        // success writes to the inputs.
        scheduleFingerprintLogin();
        // 提示信息
        TextView promptLabel = (TextView) findViewById(R.id.tv_prompt);
        promptLabel.setText("温馨提示:如果养殖场户忘记账号和密码了可以找县级管理员查询账号,县级管理员忘记账号找市级管理员查询,"
                + "然后通过手机端忘记密码功能找回密码!!!");
        historyAnchor = findViewById(R.id.ll1);
        usernameInput = (EditText) findViewById(R.id.et_username);
        clearUsernameIcon = (ImageView) findViewById(R.id.iv_username_empty);
        passwordInput = (EditText) findViewById(R.id.et_password);
        clearPasswordIcon = (ImageView) findViewById(R.id.iv_password_empty);
        // 记住、复选框
        rememberCheckBox = (CheckBox) findViewById(R.id.cb_remeber);
        // The stored state is restored before the listener is attached, so restoring a checked box
        // does not open the confirmation dialog.
        rememberCheckBox.setChecked(SampleApplication.getInstance().getChecked());
        rememberCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onRememberChanged(buttonView, isChecked));
        // 显示密码复选框
        showPasswordCheckBox = (CheckBox) findViewById(R.id.cb_right);
        // 历史记录复选框
        historyCheckBox = (CheckBox) findViewById(R.id.cb_right1);
        // 同意服务协议复选框父容器
        autoLogonLayout = findViewById(R.id.ll_automatic_logon);
        // 同意服务协议复选框
        autoLogonCheckBox = (CheckBox) findViewById(R.id.cb_automatic_logon);
        // 登录按钮
        loginButton = (TextView) findViewById(R.id.tv_login);
        // 注册按钮
        registerButton = (TextView) findViewById(R.id.tv_register);
        // 找回密码按钮
        findPasswordButton = (TextView) findViewById(R.id.tv_find_password);

        // Each input's clear icon is only visible while the input holds text.
        usernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()) {
                    clearUsernameIcon.setVisibility(View.VISIBLE);
                } else {
                    clearUsernameIcon.setVisibility(View.GONE);
                }
            }
        });
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().isEmpty()) {
                    clearPasswordIcon.setVisibility(View.VISIBLE);
                } else {
                    clearPasswordIcon.setVisibility(View.GONE);
                }
            }
        });
        showPasswordCheckBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                onShowPasswordChanged(buttonView, isChecked)
        );

        // 历史记录复选框
        String accountHistory = SampleApplication.getInstance().getLoginUsername();
        List<String> histories = new ArrayList<>();
        // Saved usernames are comma-separated, so "a,b" gives two list entries. An empty string
        // leaves the list empty, which keeps the popup from opening.
        if (!accountHistory.isEmpty()) {
            histories.addAll(Arrays.asList(accountHistory.split(",")));
        }
        // The popup is built once with this list. Its item clicks fill the username, and its
        // dismissal unchecks the history box.
        PopupWindow historyWindow = createHistoryPopup(this, histories, (parent, view, position, id)
                -> onHistoryItemSelected(histories, parent, view, position, id), () -> onHistoryPopupDismissed());
        historyCheckBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                onHistoryCheckChanged(histories, historyWindow, buttonView, isChecked)
        );
        TextView versionView = (TextView) findViewById(R.id.text_view_version);
        versionView.setText("当前版本" + AppVersionUtil.getVersionName(this));
        // Tapping the version label starts a manual update check.
        versionView.setOnClickListener(v -> onVersionClicked(v));
        findViewById(R.id.text_view_help).setOnClickListener(v -> openHelp(v));
        findViewById(R.id.tv_zc).setOnClickListener(v -> openRegister(v));
        findViewById(R.id.tv_retriever_password).setOnClickListener(v -> openRetrievePassword(v));
        findViewById(R.id.tv_agreement).setOnClickListener(v -> openAgreement(v));
        findViewById(R.id.tv_privacy_policy).setOnClickListener(v -> openPrivacyPolicy(v));
    }

    private void onVersionClicked(View view) {
        // Uses request code 1 and no callback, so the reply is handled by handleSuccess's update
        // branch.
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("id", "YOUR_UPDATE_APP_ID");
        requestWithParams("http://update-server.example/appUpdate/admin/appupdate/appupdate_hqobj.action", requestParams, false, 1, null);
    }
}
