/*
 * Receives region list responses for InvoiceUploadAuditActivity and, depending on the activity's
 * loadStage, fills either its city or its county spinner from the parsed DQbean list.
 */
package com.gallavik.animaleplib.activity;

import com.google.gson.Gson;
import com.gallavik.hbvaccine.activity.BaseActivity;
import com.gallavik.hbvaccine.adapter.SpinnerItemAdapter;
import com.gallavik.hbvaccine.bean.DQbean;

import okhttp3.Request;

class OptionLoadCallback extends BaseActivity.ResponseCallback {
    final InvoiceUploadAuditActivity activity;

    OptionLoadCallback(InvoiceUploadAuditActivity host) {
        // ResponseCallback is an inner class of BaseActivity, so the host is passed as its
        // enclosing instance.
        host.super();
        this.activity = host;
    }

    @Override
    public void onError(Request request, Exception e) {
        super.onError(request, e);
    }

    @Override
    public void onSuccess(String responseData) {
        // Stage 0 replaces the city list and reloads the invoice list at page 1; stage 1 replaces
        // the county list only; any other stage ignores the response.
        if (activity.loadStage == 0) {
            Gson gson = new Gson();
            DQbean dataBean = gson.fromJson(responseData, DQbean.class);
            if (activity.cityList != null && !activity.cityList.isEmpty()) {
                activity.cityList.clear();
            }
            activity.cityList.addAll(dataBean.getList());
            activity.citySpinner.setAdapter(new SpinnerItemAdapter(activity.cityList, activity.activity));
            activity.pageIndex = 1;
            activity.loadPage(activity.pageIndex, activity.statusFilter);
        } else if (activity.loadStage == 1) {
            Gson gson = new Gson();
            DQbean dataBean = gson.fromJson(responseData, DQbean.class);
            if (activity.countyList != null && !activity.countyList.isEmpty()) {
                activity.countyList.clear();
            }
            activity.countyList.addAll(dataBean.getList());
            activity.countySpinner.setAdapter(new SpinnerItemAdapter(activity.countyList, activity.activity));
        }
    }
}
