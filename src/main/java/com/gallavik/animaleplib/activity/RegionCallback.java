/*
 * Applies a region-list response to the city or county spinner of
 * FarmVeterinarianAuditContentActivity, picking the branch from the activity's regionLevel when
 * the response arrives. After filling a list, it selects the entry whose name matches the user's
 * stored city or county name. That selection fires the spinner listener, which then loads the next
 * level.
 */
package com.gallavik.animaleplib.activity;

import com.google.gson.Gson;
import com.gallavik.hbvaccine.activity.BaseActivity;
import com.gallavik.hbvaccine.adapter.SpinnerItemAdapter;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.DQbean;

import okhttp3.Request;

class RegionCallback extends BaseActivity.ResponseCallback {
    final FarmVeterinarianAuditContentActivity activity;

    RegionCallback(FarmVeterinarianAuditContentActivity activity) {
        // ResponseCallback is an inner class of BaseActivity, so its constructor needs an
        // enclosing instance, given here by the qualified activity.super() call.
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onError(Request request, Exception e) {
        super.onError(request, e);
    }

    @Override
    public void onSuccess(String response) {
        DQbean dQbean;
        // Any regionLevel other than 0 or 1 leaves both lists unchanged.
        if (activity.regionLevel == 0) {
            dQbean = new Gson().fromJson(response, DQbean.class);
            if (!(null == activity.shiList || activity.shiList.isEmpty())) {
                activity.shiList.clear();
            }
            activity.shiList.addAll(dQbean.getList());
            activity.shiSpinner.setAdapter(new SpinnerItemAdapter(activity.shiList, activity.activity));
            String region = SampleApplication.getInstance().getShiName();
            for (DQbean.S region1 : activity.shiList) {
                if (region.equals(region1.getName())) {
                    activity.shiSpinner.setSelection(activity.shiList.indexOf(region1));
                    break;
                }
            }
        } else if (activity.regionLevel == 1) {
            dQbean = new Gson().fromJson(response, DQbean.class);
            if (!(null == activity.xianList || activity.xianList.isEmpty())) {
                activity.xianList.clear();
            }
            activity.xianList.addAll(dQbean.getList());
            activity.xianSpinner.setAdapter(new SpinnerItemAdapter(activity.xianList, activity.activity));
            String region = SampleApplication.getInstance().getXianName();
            for (DQbean.S region1 : activity.xianList) {
                if (region.equals(region1.getName())) {
                    activity.xianSpinner.setSelection(activity.xianList.indexOf(region1));
                    break;
                }
            }
        }
    }
}
