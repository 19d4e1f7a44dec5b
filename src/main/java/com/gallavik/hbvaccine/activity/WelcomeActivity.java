/*
 * Splash screen that may show a promotional image and asks for privacy consent on first use. It
 * then requests runtime permissions and either logs in again with stored credentials or counts
 * down to the login screen. onCreate opens the privacy dialog until consent is stored in prefs,
 * otherwise it goes straight to requestPermissions. Once permissions are granted, login() runs if
 * a user id is stored and "checked" is set; otherwise the skipProgress countdown starts. login
 * posts through postRequest with LoginCallback, whose loading dialog wraps the request.
 * onLoginResponse copies the user's data into SampleApplication and marks skipProgress with tag
 * "1", so the skip button and the end of the countdown then open MainActivity instead of
 * LoginActivity.
 */
package com.gallavik.hbvaccine.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.permission.PermissionCallback;
import app.permission.PermissionDialog;
import app.permission.PermissionHelper;

import app.common.LogUtil;

import app.json.JsonUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gallavik.baselibrary.okhttp.OkHttpManager;
import com.gallavik.baselibrary.okhttp.callback.StringCallback;
import com.gallavik.baselibrary.view.MessageHelper;
import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.widget.CircleProgressbar;
import com.gallavik.jxvaccine.R;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONObject;

public class WelcomeActivity extends AppCompatActivity{
    private final String tag = "WelcomActivity";
    private PermissionHelper permissionHelper = new PermissionHelper();
    private Dialog loadingDialog;
    private SharedPreferences prefs;
    /**
     * Refreshed from the "isFirst" preference each time the handler receives message 1.
     */
    private boolean isFirstLaunch;
    protected final int startMode = 1;
    /**
     * Delay in milliseconds before the handler's fallback navigation to the login screen.
     */
    private int splashDelay = 3000;
    /**
     * Countdown and skip button. Its tag "1" is set only after a successful login and decides
     * whether leaving goes to MainActivity or LoginActivity.
     */
    private CircleProgressbar skipProgress;

    public WelcomeActivity() {
    }

    /**
     * Parses the HTML, then lays a ClickableSpan over each URLSpan with the same start, end and
     * flags, forwarding the raw href to listener. For example, href="agreement" reaches
     * onAgreementLinkClick as "agreement".
     */
    private CharSequence formatHtmlWithLinks(String text, final WelcomeActivity.UrlClickListener listener) {
        Spanned spanned = Html.fromHtml(text);
        SpannableStringBuilder spannable = new SpannableStringBuilder(spanned);
        URLSpan[] urlSpans = spannable.getSpans(0, spanned.length(), URLSpan.class);
        int count = urlSpans.length;

        for(int i = 0; i < count; ++i) {
            final URLSpan urlSpan = urlSpans[i];
            int start = spannable.getSpanStart(urlSpan);
            int end = spannable.getSpanEnd(urlSpan);
            int flags = spannable.getSpanFlags(urlSpan);
            ClickableSpan clickableSpan = new ClickableSpan() {
                public void onClick(View widget) {
                    if (listener != null) {
                        listener.onUrlClick(urlSpan.getURL());
                    }

                }
            };
            spannable.setSpan(clickableSpan, start, end, flags);
        }

        return spannable;
    }

    @SuppressLint({"HandlerLeak"})
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1 is handled, and only when "isFirst" is false. It then logs in if a
            // non-empty user id is stored and "checked" is set; otherwise it opens LoginActivity
            // after splashDelay (3000 ms).
            if (msg.what == 1) {
                WelcomeActivity.this.isFirstLaunch = WelcomeActivity.this.prefs.getBoolean("isFirst", false);
                if (!WelcomeActivity.this.isFirstLaunch) {
                    if ( SampleApplication.getInstance().getUserId()!=null&&!SampleApplication.getInstance().getUserId().equals("")&& WelcomeActivity.this.prefs.getBoolean("checked", false)) {
                        WelcomeActivity.this.login();

                    } else {
                        Handler mHandler = new Handler();
                        mHandler.postDelayed(()-> this.navigateToLogin(), splashDelay);

                    }
                }

            }
        }
        private void navigateToLogin() {
            Intent intent = new Intent(WelcomeActivity.this.getBaseContext(), LoginActivity.class);
            WelcomeActivity.this.startActivity(intent);
            WelcomeActivity.this.finish();
        }
    };


    /**
     * Request code 100 asks for storage, camera and phone-state permissions; the three prompt
     * texts pair with them in the same order. The exit action finishes this activity.
     */
    private void requestPermissions() {
        this.permissionHelper.attach(this).setExitAction(this::exitApp).setCallback(new PermissionCallback() {
            @Override
            public void onGranted() {
                if ( SampleApplication.getInstance().getUserId()!=null&&!SampleApplication.getInstance().getUserId().equals("")&& WelcomeActivity.this.prefs.getBoolean("checked", false)) {
                    WelcomeActivity.this.login();
                } else {
                    // The countdown starts without the "1" tag, so it ends at LoginActivity.
                    WelcomeActivity.this.skipProgress.setVisibility(View.VISIBLE);
                    WelcomeActivity.this.skipProgress.start();
                }

            }

            @Override
            public void onDenied(String[] deniedPermissions, PermissionDialog permissionDialog) {
                for(int i = 0; i < deniedPermissions.length; ++i) {
                    System.out.println(deniedPermissions[i] + "权限被拒绝");
                }

                // A denial of phone state alone is treated as granted: any open permission dialog
                // is dismissed and onGranted runs. Denials that include storage or camera take no
                // further action here.
                if (deniedPermissions.length == 1 && deniedPermissions[0].equals("android.permission.READ_PHONE_STATE")) {
                    if (permissionDialog != null && permissionDialog.isShowing()) {
                        permissionDialog.dismiss();
                    }

                    onGranted();
                }

            }
        }).request(this, 100, new String[]{"当前应用需要存储权限", "当前应用需要相机权限", "当前应用需要获取手机状态权限"}, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.READ_PHONE_STATE");
    }

    /**
     * On API 21 and above it changes window flags and system UI visibility and sets both bar
     * colours to 0, which is fully transparent. On API 19–20 it adds two window flags instead;
     * below 19 nothing changes.
     */
    private void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.clearFlags(201326592);
            window.getDecorView().setSystemUiVisibility(1792);
            window.setStatusBarColor(0);
            window.setNavigationBarColor(0);
        } else if (Build.VERSION.SDK_INT >= 19) {
            this.getWindow().addFlags(67108864);
            this.getWindow().addFlags(134217728);
        }

    }

    private void exitApp() {
        this.finish();
    }

    /**
     * Uses the same routing as the end of the countdown, and the splash closes either way.
     */
    private void onSkipClick(View view) {
        String s = (String)skipProgress.getTag();
        if (s != null && s.equals("1")) {
            this.startActivity(new Intent(this, MainActivity.class));
        } else {
            this.startActivity(new Intent(this, LoginActivity.class));
        }

        this.finish();
    }

    /**
     * Acts only when the remaining time reaches 0; earlier progress ticks are ignored.
     */
    private void onCountdownFinished(int totalTime, int time) {
        if (time == 0) {
            String s = (String)skipProgress.getTag();
            if (s != null && s.equals("1")) {
                this.startActivity(new Intent(this, MainActivity.class));
            } else {
                this.startActivity(new Intent(this, LoginActivity.class));
            }

            this.finish();
        }

    }

    /**
     * The two known href keys open bundled asset pages in WebActivity with zoom enabled; any other
     * href is ignored.
     */
    private void onAgreementLinkClick(String url) {
        if (url.equals("agreement")) {
            this.startActivity((new Intent(this.getBaseContext(), WebActivity.class)).putExtra("isSupperZoom", true).putExtra("title", "服务协议").putExtra("url", "file:///android_asset/web/agreement.html"));
        } else if (url.equals("privacy_greement")) {
            this.startActivity((new Intent(this.getBaseContext(), WebActivity.class)).putExtra("isSupperZoom", true).putExtra("title", "隐私政策").putExtra("url", "file:///android_asset/web/privacy_policy.html"));
        }

    }

    /**
     * Refusing the first dialog (type 1) brings up the second prompt, which carries type 2.
     * Refusing a type 2 dialog finishes the activity.
     */
    private void onPrivacyRefuse(AlertDialog dialog, int type, View view) {
        dialog.dismiss();
        this.showPrivacyDialog(R.string.second_privacy_prompt_title, R.string.second_privacy_prompt_message, R.string.second_privacy_prompt_refuse_button_text, R.string.second_privacy_prompt_accept_button_text, 2);
        if (type == 2) {
            this.finish();
        }

    }

    /**
     * commit() writes the flag synchronously before permissions are requested, so a later launch
     * skips the privacy dialog.
     */
    private void onPrivacyAccept(AlertDialog dialog, View view) {
        this.prefs.edit().putBoolean("agreementIsShow", true).commit();
        this.requestPermissions();
        dialog.dismiss();
    }

    /**
     * Sends stored credentials plus device brand, model, OS release and local time in yyyy-MM-dd
     * HH:mm:ss. isToken is false, so no a_id is added.
     */
    private void login() {
        HashMap<String, String> params = new HashMap<>();
        params.put("api_method", "c.login");
        params.put("a_name", SampleApplication.getInstance().getNickname());
        params.put("a_pwd", SampleApplication.getInstance().getPassword());
        params.put("a_phoneBrand", Build.BRAND);
        params.put("a_phoneModel", Build.MODEL);
        params.put("a_sysVersion", Build.VERSION.RELEASE);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentTime = sdf.format(Calendar.getInstance().getTime());
        params.put("a_loginTime", currentTime);

        // the password is left out of the log
        Map<String, String> loggedParams = new HashMap<>(params);
        loggedParams.remove("a_pwd");
        LogUtil.log("-login-map->" + loggedParams.toString());
        this.postRequest(ApiUrls.getInstance().getLoginAppUrl(), params, false, new WelcomeActivity.LoginCallback());
    }
    /**
     * onBefore shows the loading dialog and onAfter hides it. onError also hides it, shows an
     * error and sends the user to LoginActivity.
     */
    private class LoginCallback extends StringCallback {

        @Override
        public void onAfter() {
            super.onAfter();
            WelcomeActivity.this.hideLoading();
        }

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            WelcomeActivity.this.onRequestStart("get");
        }

        @Override
        public void onError(Request request, Exception e) {
            WelcomeActivity.this.hideLoading();
            (new MessageHelper(WelcomeActivity.this.getBaseContext())).showError("程序出错,请重新登录！！！");
            Intent intent = new Intent(WelcomeActivity.this.getBaseContext(), LoginActivity.class);
            WelcomeActivity.this.startActivity(intent);
            WelcomeActivity.this.finish();
        }

        @Override
        public void onResponse(String response) {
            WelcomeActivity.this.onLoginResponse(response);
            LogUtil.log(response);
        }
    }
    /**
     * The dialog cannot be cancelled by back or an outside touch, so only its two buttons close
     * it. type is passed to the refuse handler to tell the first prompt from the second.
     */
    private void showPrivacyDialog(int titleResId, int contentResId, int leftBtnResId, int rightBtnResId, int type) {
        AlertDialog dialog = (new AlertDialog.Builder(this)).setCancelable(false).create();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View dialogView = layoutInflater.inflate(R.layout.dialog_layout_agreement, null);
        TextView titleView = (TextView)dialogView.findViewById(R.id.tv_title);
        titleView.setText(titleResId);
        TextView contentView = (TextView)dialogView.findViewById(R.id.tv_content);
        contentView.setText(this.formatHtmlWithLinks(this.getString(contentResId), url -> WelcomeActivity.this.onAgreementLinkClick(url)));
        // LinkMovementMethod is needed for the clickable spans in the content to receive taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        TextView rejectBtn = (TextView)dialogView.findViewById(R.id.bt_left);
        rejectBtn.setText(leftBtnResId);
        rejectBtn.setOnClickListener((view)-> WelcomeActivity.this.onPrivacyRefuse(dialog, type, view));
        TextView acceptBtn = (TextView)dialogView.findViewById(R.id.bt_right);
        acceptBtn.setText(rightBtnResId);
        acceptBtn.setOnClickListener((view)-> WelcomeActivity.this.onPrivacyAccept(dialog, view));
        dialog.setView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Null params become an empty map, isToken adds the stored user id as a_id, and a null
     * callback falls back to a new LoginCallback. The request is tagged with this activity so
     * onDestroy can cancel it.
     */
    public void postRequest(String url, Map<String, String> params, boolean isToken, StringCallback callBack) {
        if (params == null) {
            params = new HashMap<>();
        }

        if (isToken) {
            params.put("a_id", SampleApplication.getInstance().getUserId());
        }

        // the password is left out of the log
        Map<String, String> loggedParams = new HashMap<>(params);
        loggedParams.remove("a_pwd");
        LogUtil.log("-my--》" + url + "===》" + loggedParams);
        if (callBack == null) {
            callBack = new LoginCallback();
        }
        OkHttpManager.getInstance().post().url(url).params( params).tag(this).build().execute(callBack);
    }

    /**
     * Does nothing once the activity is finishing or destroyed. Nulling the field makes
     * showLoading build a new dialog next time.
     */
    protected void dismissLoadingDialog() {
        if (!this.isFinishing() && !this.isDestroyed()) {
            if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                this.loadingDialog.dismiss();
                this.loadingDialog.cancel();
                this.loadingDialog = null;
            }

        }
    }

    protected void hideLoading() {
        this.dismissLoadingDialog();
    }

    /**
     * Builds the dialog only when the field is null and reuses it until dismissLoadingDialog
     * clears it; it is made non-cancelable each time it is shown.
     */
    protected void showLoading() {
        if (!this.isFinishing() && !this.isDestroyed()) {
            if (this.loadingDialog == null) {
                this.loadingDialog = new Dialog(this,  R.style.loading_dialog_style);
                AVLoadingIndicatorView indicatorView = (AVLoadingIndicatorView)LayoutInflater.from(this).inflate(R.layout.dialog_loading, null);
                indicatorView.setIndicatorColor(-1);
                indicatorView.smoothToShow();
                this.loadingDialog.setContentView(indicatorView, new LinearLayout.LayoutParams(-1, -1));
            }

            this.loadingDialog.setCancelable(false);
            this.loadingDialog.setCanceledOnTouchOutside(false);
            this.loadingDialog.show();
        }
    }





    /**
     * The method flag is ignored; every request start just shows the loading dialog.
     */
    protected void onRequestStart(String method_flg) {
        this.showLoading();
    }

    /**
     * An unparseable response only shows an error, and the activity stays open. "success" stores
     * the user data and continues, "Restricted" shows the server's msg and opens LoginActivity,
     * and any other result reports a wrong name or password and opens LoginActivity.
     */
    protected void onLoginResponse(String object) {
        JSONObject object2  =JsonUtils.parseJSONObject(object);
        if(object2!=null) {
            hideLoading();
            String result = JsonUtils.getString(object2, "result");
            SampleApplication.getInstance().setHelpUrl(JsonUtils.getString(object2, "helpURL"));
            if(result!=null&& result.equals("success")) {

                String userId = JsonUtils.getString(object2, "a_id");
                String userName = JsonUtils.getString(object2, "a_realname");
                String userPhone = JsonUtils.getString(object2, "a_phone");
                String userRoleName = JsonUtils.getString(object2, "a_rolename");
                String userRoleId = JsonUtils.getString(object2, "a_degree");
                String userAddressId = JsonUtils.getString(object2, "a_addressId");
                SampleApplication.getInstance().setRoleId(JsonUtils.getInt(JsonUtils.getJSONObject(object2, "a_role"), "id"));
                // Setting "checked" is what lets later launches log in automatically.
                prefs.edit().putBoolean("checked", true).commit();
                // An a_degree of "1" is kept only for that one role name; with any other role name
                // it is stored as "6". Other degrees are stored unchanged.
                if(userRoleId!=null&&"1".equals(userRoleId)){
                    if("防疫员".equals(userRoleName)) {
                        SampleApplication.getInstance().setUserDegree(userRoleId);
                    } else {
                        SampleApplication.getInstance().setUserDegree("6");
                    }
                } else {
                    SampleApplication.getInstance().setUserDegree(userRoleId);
                }

                List<XGPushManager.AccountInfo> accountInfos = new ArrayList<>();
                // Registers the stored nickname as the push account; success and failure are only
                // logged.
                XGPushManager.AccountInfo accountInfo1 = new XGPushManager.AccountInfo(XGPushManager.AccountType.UNKNOWN.getValue(), SampleApplication.getInstance().getNickname());
                accountInfos.add(accountInfo1);
                XGPushManager.upsertAccounts(getApplicationContext(), accountInfos, new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object data, int flag) {
                        LogUtil.log("TPush-->onSuccess, data:" + data + ", flag:" + flag);
                    }
                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                        LogUtil.log("TPush-->onFail, data:" + data + ", code:" + errCode + ", msg:" + msg);
                    }
                });

                SampleApplication.getInstance().setUserId(userId);
                SampleApplication.getInstance().setUserName(userName);
                SampleApplication.getInstance().setUserPhone(userPhone);
                SampleApplication.getInstance().setUesrRoleName(userRoleName);
                SampleApplication.getInstance().setUserAddressId(userAddressId);
                SampleApplication.getInstance().setFarmName(JsonUtils.getString(object2, "a_farmName"));

                SampleApplication.getInstance().setAnimalName(JsonUtils.getString(object2, "a_animalName"));
                SampleApplication.getInstance().setAddress(JsonUtils.getString(object2, "a_address"));
                SampleApplication.getInstance().setBankName(JsonUtils.getString(object2, "a_bankname"));
                SampleApplication.getInstance().setBankManName(JsonUtils.getString(object2, "a_bankmanname"));
                SampleApplication.getInstance().setBanNumber(JsonUtils.getString(object2, "a_bannumber"));
                SampleApplication.getInstance().setEndDay(JsonUtils.getString(object2, "a_endday"));
                SampleApplication.getInstance().setDanwei(JsonUtils.getString(object2, "a_danwei"));
                SampleApplication.getInstance().setShiName(JsonUtils.getString(object2, "shiName"));
                SampleApplication.getInstance().setXianName( JsonUtils.getString(object2, "xianName"));
                SampleApplication.getInstance().setRejectReason( JsonUtils.getString(object2, "rejectReason"));
                SampleApplication.getInstance().setEditInfo(JsonUtils.getString(object2, "editInfo"));
                SampleApplication.getInstance().setMsg( JsonUtils.getString(object2, "a_msg"));
                String isNeedRenewal = JsonUtils.getString(object2, "a_ifcontinue");
                // An a_ifcontinue of "1" opens RenewalActivity instead of starting the countdown.
                if(isNeedRenewal.equals("1")) {
                    Intent intent = new Intent(this,RenewalActivity.class);
                    startActivity(intent);
                    this.finish();
                } else {
                    skipProgress.setVisibility(View.VISIBLE);
                    // The tag routes the skip button and the countdown end to MainActivity.
                    skipProgress.setTag( "1");
                    this.skipProgress.start();
                }
            } else if(result!=null&& result.equals("Restricted")) {
                String msg = JsonUtils.getString(object2, "msg");
                (new MessageHelper(this)).show(msg);
                Intent intent = new Intent(this,LoginActivity.class);
                startActivity(intent);
                this.finish();
            }else  {
                (new MessageHelper(this)).showError( "用户名或密码错误，请重新登录！");
                Intent intent = new Intent(this,LoginActivity.class);
                startActivity(intent);
                this.finish();
            }
        } else {
            (new MessageHelper(this)).showError("登录解析数据失败！！！");
        }
    }
    protected void onCreate(Bundle savedInstanceState) {
        // When theme 2 is set, or on certain fixed calendar days, a zero-saturation paint on the
        // decor view's hardware layer draws the whole window in grayscale.
        if(SampleApplication.getInstance().getCurrentTheme() == 2 ||(Calendar.getInstance().get(Calendar.MONTH) == Calendar.JULY &&Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 7)||(Calendar.getInstance().get(Calendar.MONTH) == Calendar.SEPTEMBER &&Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 18) ||(Calendar.getInstance().get(Calendar.MONTH) == Calendar.DECEMBER &&Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 13)) {
            //将设置的paint传递给window的DecorView
            Paint paint = new Paint();
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0); //设置饱和度
            ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(cm);
            paint.setColorFilter(colorMatrixColorFilter);
            getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        }


        super.onCreate(savedInstanceState);
        setStatusBarTransparent();
        setContentView(R.layout.activity_welcome);
        skipProgress = (CircleProgressbar)findViewById(R.id.tv_skip);
        skipProgress.setOnClickListener((view)-> this.onSkipClick(view));
        skipProgress.setCountdownProgressListener(0, (what, progress) -> WelcomeActivity.this.onCountdownFinished(what, progress));
        // The handler, permission callback and login response all read prefs, so it must be opened
        // before any of them run.
        this.prefs = this.getSharedPreferences("loginConfig", 0);
        JSONObject object1 = JsonUtils.parseJSONObject(SampleApplication.getInstance().getWelcomeImage());
        // The image is shown only when url is non-empty, displayTime is positive and still in the
        // future, and startTime is 0 or already past (all epoch milliseconds). For example,
        // startTime 0 with displayTime one hour ahead shows it.
        if(object1!=null){
            long displayTime = JsonUtils.getLong(object1, "DisplayTime");
            long startTime =JsonUtils.getLong(object1, "StartTime");
            String url = JsonUtils.getString(object1, "url");
            if(!url.isEmpty()){
                if(startTime != 0){
                    if(startTime < System.currentTimeMillis()){
                        if(displayTime>0){
                            if(displayTime>System.currentTimeMillis()) {
                                ImageView imageView =(ImageView)findViewById(R.id.first_img);

                                ImageLoader imageLoader = ImageLoader.getInstance();
                                imageLoader.displayImage(url, imageView, new DisplayImageOptions.Builder()
                                        .cacheInMemory(true)
                                        .cacheOnDisk(true)
                                        .build());
                            }
                        }
                    }
                } else {
                    if(displayTime>0){
                        if(displayTime>System.currentTimeMillis()) {
                            ImageView imageView =(ImageView)findViewById(R.id.first_img);

                            ImageLoader imageLoader = ImageLoader.getInstance();
                            imageLoader.displayImage(url, imageView, new DisplayImageOptions.Builder()
                                    .cacheInMemory(true)
                                    .cacheOnDisk(true)
                                    .build());
                        }
                    }
                }
            }
        }


        // Without stored consent the first privacy dialog (type 1) is shown; accepting it leads to
        // requestPermissions.
        boolean isShow = this.prefs.getBoolean("agreementIsShow", false);
        if (!isShow) {
            this.showPrivacyDialog(R.string.privacy_prompt_title, R.string.privacy_prompt_message, R.string.privacy_prompt_refuse_button_text, R.string.privacy_prompt_accept_button_text, 1);
        } else {
            this.requestPermissions();
        }

    }

    protected void onDestroy() {
        // Cancels any login request still tagged with this activity so its callbacks do not run
        // after teardown.
        OkHttpManager.getInstance().cancelTag(this);
        super.onDestroy();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the helper, which calls onGranted or onDenied.
        this.permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onStart() {
        super.onStart();
    }

    public interface UrlClickListener {
        void onUrlClick(String url);
    }
}
