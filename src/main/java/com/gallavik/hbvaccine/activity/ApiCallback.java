/*
 * Receives the region-list replies requested by TrialActivity and fills its cascading region
 * spinners. The activity's cascadeLevel picks the target: at level 0 the reply fills the city list
 * and spinner, then reloads records from page 1; at level 1 it fills the county list and spinner.
 * Both branches parse the JSON into DQbean and refill the activity's existing lists in place
 * rather than replacing them.
 */
package com.gallavik.hbvaccine.activity;

import com.google.gson.Gson;
import com.gallavik.hbvaccine.adapter.SpinnerItemAdapter;
import com.gallavik.hbvaccine.bean.DQbean;

import okhttp3.Request;

class ApiCallback extends BaseActivity.ResponseCallback {
    final TrialActivity trialActivity;

    ApiCallback(TrialActivity trialActivity) {
        // The qualified super call binds the activity as the enclosing instance that the inner
        // ResponseCallback class needs.
        trialActivity.super();
        this.trialActivity = trialActivity;
    }

    @Override
    public void onError(Request request, Exception e) {
        super.onError(request, e);
    }

    @Override
    public void onSuccess(String responseInfo) {
        if (trialActivity.cascadeLevel == 0) {
            if (trialActivity.provinces != null && !trialActivity.provinces.isEmpty()) {
                trialActivity.provinces.clear();
            }
            DQbean bean = new Gson().fromJson(responseInfo,
                    DQbean.class);
            trialActivity.provinces.addAll(bean.getList());
            trialActivity.provinceSpinner.setAdapter(new SpinnerItemAdapter(trialActivity.provinces, trialActivity.activity));
            trialActivity.pageIndex = 1;
            trialActivity.loadData(trialActivity.pageIndex, trialActivity.extraId);
        } else if (trialActivity.cascadeLevel == 1) {
            DQbean bean = new Gson().fromJson(responseInfo,
                    DQbean.class);
            if (trialActivity.counties != null && !trialActivity.counties.isEmpty()) {
                trialActivity.counties.clear();
            }
            trialActivity.counties.addAll(bean.getList());
            trialActivity.countySpinner.setAdapter(new SpinnerItemAdapter(trialActivity.counties, trialActivity.activity));
        }
    }
}
