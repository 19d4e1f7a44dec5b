/*
 * Handles region-list responses for the certificate audit screen. The host's loadStage decides
 * where the JSON goes: stage 0 fills the city spinner and then reloads page 1 of the list, and
 * stage 1 fills the county spinner. The host sets loadStage before each region request, so the
 * stage must match the request in flight.
 */
package com.gallavik.animaleplib.activity;

import com.google.gson.Gson;
import com.gallavik.hbvaccine.activity.BaseActivity;
import com.gallavik.hbvaccine.adapter.SpinnerItemAdapter;
import com.gallavik.hbvaccine.bean.DQbean;

import okhttp3.Request;

class ListLoadCallback extends BaseActivity.ResponseCallback {
    final QuarantineCertificateListAuditActivity host;

    ListLoadCallback(QuarantineCertificateListAuditActivity host) {
        // host.super() makes the host the enclosing instance of the inner ResponseCallback class.
        host.super();
        this.host = host;
    }

    @Override
    public void onSuccess(String response) {
        if (host.loadStage == 0) {
            if (host.cities != null && !host.cities.isEmpty()) {
                host.cities.clear();
            }
            DQbean d = new Gson().fromJson(response, DQbean.class);
            host.cities.addAll(d.getList());
            host.citySpinner.setAdapter(new SpinnerItemAdapter(host.cities, host.activity));
            // A new city list restarts paging, so the list is requested again from page 1 with the
            // current status filter.
            host.pageIndex = 1;
            host.loadList(host.pageIndex, host.statusFilter);
        } else if (host.loadStage == 1) {
            DQbean d = new Gson().fromJson(response, DQbean.class);
            if (host.counties != null && !host.counties.isEmpty()) {
                host.counties.clear();
            }
            host.counties.addAll(d.getList());
            host.countySpinner.setAdapter(new SpinnerItemAdapter(host.counties, host.activity));
        }
    }

    @Override
    public void onError(Request request, Exception e) {
        super.onError(request, e);
    }
}
