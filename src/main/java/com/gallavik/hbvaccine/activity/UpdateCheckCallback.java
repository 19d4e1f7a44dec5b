package com.gallavik.hbvaccine.activity;

import app.json.d;
import b.g.a.f;

import com.gallavik.hbvaccine.update.AppVersionUtil;
import com.gallavik.hbvaccine.update.MVersionInfo;
import com.gallavik.hbvaccine.update.UpdateDialog;

import okhttp3.Request;

import org.json.JSONObject;

class UpdateCheckCallback extends BaseActivity.ResponseCallback {
    final MainActivity mainActivity;

    UpdateCheckCallback(MainActivity mainActivity) {
        mainActivity.super();
        this.mainActivity = mainActivity;
    }

    @Override
    public void onSuccess(String dataString) {
        f.e("==upadata==" + dataString);
        if (dataString != null && !"".equals(dataString)) {
            JSONObject dataObj = d.i(dataString);
            String upstat = d.g(dataObj, "upstat");
            if (upstat != null && "1".equals(upstat)) {
                int vcode = d.c(dataObj, "bbh");
                int localVersionCode = AppVersionUtil.getVersionCode(mainActivity.getApplicationContext());
                if (vcode > localVersionCode) {
                    if (!mainActivity.isFinishing() && !mainActivity.isDestroyed()) {
                        new UpdateDialog(mainActivity, new MVersionInfo(vcode, localVersionCode, d.g(dataObj, "bbmc"), AppVersionUtil.getVersionName(mainActivity.getApplicationContext()), d.g(dataObj, "gxnr"), d.g(dataObj, "xzdz"), d.g(dataObj, "bs"))).showDialog();
                    }
                }
            }
        }
    }

    @Override
    public void onFailure(Request request, Exception e) {
        f.d("软件更新接口失败！！");
    }
}
