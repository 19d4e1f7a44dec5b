/*
 * Runs the settings screen: it wires the help, user agreement, cache-clearing, version-check,
 * logout, account-deletion, Bluetooth APK sharing, permission-settings, large-font and
 * fingerprint-login rows, plus an optional farm location sync. initFields looks up the views and
 * then configures fingerprint, location and font controls, initData loads the local version, and
 * bindListeners sends the plain rows to onClick, which switches on the view id. The fingerprint
 * switch, its dialog and the shared FingerprintHelper callback decide together whether the
 * fingerprint-login flag in SampleApplication is set. The location listener fills latitude and
 * longitude, and uploadLocation reads them later. searchMode is shared between onClick and
 * dispatchKeyEvent, so the back key closes the search layout before it leaves the screen.
 */
package com.gallavik.hbvaccine.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.orhanobut.logger.Logger;

import app.json.DataCleanManager;
import app.json.DensityUtil;
import app.json.JsonUtils;
import app.constants.AppConstants;
import app.permission.PermissionCallback;
import app.permission.PermissionDialog;
import app.permission.PermissionHelper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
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
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that the rows registered in bindListeners and the title back
 * area all reach the single id switch in onClick.
 */
public class SettingActivity1 extends BaseActivity implements View.OnClickListener {
    private TextView helpText, bluetoothText, versionText, exitText, searchText,cacheText,nonSupportText;
    private ImageView newVersionIcon;
    private LinearLayout searchLayout;
    /**
     * localVersionCode is set in initData and compared with the server's bbh value in
     * onDataLoaded.
     */
    private int localVersionCode, searchMode = 0;//1为搜索模式
    private String versionName;
    TextView locationText;
    AMapLocationClient locationClient;
    private Switch fingerprintSwitch;
    private FingerprintDialog fingerprintDialog;
    private FingerprintHelper fingerprintManager;
    /**
     * Both stay 0 until a successful fix arrives, and uploadLocation refuses to send unless both
     * are above 0, so any zero or negative coordinate is treated as no fix.
     */
    private double latitude=0,longitude=0;

    /**
     * Negative button of the "re-login to enable fingerprint" dialog. By the time it runs, the tap
     * has already turned the switch on, so it is set back to off here.
     */
    private void onFingerprintDisableCancel(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        fingerprintSwitch.setChecked(false);
    }

    /**
     * Cancel button of the fingerprint dialog; it only stops the pending scan and does not dismiss
     * the dialog itself.
     */
    private void onFingerprintRetry(View view) {
        fingerprintManager.cancelAuthenticate();
    }

    /**
     * Passes true to setDialogShowing before dismissing, which is the opposite of the false that
     * verifyPassword passes on confirm.
     */
    private void onAccountCancelClick(DialogInterface a_dialog, int a_which) {
        setDialogShowing(a_dialog,true);
        a_dialog.dismiss();
    }

    /**
     * Opens the system app-details page for this package through a "package:" URI, where the user
     * can change granted permissions.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.parse("package:" + getPackageName())));
        dialog.dismiss();
    }

    /**
     * clearAllCache returns "-1" on failure; any other value is the new cache size text and
     * replaces what onResume showed.
     */
    private void onClearCacheConfirm(DialogInterface dialog, int which) {
        dialog.dismiss();
        String str=DataCleanManager.getInstance().clearAllCache(this);
        if(str.equals("-1")){
            showToast("缓存清除失败!");
        }else {
            cacheText.setText(str);
        }
    }

    /**
     * Checked applies a font scale of 1.3 and unchecked applies 1.0; initElderSwitch restores the
     * checked state by testing whether the stored scale is above 1.
     */
    private void onElderSwitchChanged(View v) {
        Switch switchElder = (Switch) v;
        if (switchElder.isChecked()){
            changeFontSize(1.3f);
        }else {
            changeFontSize(1.0f);
        }
    }

    private void onFingerprintHelpClick(View view) {
        fingerprintManager.cancelAuthenticate();
    }

    //扩大字体
    private void initElderSwitch() {
        Switch switchElder = (Switch) findViewById(R.id.switch_elder);
        switchElder.setChecked(SampleApplication.getInstance().getSwitchElder()>1f);
        // Consuming ACTION_MOVE stops a drag from flipping the switch, so the state only changes
        // through a tap, which always runs the click listener and keeps the font scale in step.
        switchElder.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_MOVE){
                return true;
            }
            return false;
        });
        switchElder.setOnClickListener(view -> onElderSwitchChanged(view));
    }

    //调用系统分享
    private void shareApp() {
        // Shares the installed APK found at getPackageResourcePath through the FileProvider
        // authority "<package>.fileprovider", restricted to the Bluetooth package.
        startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND)
                .setPackage("com.android.bluetooth")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider",new File(getPackageResourcePath())))
                .setType("*/*"),"分享app"));
    }

    /**
     * Help and failure text is only shown while the dialog is open; when it is closed or was never
     * created, the text is dropped.
     */
    private void showFingerprintHelp(String txt){
        if (fingerprintDialog != null && fingerprintDialog.isShowing()){
            fingerprintDialog.setTip(txt);
        }
    }

    /**
     * Shows the raw error code and text; the single button cancels the ongoing authentication.
     */
    private void showFingerprintError(int errorCode,CharSequence errString){
        new CommonDialog(this).setMessage("errorCode:"+errorCode+","+errString).setSingleButton(true).setOnSingleClickListener(view -> onFingerprintHelpClick(view)).show();
    }

    private void confirmLogout(String message) {
        showConfirmDialog(message,true,null);
    }

    /**
     * The positive button always logs out through logoutAndClearAccount, whatever the message
     * says, and callback only handles the negative button. The fingerprint prompt passes false so
     * an outside tap cannot close the dialog and skip the switch reset in its negative handler.
     */
    private void showConfirmDialog(String message,boolean isDetectOutsideClick,DialogInterface.OnClickListener callback) {
        AlertDialog dialog =
                new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setTitle("提示")
                        .setPositiveButton("确认",(dialog1,which)->{logoutAndClearAccount(dialog1,which);})
                        .setNegativeButton("取消",callback)
                        .create();
        dialog.setCanceledOnTouchOutside(isDetectOutsideClick);
        dialog.show();
    }

    /**
     * Asks the server whether the location is already recorded. On "success" the row is hidden;
     * otherwise the row is shown, a location client is built, and fine and coarse location are
     * requested with request code 100. onError does nothing, so the row keeps whatever visibility
     * it had.
     */
    private void requestLocationSync() {
        requestWithParams(ApiUrls.getInstance().getIfGpsNullUrl(), null, true, -1, new ResponseCallback() {

            @Override
            public void onSuccess(String res) {
                JSONObject jsonObject = JsonUtils.parseJSONObject(res);
                if (JsonUtils.getString(jsonObject, "result").equals("success")){
                    locationText.setVisibility(View.GONE);
                }else {
                    locationText.setVisibility(View.VISIBLE);
                    initLocationClient();
                    permissionHelper.attach(activity).setRationaleAction(()->showLocationPermissionHint())
                            .setCallback(new PermissionCallback(){
                                @Override
                                public void onGranted() {
                                    // initLocationClient runs just before the permission request,
                                    // so the client is normally set by the time permission is
                                    // granted.
                                    if (locationClient!=null){
                                        locationClient.startLocation();
                                    }
                                }

                                @Override
                                public void onDenied(String[] permissions, PermissionDialog dialog) {
                                    showToast("定位权限拒绝，请给予当前应用定位权限！");
                                }

                            })
                            .request(activity,100,new String[]{"当前应用需要定位权限"}, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }

            private void showLocationPermissionHint() {
                showToast("请授予定位权限完成养殖场位置同步功能");
            }
        });
    }

    /**
     * Must run before startLocation. It asks for a single latest high-accuracy fix with address,
     * with caching off and mock locations refused, and every result goes to onLocationResult.
     */
    final void initLocationClient() {
        locationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption()
                .setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn) //定位场景设置
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)//高精度定位模式
                .setOnceLocationLatest(true)
                .setLocationCacheEnable(false)
                .setMockEnable(false)
                .setNeedAddress(true);
        //是否开启逆地址
        locationClient.setLocationOption(mLocationOption);
        locationClient.setLocationListener(aMapLocation -> onLocationResult(aMapLocation));
    }

    /**
     * The lint suppression covers the touch listener below, which consumes moves without calling
     * performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initFingerprint() {
        fingerprintSwitch.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_MOVE){
                return true;
            }
            return false;
        });
        fingerprintSwitch.setOnClickListener(view -> onFingerprintSwitchClicked(view));
        // A single callback serves the whole screen. Errors and failed matches turn the switch
        // off, and only success stores the login flag and credentials.
        FingerprintHelper.AuthenticationCallback authenticationCallback = new FingerprintHelper.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                String message = "SettingActivity1->onAuthenticationError-> errorCode:" + errorCode+",errString:"+errString;
                fingerprintSwitch.setChecked(false);
                if (fingerprintDialog!=null&&fingerprintDialog.isShowing()){
                    fingerprintDialog.dismiss();
                }
                // Errors with code 5 or 7 just close the dialog; every other code also opens the
                // error dialog through showFingerprintError.
                if(errorCode!=5&&errorCode!=7){
                    showFingerprintError(errorCode,errString.toString());
                }
            }

            @Override
            public void onAuthenticationSucceeded(String fingerprintInfo) {
                String message = "->onAuthenticationSucceeded-> value:" + fingerprintInfo;
                SampleApplication.getInstance().setOpenFingerprintLogin(true);
                if (fingerprintDialog!=null&&fingerprintDialog.isShowing()){
                    fingerprintDialog.dismiss();
                }
                showToast("指纹登录已开启");
                fingerprintSwitch.setChecked(true);
                SampleApplication.getInstance().setFingerprintInfo(FingerprintUtils.getDeviceId(getApplicationContext())+"#"+SampleApplication.getInstance().getNickname()+"#"+SampleApplication.getInstance().getPassword());

            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                String message = "SettingActivity1->onAuthenticationHelp-> helpCode:" + helpCode+",helpString:"+helpString;
                showFingerprintHelp(helpString.toString());
            }

            @Override
            public void onAuthenticationFailed() {
                fingerprintSwitch.setChecked(false);

                showFingerprintHelp("指纹不匹配");
            }
        };
        // FingerprintHelper is a singleton set up with the application context; setting this
        // callback routes its results to this screen.
        fingerprintManager = FingerprintHelper.getInstance().init(getApplicationContext()).setCallback(authenticationCallback);
        // 0: not supported, 1: supported with enrolled fingerprints
        if (fingerprintManager.checkSupport(this)!=0&&SampleApplication.getInstance().getOpenFingerprintLogin()){
            if (fingerprintManager.checkSupport(this)==1&&SampleApplication.getInstance().getOpenFingerprintLogin()){
                nonSupportText.setVisibility(View.INVISIBLE);
                fingerprintSwitch.setChecked(true);
                fingerprintSwitch.setEnabled(true);
            }else {
                nonSupportText.setVisibility(View.VISIBLE);
                fingerprintSwitch.setChecked(false);
                fingerprintSwitch.setEnabled(false);
            }

        }else {
            nonSupportText.setVisibility(View.INVISIBLE);
            fingerprintSwitch.setChecked(false);
            fingerprintSwitch.setEnabled(true);
        }
    }

    /**
     * delAccount reads the nickname before clearUserData runs, and its result is only logged. The
     * activity stack and cunInfos are then cleared, and the NEW_TASK and CLEAR_TASK flags make the
     * login screen the only task.
     */
    private void logoutAndClearAccount(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        XGPushManager.delAccount(getApplicationContext(), SampleApplication.getInstance().getNickname(), new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object data, int flag) {
                        Logger.d("-注销成功->" + flag);
                    }

                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                        Logger.d("-注销失败->" + msg);
                    }
                });
        SampleApplication.getInstance().clearUserData();
        SampleApplication.getInstance().finishAllActivities();
        SampleApplication.getInstance().cunInfos.clear();
        Intent intent = new Intent(getBaseContext(), LoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Only a non-null result with error code 0 updates latitude and longitude. Any other result
     * leaves the earlier values, so uploadLocation keeps sending the last good fix or refusing.
     */
    private void onLocationResult(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                latitude=aMapLocation.getLatitude();
                longitude=aMapLocation.getLongitude();
                //获取精度信息
                String result0 = "-获取精度信息->" + aMapLocation.getAccuracy()+ "-当前定位结果来源->" + aMapLocation.getLocationType() ;
                String result1 = "-详细地址信息->" + aMapLocation.getAddress()+ "-定位信息描述->" + aMapLocation.getLocationDetail() ;
                String result2 =  "-latitude->" + aMapLocation.getLatitude() + "-longitude->" + aMapLocation.getLongitude()+ "-获取国家->" + aMapLocation.getCountry()  ;
                String result3 = "-省份->" + aMapLocation.getProvince() + "-城市->" + aMapLocation.getCity()+ "-区县->" + aMapLocation.getDistrict()+ "-街道信息->" + aMapLocation.getStreet() +"-街道门牌号信息->" + aMapLocation.getStreetNum()+"-海拔高度信息->" + aMapLocation.getAltitude() ;
                String result4 = "-adcode->" + aMapLocation.getAdCode()+ "-当前定位点的AOI信息->" + aMapLocation.getAoiName()+ "-获取当前室内定位的建筑物Id->" + aMapLocation.getBuildingId() + "-当前室内定位的楼层->" + aMapLocation.getFloor() + "-获取GPS的当前状态->" + aMapLocation.getGpsAccuracyStatus() +"-当前位置POI名称->" + aMapLocation.getPoiName()
                +"-获取定位时间->" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(aMapLocation.getTime()));
            } else {
                //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因
                String result0 = "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo();
            }
        }
    }

    /**
     * The switch already shows its new state when this runs. Turning it on needs a stored nickname
     * and password, and then prepares the helper, reuses or creates the dialog, sets purpose 1 and
     * starts authentication. Without credentials, the user is offered a logout instead.
     */
    private void onFingerprintSwitchClicked(View view) {
        if (((Switch)view).isChecked()){
            if (!isEmptyString(SampleApplication.getInstance().getNickname())&&!isEmptyString(SampleApplication.getInstance().getPassword())){
                fingerprintManager.prepare();
                if (fingerprintDialog == null){
                    fingerprintDialog = new FingerprintDialog(this);
                }
                fingerprintDialog.setTip("请验证指纹");
                fingerprintDialog.setOnCancelClickListener(v -> { this.onFingerprintRetry(v); });
                fingerprintDialog.show();
                fingerprintManager.setPurpose(1);
                fingerprintManager.authenticate();
            }else {
                showConfirmDialog("开通指纹需重新登录？",false,(dialogInterface, i)->{onFingerprintDisableCancel(dialogInterface,i);});
            }
        }else {
            // Turning it off only takes effect on confirm, which clears the flag and resets the
            // helper; cancel turns the switch back on.
            CommonDialog commonDialog = new CommonDialog(activity);
            commonDialog.setMessage("确定关闭指纹登录?")
                    .setSingleButton(false)
                    .setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {
                        @Override
                        public void onConfirm(View view) {
                            SampleApplication.getInstance().setOpenFingerprintLogin(false);
                            fingerprintManager.reset();
                        }

                        @Override
                        public void onCancel(View view) {
                            fingerprintSwitch.setChecked(true);
                        }
                    })
                    .show();
        }
    }

    /**
     * paramMap is shared, so it is emptied before the two coordinates are added as strings. A
     * server "success" hides the row, and the server's msg is shown as a toast in every case.
     */
    private void uploadLocation(View view) {
        if (latitude>0&&longitude>0){
            if (!paramMap.isEmpty()){
                paramMap.clear();
            }
            paramMap.put("latitude",""+latitude);
            paramMap.put("longitude",""+longitude);
            requestWithParams(ApiUrls.getInstance().getAddGpsUrl(), paramMap, true, -1, new ResponseCallback() {

                @Override
                public void onSuccess(String res) {
                    super.onSuccess(res);
                    JSONObject jsonObject = JsonUtils.parseJSONObject(res);
                    if (JsonUtils.getString(jsonObject,"result").equals("success")){
                        locationText.setVisibility(View.GONE);
                    }
                    showToast(JsonUtils.getString(jsonObject,"msg"));
                }
            });
        }else {
            showToast("当前手机定位失败,请检查手机是否开启GPS开关！！！");
        }
    }

    /**
     * The EditText masks its input as a password; confirming hands it to verifyPassword.
     */
    private void showDeleteAccountDialog(View view) {
        final EditText editText = new EditText(activity);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setSingleLine();
        editText.setHint("请输入此账号的密码");
        new AlertDialog.Builder(activity)
                .setTitle("告警提示")
                .setMessage("您确定要注销当前账号吗？（此账号注销之后，此账号中录入的所有信息将清空并且您将放弃此账号的使用权，系统将会回收关于此账号的所有数据！！！）")
                .setView(editText)
                .setPositiveButton("确认", (dialog, which) -> {verifyPassword(editText, dialog, which);})
                .setNegativeButton("取消", (dialog, which) -> {onAccountCancelClick(dialog, which);})
                .create().show();
    }

    private void showPermissionSettingDialog(View view) {
        new AlertDialog.Builder(activity)
                .setTitle("权限设置")
                .setMessage("是否修改权限设置?")
                .setPositiveButton("是", (dialog, which) -> {openAppSettings(dialog, which);
                })
                .setNegativeButton("否", (dialog, which) -> {dialog.dismiss();})
                .create().show();
    }

    private void openAbout(View view) {
        startActivity(new Intent(activity,AboutActivity.class));
    }

    /**
     * isFastClick drops repeated taps so the feedback page is not opened twice.
     */
    private void openFeedback(View view){
        if (isFastClick()) return;
        startActivity(new Intent(activity,WebActivity.class)
                .putExtra("isSupperZoom",true)
                .putExtra("title","意见反馈")
                .putExtra("isAutoTitle",false)
                .putExtra("url","http://feedback.example/form"));
    }

    /**
     * Input is trimmed, so spaces alone count as empty. Empty input turns the hint red, shakes the
     * field and returns without a request.
     */
    private void verifyPassword(EditText editText, DialogInterface dialog, int which) {
        setDialogShowing(dialog,false);
        String password = editText.getText().toString().trim();
        if (password.isEmpty()) {
            editText.setHintTextColor(Color.RED);
            editText.setHint("请输入此账号的密码");
            Animation shakeAnimation = AnimationUtils.loadAnimation(activity, R.anim.shake);
            editText.startAnimation(shakeAnimation);
            return;
        }
        hideKeyboardFor(editText);
        final HashMap<String, String> map = new HashMap<>();
        map.put("a_password", password);
        // The password is sent as a_password. On "success", local data is cleared, all activities
        // are finished and the login screen opens; the server's msg is shown as a toast either
        // way.
        requestWithCallback(ApiUrls.getInstance().getDeleteNameUrl(), map, true, new ResponseCallback() {

            @Override
            public void onSuccess(String res) {
                Logger.d("==clearUuserDatas==" + res);
                JSONObject jsonObject = JsonUtils.parseJSONObject(res);
                if (JsonUtils.getString(jsonObject, "result").equals("success")) {
                    SampleApplication.getInstance().clearUserData();
                    SampleApplication.getInstance().finishAllActivities();
                    SampleApplication.getInstance().cunInfos.clear();
                    startActivity(new Intent(activity, LoginActivity.class));
                    finish();
                }
                showToast(JsonUtils.getString(jsonObject, "msg"));
            }

        });
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText("设置");
        leftLayout.setVisibility(View.VISIBLE);
        leftLayout.setOnClickListener(this);
    }

    @Override
    protected void initFields() {
        super.initFields();
        setContentView(R.layout.activity_setting1);
        initTitleViews();
        newVersionIcon = findViewById(R.id.iv_new_version);
        nonSupportText = findViewById(R.id.tv_nonsupport);
        fingerprintSwitch = findViewById(R.id.switch_fingerprint);
        helpText = findViewById(R.id.tv_help);
        versionText = findViewById(R.id.tv_selfcenter_version_num);
        exitText = findViewById(R.id.tv_selfcenter_exit);
        searchText = findViewById(R.id.tv_sear);
        bluetoothText = findViewById(R.id.tv_bluetooth);
        searchLayout = findViewById(R.id.ll_setting_sear);
        locationText=findViewById(R.id.tv_location);
        cacheText=findViewById(R.id.tv_cache);
        initFingerprint();
        boolean isShowLocation = getIntent().getBooleanExtra("isShowLocation", false);

        if (isShowLocation) {
            requestLocationSync();
        }else {
            locationText.setVisibility(View.GONE);
        }
        locationText.setOnClickListener(v -> uploadLocation(v));
        TextView cancellationText = (TextView) findViewById(R.id.tv_selfcenter_cancellation);
        SpannableStringBuilder s = new SpannableStringBuilder("注销账号(主动放弃当前账号先打后补资格)");
        // The span runs from index 4 to the end, so only the bracketed note after 注销账号 gets the
        // 20dp size, while the first four characters keep the view's size.
        s.setSpan(new AbsoluteSizeSpan(DensityUtil.dp2px(this, 20f),true),4,s.length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        cancellationText.setText(s);
        // The row only appears when the launching intent sets isShowCancellation; otherwise it is
        // gone.
        cancellationText.setVisibility(getIntent().getBooleanExtra("isShowCancellation",false)?View.VISIBLE:View.GONE);
        cancellationText.setOnClickListener(v -> showDeleteAccountDialog(v));

        findViewById(R.id.tv_permission).setOnClickListener(v -> showPermissionSettingDialog(v));
        findViewById(R.id.tv_about).setOnClickListener(v -> openAbout(v));
        findViewById(R.id.tv_ic_opinion).setOnClickListener(v -> openFeedback(v));
        initElderSwitch();
    }

    @Override
    protected void initData() {
        super.initData();
        // The version is read once per screen; a null name leaves the layout's default text.
        localVersionCode = AppVersionUtil.getVersionCode(this);
        versionName = AppVersionUtil.getVersionName(this);
        if (versionName != null) {
            versionText.setText(versionName);
        }

    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        helpText.setOnClickListener(this);
        versionText.setOnClickListener(this);
        exitText.setOnClickListener(this);
        searchText.setOnClickListener(this);
        bluetoothText.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        findViewById(R.id.tv_agreement).setOnClickListener(this);
        findViewById(R.id.tv_clean_cache).setOnClickListener(this);
    }

    @Override
    protected void onDataLoaded(String str) {
        super.onDataLoaded(str);
        JSONObject jsonObject = JsonUtils.parseJSONObject(str);
        String upstat=JsonUtils.getString(jsonObject, "upstat");
        if (upstat!=null&&"1".equals(upstat)){
            int versionCode = JsonUtils.getInt(jsonObject, "bbh");
            if (versionCode > localVersionCode) {
                MVersionInfo versionInfo = new MVersionInfo();
                versionInfo.setServerVersionCode(versionCode);
                versionInfo.setLocalVersionCode(localVersionCode);
                versionInfo.setVersionName(JsonUtils.getString(jsonObject, "bbmc"));
                versionInfo.setUpdateContent(JsonUtils.getString(jsonObject, "gxnr"));
                versionInfo.setDownloadUrl(JsonUtils.getString(jsonObject, "xzdz"));
                versionInfo.setLocalVersionName(versionName);
                versionInfo.setUpdateStatus(JsonUtils.getString(jsonObject, "upstat"));
                new UpdateDialog(this, versionInfo).showUpdateDialog();
            }else {
                showToast("已是最新版本！");
            }
        }else {
            showToast("已是最新版本！");
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            if (searchMode == 1) {
                searchMode = 0;
                searchLayout.setVisibility(View.GONE);
            } else {
                finish();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.tv_agreement:
                startActivity(new Intent(getBaseContext(), WebActivity.class)
                        .putExtra("isSupperZoom",true)
                        .putExtra("title", "用户使用协议")
                        .putExtra("url", "file:///android_asset/web/agreement.html"));
                break;
            case R.id.tv_clean_cache:
                new AlertDialog.Builder(activity)
                        .setMessage("是否清空缓存?")
                        .setPositiveButton("是",(dialog,which)->{onClearCacheConfirm(dialog,which);})
                        .setNegativeButton("否",(dialog,which)->{dialog.dismiss();})
                        .create()
                        .show();
                break;
            case R.id.tv_help:
                // Version 1 opens the web help with the stored help URL if that is non-empty,
                // version 4 opens HelpActivity, and any other version does nothing.
                if (AppConstants.version==1){
                    String url="http://help.example/jxvaccine/download/help.html";
                    if (!SampleApplication.getInstance().getHelpUrl().isEmpty()){
                        url=SampleApplication.getInstance().getHelpUrl();
                    }
                    startActivity(new Intent(getBaseContext(), WebActivity.class)
                            .putExtra("isSupperZoom",true)
                            .putExtra("title", "使用帮助")
                            .putExtra("url", url));
                }else if (AppConstants.version==4){
                    startActivity(new Intent(this, HelpActivity.class));
                }
                break;
            case R.id.ll_setting_sear:
                // Tapping the open search layout closes it and clears the mode, just as back does.
                searchMode = 0;
                searchLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_sear:
                searchMode = 1;
                searchLayout.setVisibility(View.VISIBLE);

                break;
            case R.id.tv_selfcenter_exit:
                confirmLogout("确定要退出当前账号吗？");
                break;
            case R.id.tv_bluetooth:
                shareApp();
                break;
            case R.id.tv_selfcenter_version_num:
                // No callback is passed; the update fields for this check are parsed in
                // onDataLoaded.
                HashMap<String, String> versionParams = new HashMap<String, String>();
                versionParams.put("id", "YOUR_APP_ID");
                requestWithCallback("http://update-server.example/appUpdate/admin/appupdate/appupdate_hqobj.action",
                        versionParams, false, null);
                break;
        }
    }
    @Override
    protected void onDestroy() {
        // The location client is released here after stopLocation ran in onStop.
        super.onDestroy();
        if (locationClient!=null){
            locationClient.onDestroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    @Override
    protected void onResume() {
        super.onResume();
        try {
            cacheText.setText(DataCleanManager.getInstance().getTotalCacheSize(this));
        } catch (Exception e) {
            Logger.e("获取缓存文件大小失败！！");
            e.printStackTrace();
        }
    }

    /**
     * Initialised with the instance, so it already exists when requestLocationSync attaches it.
     */
    private PermissionHelper permissionHelper = new PermissionHelper();

    @Override
    public void onStop() {
        super.onStop();
        // Stops updates whenever the screen is no longer visible; onDestroy later releases the
        // client.
        if (null != locationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClient.stopLocation();
        }
    }
}
