/*
 * Shows the signed-in user's profile with farm name and address, lets the user edit it in a
 * dialog, and lists the county administrators' contacts. initViews finds the widgets in
 * fragment_selfcenter2, builds the edit dialog once, and wires the edit and contact entries;
 * initListeners and initData depend on its fields. Both network calls go through postJsonRequest
 * and share one reply handler, onDataSuccess, which reads requestType to tell an update (0) from a
 * contact lookup (1). updateUserInfo keeps the submitted values in the pending fields, and a
 * successful reply copies them into SampleApplication and the screen.
 */
package com.gallavik.hbvaccine.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.constants.AppConstants;
import app.json.JsonUtils;

import com.gallavik.hbvaccine.activity.EarTagManageActivity;
import com.gallavik.hbvaccine.activity.EarTagSearchActivity;
import com.gallavik.hbvaccine.activity.EmptyBottleRecycleCommitActivity;
import com.gallavik.hbvaccine.activity.HListViewActivity;
import com.gallavik.hbvaccine.activity.HelpActivity;
import com.gallavik.hbvaccine.activity.ImmuneRegisterLogActivity;
import com.gallavik.hbvaccine.activity.LoginActivity;
import com.gallavik.hbvaccine.activity.SettingActivity1;
import com.gallavik.hbvaccine.activity.VaccineGetActivity;
import com.gallavik.hbvaccine.activity.WebActivity;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.bean.FarmersInfos;
import com.gallavik.jxvaccine.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view fields stay null until initViews runs, and onDataSuccess writes to several of them, so
 * a reply must arrive after initViews.
 */
public class SelfCenterFragmentV2 extends BaseFragment implements View.OnClickListener {

    private ImageView avatar;

    private TextView username;

    private TextView realName;

    private TextView farmAddress;

    private TextView userRank;

    private TextView phoneNumber;

    private TextView farmName;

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

        username.setText(SampleApplication.getInstance().getNickname());
        realName.setText(SampleApplication.getInstance().getUserName());
        // The address line is the ShiName, XianName and address values joined with no separator.
        // For example, "A" + "B" + "12 Road" shows "AB12 Road". onDataSuccess rebuilds the line
        // the same way after an edit.
        farmAddress.setText(SampleApplication.getInstance().getShiName() + SampleApplication.getInstance().getXianName() + SampleApplication.getInstance().getAddress());
        userRank.setText(SampleApplication.getInstance().getUesrRoleName());
        phoneNumber.setText(SampleApplication.getInstance().getUserPhone());
        farmName.setText(SampleApplication.getInstance().getFarmName());
    }


    @Override
    protected void initListeners() {
        super.initListeners();
        exitView.setOnClickListener(this);
        allNuView.setOnClickListener(this);
        earManageView.setOnClickListener(this);
        versionView.setOnClickListener(this);
        vrGetView.setOnClickListener(this);
        emptyRecycleView.setOnClickListener(this);
        helpView.setOnClickListener(this);
        // tv_help1 has no field. Its view is looked up here directly and handled in onClick by its
        // id.
        getView().findViewById(R.id.tv_help1).setOnClickListener(this);
        selfEartagView.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        avatar = (ImageView) getView().findViewById(R.id.iv_selfcenter_head);
        username = (TextView) getView().findViewById(R.id.tv_selfcenter_username);
        realName = (TextView) getView().findViewById(R.id.tv_selfcenter_realname);
        farmAddress = (TextView) getView().findViewById(R.id.tv_farm_address);
        userRank = (TextView) getView().findViewById(R.id.tv_selfcenter_userrank);
        phoneNumber = (TextView) getView().findViewById(R.id.tv_selfcenter_phonenumber);
        farmName = (TextView) getView().findViewById(R.id.tv_farm_name);
        exitView = (TextView) getView().findViewById(R.id.tv_selfcenter_exit);
        versionView = (TextView) getView().findViewById(R.id.tv_selfcenter_version_num);
        earManageView = (TextView) getView().findViewById(R.id.tv_ear_manage);
        vrGetView = (TextView) getView().findViewById(R.id.tv_vr_get);
        allNuView = (TextView) getView().findViewById(R.id.tv_myallnu);
        emptyRecycleView = (TextView) getView().findViewById(R.id.tv_empty_bottom_recycle);
        helpView = (TextView) getView().findViewById(R.id.tv_help);
        selfEartagView = (TextView) getView().findViewById(R.id.tv_self_eartag);

        // The edit dialog is created once per initViews call and reused on every tap of the edit
        // entry. Turning off back-cancel and outside-touch means the user can leave it only
        // through its own buttons.
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        // 设置手动关闭

        final AlertDialog dialog = dialogBuilder.setCancelable(false).create();

        dialog.setCanceledOnTouchOutside(false);

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_edit_dialog, null);

        ((TextView)v.findViewById(R.id.tv_tile)).setText("修改个人信息");
        EditText et1 = v.findViewById(R.id.et_1);
        EditText et2 = v.findViewById(R.id.et_2);
        EditText et3 = v.findViewById(R.id.et_3);
        EditText et4 = v.findViewById(R.id.et_4);

        // getEditInfo decides which form rows are visible. "0" hides the fourth row, "1" hides the
        // third and fourth, and any other value shows all four. The hidden EditTexts stay in the
        // layout and are still filled and read.
        final String type = SampleApplication.getInstance().getEditInfo();
        if (type.equals("0")){
            v.findViewById(R.id.ll_content4).setVisibility(View.GONE);
        } else if (type.equals("1")){
            v.findViewById(R.id.ll_content4).setVisibility(View.GONE);
            v.findViewById(R.id.ll_content3).setVisibility(View.GONE);
        }

        v.findViewById(R.id.umeng_update_id_ok).setOnClickListener(new ChangeInfoOkListener(this, et1, v, et2, et3, et4, dialog));
        v.findViewById(R.id.umeng_update_id_cancel).setOnClickListener(v1 -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        });

        dialog.setView(v);

        // Each opening refills all four fields from the stored profile, replacing any unsaved text
        // from an earlier opening. It also puts each cursor at the end of its value.
        getView().findViewById(R.id.tv_edit).setOnClickListener(v1 -> {
            et1.setText(SampleApplication.getInstance().getUserName());
            et1.setSelection(et1.getText().toString().length());
            et2.setText(SampleApplication.getInstance().getUserPhone());
            et2.setSelection(et2.getText().toString().length());
            et3.setText(SampleApplication.getInstance().getAddress());
            et3.setSelection(et3.getText().toString().length());
            et4.setText(SampleApplication.getInstance().getFarmName());
            et4.setSelection(et4.getText().toString().length());

            dialog.show();
        });

        // A tap only sends the request; the contact dialog is built later, when the reply reaches
        // onDataSuccess.
        getView().findViewById(R.id.tv_contact).setOnClickListener(this::onContactClick);

    }

    private void onContactClick(View v) {
        requestUserInfo();
    }

    private void requestUserInfo() {
        // requestType must be set before posting, because the shared reply handler reads it to
        // choose how to parse the response. Since both request kinds share this one field, a later
        // request changes how any reply still outstanding is handled.
        requestType = 1;
        postJsonRequest(ApiUrls.getInstance().getContactAdminUrl(), new HashMap<>(), null, true, null);
    }

    private void updateUserInfo(String realName, String telphone, String danwei, String farmName) {
        // The values wait here instead of going straight into SampleApplication. The stored
        // profile changes only when the server's reply reports success.
        pendingRealName = realName;
        pendingPhone = telphone;
        pendingAddress = danwei;
        pendingFarmName = farmName;
        requestType = 0;
        Map<String, String> postParams = new HashMap<>();
        // 参数
        postParams.put("a_realename", realName);
        postParams.put("a_phone", telphone);
        postParams.put("a_address", danwei);
        postParams.put("a_farmname", farmName);

        postJsonRequest(ApiUrls.getInstance().getUpdateMsgUrl(), postParams, null,
                true, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_selfcenter_exit:
                showLogoutDialog();
                break;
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
            // Passes false for both the isShowLocation and isShowCancellation extras when opening
            // this settings screen.
            case R.id.tv_help:
                startActivity(new Intent(getActivity(), SettingActivity1.class)
                        .putExtra("isShowLocation", false)
                        .putExtra("isShowCancellation", false));
                break;
            case R.id.tv_help1:
                // AppConstants.version picks the help target: 1 opens a zoomable web page, 4 opens
                // HelpActivity, and any other value does nothing. The page URL is the stored help
                // URL, or a fixed default when that is empty.
                if (AppConstants.version == 1) {
                    String apkAdd = !SampleApplication.getInstance().getHelpUrl().isEmpty() ? SampleApplication.getInstance().getHelpUrl() : "http://vaccine-help.example/jxvaccine/download/help.html";
                    startActivity(new Intent(getActivity(), WebActivity.class)
                            .putExtra("isSupperZoom", true)
                            .putExtra("title", "使用帮助")
                            .putExtra("url", apkAdd));
                } else if (AppConstants.version == 4) {
                    startActivity(new Intent(getActivity(), HelpActivity.class));
                }

                break;
            case R.id.tv_myallnu:
                // A degree of exactly "6" opens the user's own immune registration log with their
                // id and name; any other degree, empty included, opens the list screen with stype
                // 1.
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
        // This uses the platform AlertDialog, written with its full name because the androidx
        // AlertDialog imported here is used for the edit and contact dialogs.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setMessage("确定要退出当前账号吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", (dialogInterface, i) -> this.onLogoutConfirmed(dialogInterface, i));
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    private void onLogoutConfirmed(DialogInterface dialogInterface, int i) {
        //退出逻辑
        SampleApplication.getInstance().clearUserData();
        // Stored user data is cleared first; then the login screen starts and the hosting activity
        // finishes, so this page is not left behind it.
        startActivity(new Intent(getActivity(), LoginActivity.class));
        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_selfcenter2, null);
    }


    /**
     * 0 marks the last request as a profile update and 1 as a contact lookup. Only onDataSuccess
     * reads it.
     */
    private int requestType = 0;

    /**
     * These hold the most recent submitted edit until its reply arrives. They start empty and each
     * submit overwrites them.
     */
    private String pendingRealName = "";
    private String pendingPhone = "";
    private String pendingAddress = "";
    private String pendingFarmName = "";

    @Override
    protected void onDataSuccess(String data) {
        // requestType picks the branch; any value other than 0 or 1 makes the reply go unhandled.
        switch (requestType) {
            case 0:
                JSONObject object = JsonUtils.parseJSONObject(data);
                // The server's msg is shown as a toast whether or not the update succeeded.
                showToast(JsonUtils.getString(object, "msg"));
                String isSuccess = JsonUtils.getString(object, "result");
                // Only an exact "success" result copies the pending values into SampleApplication
                // and the views. With any other result, the stored profile and the screen keep
                // their old values.
                if (isSuccess.equals("success")) {
                    //保存信息
                    SampleApplication.getInstance().setUserName(pendingRealName);
                    realName.setText(pendingRealName);
                    SampleApplication.getInstance().setUserPhone(pendingPhone);
                    phoneNumber.setText(pendingPhone);
                    SampleApplication.getInstance().setAddress(pendingAddress);
                    farmAddress.setText(SampleApplication.getInstance().getShiName() + SampleApplication.getInstance().getXianName() + pendingAddress);
                    SampleApplication.getInstance().setFarmName(pendingFarmName);
                    farmName.setText(pendingFarmName);
                }
                break;
            case 1:
                JSONObject jsonObject = JsonUtils.parseJSONObject(data);
                String isSuccess1 = JsonUtils.getString(jsonObject, "result");
                if (isSuccess1.equals("success")) {
                    // Each element of rows becomes one inflated item showing realname, telephone
                    // and danwei, stacked inside ll_item in array order. An empty array gives a
                    // dialog holding only its title.
                    JSONArray jsonArray = JsonUtils.getJSONArray(jsonObject, "rows");
                    AlertDialog.Builder dialogBuilder1 = new AlertDialog.Builder(getActivity());

                    final AlertDialog dialog1 = dialogBuilder1.create();
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_contact_dialog, null);

                    ((TextView) view.findViewById(R.id.tv_tile)).setText("联系本县管理员");

                    LinearLayout llItem = view.findViewById(R.id.ll_item);
                    // A missing key or a non-object element throws JSONException, which ends the
                    // loop. Items already added stay, and the dialog still shows with them.
                    try {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            final View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_layout_contact, null);

                            ((EditText) v.findViewById(R.id.et_1)).setText(item.getString("realname"));
                            EditText et2 = v.findViewById(R.id.et_2);
                            // This local hides the phoneNumber field. Because it is final, each
                            // item's click lambda keeps the number of its own row.
                            final String phoneNumber = item.getString("telephone");
                            et2.setText(phoneNumber);

                            et2.setOnClickListener(v1 -> dialPhone(phoneNumber, v1));

                            ((EditText) v.findViewById(R.id.et_3)).setText(item.getString("danwei"));
                            llItem.addView(v);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    dialog1.setView(view);
                    dialog1.show();
                }
        }
    }

    private void dialPhone(String phoneNumber, View v) {
        // Only a number that passes isMobileValid opens the dialer with a tel: URI. ACTION_DIAL
        // fills in the number but does not place the call; any other number gets an error message.
        if (isMobileValid(phoneNumber)) {

            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
        } else {
            showErrorMessage("当前手机号码不是一个合法的手机号码！");
        }
    }


        /**
         * Checks the four fields in order and stops at the first empty one, turning its hint red
         * and shaking its row inside the dialog layout v. The name, address and farm fields are
         * trimmed first, so spaces alone count as empty. When all four hold text, it hides the
         * keyboard, closes the dialog and sends the update with the untrimmed values.
         */
        public void submitEditForm(EditText et1, View v, EditText et2, EditText et3, EditText et4, AlertDialog dialog, View view1) {
        if (et1.getText().toString().trim().isEmpty()) {
            //不允许为空
            et1.setHintTextColor(Color.RED);
            //修改动画
            v.findViewById(R.id.ll_content).startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
        } else if (et2.getText().toString().isEmpty()) {
            //不允许为空
            et2.setHintTextColor(Color.RED);
            //修改动画
            v.findViewById(R.id.ll_content2).startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
        }
        else if (et3.getText().toString().trim().isEmpty()) {
            //不允许为空
            et3.setHintTextColor(Color.RED);
            //修改动画
            v.findViewById(R.id.ll_content3).startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
        }
        else if (et4.getText().toString().trim().isEmpty()) {
            //不允许为空
            et4.setHintTextColor(Color.RED);
            //修改动画
            v.findViewById(R.id.ll_content4).startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
        } else {
            //去掉键盘顾隐藏
            hideKeyboard();

            // The dialog closes before the request is sent; the result shows up later as a toast
            // from onDataSuccess.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            //开始修改信息
            updateUserInfo(et1.getText().toString(), et2.getText().toString(), et3.getText().toString(), et4.getText().toString());
        }
    }
}
