/*
 * Handles the server response after submitSaccineRecord-style vaccine submission from
 * BaseFragment.submitVaccineRecord. It is an ApiCallback bound to a given fragment: onBefore and
 * onAfter are inherited, so the requestState loading UI still applies. On "success" it shows msg
 * in an alert dialog; otherwise it shows msg as an error toast.
 */
package com.gallavik.hbvaccine.fragment;

import android.app.AlertDialog;

import app.json.JsonUtils;

import org.json.JSONObject;

class VaccineSubmitCallback extends BaseFragment.ApiCallback {

    final BaseFragment owner;

    VaccineSubmitCallback(BaseFragment owner) {
        // ApiCallback is an inner class of BaseFragment, so its constructor has to be called on an
        // outer instance; owner.super() binds that instance.
        owner.super();
        this.owner = owner;
    }

    @Override
    public void onResponse(String response) {
        // Closes the dialog as soon as the response arrives; the inherited onAfter then tries to
        // hide it again.
        owner.hideLoading();
        JSONObject json = JsonUtils.parseJSONObject(response);
        String msg = json.optString("msg");
        // Only "success" counts here, and msg is shown as it is, without the URL decoding that
        // ApiCallback applies.
        if (json.optString("result").equals("success")) {
            new AlertDialog.Builder(owner.getActivity())
                    .setTitle("提示")
                    .setMessage(msg)
                    .setPositiveButton("关闭", (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .create().show();
        } else {
            owner.showErrorMessage(msg);
        }
    }

}
