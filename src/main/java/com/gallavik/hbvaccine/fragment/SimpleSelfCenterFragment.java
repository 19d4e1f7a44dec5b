/*
 * Read-only personal-centre screen. It fills its labels with the nickname, user name, role and
 * phone held in SampleApplication, shows the app's version name, and opens the ear-tag, stock,
 * vaccine-receipt, statistics and settings screens when their labels are tapped. Unlike
 * AboveSelfCenterFragment, it has no profile or password dialogs and shows no unit, so no request
 * is posted and no reply is handled here.
 */
package com.gallavik.hbvaccine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallavik.hbvaccine.activity.EarTagManageActivity;
import com.gallavik.hbvaccine.activity.EarTagSearchActivity;
import com.gallavik.hbvaccine.activity.FTongjiActivity;
import com.gallavik.hbvaccine.activity.SettingActivity;
import com.gallavik.hbvaccine.activity.VaccineGetActivity;
import com.gallavik.hbvaccine.activity.VaccineStockStatisticsActivity;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.jxvaccine.R;

public class SimpleSelfCenterFragment extends BaseFragment implements View.OnClickListener {

    private ImageView headImage;
    private TextView usernameText;
    private TextView realNameText;
    private TextView rankText;
    private TextView phoneText;
    private TextView stockText;
    private TextView settingText;
    private TextView earManageText;
    private TextView versionText;
    private TextView vaccineGetText;
    private TextView statisticsText;
    private TextView earTagText;

    /**
     * Filled by loadVersionName and shown on the version label.
     */
    private String versionName;

    /**
     * Reads the versionName of this app's own package. It needs an attached activity, and it
     * throws if the lookup fails; initViews catches that.
     */
    private String loadVersionName() throws Exception {
        versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        return versionName;
    }//获取版本名


    @Override
    protected void initData() {
        super.initData();
        this.usernameText.setText(SampleApplication.getInstance().getNickname());
        this.realNameText.setText(SampleApplication.getInstance().getUserName());
        this.rankText.setText(SampleApplication.getInstance().getUesrRoleName());
        this.phoneText.setText(SampleApplication.getInstance().getUserPhone());

    }

    @Override
    protected void initListeners() {
        super.initListeners();
        this.stockText.setOnClickListener(this);
        this.settingText.setOnClickListener(this);
        this.earManageText.setOnClickListener(this);
        this.versionText.setOnClickListener(this);

        this.vaccineGetText.setOnClickListener(this);
        this.statisticsText.setOnClickListener(this);
        this.earTagText.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        super.initViews();

        this.headImage = getView().findViewById(R.id.iv_selfcenter_head);
        this.usernameText = getView().findViewById(R.id.tv_selfcenter_username);
        this.realNameText = getView().findViewById(R.id.tv_selfcenter_realname);
        this.rankText = getView().findViewById(R.id.tv_selfcenter_userrank);
        this.phoneText = getView().findViewById(R.id.tv_selfcenter_phonenumber);

        this.settingText = getView().findViewById(R.id.tv_setting);
        this.versionText = getView().findViewById(R.id.tv_selfcenter_version_num);

        this.earManageText = getView().findViewById(R.id.tv_ear_manage);
        this.vaccineGetText = getView().findViewById(R.id.tv_vr_get);
        this.stockText = getView().findViewById(R.id.tv_myallnu);
        this.statisticsText = getView().findViewById(R.id.tv_statistics_analyze);
        this.earTagText = getView().findViewById(R.id.tv_eartag);
        // If the lookup throws, the trace is printed and the version label keeps the layout's
        // text.
        try {

            loadVersionName();
            versionText.setText(versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ear_manage:
                startActivity(new Intent(getActivity(), EarTagManageActivity.class));
                break;
            case R.id.tv_eartag:
                startActivity(new Intent(getActivity(), EarTagSearchActivity.class));
                break;
            case R.id.tv_myallnu:
                startActivity(new Intent(getActivity(), VaccineStockStatisticsActivity.class));

                break;
            case R.id.tv_selfcenter_version_num:
                showErrorMessage("已是最新版本！");
                break;
            case R.id.tv_setting:
                // This screen opens SettingActivity, while AboveSelfCenterFragment opens
                // SettingActivity1.
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.tv_statistics_analyze:
                startActivity(new Intent(getActivity(), FTongjiActivity.class));
                break;
            case R.id.tv_vr_get:
                startActivity(new Intent(getActivity(), VaccineGetActivity.class));
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_village_above_selfcenter, null);
    }
}
