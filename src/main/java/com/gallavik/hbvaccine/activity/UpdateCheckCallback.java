/*
 * Handles the update-check response for MainActivity. It reads the status and version fields from
 * the JSON and, when an update is flagged and its version code is higher than the installed one,
 * opens an UpdateDialog with the new version's details. Failures are only logged.
 */
package com.gallavik.hbvaccine.activity;

import app.json.JsonUtils;
import com.orhanobut.logger.Logger;

import com.gallavik.hbvaccine.update.AppVersionUtil;
import com.gallavik.hbvaccine.update.MVersionInfo;
import com.gallavik.hbvaccine.update.UpdateDialog;

import okhttp3.Request;

import org.json.JSONObject;

class UpdateCheckCallback extends BaseActivity.ResponseCallback {
    final MainActivity mainActivity;

    UpdateCheckCallback(MainActivity mainActivity) {
        // ResponseCallback is an inner class of BaseActivity, so the qualified super call binds
        // this instance to mainActivity as its enclosing activity.
        mainActivity.super();
        this.mainActivity = mainActivity;
    }

    @Override
    public void onSuccess(String dataString) {
        Logger.i("==upadata==" + dataString);
        if (dataString != null && !"".equals(dataString)) {
            JSONObject dataObj = JsonUtils.parseJSONObject(dataString);
            String upstat = JsonUtils.getString(dataObj, "upstat");
            // Only status "1" is acted on. A server "bbh" of 12 against an installed 11 shows the
            // dialog, while 11 or lower does nothing.
            if (upstat != null && "1".equals(upstat)) {
                int vcode = JsonUtils.getInt(dataObj, "bbh");
                int localVersionCode = AppVersionUtil.getVersionCode(mainActivity.getApplicationContext());
                if (vcode > localVersionCode) {
                    // Keeps the dialog from opening on a finishing or destroyed activity.
                    if (!mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
                        new UpdateDialog(mainActivity, new MVersionInfo(vcode, localVersionCode, JsonUtils.getString(dataObj, "bbmc"), AppVersionUtil.getVersionName(mainActivity.getApplicationContext()), JsonUtils.getString(dataObj, "gxnr"), JsonUtils.getString(dataObj, "xzdz"), JsonUtils.getString(dataObj, "bs"))).showUpdateDialog();
                    }
                }
            }
        }
    }

    @Override
    public void onError(Request request, Exception e) {
        Logger.e("软件更新接口失败！！");
    }
}
