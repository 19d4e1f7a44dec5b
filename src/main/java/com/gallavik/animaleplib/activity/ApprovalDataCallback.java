/*
 * Handles replies to ApprovalActivity's area-list requests and fills the province or county
 * spinner, depending on the activity's loadStage. A province reply also starts the first page load
 * of the approval list.
 */
package com.gallavik.animaleplib.activity;

import com.google.gson.Gson;
import com.gallavik.hbvaccine.activity.BaseActivity;
import com.gallavik.hbvaccine.adapter.SpinnerItemAdapter;
import com.gallavik.hbvaccine.bean.DQbean;

import okhttp3.Request;

class ApprovalDataCallback extends BaseActivity.ResponseCallback {


    final ApprovalActivity approvalActivity;

    ApprovalDataCallback(ApprovalActivity approvalActivity) {
        // The base callback is an inner class of BaseActivity, so it must be bound to the owning
        // activity instance.
        approvalActivity.super();
        this.approvalActivity = approvalActivity;
    }

    @Override
    public void onError(Request request, Exception e) {
        super.onError(request, e);
    }

    @Override
    public void onSuccess(String responseText) {
        DQbean regions;
        // loadStage is read when the reply arrives, so it reflects the most recent spinner action.
        // Values other than 0 and 1 leave both spinners unchanged.
        if (this.approvalActivity.loadStage == 0) {
            regions = (new Gson()).fromJson(responseText, DQbean.class);
            if (this.approvalActivity.provinceList != null && !this.approvalActivity.provinceList.isEmpty()) {
                this.approvalActivity.provinceList.clear();
            }

            this.approvalActivity.provinceList.addAll(regions.getList());
            this.approvalActivity.provinceSpinner.setAdapter(new SpinnerItemAdapter(this.approvalActivity.provinceList, this.approvalActivity.activity));
            // The list is first loaded only after the provinces arrive; no area filter applies
            // until a county is also selected.
            this.approvalActivity.loadFirstPage();
        } else if (this.approvalActivity.loadStage == 1) {
            regions = (new Gson()).fromJson(responseText, DQbean.class);
            if (this.approvalActivity.countyList != null && !this.approvalActivity.countyList.isEmpty()) {
                this.approvalActivity.countyList.clear();
            }

            this.approvalActivity.countyList.addAll(regions.getList());
            this.approvalActivity.countySpinner.setAdapter(new SpinnerItemAdapter(this.approvalActivity.countyList, this.approvalActivity.activity));
        }

    }
}
