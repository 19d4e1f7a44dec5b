/*
 * Shows the signed-in user's profile page and sends taps on its entries to other screens.
 * onCreateView inflates the fragment_selfcenter layout. initViews looks up its widgets,
 * initListeners makes this fragment the click handler of each tappable entry, and initData fills
 * the four profile texts from the SampleApplication singleton. The last two use fields that
 * initViews sets, so initViews must run before them. onClick picks an action by view id: it opens
 * an activity, shows a fixed message, or raises the logout confirmation, whose confirm button
 * clears the stored user data and returns to the login screen.
 */
package com.gallavik.hbvaccine.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallavik.hbvaccine.activity.EarTagManageActivity;
import com.gallavik.hbvaccine.activity.EarTagSearchActivity;
import com.gallavik.hbvaccine.activity.EmptyBottleRecycleCommitActivity;
import com.gallavik.hbvaccine.activity.HListViewActivity;
import com.gallavik.hbvaccine.activity.ImmuneRegisterLogActivity;
import com.gallavik.hbvaccine.activity.LoginActivity;
import com.gallavik.hbvaccine.activity.SettingActivity;
import com.gallavik.hbvaccine.activity.VaccineGetActivity;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.FarmersInfos;
import com.gallavik.jxvaccine.R;

/**
 * The view fields below stay null until initViews runs, and they point into the view hierarchy of
 * the current getView().
 */
public class SelfCenterFragment2 extends BaseFragment implements View.OnClickListener {

    private ImageView avatar;

    private TextView username;

    private TextView realName;

    private TextView userRank;

    private TextView phoneNumber;

    private TextView allNuView;

    private TextView exitView;

    private TextView helpView;

    private TextView vrGetView;

    private TextView earManageView;

    private TextView versionView;

    private TextView emptyRecycleView;

    private TextView selfEartagView;

    @Override
    protected void initData() {
        super.initData();

        // Each value is read from the application singleton only when initData runs, so later
        // changes to the stored profile do not reach these views until it runs again.
        username.setText(SampleApplication.getInstance().getNickname());
        realName.setText(SampleApplication.getInstance().getUserName());
        userRank.setText(SampleApplication.getInstance().getUesrRoleName());
        phoneNumber.setText(SampleApplication.getInstance().getUserPhone());
    }


    @Override
    protected void initListeners() {
        super.initListeners();
        // All these views share one handler, so onClick tells them apart only by view id. A view
        // registered here needs a matching case there, or its taps do nothing.
        exitView.setOnClickListener(this);
        allNuView.setOnClickListener(this);
        earManageView.setOnClickListener(this);
        versionView.setOnClickListener(this);
        vrGetView.setOnClickListener(this);
        emptyRecycleView.setOnClickListener(this);
        helpView.setOnClickListener(this);
        selfEartagView.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // getView() is non-null only after onCreateView has returned the inflated layout, so these
        // lookups must run after it.
        avatar = (ImageView) getView().findViewById(R.id.iv_selfcenter_head);
        username = (TextView) getView().findViewById(R.id.tv_selfcenter_username);
        realName = (TextView) getView().findViewById(R.id.tv_selfcenter_realname);
        userRank = (TextView) getView().findViewById(R.id.tv_selfcenter_userrank);
        phoneNumber = (TextView) getView().findViewById(R.id.tv_selfcenter_phonenumber);
        exitView = (TextView) getView().findViewById(R.id.tv_selfcenter_exit);
        versionView = (TextView) getView().findViewById(R.id.tv_selfcenter_version_num);
        earManageView = (TextView) getView().findViewById(R.id.tv_ear_manage);
        vrGetView = (TextView) getView().findViewById(R.id.tv_vr_get);
        allNuView = (TextView) getView().findViewById(R.id.tv_myallnu);
        emptyRecycleView = (TextView) getView().findViewById(R.id.tv_empty_bottom_recycle);
        helpView = (TextView) getView().findViewById(R.id.tv_help);
        selfEartagView = (TextView) getView().findViewById(R.id.tv_self_eartag);

    }

    @Override
    public void onClick(View v) {
        // An id that matches no case falls through the switch and is ignored.
        switch (v.getId()) {
            case R.id.tv_selfcenter_exit:
                showLogoutDialog();
                break;
            // No version lookup happens here; the tap always shows the same fixed text.
            case R.id.tv_selfcenter_version_num:
                // 最新
                showErrorMessage("已是最新版本！");
                break;
            case R.id.tv_ear_manage:
                startActivity(new Intent(getActivity(), EarTagManageActivity.class));
                break;
            case R.id.tv_vr_get:
                startActivity(new Intent(getActivity(), VaccineGetActivity.class));
                break;
            case R.id.tv_empty_bottom_recycle:
                startActivity(new Intent(getActivity(), EmptyBottleRecycleCommitActivity.class));
                break;
            case R.id.tv_help:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.tv_myallnu:
                // A degree of exactly "6" opens this user's own immune registration log, passing
                // their own id and name both as extras and inside a FarmersInfos object. Any other
                // degree, including an empty one, opens the list screen with stype 1.
                String userDegree = SampleApplication.getInstance().getUserDegree();
                // 用户等级为6时进入免疫登记
                if (!userDegree.isEmpty() && userDegree.equals("6")) {
                    Intent intent = new Intent(getActivity(), ImmuneRegisterLogActivity.class);
                    intent.putExtra("farmerId", SampleApplication.getInstance().getUserId());
                    intent.putExtra("vaccineName", SampleApplication.getInstance().getUserName());
                    FarmersInfos info = new FarmersInfos();
                    info.setId(SampleApplication.getInstance().getUserId());
                    info.setName(SampleApplication.getInstance().getUserName());
                    intent.putExtra("info", info);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), HListViewActivity.class).putExtra("stype", 1));
                }
                break;
            case R.id.tv_self_eartag:
                startActivity(new Intent(getActivity(), EarTagSearchActivity.class));
                break;

        }
    }

    private void showLogoutDialog() {
        // The dialog is built on the hosting activity. The cancel button has a null listener, so
        // it only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("确定要退出当前账号吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", (dialogInterface, i) -> this.onLogoutConfirmed(dialogInterface, i));
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    private void onLogoutConfirmed(DialogInterface dialogInterface, int i) {
        // 退出逻辑
        SampleApplication.getInstance().clearUserData();
        // User data is cleared before the login screen starts. finish() then removes the hosting
        // activity, so this signed-in page is not left behind it.
        startActivity(new Intent(getActivity(), LoginActivity.class));
        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null root returns the layout's own root view, not attached to the
        // container.
        return inflater.inflate(R.layout.fragment_selfcenter, null);
    }


}
