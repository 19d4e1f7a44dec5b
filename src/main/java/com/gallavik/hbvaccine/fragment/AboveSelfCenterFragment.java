/*
 * Shows the signed-in user's profile, read from the SampleApplication singleton, and opens the
 * ear-tag, stock, vaccine-receipt, statistics and settings screens. Two dialogs let the user edit
 * real name, phone and unit, or set a new password. Each dialog validates its form, then sets
 * editMode and posts a request, so onDataSuccess knows which reply it is handling. Submitted
 * profile values wait in the pending fields until a success reply copies them into
 * SampleApplication and the labels. A successful password change clears the session and returns to
 * the login screen.
 */
package com.gallavik.hbvaccine.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.json.JsonUtils;

import com.gallavik.hbvaccine.activity.EarTagManageActivity;
import com.gallavik.hbvaccine.activity.EarTagSearchActivity;
import com.gallavik.hbvaccine.activity.FTongjiActivity;
import com.gallavik.hbvaccine.activity.LoginActivity;
import com.gallavik.hbvaccine.activity.SettingActivity1;
import com.gallavik.hbvaccine.activity.VaccineGetActivity;
import com.gallavik.hbvaccine.activity.VaccineStockStatisticsActivity;
import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.jxvaccine.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AboveSelfCenterFragment extends BaseFragment implements View.OnClickListener {

    private ImageView headImage;
    private TextView usernameText;
    private TextView realNameText;
    private TextView farmAddressText;
    private TextView rankText;
    private TextView phoneText;
    private TextView stockText;
    private TextView unitText;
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
    // 0: profile update request, 1: password change request
    private int editMode = 0;
    /**
     * Hold the values of the last profile submission until its reply arrives; they reach the
     * singleton and the labels only when the reply's result is success.
     */
    private String pendingRealName = "";
    private String pendingPhone = "";
    private String pendingUnit = "";

    /**
     * Stores the values before posting, so the reply handler applies exactly what was sent.
     * Setting editMode to 0 marks the coming reply as a profile update rather than a password
     * change.
     */
    private void submitProfile(String realName, String phone, String unit) {
        pendingRealName = realName;
        pendingPhone = phone;
        pendingUnit = unit;


        editMode = 0;
        // Map keys are the request field names for real name, phone and unit.
        Map<String, String> hashMap = new HashMap();
        hashMap.put("a_realename", realName);
        hashMap.put("a_phone", phone);
        hashMap.put("a_dw", unit);
        postJsonRequest(ApiUrls.getInstance().getUpdateMsgUrl(), hashMap, null, true, null);
    }//去修改个人信息

    /**
     * Looks up this app's own package in PackageManager. It needs an attached activity, and it
     * throws if the lookup fails; initViews catches that.
     */
    private String loadVersionName() throws Exception {
        versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        return versionName;
    }//获取版本名

    /**
     * Checks the fields in a fixed order: name present, phone present, phone accepted by
     * isMobileValid, unit present. The first failure recolours that field's hint, shakes its row
     * and leaves the dialog open, so one tap flags only one problem. For example, an empty name
     * together with a bad phone flags only the name. The checks use isEmpty without trimming, so a
     * field holding only spaces passes. When every check passes, the keyboard is hidden and the
     * dialog closed before the request is sent.
     */
    private void validateProfileForm(EditText nameInput, View dialogView, EditText phoneInput, EditText unitInput, AlertDialog dialog, View clickedView) {
        if (nameInput.getText().toString().isEmpty()) {
            nameInput.setHintTextColor(-65536);
            dialogView.findViewById(R.id.ll_content).startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
        } else if (phoneInput.getText().toString().isEmpty()) {
            phoneInput.setHintTextColor(-65536);
            phoneInput.setHint("请输入联系电话");
            dialogView.findViewById(R.id.ll_content2).startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
        } else if (!isMobileValid(phoneInput.getText().toString())) {
            // Clears the rejected number so the new hint shows in the empty field.
            phoneInput.setText("");
            phoneInput.setHintTextColor(-65536);
            phoneInput.setHint("请输入一个合法的手机号码");
            dialogView.findViewById(R.id.ll_content2).startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
        } else if (unitInput.getText().toString().isEmpty()) {
            unitInput.setHintTextColor(-65536);
            dialogView.findViewById(R.id.ll_content3).startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
        } else {
            hideKeyboard();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            submitProfile(nameInput.getText().toString(), phoneInput.getText().toString(), unitInput.getText().toString());
        }
    }//个人信息表单
    /**
     * Builds a new password dialog on every tap, using the clicked view's context, unlike the
     * profile dialog, which initViews builds once and reuses.
     */
    private void onPasswordClicked(View view) {
        showPasswordDialog(view.getContext());
    }

    /**
     * Checks run in this order: new password present, confirmation present, the two equal, then
     * isPasswordValid. The strength check reads the confirmation, which equals the new password by
     * that point. The mismatch and rule failures show a message instead of shaking a row; the rule
     * message asks for special characters, upper- and lower-case letters and digits, 12–20
     * characters. Any failure leaves the dialog open.
     */
    private void validatePasswordForm(EditText newPasswordInput, View newPasswordContainer, Context context, EditText confirmPasswordInput, View confirmContainer, AlertDialog dialog, View clickedView) {
        if (newPasswordInput.getText().toString().isEmpty()) {
            newPasswordInput.setHintTextColor(-65536);
            newPasswordContainer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
        } else if (confirmPasswordInput.getText().toString().isEmpty()) {
            confirmPasswordInput.setHintTextColor(-65536);
            confirmContainer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
        } else if (!newPasswordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
            showErrorMessage("确认密码与新密码不一样,请重新输入");
        } else if (!isPasswordValid(confirmPasswordInput.getText().toString())) {
            showErrorMessage("密码需要包含特殊字符大小写字母与数字，12-20位");
        } else {
            hideKeyboard();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // Sends the stored nickname as the account name together with the new password.
            // editMode is set to 1 before posting, so the reply goes to the logout branch of
            // onDataSuccess.
            Map<String, String> hashMap = new HashMap();
            hashMap.put("a_name", SampleApplication.getInstance().getNickname());
            hashMap.put("a_pass", newPasswordInput.getText().toString());
            editMode = 1;
            postFormRequest(ApiUrls.getInstance().getUpdatePasswordUrl(), hashMap, false, null);
        }
    }//修改密码表单
    private void showPasswordDialog(Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        // Taps outside the dialog don't close it; only the two buttons do.
        dialog.setCanceledOnTouchOutside(false);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_retriever_password_dialog, null);
        EditText newPasswordInput = (EditText) dialogView.findViewById(R.id.et_1);
        EditText confirmPasswordInput = (EditText) dialogView.findViewById(R.id.et_2);
        View newPasswordContainer = dialogView.findViewById(R.id.ll_content);
        View confirmContainer = dialogView.findViewById(R.id.ll_content2);
        dialogView.findViewById(R.id.umeng_update_id_ok).setOnClickListener(view -> validatePasswordForm(newPasswordInput, newPasswordContainer, context, confirmPasswordInput, confirmContainer, dialog, view));
        dialogView.findViewById(R.id.umeng_update_id_cancel).setOnClickListener(view -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        dialog.setView(dialogView);
        dialog.show();
    }

    /**
     * The labels used here are assigned in initViews, so this must run after it. The nickname
     * fills the username label and the stored user name fills the real-name label.
     */
    @Override
    protected void initData() {
        super.initData();
        this.usernameText.setText(SampleApplication.getInstance().getNickname());
        this.realNameText.setText(SampleApplication.getInstance().getUserName());
        this.rankText.setText(SampleApplication.getInstance().getUesrRoleName());
        this.phoneText.setText(SampleApplication.getInstance().getUserPhone());

        this.unitText.setText(SampleApplication.getInstance().getDanwei());

    }

    /**
     * The version label is clickable too; onClick answers it with a message instead of opening a
     * screen.
     */
    @Override
    protected void initListeners() {
        super.initListeners();

        this.settingText.setOnClickListener(this);
        this.stockText.setOnClickListener(this);
        this.earManageText.setOnClickListener(this);
        this.versionText.setOnClickListener(this);
        this.vaccineGetText.setOnClickListener(this);
        this.statisticsText.setOnClickListener(this);
        this.earTagText.setOnClickListener(this);
    }

    /**
     * Binds the labels, shows the version, and builds the profile dialog once. Both the dialog and
     * its input fields are captured by the listeners below.
     */
    @Override
    protected void initViews() {
        super.initViews();

        this.headImage = getView().findViewById(R.id.iv_selfcenter_head);
        this.usernameText = getView().findViewById(R.id.tv_selfcenter_username);
        this.farmAddressText = getView().findViewById(R.id.tv_farm_address);
        this.realNameText = getView().findViewById(R.id.tv_selfcenter_realname);
        this.rankText = getView().findViewById(R.id.tv_selfcenter_userrank);
        this.phoneText = getView().findViewById(R.id.tv_selfcenter_phonenumber);
        this.unitText = getView().findViewById(R.id.tv_danwei);

        this.settingText = getView().findViewById(R.id.tv_setting);
        this.versionText = getView().findViewById(R.id.tv_selfcenter_version_num);

        this.earManageText = getView().findViewById(R.id.tv_ear_manage);
        this.vaccineGetText = getView().findViewById(R.id.tv_vr_get);
        this.stockText = getView().findViewById(R.id.tv_myallnu);
        this.statisticsText = getView().findViewById(R.id.tv_statistics_analyze);
        this.earTagText = getView().findViewById(R.id.tv_eartag);

        // If the version lookup throws, the stack trace is printed and the label keeps the text
        // the layout gave it.
        try {

            loadVersionName();
            versionText.setText(versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        /*修改个人信息*/
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setCancelable(false).create();
        // Together with setCancelable(false), this means back presses and outside taps are
        // ignored, so the dialog closes only through a successful submit or the cancel button.
        dialog.setCanceledOnTouchOutside(false);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_edit_dialog1, null);
        ((TextView) dialogView.findViewById(R.id.tv_tile)).setText("修改个人信息");
        EditText nameInput = (EditText) dialogView.findViewById(R.id.et_1);
        EditText phoneInput = (EditText) dialogView.findViewById(R.id.et_2);
        EditText unitInput = (EditText) dialogView.findViewById(R.id.et_3);

        // The OK button validates and submits; the dialog stays open while validation fails.
        dialogView.findViewById(R.id.umeng_update_id_ok).setOnClickListener(view -> validateProfileForm(nameInput, dialogView, phoneInput, unitInput, dialog, view));
        dialogView.findViewById(R.id.umeng_update_id_cancel).setOnClickListener(view -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        dialog.setView(dialogView);

        // Each open refills the inputs from SampleApplication, which drops any unsent edits from
        // the previous open, and puts the cursor at the end of each text.
        getView().findViewById(R.id.tv_edit).setOnClickListener(view -> {
            nameInput.setText(SampleApplication.getInstance().getUserName());
            nameInput.setSelection(nameInput.getText().toString().length());
            phoneInput.setText(SampleApplication.getInstance().getUserPhone());
            phoneInput.setSelection(phoneInput.getText().toString().length());
            unitInput.setText(SampleApplication.getInstance().getDanwei());
            unitInput.setSelection(unitInput.getText().toString().length());
            dialog.show();
        });

        // The password dialog is created on demand instead of here.
        this.getView().findViewById(R.id.tv_password).setOnClickListener(this::onPasswordClicked);
    }

    /**
     * Maps each label id to a target screen. The version label only shows an "already the latest
     * version" message, with no update check. Ids not listed do nothing.
     */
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
                // This screen opens SettingActivity1, while SimpleSelfCenterFragment opens
                // SettingActivity.
                startActivity(new Intent(getActivity(), SettingActivity1.class));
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

        return inflater.inflate(R.layout.fragment_village_above_selfcenter1, null);
    }


    /**
     * Chooses the handler by editMode, which was set by whichever form was submitted last.
     * Example: after submitting name A, phone P and unit U, a reply whose result is "success"
     * stores A, P and U in the singleton and shows them; any other result only shows the toast
     * with the reply's msg, and the labels keep their old values.
     */
    @Override
    protected void onDataSuccess(String data) {
        if (editMode == 0) {
            JSONObject object = JsonUtils.parseJSONObject(data);
            showToast(JsonUtils.getString(object, "msg"));
            if (JsonUtils.getString(object, "result").equals("success")) {

                SampleApplication.getInstance().setUserName(pendingRealName);
                realNameText.setText(pendingRealName);


                SampleApplication.getInstance().setUserPhone(pendingPhone);
                phoneText.setText(pendingPhone);

                SampleApplication.getInstance().setDanwei(pendingUnit);
                unitText.setText(pendingUnit);

            }
        } else if (editMode == 1) {
            // For a password reply, nothing happens unless the result is success; on failure no
            // message is shown.
            JSONObject object2 = JsonUtils.parseJSONObject(data);
            if (JsonUtils.getString(object2, "result").equals("success")) {
                // On success the session is wiped and every open activity finished. The login
                // screen is then started, the reply's msg is shown, and the host activity is
                // finished.
                SampleApplication.getInstance().clearUserData();
                SampleApplication.getInstance().finishAllActivities();
                SampleApplication.getInstance().cunInfos.clear();
                startActivity(new Intent(getActivity(), LoginActivity.class));
                showErrorMessage(JsonUtils.getString(object2, "msg"));
                getActivity().finish();
            }
        }


    }

}
