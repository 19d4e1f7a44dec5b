/*
 * Settings screen offering help, a version check, logout and a search panel that can be shown and
 * hidden. The version check sends a request whose reply goes through VersionCheckCallback into
 * onDataLoaded. That method compares the server's version code with the installed one and either
 * shows an update dialog or a toast. Logout asks for confirmation, clears the stored user state,
 * closes all activities and opens the login screen. searchPanelOpen tracks the panel so the back
 * key closes it before leaving the screen.
 */
package com.gallavik.hbvaccine.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.json.JsonUtils;

import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.update.AppVersionUtil;
import com.gallavik.hbvaccine.update.MVersionInfo;
import com.gallavik.hbvaccine.update.UpdateDialog;
import com.gallavik.jxvaccine.R;

import java.util.HashMap;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView helpTextView, versionTextView, exitTextView, searchTextView;
    private LinearLayout searchPanel;
    private int currentVersionCode;
    private String currentVersionName;

    /**
     * The negative button has no listener, so cancelling only dismisses the dialog.
     */
    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定要退出当前账号吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", (dialog, which) -> logout(dialog, which));
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    /**
     * User data is cleared and every activity finished before the login screen starts, so back
     * from login cannot return to a signed-in screen.
     */
    private void logout(DialogInterface dialog, int which) {
        SampleApplication.getInstance().clearUserData();
        SampleApplication.getInstance().finishAllActivities();
        SampleApplication.getInstance().cunInfos.clear();

        Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    private class VersionCheckCallback extends ResponseCallback {
        @Override
        public void onSuccess(String t) {
            // An empty or null body goes to handleNoData instead of being parsed.
            if (t == null || "".equals(t)) {
                handleNoData();
            } else {
                onDataLoaded(t);
            }
        }
    }

    private void checkVersion() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("id", "YOUR_APP_ID");
        requestWithCallback("http://update-server.example/appUpdate/admin/appupdate/appupdate_hqobj.action",
                map, false, new VersionCheckCallback());
    }

    @Override
    protected void onDataLoaded(String t) {
        super.onDataLoaded(t);
        JSONObject jsonObj = JsonUtils.parseJSONObject(t);

        String upstat = JsonUtils.getString(jsonObj, "upstat");
        if (upstat != null && "1".equals(upstat)) {
            int newVersionCode = JsonUtils.getInt(jsonObj, "bbh");
            if (newVersionCode > currentVersionCode) {
                MVersionInfo mVersionInfo = new MVersionInfo();
                mVersionInfo.setServerVersionCode(newVersionCode);
                mVersionInfo.setLocalVersionCode(currentVersionCode);
                mVersionInfo.setVersionName(JsonUtils.getString(jsonObj, "bbmc"));
                mVersionInfo.setUpdateContent(JsonUtils.getString(jsonObj, "gxnr"));
                mVersionInfo.setDownloadUrl(JsonUtils.getString(jsonObj, "xzdz"));
                mVersionInfo.setLocalVersionName(currentVersionName);

                UpdateDialog dialog = new UpdateDialog(SettingActivity.this, mVersionInfo);

                dialog.showUpdateDialog();
            } else {
                showToast("已是最新版本！");
            }
        } else {
            showToast("已是最新版本！");
        }
    }

    /**
     * 0 默认不显示搜索框 1为显示
     */
    private int searchPanelOpen = 0;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // 拦截返回键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            // ACTION_DOWN 避免连发
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {

                // Back first hides an open search panel; only when it is closed does back finish
                // the activity, and either way the event is consumed.
                if (searchPanelOpen == 1) {
                    searchPanelOpen = 0;

                    searchPanel.setVisibility(View.GONE);
                } else {
                    finish();
                }

                return true;
            }

        }

        // Key-up events for back, and all other keys, fall through to the default handling.
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void initData() {
        super.initData();

        // Read in initData and reused by onDataLoaded as the local side of the comparison.
        currentVersionCode = AppVersionUtil.getVersionCode(this);
        currentVersionName = AppVersionUtil.getVersionName(this);

        // versionTextView must already be assigned by initFields, since it is used here.
        if (currentVersionName != null) {
            versionTextView.setText(currentVersionName);
        }

    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        helpTextView.setOnClickListener(this);
        versionTextView.setOnClickListener(this);
        exitTextView.setOnClickListener(this);
        searchTextView.setOnClickListener(this);
        searchPanel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.tv_help:
                intent = new Intent(this, HelpActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_selfcenter_version_num:
                checkVersion();
                break;
            case R.id.tv_selfcenter_exit:
                showLogoutDialog();
                break;
            case R.id.tv_sear:
                searchPanelOpen = 1;
                searchPanel.setVisibility(View.VISIBLE);
                break;
            // A tap anywhere on the open panel hides it again and resets the flag.
            case R.id.ll_setting_sear:
                searchPanelOpen = 0;
                searchPanel.setVisibility(View.GONE);
                break;
            default:
                break;
        }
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
        setContentView(R.layout.activity_setting);

        initTitleViews();
        helpTextView = (TextView) findViewById(R.id.tv_help);
        versionTextView = (TextView) findViewById(R.id.tv_selfcenter_version_num);
        exitTextView = (TextView) findViewById(R.id.tv_selfcenter_exit);
        searchTextView = (TextView) findViewById(R.id.tv_sear);
        searchPanel = (LinearLayout) findViewById(R.id.ll_setting_sear);
    }

}
