/*
 * Base activity that the app's screens extend; it sets the theme, font scale, status bar colour
 * and swipe-back before the subclass builds its views. Network helpers add common parameters and
 * hand each response to ResponseCallback, which routes it to loading indicators, error dialogs and
 * the onDataLoaded hook. The pageState field picks which indicator is shown when a request starts
 * and which one is cleared when it ends, fails or returns nothing. onCreate registers a
 * connectivity receiver and a local receiver for font, theme, update and popup broadcasts, then
 * calls initFields, initData and bindListeners in that order; onDestroy unregisters both
 * receivers, closes dialogs and cancels requests tagged with this activity.
 */
package com.gallavik.hbvaccine.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.json.JsonUtils;
import app.json.NetworkUtils;

import app.common.LogUtil;

import com.google.gson.Gson;
import com.gallavik.baselibrary.okhttp.OkHttpUtils;
import com.gallavik.baselibrary.okhttp.callback.RequestCallback;
import com.gallavik.baselibrary.pulltorefresh.ILoadingLayout;
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase;
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshListView;
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshScrollView;
import com.gallavik.baselibrary.view.TipToast;
import com.gallavik.fingerprintlibrary.fingerprint.CommonDialog;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.update.AppVersionUtil;
import com.gallavik.hbvaccine.update.MVersionInfo;
import com.gallavik.hbvaccine.update.UpdateDialog;
import com.gallavik.jxvaccine.R;
import com.gallavik.swipebacklayout.SwipeBackHelper;
import com.gallavik.swipebacklayout.SwipeListener;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：activity基类，给子类实现方法
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Set to this in onCreate and used as the Context for toasts, broadcasts and dialogs, so it is
     * null before onCreate; several handlers return early when it is null.
     */
    public BaseActivity activity;

    //头部布局
    protected RelativeLayout titleLayout;//总的头部布局
    /**
     * The title-bar fields stay null until a subclass calls initTitleViews after setting a layout
     * that has these ids.
     */
    protected LinearLayout leftLayout;//左边布局
    protected LinearLayout rightLayout;//右边布局
    protected ImageView leftImage;//左边图片
    protected TextView leftText;//左边文本
    protected TextView titleText;//标题内容
    protected TextView showText;//标题下的内容
    protected TextView rightText;//右边文本
    protected ImageView rightImage;//右边图片
    protected ImageView rightSecondImage;//右边第二个图片

    //内容视图
    protected LinearLayout contentLayout;
    /**
     * The content and state views are filled by initLoadingViews and shown or hidden through
     * setViewVisibility, which does nothing for a null view, so layouts without these ids are
     * tolerated.
     */
    protected View loadingView;
    protected View noNetworkView;
    protected  View emptyView;

    protected Button reloadButton;

    /**
     * Subclasses assign these before calling initPullRefresh; handleRefreshComplete ends the
     * refresh on whichever of the two is non-null when pageState is 3.
     */
    protected PullToRefreshListView listView;
    protected ILoadingLayout headerLoadingLayout;
    protected ILoadingLayout footerLoadingLayout;
    protected PullToRefreshScrollView scrollView;
    public HorizontalScrollView horizontalScrollView; // 共享横向布局

    /**
     * Registered in onCreate and unregistered in onDestroy, so each registration is paired with
     * exactly one removal.
     */
    private BroadcastReceiver networkReceiver;
    private BroadcastReceiver localReceiver;
    /**
     * Built once on the first lost-connection broadcast and reused on later ones, so its buttons
     * and texts are fixed after creation.
     */
    private  AlertDialog networkDialog;
    /**
     * Created lazily by showLoadingDialog and set back to null when dismissed, so the next show
     * builds a fresh dialog.
     */
    private Dialog loadingDialog;
    public ProgressDialog progressDialog;
    /**
     * Paging state for subclasses: pageIndex starts at firstPage and pageSize defaults to 20 rows
     * per request.
     */
    protected final int firstPage = 1;
    public int pageIndex = 1;
    protected int pageSize = 20;

    /**
     * Selects the loading behaviour: 1 or 4 show the loading dialog when a request starts, 2 or 6
     * show the inline loadingView; on completion 1 or 5 close the dialog, 2 or 7 hide loadingView
     * and 3 ends pull-to-refresh. Errors and empty replies close the dialog for 4 and hide
     * loadingView for 6.
     */
    protected int pageState = 1;
    /**
     * Passed to showLoading, whose shown body ignores the argument.
     */
    protected String requestMethod = "get";
    protected Map<String, String> paramMap = new HashMap<>();

    /**
     * Holds only the latest timer started by showErrorDialog or showTipDialog; onDestroy cancels
     * this one.
     */
    protected CountDownTimer countDownTimer;
    /**
     * Shared by the error dialog, the countdown tip dialog and the broadcast popup, so showing one
     * reconfigures the same instance.
     */
    private CommonDialog messageDialog;


    /**
     * Shared format objects; SimpleDateFormat keeps internal state, so they are meant for use on
     * the main thread.
     */
    @SuppressLint("SimpleDateFormat")
    protected SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");// 通用日期格式
    @SuppressLint("SimpleDateFormat")
    protected SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");// 通用日期时间格式
    @SuppressLint("SimpleDateFormat")
    protected SimpleDateFormat chineseDateTimeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");// 通用日期时间格式
    @SuppressLint("SimpleDateFormat")
    protected SimpleDateFormat chineseDateFormat = new SimpleDateFormat("yyyy年MM月dd日");// 通用日期格式

    /**
     * Stays empty unless onCreate can read the device id (API 28 or lower with the phone-state
     * permission); it is sent as the "phineId" parameter when non-null.
     */
    private String deviceId = "";

    /**
     * Starts as a colour resource id and is replaced by the resolved colour value in
     * applyStatusBarColor.
     */
    protected int statusBarColor = R.color.bg_title;

    private InputMethodManager inputMethodManager;
    /**
     * Time of the last click accepted by isFastClick; a rejected click leaves it unchanged.
     */
    private long lastClickTime = 0L;

    /**
     * 切换字体大小动作
     */
    private final String changeElderAction = "com.gallavik.activity.CHANGE_ELDER_ACTION";

    /**
     * Bridges the HTTP library's callbacks to this activity: onBefore shows loading, onSuccess
     * parses and dispatches, onError shows the error dialog and onAfter clears the indicator.
     * requestCode lets one activity tell concurrent requests apart in handleSuccess; the public
     * constructor leaves it at 0.
     */
    public class ResponseCallback extends RequestCallback {
        private int requestCode = 0;

        ResponseCallback(int requestCode) {
            this.requestCode = requestCode;
        }

        public ResponseCallback() {
            super();
        }

        /**
         * Runs before the request is sent, so the loading indicator for the current pageState
         * appears first.
         */
        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            checkNetworkAndLoad();
        }

        /**
         * Runs after success or error, so the indicator is cleared either way.
         */
        @Override
        public void onAfter() {
            super.onAfter();
            handleRefreshComplete();
        }

        @Override
        public void onError(Request request, Exception e) {
            handleRequestFailure(requestCode, request, e);
        }

        @Override
        public void onSuccess(String result) {
            handleResponse(requestCode, result);
        }

        /**
         * Lets a caller reuse one callback object for several requests; the request helpers
         * overwrite the code on each call.
         */
        public void setRequestCode(int requestCode) {
            this.requestCode = requestCode;
        }
    }

    /**
     * 选择报错提示框
     */
    private void handleRequestFailure(int requestCode, Request request,
                                      Exception exception) {
        // Prints the stack trace and then shows the error dialog, which also resets the loading
        // state through handleLoadError.
        exception.printStackTrace();
        showErrorDialog(requestCode, exception);
    }

    /**
     * Returns the power-free downscale factor: the smaller of the two truncated ratios, or 1 when
     * the image already fits. For a 3000x4000 image and a 480x800 target, heightRatio is 4000/800
     * = 5 and widthRatio is 3000/480 = 6, giving 5.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 原图片的高宽
        float height = options.outHeight;
        float width = options.outWidth;
        int inSampleSize = 1; //默认为不缩放
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高 和目标宽高的比率
            int heightRatio = (int) (height / reqHeight);
            int widthRatio = (int) (width / reqWidth);
            // 选择宽 和 高中   最小的比率作为  inSampleSize的值
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * 处理响应
     */
    private void handleResponse(int requestCode, String result) {
        // Skips work once the screen is closing, since views and dialogs may already be gone.
        if (activity == null || isFinishing() || isDestroyed()) {
            return;
        }
        // Shows the content area before deciding success or failure, so it becomes visible even
        // when the reply is an error.
        setViewVisibility(contentLayout, 1);
        // A null or empty body is treated as "no data", not as an error.
        if (result == null || "".equals(result)) {
            handleNoData();
        } else {
            JSONObject object = JsonUtils.parseJSONObject(result);
            // Reads the status from "result", but a "code" field overrides it. Any non-null status
            // other than "error" reaches handleSuccess, so {"code":"500"} takes the success path
            // and only a null tag or "error" shows the message toast.
            String tag = JsonUtils.getString(object, "result");
            if (object.has("code")) {
                tag = JsonUtils.getString(object, "code");
            }
            if (tag != null
                    && (tag.equals("success")
                    || tag.equals("1")
                    || tag.equals("200")
                    || !tag.equals("error"))) {
                handleSuccess(requestCode, result);
                LogUtil.log(result);
            } else {
                // Falls back to the generic resource text when "msg" is missing or empty.
                String errorMsg = JsonUtils.getString(object, "msg");
                if (errorMsg != null && !errorMsg.equals("")) {
                    showToast(errorMsg);
                } else {
                    showToast(getStringRes(R.string.getDataError));
                }
            }
        }


    }

    /**
     * 分发Activity的结果，则会被其下面的所有Fragment中的onActivityResult()方法执行
     */
    private void dispatchActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        // Delivers the result to this fragment first and then depth-first to each non-null child,
        // so nested fragments also receive results started from them.
        fragment.onActivityResult(requestCode, resultCode, data);
        // 获得该fragment下的所有子Fragment
        List<Fragment> childFragments = fragment.getChildFragmentManager().getFragments();
        // 递归调用
        for (Fragment childFragment : childFragments) {
            if (childFragment != null) {
                dispatchActivityResult(childFragment, requestCode, resultCode, data);
            }
        }
    }

    /**
     * Empty hook that subclasses override to react to scroll offsets.
     */
    public void onScrollChanged(int l, int t, int oldl, int oldt) {

    }

    /**
     * Hook run from onCreate before initData and bindListeners.
     */
    protected void initFields() {

    }

    /**
     * Must run before super.onCreate in onCreate so the helper attaches to this page. Swipe-back
     * is enabled with edge and close thresholds set here, and the listener methods are left empty.
     */
    private void initSwipeBack() {
        SwipeBackHelper.onCreate(this);
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(true)// 是否可滑动
                .setSwipeSensitivity(0.25f)
                .setSwipeEdgePercent(0.75f)
                .setClosePercent(0.55f)
                .setSwipeRelateEnable(false)
                .setSwipeRelateOffset(500)
                .addListener(new SwipeListener() {
                    @Override
                    public void onScroll(float percent, int px) {
                    }

                    @Override
                    public void onEdgeTouch() {

                    }

                    @Override
                    public void onScrollToClose() {

                    }
                });
    }

    /**
     * Only acts when the window's soft-input mode is not the hidden state and some view has focus,
     * because the input manager needs that view's window token.
     */
    protected void hideKeyboard() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Uses the given field's window token, so it works even when the field is not the current
     * focus; a null field is ignored.
     */
    protected void hideKeyboardFor(EditText editText) {
        if (editText != null) {
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Without a network it shows a toast and does not show any loading indicator. With pageState 2
     * or 6 it shows loadingView and hides both the content and the no-network view.
     */
    protected void checkNetworkAndLoad() {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            showToast(getString(R.string.no_netwoek_string));
            return;
        }
        if (pageState == 1 || pageState == 4) {
            showLoading(requestMethod);
        } else if (pageState == 2 || pageState == 6) {
            setViewVisibility(loadingView, 1);
            setViewVisibility(contentLayout, 2);
            setViewVisibility(noNetworkView, 2);
        }
    }

    /**
     * Clears the indicator started for pageState 4 or 6 and shows a fixed tip message at the
     * bottom.
     */
    protected void handleLoadError() {
        if (activity == null || isFinishing() || isDestroyed()) {
            return;
        }
        if (pageState == 4) {
            dismissLoading();
        }
        if (pageState == 6){
            setViewVisibility(loadingView, 2);
        }

        showTipMessage("程序出错,请联系管理员电话：000-00000000。工作时间：周一至周五早9:00-晚6:00");
    }

    /**
     * 错误信息显示框
     */
    protected void showErrorDialog(int requestCode, Exception exception) {
        // Ignored once the activity is finishing or destroyed, because the dialog needs a live
        // window.
        if (activity == null || isFinishing() || isDestroyed()) {
            return;
        }

        // Resets the loading state first, which also shows the bottom tip message before the
        // dialog appears.
        handleLoadError();
        // The message prefix is chosen by exception type and falls back to the generic label when
        // none of the listed types match.
        String type = "未知错误";
        if (exception instanceof UnknownHostException) {
            type = "服务器主机未发现错误:";
        } else if (exception instanceof SocketTimeoutException) {
            // 请求超时错误
            type = "网络请求超时错误:";
        } else if (exception instanceof ParseException || exception instanceof JSONException) {
            // 数据解析失败错误
            type = "数据解析错误:";
        }

        if (messageDialog == null){
            messageDialog =new CommonDialog(this);
        }
        messageDialog.setSingleButton(true)
                .setTitleText("报错提示")
                .setMessage(type + exception.getMessage())
                .setOnSingleClickListener(view -> {
                });
        messageDialog.show();
        // Counts down 5 seconds, updating the button once a second, and closes the dialog at the
        // end. The label adds one to the whole seconds left, so 4999 ms shows 5.
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (messageDialog != null && messageDialog.isShowing()){
                messageDialog.setSingleButtonText("关闭(" + ((millisUntilFinished / 1000) + 1) + ")");
                }
            }

            @Override
            public void onFinish() {
                if (messageDialog != null && messageDialog.isShowing()) {
                messageDialog.dismiss();
                }
            }
        }.start();
    }

    /**
     * Counterpart of checkNetworkAndLoad for the states handled there; pageState 3 ends
     * pull-to-refresh on whichever of listView and scrollView is set.
     */
    protected void  handleRefreshComplete() {
        if (pageState == 1 || pageState == 5) {
            dismissLoading();
        } else if (pageState == 2 || pageState == 7) {
            setViewVisibility(loadingView, 2);
        } else if (pageState == 3) {
            if (listView != null) {
                listView.onRefreshComplete();
            }
            if (scrollView != null) {
                scrollView.onRefreshComplete();
            }
        }
    }


    /**
     * Clears the indicator for pageState 4 or 6 and shows the no-data toast; called when the reply
     * body is null or empty.
     */
    protected void handleNoData() {
        if (activity == null || isFinishing() || isDestroyed()) {
            return;
        }
        if (pageState == 4) {
            dismissLoading();
        }
        if (pageState == 6){
            setViewVisibility(loadingView, 2);
        }
        showToast(getStringRes(R.string.httpNoData));
    }

    /**
     * 处理响应成功的结果
     *
     * @param result 响应结果
     */
    protected void handleSuccess(int requestCode, final String result) {
        // Default routing ignores requestCode and forwards the raw text; subclasses that issue
        // several requests override this method to branch on the code.
        onDataLoaded(result);
    }

    /**
     * Empty hook that receives successful response text.
     */
    protected void onDataLoaded(String result) {

    }

    /**
     * The cast requires ll_all to be a LinearLayout and bt_reload to be a Button in the current
     * layout, or a ClassCastException is thrown.
     */
    protected void initLoadingViews() {
        contentLayout = (LinearLayout) findViewById(R.id.ll_all);
        loadingView = findViewById(R.id.v_loading);
        noNetworkView = findViewById(R.id.v_no_network);

        reloadButton = (Button) findViewById(R.id.bt_reload);
    }

    /**
     * Call after setContentView; ids missing from the layout leave their fields null.
     */
    protected void initTitleViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        leftLayout = (LinearLayout) findViewById(R.id.ll_left);
        rightLayout = (LinearLayout) findViewById(R.id.ll_right);
        leftImage = (ImageView) findViewById(R.id.iv_left);
        leftText = (TextView) findViewById(R.id.tv_left);
        titleText = (TextView) findViewById(R.id.tv_title);
        showText = (TextView) findViewById(R.id.tv_show);
        rightText = (TextView) findViewById(R.id.tv_right);
        rightImage = (ImageView) findViewById(R.id.iv_right);
        rightSecondImage = (ImageView) findViewById(R.id.iv_right1);
    }

    /**
     * 重新开启activity
     */
    protected void restartActivity() {
        // Reopens this screen with the same intent and no animation; overriding the transition
        // both after finish and after startActivity hides both the exit and the enter animation.
        // Used after font or theme changes so the new settings take effect.
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * Hook run from onCreate after initFields and before bindListeners.
     */
    protected void initData() {

    }

    /**
     * Hook run last among the onCreate setup hooks.
     */
    protected void bindListeners() {

    }

    /**
     * Enables pulling from both ends and sets header and footer labels. When both views are set,
     * the header and footer fields keep the scrollView proxies because they are assigned last.
     */
    protected void initPullRefresh() {
        if (listView != null) {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            headerLoadingLayout = listView.getLoadingLayoutProxy(true, false);
            headerLoadingLayout.setPullLabel("下拉刷新");
            headerLoadingLayout.setRefreshingLabel("正在加载...");
            headerLoadingLayout.setReleaseLabel("释放刷新");
            footerLoadingLayout = listView.getLoadingLayoutProxy(false, true);
            footerLoadingLayout.setPullLabel("加载更多");
            footerLoadingLayout.setReleaseLabel("释放加载");
            footerLoadingLayout.setRefreshingLabel("正在加载...");
        }
        if (scrollView != null) {
            scrollView.setMode(PullToRefreshBase.Mode.BOTH);
            headerLoadingLayout = scrollView.getLoadingLayoutProxy(true, false);
            headerLoadingLayout.setPullLabel("下拉刷新");
            headerLoadingLayout.setRefreshingLabel("正在加载...");
            headerLoadingLayout.setReleaseLabel("释放刷新");
            footerLoadingLayout = scrollView.getLoadingLayoutProxy(false, true);
            footerLoadingLayout.setPullLabel("加载更多");
            footerLoadingLayout.setReleaseLabel("释放加载");
            footerLoadingLayout.setRefreshingLabel("正在加载...");
        }
    }

    /**
     * Reads only the image bounds first, then decodes with a sample size chosen for a 480x800
     * target, so a large photo is not loaded at full size.
     */
    protected Bitmap decodeSampledBitmap(String picPath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picPath, options);
        int reqWidth = 480;
        int reqHeight = 800;
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(picPath, options);
    }

    /**
     * Decodes at full resolution with default options.
     */
    protected Bitmap decodeBitmapFromPath(String picPath) {
        return BitmapFactory.decodeFile(picPath, new BitmapFactory.Options());
    }

    /**
     * Goes through the overridden getResources, so the text comes from resources built with the
     * user's font scale.
     */
    protected String getStringRes(Integer resid) {
        return getResources().getString(resid);
    }

    /**
     * 获取图片保存路径
     *
     * @param context
     * @return
     */
    protected File getImageFile(Context context) {
        // 使用系统的图片存储路径
        File filesDir = context.getExternalFilesDir(
                Environment.DIRECTORY_PICTURES);

        // file name
        String fileName = "fileImage.jpg";
        // image path
        String imagePath = filesDir.getAbsolutePath()
                + File.separator +
                fileName;
        // Always the same file name in the app's external Pictures directory, so each call targets
        // the same file.
        return new File(imagePath);
    }

    /**
     * 获取以当前时间命名的图片保存路径
     *
     * @param context
     * @return
     */
    protected File getTempImageFile(Context context) {
        // Same directory as getImageFile, named by the current time in milliseconds, so calls made
        // in different milliseconds get different files.
        File file = getImageFile(context);
        return new File(file.getParentFile(), System.currentTimeMillis() + ".jpg");
    }

    /**
     * 压缩图片到1M以内并保存到文件，失败返回空字符串
     */
    protected String saveBitmapToFile(Bitmap bitmap, File _file) {
        // Returns an empty string when any step throws, so callers test for emptiness rather than
        // for null.
        String path = "";
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int imgquality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, imgquality, baos);

            // Keeps recompressing while the JPEG is at least 1025 KiB, because of the integer
            // division. Quality drops by a tenth and is truncated each round: 100, 90, 81, 72, 64,
            // 57.
            while (baos.toByteArray().length / 1024 > 1024) {
                baos.reset();
                imgquality -= (imgquality * 0.1);
                bitmap.compress(Bitmap.CompressFormat.JPEG, imgquality, baos);
            }
            baos.flush();
            baos.close();
            // Writes the final buffer in one pass and returns the file's absolute path.
            FileOutputStream fos = new FileOutputStream(_file);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
            path = _file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * The pattern comes from a string resource and must match the whole input; null or empty input
     * returns false.
     */
    protected boolean isMobileNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        String reg = getString(R.string.regular_mobile);
        if (phone.matches(reg)) {
            return true;
        }
        return false;
    }

    /**
     * 判断密码格式
     */
    protected boolean isValidPassword(String password) {
        // Requires 12 to 20 characters from the allowed set, with at least one digit, one letter
        // and one of the listed symbols; for example "abc123456789!" passes. Parentheses are
        // allowed but do not count as the required symbol.
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        if (Pattern.matches("^(?=.*[0-9])(?=.*[a-zA-Z])(?=.*[.?!@#$\\%\\^\\&\\*])[0-9a-zA-Z.!@#$\\%\\^\\&\\*\\(\\)]{12,20}", password)) {
            return true;
        } else {
            return false;
        }
    }

    //底部显示消息提示框
    protected void showTipMessage(String message) {
        // Shows a bottom tip through a new TipToast each time.
        new TipToast(this).showMessage(message);
    }

    //消息提示框
    public void showToast(String message) {
        // Shows a short message through a new TipToast each call.
        new TipToast(this).showToast(message);
    }
    //带倒计时消息框
    protected  void showTipDialog(String message,long timing){
        // Same countdown dialog as showErrorDialog, but with the "提示" title and a caller-chosen
        // duration in milliseconds; the button label counts down in whole seconds rounded up.
        if (messageDialog == null){
            messageDialog =new CommonDialog(this);
        }
        messageDialog.setSingleButton(true)
                .setTitleText("提示")
                .setMessage(message)
                .setOnSingleClickListener(view -> {
                });
        messageDialog.show();
        countDownTimer = new CountDownTimer(timing, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (messageDialog != null && messageDialog.isShowing()){
                    messageDialog.setSingleButtonText("关闭(" + ((millisUntilFinished / 1000) + 1) + ")");
                }
            }

            @Override
            public void onFinish() {
                if (messageDialog != null && messageDialog.isShowing()) {
                    messageDialog.dismiss();
                }
            }
        }.start();
    }
    /**
     * 显示加载
     */
    protected void showLoading(String loadMethod) {
        // Every load method currently shows the same dialog.
        showLoadingDialog();
    }

    /**
     * The dialog cannot be cancelled by back or outside touch, so only dismissLoadingDialog or
     * onDestroy closes it. show is skipped when it is already visible, so repeated calls do not
     * stack dialogs.
     */
    protected void showLoadingDialog() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.loading_dialog_style);
            AVLoadingIndicatorView view = (AVLoadingIndicatorView)
                    LayoutInflater.from(this).inflate(R.layout.dialog_loading, null);
            view.smoothToShow();
            // -1 is MATCH_PARENT for both width and height, so the indicator fills the dialog.
            loadingDialog.setContentView(view, new LinearLayout.LayoutParams(-1, -1));

        }
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    /**
     * Single entry point that subclasses can override to change how loading ends.
     */
    protected void dismissLoading() {
        dismissLoadingDialog();
    }

    /**
     * Nulls the dialog after closing it, so the next showLoadingDialog inflates a new indicator.
     */
    protected void dismissLoadingDialog() {
        if (isFinishing() || isDestroyed()) {
            return;
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }


    /**
     * 通过反射修改mShowing标记，控制对话框点击按钮后是否关闭
     */
    void setDialogShowing(DialogInterface dialogInterface, boolean isShowing) {
        // Dialog.dismiss does nothing while mShowing is false, so setting it false keeps a dialog
        // open after a button click, and setting it true lets a later dismiss close it. The field
        // is looked up two superclass levels above the runtime class; if that fails, the stack
        // trace is printed and nothing changes.
        try {
            Field field_DI_showing = dialogInterface.getClass().getSuperclass().getSuperclass().getDeclaredField("mShowing");
            field_DI_showing.setAccessible(true);
            field_DI_showing.set(dialogInterface, isShowing);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送json形式的post请求
     *
     * @param url        请求路径
     * @param values     请求的参数
     * @param token      请求标识
     * @param addUserId  是否添加用户id
     * @param callback   请求回调
     */
    public void postJson(String url, Map<String, Object> values, String token, boolean addUserId, Callback callback) {
        // A null map is replaced with a new one; otherwise "a_id" is added to the caller's map in
        // place. The body is the Gson JSON of the map, sent with a "token" header through a new
        // OkHttpClient, and OkHttp's enqueue runs the callback on a worker thread, not the UI
        // thread.
        if (values == null) {
            values = new HashMap<>();
        }
        if (addUserId) {
            values.put("a_id", SampleApplication.getInstance().getUserId());
        }
        //声明一个请求的MeidaType
        MediaType json = MediaType.parse("application/json; charset=utf-8");
        //将请求的参数转换为json
        String jsonStr = new Gson().toJson(values);
        //声明一个请求体，包含请求的数据和数据类型
        RequestBody body = RequestBody.create(json, jsonStr);
        LogUtil.log("result==ss->" + url + "-map->" + jsonStr);
        //构建请求
        Request request = new Request.Builder().url(url).addHeader("token", token).post(body).build();
        OkHttpClient client = new OkHttpClient();
        //回调接口
        client.newCall(request).enqueue(callback);
    }

    /**
     * 通过post请求上传数据，
     *
     * @param url
     * @param map
     * @param add
     * @param filePath
     * @param callbackCode
     * @param responseCallback
     */
    public void uploadFile(String url, Map<String, String> map, boolean add, String filePath, int callbackCode, ResponseCallback responseCallback) {
        //初始化参数
        if (map == null) {
            map = new HashMap<>();
        }
        // Every form helper adds the same keys to the caller's map in place: the user id when
        // requested, the app version name and code, and the device id when it is non-null.
        if (add) {
            map.put("a_id",SampleApplication.getInstance().getUserId());
        }
        map.put("a_version", AppVersionUtil.getVersionName(this));
        map.put("a_versionCode", AppVersionUtil.getVersionCode(this) + "");
        if (deviceId != null) {
            map.put("phineId", deviceId);
        }

        LogUtil.log("-my->" + url + "-map->" + map);
        // A null callback is replaced with a new ResponseCallback; a given one has its code
        // overwritten, so handleSuccess sees callbackCode.
        if (responseCallback == null) {
            responseCallback = new ResponseCallback(callbackCode);
        } else {
            responseCallback.setRequestCode(callbackCode);
        }
        File file = new File(filePath);
        // Sent as a multipart form with the file under the "file" part and tagged with this
        // activity, so onDestroy's cancelTag stops it.
        OkHttpUtils.getInstance()
                .post()
                .url(url)
                .params(map)
                .addFile("file", file.getName(), file)
                .tag(this)
                .build()
                .execute(responseCallback);

    }

    /**
     * 通过post请求上传数据，
     *
     * @param url
     * @param map
     * @param add
     * @param requestCode
     * @param responseCallback
     */
    public void requestWithParams(final String url, Map<String, String> map, boolean add, int requestCode, ResponseCallback responseCallback) {
        //初始化参数
        if (map == null) {
            map = new HashMap<>();
        }
        // Same parameter filling as uploadFile, but sent as a plain form post.
        if (add) {
            map.put("a_id", SampleApplication.getInstance().getUserId());
        }
        map.put("a_version", AppVersionUtil.getVersionName(this));
        map.put("a_versionCode", AppVersionUtil.getVersionCode(this) + "");
        if (deviceId != null) {
            map.put("phineId", deviceId);
        }

        LogUtil.log("-my->" + url + "-->" + map);
        // Binds requestCode to the callback so handleSuccess can tell this request apart.
        if (responseCallback == null) {
            responseCallback = new ResponseCallback(requestCode);
        } else {
            responseCallback.setRequestCode(requestCode);
        }
        OkHttpUtils.getInstance().post().url(url).params(map).tag(this).build().execute(responseCallback);
    }

    /**
     * 通过post请求上传数据，
     *
     * @param url
     * @param map
     * @param add
     * @param responseCallback
     */
    public void requestWithCallback(final String url, Map<String, String> map, boolean add, RequestCallback responseCallback) {
        //初始化参数
        if (map == null) {
            map = new HashMap<>();
        }
        // Accepts any RequestCallback, so callers can handle the reply themselves; only when it is
        // null does the default ResponseCallback run, with request code 0.
        if (add) {
            map.put("a_id", SampleApplication.getInstance().getUserId());
        }
        map.put("a_version", AppVersionUtil.getVersionName(this));
        map.put("a_versionCode", AppVersionUtil.getVersionCode(this) + "");
        if (deviceId != null) {
            map.put("phineId", deviceId);
        }

        LogUtil.log("-my->" + url + "-->" + map);
        if (responseCallback == null) {
            responseCallback = new ResponseCallback();
        }
        OkHttpUtils.getInstance().post().url(url).params(map).tag(this).build().execute(responseCallback);
    }

    /**
     * 通过post请求上传数据，
     *
     * @param url
     * @param map
     * @param add
     * @param filePath
     * @param responseCallback
     */
    public void uploadFileWithCallback(String url, Map<String, String> map, boolean add, String filePath, ResponseCallback responseCallback) {
        //初始化参数
        if (map == null) {
            map = new HashMap<>();
        }
        // File-upload variant that keeps the callback's own request code, or 0 for the default one
        // created when none is given.
        if (add) {
            map.put("a_id", SampleApplication.getInstance().getUserId());
        }
        map.put("a_version", AppVersionUtil.getVersionName(this));
        map.put("a_versionCode", AppVersionUtil.getVersionCode(this) + "");
        if (deviceId != null) {
            map.put("phineId", deviceId);
        }

        LogUtil.log("-my->" + url + "-map->" + map);
        if (responseCallback == null) {
            responseCallback = new ResponseCallback();
        }
        File file = new File(filePath);
        OkHttpUtils
                .getInstance()
                .post()
                .url(url)
                .params(map)
                .addFile("file", file.getName(), file)
                .tag(this)
                .build()
                .execute(responseCallback);

    }

    /**
     * Treats null, blank and the literal text "null" (after trimming) as empty; for example "
     * null " returns true.
     */
    public boolean isEmptyString(String str) {
        if (str == null) {
            return true;
        }
        str = str.trim();
        return str.equals("") || str.equals("null");
    }

    /**
     * Writes the user's font scale into the base context's configuration before attaching it.
     * getResources below re-applies the same scale whenever it is looked up.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // scale为缩放比例;
        Configuration config = newBase.getResources().getConfiguration();
        float scale = SampleApplication.getInstance().getSwitchElder();
        config.fontScale = scale;
        newBase.createConfigurationContext(config);
        super.attachBaseContext(newBase);
    }

    /**
     * Builds resources from a configuration context whenever the stored scale differs from the
     * current fontScale, so text sizes follow the app setting rather than the system setting.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        float scale = SampleApplication.getInstance().getSwitchElder();
        if (configuration.fontScale != scale) {
            configuration.fontScale = scale;
            Context newContext = createConfigurationContext(configuration);
            Resources newResources = newContext.getResources();
            return newResources;
        } else {
            return resources;
        }
    }

    /**
     * Clicks within 800 ms of the last accepted click return true and do not move the reference
     * time. For example, clicks at 0, 500 and 900 ms give false, true, false. Math.abs also
     * rejects clicks when the clock has moved back by less than 800 ms.
     */
    public boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        long resultTime = currentTime - lastClickTime;
        if (Math.abs(resultTime) < 800) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * Stores the scale and broadcasts locally; every live BaseActivity, including this one,
     * receives it and restarts. The broadcast uses the activity field, so call it only after
     * onCreate.
     */
    public void changeFontSize(float scale) {
        SampleApplication.getInstance().setSwitchElder(scale);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(changeElderAction).putExtra("FontSize", scale));
    }

    /**
     * 动态修改通知栏颜色
     */
    @SuppressLint("ResourceType")
    public void applyStatusBarColor() {
        // Clearing the translucent flag and adding the system-bar-background flag lets
        // setStatusBarColor take effect. The colour is read from the bg_title attribute of the
        // current theme, so it follows the theme chosen in onCreate.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        TypedArray ta = getTheme().obtainStyledAttributes(new int[]{R.attr.bg_title});
        int color = ta.getColor(0, R.color.bg_title);
        ta.recycle();
        statusBarColor = color;
        window.setStatusBarColor(statusBarColor);
    }

    // 1显示，2隐藏
    protected void setViewVisibility(View view, int pageState) {
        // Values other than 1 (visible) and 2 (gone) leave the view unchanged.
        if (view != null) {
            if (pageState == 1) {
                view.setVisibility(View.VISIBLE);
            } else if (pageState == 2) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the soft keyboard before the normal back handling closes the screen.
     */
    @Override
    public void onBackPressed() {
        hideKeyboard();
        super.onBackPressed();
    }

    /**
     * 获取剪辑板中的内容
     *
     * @return
     */
    public String getClipboardText() {
        // Returns "" when there is no clipboard service, no clip, no items or any exception. It
        // coerces the first item to text, so URIs and intents also give a string.
        String resultString = "";
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb == null) {
            return resultString;
        }
        try {
            ClipData cliverData = cmb.getPrimaryClip();
            if (cliverData != null && cliverData.getItemCount() > 0) {
                ClipData.Item item = cliverData.getItemAt(0);
                if (item != null) {
                    CharSequence charSequence = item.coerceToText(activity);
                    if (charSequence != null) {
                        resultString = charSequence.toString();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultString;
    }

    /**
     * 获取剪辑板中的文本内容
     */
    public String getClipboardContent(Context context) {
        // Unlike getClipboardText, it returns only the first item's plain text and has no
        // exception handling.
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        boolean hasPrimaryClip = cmb.hasPrimaryClip();
        String resultString = "";
        if (!hasPrimaryClip) {
            return "";
        }
        ClipData clipData = cmb.getPrimaryClip();
        ClipDescription description = cmb.getPrimaryClipDescription();
        if (description.getLabel() != null) {
            description.getLabel().toString();
        }
        ClipData.Item item = clipData.getItemAt(0);
        return item != null && item.getText() != null ? item.getText().toString() : resultString;
    }

    /**
     * Forwards the result to every fragment and their children. Null entries are only logged, with
     * the request code in hex.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.log("BaseActivity-resultCode-》" + resultCode + "-requestCode->" + requestCode);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment == null) {
                LogUtil.log(String.valueOf(getClass()) + "-requestCode-》" + Integer.toHexString(requestCode));
            } else {
                dispatchActivityResult(fragment, requestCode, resultCode, data);
            }
        }
    }

    /**
     * The theme must be set before super.onCreate. A stored theme of 1, or one of the listed
     * first-of-month dates, selects AppTheme1; otherwise a stored theme of 2 or one of the other
     * listed dates selects AppTheme2 and the grey filter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (SampleApplication.getInstance().getCurrentTheme() == 1 ||
                (Calendar.getInstance().get(Calendar.MONTH) == Calendar.JANUARY && Calendar.getInstance().get(Calendar.DATE) == 1) ||
                (Calendar.getInstance().get(Calendar.MONTH) == Calendar.MAY && Calendar.getInstance().get(Calendar.DATE) == 1) ||
                (Calendar.getInstance().get(Calendar.MONTH) == Calendar.JULY && Calendar.getInstance().get(Calendar.DATE) == 1) ||
                (Calendar.getInstance().get(Calendar.MONTH) == Calendar.AUGUST && Calendar.getInstance().get(Calendar.DATE) == 1) ||
                (Calendar.getInstance().get(Calendar.MONTH) == Calendar.OCTOBER && Calendar.getInstance().get(Calendar.DATE) == 1)) {//默认主题颜色
            setTheme(R.style.AppTheme1);
        } else if (SampleApplication.getInstance().getCurrentTheme() == 2 || (Calendar.getInstance().get(Calendar.MONTH) == Calendar.JULY && Calendar.getInstance().get(Calendar.DATE) == 7)
                || (Calendar.getInstance().get(Calendar.MONTH) == Calendar.SEPTEMBER && Calendar.getInstance().get(Calendar.DATE) == 18)
                || (Calendar.getInstance().get(Calendar.MONTH) == Calendar.DECEMBER && Calendar.getInstance().get(Calendar.DATE) == 13)) {//黑白模式
            setTheme(R.style.AppTheme2);
            // A zero-saturation colour filter on a hardware layer over the decor view renders the
            // whole window in greyscale.
            Paint paint = new Paint();
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(0);
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));//使色彩饱和度为0 即变为黑白图片
            getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
        }
        initSwipeBack();
        super.onCreate(savedInstanceState);
        activity = this;
        // Registers this activity in the application's list, which finishAllActivities uses;
        // onDestroy removes it again.
        SampleApplication.getInstance().activities.add(this);

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // 注册网络状态通知
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        networkReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        // The dialog is built once and shown only if the activity is still alive
                        // and the dialog is not already visible.
                        if (networkDialog == null) {
                            networkDialog = new AlertDialog.Builder(context)
                                    .setTitle("网络连接提示")
                                    .setMessage("当前手机无法访问网络，请检查手机是否可以正常访问互联网")
                                    .setPositiveButton("去设置", (dialog, which) -> {
                                        // Keeps the dialog open after "去设置" by marking it not
                                        // showing, so it remains visible when the user returns
                                        // from settings.
                                        setDialogShowing(dialog, false);
                                        NetworkUtils.openSettings(activity, 10);
                                    })
                                    .setNegativeButton("退出程序", (dialog, which) -> {
                                        setDialogShowing(networkDialog, true);
                                        SampleApplication.getInstance().finishAllActivities();
                                    })
                                    .setCancelable(false)
                                    .create();
                            networkDialog.setCanceledOnTouchOutside(false);
                        }
                        if (!isFinishing() && !isDestroyed()
                                && networkDialog != null && !networkDialog.isShowing()) {
                            networkDialog.show();
                        }
                    } else {
                        // When the network returns, mShowing is set back to true first, so the
                        // following dismiss really closes a dialog that was kept open that way.
                        if (networkDialog != null) {
                            setDialogShowing(networkDialog, true);
                            if (networkDialog.isShowing()) {
                                networkDialog.dismiss();
                            }
                        }
                    }
                }
            }
        };
        registerReceiver(networkReceiver, filter);


        // Local broadcasts reach only receivers in this app: font change, version update, a
        // server-defined popup and theme change.
        IntentFilter filter2 = new IntentFilter(changeElderAction);
        filter2.addAction("com.gallavik.update.activity.UPDATE_VERSION");
        filter2.addAction("com.gallavik.dialog.activity.TANCHUANG_VERSION");
        filter2.addAction("com.qq.xgdemo.activity.CHANGE_THEME_ACTION");
        localReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(changeElderAction)) {//切换字体大小
                    restartActivity();

                } else if (intent.getAction().equals("com.gallavik.update.activity.UPDATE_VERSION")) {
                    MVersionInfo info = (MVersionInfo) intent.getSerializableExtra("info");
                    new UpdateDialog(activity, info).showUpdateDialog();
                } else if (intent.getAction().equals("com.qq.xgdemo.activity.CHANGE_THEME_ACTION")) {
                    // Stores the new theme type (0 when the extra is missing) and restarts, so
                    // onCreate picks the theme again.
                    SampleApplication.getInstance().setCurrentTheme(intent.getIntExtra("type", 0));
                    restartActivity();
                } else if (intent.getAction().equals("com.gallavik.dialog.activity.TANCHUANG_VERSION")) {
                    if (intent.hasExtra("tanchuang")) {
                        intent.getStringExtra("tanchuang");
                        // The "tanchuang" extra is a JSON string whose own "tanchuang" field holds
                        // a second JSON string with the popup's title, content, buttons and cancel
                        // rules.
                        JSONObject bean = JsonUtils.parseJSONObject(intent.getStringExtra("tanchuang"));
                        bean = JsonUtils.parseJSONObject(JsonUtils.getString(bean, "tanchuang"));
                        boolean singleButton = JsonUtils.getBoolean(bean, "SingleButton");
                        if (messageDialog == null) {
                            messageDialog = new CommonDialog(activity);
                        }
                        messageDialog.setTitleText(JsonUtils.getString(bean, "title"))
                                .setMessage(JsonUtils.getString(bean, "content"))
                                .setSingleButton(singleButton)
                                .setDialogCancelable(JsonUtils.getBoolean(bean, "Cancelable"))
                                .setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {
                                    @Override
                                    public void onConfirm(View view) {
                                    }

                                    @Override
                                    public void onCancel(View view) {
                                    }
                                }).setConfirmText(JsonUtils.getString(bean, "ConfirmText"))
                                .setCanceledOnTouchOutside(JsonUtils.getBoolean(bean, "CanceledOnTouchOutside"));

                        // The cancel button text is set only in two-button mode.
                        if (!singleButton)
                            messageDialog.setCancelText(JsonUtils.getString(bean, "CancelText"));
                        messageDialog.show();
                    }

                }
            }
        };
        LocalBroadcastManager.getInstance(activity).registerReceiver(localReceiver, filter2);
        // Runs after setTheme and super.onCreate, so the status bar uses the chosen theme's
        // colour; the subclass hooks follow in a fixed order.
        applyStatusBarColor();
        initFields();
        initData();
        bindListeners();


        // The device id is read only on API 28 or lower and only when the phone-state permission
        // is granted; otherwise deviceId stays "".
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                deviceId = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            }
        }
    }

    /**
     * Stops the countdown and closes the dialogs before the window goes away. Unregistering both
     * receivers and cancelling requests tagged with this activity keep callbacks from reaching a
     * destroyed screen.
     */
    @Override
    protected void onDestroy() {
        if (progressDialog != null && loadingDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog.cancel();
            progressDialog = null;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog.cancel();
            loadingDialog = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        if (localReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(localReceiver);
        }
        OkHttpUtils.getInstance().cancelTag(this);
        SampleApplication.getInstance().activities.remove(this);
        super.onDestroy();
        // The swipe-back helper is released after super.onDestroy, mirroring its set-up before
        // super.onCreate.
        SwipeBackHelper.onDestroy(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The swipe-back helper needs this call after the activity's views are created.
        SwipeBackHelper.onPostCreate(this);
    }

    /**
     * Overridden without extra work, so subclasses can extend it.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * True only for the three names listed here; a null code throws NullPointerException.
     */
    public boolean isLivestock(String code) {
        return code.equals("猪") || code.equals("牛") || code.equals("羊");
    }

    /**
     * Names in code order, so index i holds the name for code i + 1, matching getAnimalName and
     * getAnimalCode.
     */
    String[] animalNames = {"猪", "牛", "羊", "鸡", "鸭", "鹅", "鹌鹑", "鸽"};

    /**
     * Maps the text codes "1" to "8" to names; any other code gives "未知", and a null code throws
     * NullPointerException.
     */
    public String getAnimalName(String code) {
        return code.equals("1") ? "猪" :
                code.equals("2") ? "牛" :
                        code.equals("3") ? "羊" :
                                code.equals("4") ? "鸡" :
                                        code.equals("5") ? "鸭" :
                                                code.equals("6") ? "鹅" :
                                                        code.equals("7") ? "鹌鹑" :
                                                                code.equals("8") ? "鸽" : "未知";
    }

    /**
     * Inverse of getAnimalName for the eight names; any other name falls back to 1, the same code
     * as the first name.
     */
    protected int getAnimalCode(String name) {
        return name.equals("猪") ? 1 :
                name.equals("牛") ? 2 :
                        name.equals("羊") ? 3 :
                                name.equals("鸡") ? 4 :
                                        name.equals("鸭") ? 5 :
                                                name.equals("鹅") ? 6 :
                                                        name.equals("鹌鹑") ? 7 :
                                                                name.equals("鸽") ?
                                                                        8 : 1;
    }

}
