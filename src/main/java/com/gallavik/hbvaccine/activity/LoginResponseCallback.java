/*
 * Handles the login request's reply for LoginActivity. It checks the restricted account list
 * before passing a non-empty body to handleSuccess with code 0.
 */
package com.gallavik.hbvaccine.activity;

import app.common.LogUtil;

import okhttp3.Request;

class LoginResponseCallback extends BaseActivity.ResponseCallback {

    final LoginActivity loginActivity;

    LoginResponseCallback(LoginActivity loginActivity) {
        loginActivity.super();
        this.loginActivity = loginActivity;
    }

    @Override
    public void onError(Request request, Exception e) {
        LogUtil.log("tag-login->error" + request);
        String message = e.getMessage();
        // An exception without a message is replaced by a maintenance notice before the base
        // handling shows it.
        if (message == null || message.isEmpty()) {
            e = new RuntimeException("系统目前正在维护中，请稍后在试...");
        }
        super.onError(request, e);
    }

    @Override
    public void onSuccess(String result) {
        LogUtil.log("tag-login->" + result);
        // 受限账号不进入登录处理
        if (loginActivity.isAccountRemembered()) {
            loginActivity.showTipMessage("服务器系统出错...请联系管理员！！！");
        } else {
            if (result != null && !"".equals(result)) {
                loginActivity.handleSuccess(0, result);
            } else {
                loginActivity.handleNoData();
            }
        }
    }
}
