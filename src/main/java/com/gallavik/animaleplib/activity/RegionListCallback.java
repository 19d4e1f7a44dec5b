/*
 * Fills the city or county spinner from a region-list response, picking the spinner by the
 * activity's regionLevel at the time the response arrives. Both branches replace the list contents
 * in place before rebuilding the spinner adapter.
 */
package com.gallavik.animaleplib.activity;

import com.google.gson.Gson;
import com.gallavik.hbvaccine.activity.BaseActivity;
import com.gallavik.hbvaccine.adapter.SpinnerItemAdapter;
import com.gallavik.hbvaccine.bean.DQbean;

import okhttp3.Request;

class RegionListCallback extends BaseActivity.ResponseCallback {
    final ThirdPartyTestReportListAuditActivity auditActivity;

    /**
     * auditActivity.super() ties the inherited ResponseCallback, an inner class of BaseActivity,
     * to this same activity instance.
     */
    RegionListCallback(ThirdPartyTestReportListAuditActivity auditActivity) { auditActivity.super();this.auditActivity = auditActivity; }

    @Override
    public void onError(Request request, Exception e) {
        super.onError(request, e);
    }

    // Level 0 fills the city spinner, level 1 the county spinner
    @Override
    public void onSuccess(String response) { if (auditActivity.regionLevel == 0) {
            DQbean regions = new Gson().fromJson(response, DQbean.class);
            if ((auditActivity.cityList != null) && (!auditActivity.cityList.isEmpty())) {
                auditActivity.cityList.clear();
            }
            auditActivity.cityList.addAll(regions.getList());
            auditActivity.citySpinner.setAdapter(new SpinnerItemAdapter(auditActivity.cityList, auditActivity.activity));
            // Only the city branch reloads the report list, from page 1 with the current status
            // filter; county results just refill their spinner.
            auditActivity.loadData(auditActivity.pageIndex = 1, auditActivity.statusFilter);
        } else if (auditActivity.regionLevel == 1) {
            DQbean regions = new Gson().fromJson(response, DQbean.class);
            if ((auditActivity.countyList != null) && (!auditActivity.countyList.isEmpty())) {
                auditActivity.countyList.clear();
            }
            auditActivity.countyList.addAll(regions.getList());
            auditActivity.countySpinner.setAdapter(new SpinnerItemAdapter(auditActivity.countyList, auditActivity.activity));
        }
    }
}
