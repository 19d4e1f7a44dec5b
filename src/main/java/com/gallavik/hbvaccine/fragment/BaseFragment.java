/*
 * Base class for the app's fragments: it finds the title-bar views, shows and hides a loading
 * dialog or loading view, shows toasts, sends HTTP requests and checks mobile numbers and
 * passwords. Lifecycle drives the subclasses: onActivityCreated calls initViews, initData and
 * initListeners in that order; onResume calls onLoadData and onVisible. Every request defaults to
 * an ApiCallback. Its onBefore and onAfter read the shared requestState field to decide which
 * loading UI to show and to undo. onResponse sends a response whose result is "success" or "1" to
 * onDataSuccess, and shows the server's msg for any other result.
 */
package com.gallavik.hbvaccine.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.json.JsonUtils;
import com.orhanobut.logger.Logger;

import com.gallavik.baselibrary.okhttp.HttpClientManager;
import com.gallavik.baselibrary.okhttp.builder.RequestBuilder;
import com.gallavik.baselibrary.okhttp.callback.ResponseCallback;
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshListView;
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshScrollView;
import com.gallavik.baselibrary.view.MessageToast;
import com.gallavik.hbvaccine.activity.WebActivity;
import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.widget.ImageCycleView;
import com.gallavik.jxvaccine.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * 自定义Fragment基类
 *
 */
public class BaseFragment extends Fragment {

    /**
     * Title bar views are set only by findViews(), and only if the layout has these ids.
     * Otherwise they stay null.
     */
    protected ImageView leftIcon;
    protected ImageView rightIcon;
    protected TextView leftText;
    protected TextView rightText;
    protected TextView titleText;
    protected RelativeLayout titleBar;
    protected LinearLayout leftLayout;
    protected LinearLayout rightLayout;

    protected PullToRefreshListView listView;
    protected PullToRefreshScrollView scrollView;

    /**
     * Dismissed in onDestroyView when it is non-null; the methods shown never create it.
     */
    public ProgressDialog progressDialog;
    /**
     * 请求状态：<br/>
     * <li>1---请求前显示加载框，结束后关闭 </li> <li>2---请求前显示加载视图，结束后隐藏</li><br/>
     * <li>3---刷新数据，结束后完成刷新 </li> <li>4---请求前显示加载框</li><br/>
     * <li>5---结束后关闭加载框</li><br/>
     * <li>6---请求前显示加载视图</li><br/>
     * <li>7---结束后隐藏加载视图</li><br/>
     */
    protected int requestState = 1;
    protected String httpMethod = "get";

    /**
     * 当前页数
     */
    protected int pageIndex = 1;
    /**
     * 每页数量
     */
    protected int pageSize = 10;

    protected View loadingView;
    protected LinearLayout contentLayout;
    protected View noNetworkView;

    /**
     * Built lazily by showLoadingDialog and reused while it exists; dismissLoadingDialog sets it
     * back to null, so the next show builds a fresh dialog.
     */
    private Dialog loadingDialog;

    /**
     * Set in onActivityCreated, so hideKeyboard must not be called before that point.
     */
    private InputMethodManager inputMethodManager;

    protected String loadingText = "正在加载中，请稍候……";

    protected SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Three images, one for each of the positions 0 to 2 that bannerListener opens.
     */
    protected final int[] bannerImages = new int[]{R.drawable.banner_01, R.drawable.banner_02, R.drawable.banner_03};

    protected ImageCycleView.ImageCycleListener bannerListener = new ImageCycleView.ImageCycleListener() {
        @Override
        public void onItemClick(int imageId, int position, View imageView) {
            // Position is the slide index; each of 0, 1 and 2 opens WebActivity with its own title
            // and url extras, and any other position does nothing.
            switch (position) {
                case 0:
                    getActivity().startActivity(new Intent(getContext(), WebActivity.class)
                            .putExtra("title", "关于切实加强重大动物疫病强制免疫疫苗监管工作的通知")
                            .putExtra("url", "http://www.moa.gov.cn/nybgb/2019/201905/201906/t20190625_6319224.htm"));
                    break;
                case 1:
                    getActivity().startActivity(new Intent(getContext(), WebActivity.class)
                            .putExtra("title", "农业农村部办公厅关于深入推进动物疫病强制免疫补助政策实施机制改革的通知")
                            .putExtra("url", "http://www.moa.gov.cn/nybgb/2020/202012/202102/t20210201_6360843.htm"));
                    break;
                case 2:
                    getActivity().startActivity(new Intent(getContext(), WebActivity.class)
                            .putExtra("title", "农业农村部办公厅关于新版兽药GMP过渡期内实施兽药委托生产的通知")
                            .putExtra("url", "http://www.moa.gov.cn/nybgb/2020/202012/202102/t20210201_6360841.htm"));
                    break;
            }
        }

        @Override
        public void onItemBind(int imageId, ImageView imageView) {
            // The imageId is a drawable resource id, for example one of bannerImages, so it is set
            // straight onto the view.
            imageView.setImageResource(imageId);
        }
    };

    /**
     * 显示Toast
     *
     * @param message
     */
    protected void showToast(String message) {
        // Once the fragment is not attached to an activity, the toast is skipped instead of being
        // built with a null activity.
        if (!isAdded() || isDetached()) return;
        new MessageToast(getActivity()).show(message);
    }

    /**
     * 显示加载框
     *
     * @param message
     */
    protected void showLoadingMessage(String message) {
        // The message is not shown; the call just opens the shared loading dialog with indicator
        // colour -1.
        showLoadingDialog(-1);
    }

    String appName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources resources = getResources();
        // Joins app_name and this app's prefix, in that order.
        appName = resources.getString(R.string.app_name) + resources.getString(R.string.app_name_prefix);
    }

    /**
     * 显示错误信息
     *
     * @param message
     */
    protected void showErrorMessage(String message) {
        if (!isAdded() || isDetached()) return;
        MessageToast dialog = new MessageToast(getActivity());
        dialog.showWarning(message);
    }

    protected void showEmptyWarning(String fieldName) {
        showErrorMessage(fieldName + "不能为空!");
    }

    /**
     * 发送请求，附带ajax参数
     *
     * @param url
     * @param params
     * @param fileParams
     * @param needLogin  是否附带用户id
     * @param callback
     */
    public void postJsonRequest(String url, Map<String, String> params, List<RequestBuilder.FileParam> fileParams,
                                boolean needLogin, ApiCallback callback) {
        // A null map is replaced with an empty one; a map passed in gets the extra keys below
        // written into it.
        if (params == null) {
            params = new HashMap<>();
        }
        // Every request from this method carries ajax=ajax; a_id is added only when needLogin is
        // true.
        params.put("ajax", "ajax");
        if (needLogin) {
            params.put("a_id", SampleApplication.getInstance().getUserId());
        }

        // With no callback given, the default ApiCallback still runs the requestState loading UI
        // and error handling.
        if (callback == null) {
            callback = new ApiCallback();
        }

        Logger.d("-my->" + url + "-->" + params);

        RequestBuilder builder = HttpClientManager.getInstance().newRequest().url(url).params(params);
        // File parts are attached only when the list has at least one entry, so an empty list
        // sends plain params.
        if (fileParams != null && !fileParams.isEmpty()) {
            builder.files(fileParams);
        }
        builder.build().execute(callback);
    }

    /**
     * 发送请求
     *
     * @param url
     * @param params
     * @param needLogin 是否附带用户id
     */
    public void postFormRequest(String url, Map<String, String> params,
                                boolean needLogin, ResponseCallback callback) {
        // Same as postJsonRequest, but without the ajax key and without file parts.
        if (params == null) {
            params = new HashMap<>();
        }
        if (needLogin) {
            params.put("a_id", SampleApplication.getInstance().getUserId());
        }
        Logger.d("-my->" + url + "-->" + params);
        // The caller's callback is used as given; only a null one is replaced by an ApiCallback.
        ResponseCallback tempCallback = callback;
        if (callback == null) {
            tempCallback = new ApiCallback();
        }
        HttpClientManager.getInstance().newRequest()
                .url(url)
                .params(params)
                .build()
                .execute(tempCallback);
    }

    protected String getStringById(Integer id) {
        return getResources().getString(id);
    }

    protected void hideKeyboard() {
        if (!isAdded() || isDetached()) return;
        // Hides the keyboard only when the window is not already set to start with it hidden and
        // some view has focus to supply a window token.
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getActivity()
                        .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 关闭正在加载对话框
     */
    protected void dismissLoadingDialog() {
        // Does nothing unless the fragment is added, attached and visible.
        if (!isAdded() || isDetached() || !isVisible()) return;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog.cancel();
            // Cleared so that showLoadingDialog inflates a new dialog, with its colour, on the
            // next call.
            loadingDialog = null;
        }
    }

    /**
     * 隐藏加载框
     */
    protected void hideLoading() {
        dismissLoadingDialog();
    }

    /**
     * 初始化标题栏
     */
    protected void findViews() {
        // Must run after onCreateView, because getView() supplies the layout that is searched.
        if (!isAdded() || isDetached()) return;
        titleBar = (RelativeLayout) getView().findViewById(R.id.rl_title);
        leftLayout = (LinearLayout) getView().findViewById(R.id.ll_left);
        rightLayout = (LinearLayout) getView().findViewById(R.id.ll_right);
        leftIcon = (ImageView) getView().findViewById(R.id.iv_left);
        leftText = (TextView) getView().findViewById(R.id.tv_left);
        titleText = (TextView) getView().findViewById(R.id.tv_title);
        rightText = (TextView) getView().findViewById(R.id.tv_right);
        rightIcon = (ImageView) getView().findViewById(R.id.iv_right);
    }

    /**
     * 初始化界面元素
     */
    protected void initViews() {

    }

    /**
     * 初始化要显示的数据
     */
    protected void initData() {

    }

    /**
     * 初始化监听
     */
    protected void initListeners() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetched before the init hooks run, so subclass code called from them can use
        // hideKeyboard.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Views are bound first so that initData and initListeners can use them.
        initViews();
        initData();
        initListeners();
    }

    /**
     * 数据请求成功时的处理
     */
    protected void onDataSuccess(String response) {
    }

    /**
     * 返回数据为空时的处理
     */
    protected void onEmptyResponse() {
        if (!isAdded() || isDetached() || !isVisible()) {
            return;
        }
        // States 4 and 6 are not undone by refreshCurrentState, so their loading UI is cleared
        // here, and on network failure.
        if (requestState == 4) {
            hideLoading();
        }
        if (requestState == 6) {
            setViewVisibility(loadingView, 2);
        }
        // The same message is shown for an empty response and for a network failure.
        showErrorMessage(getStringById(R.string.httpNoData));
    }

    /**
     * 请求出错时的处理
     */
    protected void onNetworkFailure() {
        if (!isAdded() || isDetached() || !isVisible()) {
            return;
        }
        if (requestState == 4) {
            hideLoading();
        }
        if (requestState == 6) {
            setViewVisibility(loadingView, 2);
        }
        // A network error shows the same no-data message as an empty response.
        showErrorMessage(getStringById(R.string.httpNoData));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Stored for onResume, which calls onVisible only while the fragment is not hidden.
        this.hidden = hidden;

        if (!hidden) {
            onVisible();
        }
    }

    /**
     * 设置界面元素显示状态
     *
     * @param view       控件
     * @param visibility 1---显示，2---隐藏
     */
    protected void setViewVisibility(View view, int visibility) {
        if (view != null) {
            if (visibility == 1) {
                view.setVisibility(View.VISIBLE);
            } else if (visibility == 2) {
                // Code 2 gives GONE, so the view also gives up its layout space; any code other
                // than 1 or 2 leaves the view as it is.
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called from ApiCallback.onAfter once each request ends. States 1 and 5 close the dialog, 2
     * and 7 hide the loading view, and 3 ends pull-to-refresh on whichever list or scroll view is
     * set. States 4 and 6 do nothing here.
     */
    private void refreshCurrentState() {
        if (!isAdded() || isDetached() || !isVisible()) {
            return;
        }
        switch (requestState) {
            case 1:
            case 5:
                hideLoading();
                break;
            case 2:
            case 7:
                setViewVisibility(loadingView, 2);
                break;
            case 3://3---刷新数据
                if (listView != null)
                    listView.onRefreshComplete();
                if (scrollView != null)
                    scrollView.onRefreshComplete();
                break;
        }
    }

    /**
     * The colour is applied only when the dialog is first built; a call while a dialog already
     * exists reuses it with its old colour.
     */
    protected void showLoadingDialog(int color) {
        if (!isAdded() || isDetached() || !isVisible()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new Dialog(getActivity(), R.style.loading_dialog_style);
            AVLoadingIndicatorView avi = (AVLoadingIndicatorView) LayoutInflater.from(getActivity())
                    .inflate(R.layout.dialog_loading, null);
            avi.setIndicatorColor(color);
            avi.smoothToShow();
            loadingDialog.setContentView(avi,
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // The dialog cannot be closed with Back or an outside touch, so it stays up until
        // dismissLoadingDialog runs.
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    /**
     * True until the first onResume, so onLoadData always runs once even if isVisible() is still
     * false at that moment.
     */
    private boolean firstLoad = true;

    /**
     * 首次恢复或界面可见时加载数据
     */
    protected void onLoadData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // After the first load, later resumes reload only while the fragment is visible.
        if (firstLoad || this.isVisible()) {
            firstLoad = false;
            onLoadData();
        }
        if (!hidden) {
            onVisible();
        }
    }

    protected void onVisible() {
        //when user visible
    }

    private long lastClickTime = 0L;
    private boolean hidden = false;

    /**
     * Example: a click at 1000 ms returns false and stores 1000; a click at 1500 ms is 500 ms
     * later and returns true, and the stored time stays 1000; a click at 1900 ms is 900 ms later
     * and returns false. Math.abs also catches a clock set backwards.
     */
    protected boolean isDoubleClick() {
        long time = System.currentTimeMillis();
        if (Math.abs(time - lastClickTime) < 800) { //800ms内不能连续点击
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 检验手机号码是否有效
     *
     * @param mobile
     * @return
     */
    protected boolean isMobileValid(String mobile) {
        if (TextUtils.isEmpty(mobile)) return false;
        // The pattern comes from the regular_mobile string resource, and String.matches must match
        // the whole string.
        return mobile.matches(this.getString(R.string.regular_mobile));
    }

    /**
     * 检验登录密码是否有效
     *
     * @param password
     * @return
     */
    protected boolean isPasswordValid(String password) {
        if (TextUtils.isEmpty(password)) return false;
        // Needs at least one digit, one letter and one symbol from the lookahead set, and 12 to 20
        // characters in total, all from digits, letters and . ! @ # $ % ^ & * ( ); for example
        // "abc123!abc12" has 12 characters and passes.
        return Pattern.matches("^(?=.*[0-9])(?=.*[a-zA-Z])(?=.*[.?!@#$\\%\\^\\&\\*])[0-9a-zA-Z.!@#$\\%\\^\\&\\*\\(\\)]{12,20}", password);
    }

    protected void submitVaccineRecord(String vacid) {
        // State 1 makes the ApiCallback behind VaccineSubmitCallback show the loading dialog
        // before the request and close it afterwards.
        requestState = 1;
        Map<String, String> params = new HashMap<>();
        params.put("a_vacid", vacid);
        // needLogin is true, so postFormRequest writes the same a_id value again.
        params.put("a_id", SampleApplication.getInstance().getUserId());
        postFormRequest(ApiUrls.getInstance().getVacRecordCodeVerificationUrl(), params, true, new VaccineSubmitCallback(this));
    }

    /**
     * Inner class, so it reads the outer fragment's requestState and views; a subclass outside
     * this class must be built through a fragment instance.
     */
    public class ApiCallback extends ResponseCallback {

        @Override
        public void onAfter() {
            super.onAfter();
            // The parent's onAfter runs first, then the loading UI chosen by requestState is
            // undone.
            refreshCurrentState();
        }

        @Override
        public void onBefore(Request request) {
            super.onBefore(request);
            // If the fragment is hidden or detached, the request goes ahead with no loading UI.
            if (!isAdded() || isDetached() || !isVisible()) {
                return;
            }
            // States 1 and 4 show the dialog. States 2 and 6 show loadingView and hide the content
            // and no-network views. Other states show nothing.
            switch (requestState) {
                case 1:
                case 4:
                    showLoadingMessage(httpMethod);
                    break;
                case 2:
                case 6:
                    setViewVisibility(loadingView, 1);
                    setViewVisibility(contentLayout, 2);
                    setViewVisibility(noNetworkView, 2);
                    break;
            }
        }

        @Override
        public void onError(Request request, Exception e) {
            onNetworkFailure();
        }

        @Override
        public void onResponse(String response) {
            // The content is shown again before the body is checked, undoing what onBefore hid for
            // states 2 and 6.
            setViewVisibility(contentLayout, 1);
            Logger.d(response);
            if (response == null || "".equals(response)) {
                //数据为空
                onEmptyResponse();
                return;
            }
            // The field "result" decides success; "success" and "1" are both accepted, and a
            // missing field counts as failure.
            JSONObject json = JsonUtils.parseJSONObject(response);
            //解析服务器返回的数据
            String status = JsonUtils.getString(json, "result");
            //如果服务器返回的标识为success或1，则数据正确
            if (status != null && (status.equals("success") || status.equals("1"))) {
                // Subclasses parse the body again from the raw string.
                onDataSuccess(response);
            } else {
                // Failure text comes from msg. An empty or missing msg falls back to the
                // getDataError resource.
                String errorMessage = JsonUtils.getString(json, "msg");
                if (errorMessage == null || errorMessage.equals("")) {
                    showErrorMessage(getStringById(R.string.getDataError));
                } else {
                    try {
                        // The msg is URL-decoded first, so "a+b" shows as "a b".
                        showErrorMessage(URLDecoder.decode(errorMessage, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
