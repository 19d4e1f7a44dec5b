/*
 * Shows the signed-in user's profile, read from the SampleApplication singleton, and turns taps on
 * its menu rows into launches of other screens. It also edits the profile through a reusable
 * dialog and lists the county contacts returned by the server. Both network calls share one
 * onDataSuccess callback, and the requestType field, set just before each post, picks the parsing
 * branch. The et1–et4 fields hold the submitted values until a "success" reply copies them into
 * app state and the labels. initData and initListeners use view fields that only initViews
 * assigns, so initViews has to run before them.
 */
package com.gallavik.hbvaccine.fragment;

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

public class SelfCenterFragment extends BaseFragment implements View.OnClickListener {

	private TextView versionText;
	private TextView usernameText;
	private TextView realNameText;
	private TextView phoneText;
	private ImageView headImage;
	private TextView earTagManageText;
	private TextView vaccineGetText;
	private TextView selfEarTagText;
    private TextView farmNameText;
    private TextView exitButton;
    private TextView farmAddressText;
    private TextView userRankText;
	private TextView helpText;
	private TextView allNuText;
	private TextView emptyBottleText;
	// 0-修改信息 1-获取联系人
	private int requestType = 0;
	/**
	 * Values from the last profile submission. They are written only when validation passes and
	 * are read back only by the success branch of onDataSuccess.
	 */
	private String et1 = "", et2 = "", et3 = "", et4 = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with no parent. initViews later finds every child through
		// getView(), so the root must be returned here.
		View rootView = inflater.inflate(R.layout.fragment_selfcenter1, null);
		return rootView;
	}

	@Override
  public void onClick(View v) {
      Intent mIntent;
      // The ids handled here are the ones registered with this listener in initListeners. tv_edit
      // and tv_contact have their own lambdas in initViews and never reach this switch.
      switch (v.getId()) {
          // 使用帮助
          case R.id.tv_help1:
              String url = "";
              // Version 1 shows a web page, using getHelpUrl() when it is non-empty and the built-in help
              // address otherwise. Version 4 opens the native help screen, and any other version
              // does nothing.
              if (AppConstants.version == 1) {
                  if (!SampleApplication.getInstance().getHelpUrl().isEmpty()) {
                      url = SampleApplication.getInstance().getHelpUrl();
                  } else {
                      url = "http://help.example/vaccine/download/help.html";
                  }
                  mIntent = new Intent(getActivity(), WebActivity.class).putExtra("isSupperZoom", true).putExtra("title", "使用帮助").putExtra("url", url);
                  startActivity(mIntent);
              } else if (AppConstants.version == 4) {
                  mIntent = new Intent(getActivity(), HelpActivity.class);
                  startActivity(mIntent);
              }
              break;
          case R.id.tv_vr_get:
              mIntent = new Intent(getActivity(), VaccineGetActivity.class);
              startActivity(mIntent);
              break;
          case R.id.tv_myallnu:
              // Only a degree of exactly "6" opens the immune log for the user themselves. The
              // same id and name are also sent wrapped in a FarmersInfos under "info". Any other
              // value, including an empty one, opens HListViewActivity with stype 1.
              String degree = SampleApplication.getInstance().getUserDegree();
              if (!degree.isEmpty() && degree.equals("6")) {
                  mIntent = new Intent(getActivity(), ImmuneRegisterLogActivity.class);
                  mIntent.putExtra("farmerId", SampleApplication.getInstance().getUserId());
                  mIntent.putExtra("vaccineName", SampleApplication.getInstance().getUserName());
                  FarmersInfos infos = new FarmersInfos();
                  infos.setId(SampleApplication.getInstance().getUserId());
                  infos.setName(SampleApplication.getInstance().getUserName());
                  mIntent.putExtra("info", infos);
                  startActivity(mIntent);
              } else {
                  mIntent = new Intent(getActivity(), HListViewActivity.class).putExtra("stype", 1);
                  startActivity(mIntent);
              }
              break;
          case R.id.tv_selfcenter_version_num:
              // Only a fixed message is shown. No version check is made.
              showErrorMessage("已是最新版本！");
              break;
          case R.id.tv_ear_manage:
              mIntent = new Intent(getActivity(), EarTagManageActivity.class);
              startActivity(mIntent);
              break;
          case R.id.tv_empty_bottom_recycle:
              mIntent = new Intent(getActivity(), EmptyBottleRecycleCommitActivity.class);
              startActivity(mIntent);
              break;
          case R.id.tv_self_eartag:
              mIntent = new Intent(getActivity(), EarTagSearchActivity.class);
              startActivity(mIntent);
              break;
          // 设置
          case R.id.tv_help:
              // A fast second tap returns before a second settings screen can open. Both extras
              // turn on options in that screen.
              if (isDoubleClick())
                  return;
              mIntent = new Intent(getActivity(), SettingActivity1.class)
                      .putExtra("isShowLocation", true)
                      .putExtra("isShowCancellation", true);
              startActivity(mIntent);
              break;
          case R.id.tv_selfcenter_exit:
              showExitDialog();
              break;
      }
  }

	/**
	 * 显示退出对话框
	 */
	private void showExitDialog() {
		// This is the framework dialog builder, not the androidx AlertDialog used for the edit and
		// contact dialogs.
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
		builder.setMessage("确定要退出当前账号吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", (dialog, which) -> {
			// clearUserData() runs before login opens. Finishing the host activity keeps back from returning
			// to this account's screens.
			SampleApplication.getInstance().clearUserData();
			Intent privateMsgintent = new Intent(getActivity(),
					LoginActivity.class);
			getActivity().startActivity(privateMsgintent);
			getActivity().finish();
		});
		// A null listener makes "取消" just close the dialog.
		builder.setNegativeButton("取消",  null);
		builder.create().show();
	}

	/**
	 * 获取联系人
	 */
	private void requestContactList() {
		// The flag is set before posting so the reply is parsed as a contact list. The request
		// sends an empty parameter map.
		requestType = 1;
		Map<String, String> params = new HashMap<>();
		postJsonRequest(ApiUrls.getInstance().getContactAdminUrl(), params, null, true, null);
	}

	@Override
  protected void initViews() {
      super.initViews();
      // getView() works here only because onCreateView has already returned the inflated root.
      headImage = (ImageView) getView().findViewById(R.id.iv_selfcenter_head);
      usernameText = (TextView) getView().findViewById(R.id.tv_selfcenter_username);
      realNameText = (TextView) getView().findViewById(R.id.tv_selfcenter_realname);
      farmAddressText = (TextView) getView().findViewById(R.id.tv_farm_address);
      userRankText = (TextView) getView().findViewById(R.id.tv_selfcenter_userrank);
      phoneText = (TextView) getView().findViewById(R.id.tv_selfcenter_phonenumber);
      farmNameText = (TextView) getView().findViewById(R.id.tv_farm_name);
      exitButton = (TextView) getView().findViewById(R.id.tv_selfcenter_exit);
      versionText = (TextView) getView().findViewById(R.id.tv_selfcenter_version_num);
      earTagManageText = (TextView) getView().findViewById(R.id.tv_ear_manage);
      vaccineGetText = (TextView) getView().findViewById(R.id.tv_vr_get);
      allNuText = (TextView) getView().findViewById(R.id.tv_myallnu);
      emptyBottleText = (TextView) getView().findViewById(R.id.tv_empty_bottom_recycle);
      helpText = (TextView) getView().findViewById(R.id.tv_help);
      selfEarTagText = (TextView) getView().findViewById(R.id.tv_self_eartag);
      // The edit dialog is built once per view creation and reused on every open. It can be closed
      // only by its own buttons, not by back or an outside touch.
      final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setCancelable(false).create();
      dialog.setCanceledOnTouchOutside(false);
      View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_edit_dialog, null);
      ((TextView) view.findViewById(R.id.tv_tile)).setText("修改个人信息");
      final EditText etUserName = (EditText) view.findViewById(R.id.et_1);
      final EditText etPhone = (EditText) view.findViewById(R.id.et_2);
      final EditText etFarmName = (EditText) view.findViewById(R.id.et_3);
      final EditText etAddress = (EditText) view.findViewById(R.id.et_4);

      // "0" hides row 4 and "1" hides rows 3 and 4, while any other value shows all four. Hidden
      // fields are still filled and checked by submitProfileEdit, so they are sent with their
      // prefilled values.
      String level = SampleApplication.getInstance().getEditInfo();
      if (level.equals("0"))
          view.findViewById(R.id.ll_content4).setVisibility(View.GONE);
      else if (level.equals("1")) {
          view.findViewById(R.id.ll_content4).setVisibility(View.GONE);
          view.findViewById(R.id.ll_content3).setVisibility(View.GONE);
      }

      // The OK button's listener is given this fragment plus the same inputs, dialog view and
      // dialog that submitProfileEdit takes.
      view.findViewById(R.id.umeng_update_id_ok).setOnClickListener(
              new InfoEditOkListener(this, etUserName, view, etPhone,
                      etFarmName, etAddress, dialog));
      // The null and isShowing checks make a repeated cancel tap harmless.
      view.findViewById(R.id.umeng_update_id_cancel).setOnClickListener(v -> {
          if (dialog != null && dialog.isShowing())
              dialog.dismiss();
      });
      dialog.setView(view);
      // Each open refills all four fields from current app state, so text left by a cancelled edit
      // is dropped. setSelection puts the cursor at the end of each value.
      getView().findViewById(R.id.tv_edit).setOnClickListener(v -> {
          etUserName.setText(SampleApplication.getInstance().getUserName());
          etUserName.setSelection(etUserName.getText().toString().length());
          etPhone.setText(SampleApplication.getInstance().getUserPhone());
          etPhone.setSelection(etPhone.getText().toString().length());
          // By the code, et_3 gets getAddress() and et_4 gets getFarmName(). That pairing follows
          // through to the a_address and a_farmname keys at submit time.
          etFarmName.setText(SampleApplication.getInstance().getAddress());
          etFarmName.setSelection(etFarmName.getText().toString().length());
          etAddress.setText(SampleApplication.getInstance().getFarmName());
          etAddress.setSelection(etAddress.getText().toString().length());
          dialog.show();
      });
      getView().findViewById(R.id.tv_contact).setOnClickListener(v -> requestContactList());
	}

    @Override
    protected void initData() {
        super.initData();
        // The nickname goes to usernameText, and getUserName() goes to the real-name label.
        usernameText.setText(SampleApplication.getInstance().getNickname());
        realNameText.setText(SampleApplication.getInstance().getUserName());
        // The three parts are joined with no separator. For example, city "A", county "B" and
        // address "C" show as "ABC".
        farmAddressText.setText(SampleApplication.getInstance().getShiName() + SampleApplication.getInstance().getXianName() + SampleApplication.getInstance().getAddress());
        userRankText.setText(SampleApplication.getInstance().getUesrRoleName());
        phoneText.setText(SampleApplication.getInstance().getUserPhone());
        farmNameText.setText(SampleApplication.getInstance().getFarmName());
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        exitButton.setOnClickListener(this);
        allNuText.setOnClickListener(this);
        earTagManageText.setOnClickListener(this);
        versionText.setOnClickListener(this);
        vaccineGetText.setOnClickListener(this);
        emptyBottleText.setOnClickListener(this);
        helpText.setOnClickListener(this);
        // tv_help1 is not kept in a field, so it is looked up here directly. The tv_help field,
        // despite its name, leads to settings in onClick.
        getView().findViewById(R.id.tv_help1).setOnClickListener(this);
        selfEarTagText.setOnClickListener(this);
    }

    @Override
	protected void onDataSuccess(String data) {
	    // The branch follows the last value written to requestType, not anything in the reply. A
	    // profile reply that arrives after a newer contact request would be parsed as a contact
	    // list.
	    if (requestType == 0) {
            JSONObject object = JsonUtils.parseJSONObject(data);
            // The server's "msg" is shown whether or not the update succeeded. Local state changes
            // only when "result" is "success".
            showToast(JsonUtils.getString(object, "msg"));
            String result = JsonUtils.getString(object, "result");
            if (result.equals("success")) {
                // Each stored value and its label are updated together so the screen matches app
                // state without a reload.
                SampleApplication.getInstance().setUserName(et1);
                realNameText.setText(et1);
                SampleApplication.getInstance().setUserPhone(et2);
                phoneText.setText(et2);
                SampleApplication.getInstance().setAddress(et3);
                // The address is rebuilt the same way as in initData, with the new value in place
                // of getAddress().
                farmAddressText.setText(SampleApplication.getInstance().getShiName() + SampleApplication.getInstance().getXianName() + et3);
                SampleApplication.getInstance().setFarmName(et4);
                farmNameText.setText(et4);
            }
        } else if (requestType == 1) {
	        JSONObject object = JsonUtils.parseJSONObject(data);
	        String result = JsonUtils.getString(object, "result");
	        if (result.equals("success")) {
	            // A new dialog is built on every successful reply. Each "rows" entry adds one
	            // inflated item showing "realname", "telephone" and "danwei".
	            JSONArray array = JsonUtils.getJSONArray(object, "rows");
                AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_contact_dialog, null);
                ((TextView) view.findViewById(R.id.tv_tile)).setText("联系本县管理员");
                LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_item);

                // A missing key in any row throws JSONException and stops the loop. Rows added
                // before it stay, and the dialog is still shown.
                try {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject subObject = array.getJSONObject(i);
                        View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.item_layout_contact, null);
                        ((EditText)view1.findViewById(R.id.et_1)).setText(subObject.getString("realname"));
                        // The phone is copied into a local first so the click lambda can capture
                        // it.
                        String phone = subObject.getString("telephone");
                        ((EditText)view1.findViewById(R.id.et_2)).setText(phone);
                        ((EditText)view1.findViewById(R.id.et_2)).setOnClickListener(view12 -> dialPhone(phone, view12));
                        ((EditText)view1.findViewById(R.id.et_3)).setText(subObject.getString("danwei"));

                        linearLayout.addView(view1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                dialog.setView(view);
                dialog.show();
            }
        }
    }

	/**
	 * Fields are checked in order: name, phone, farm field, address. The first failing field gets
	 * a red hint and its row shakes, and nothing is sent. Name, farm and address are trimmed
	 * before the check, but phone is not. A phone of "  " therefore passes, while a name of "  "
	 * fails on name.
	 */
	public void submitProfileEdit(EditText etUserName,
			View dialogView, EditText etPhone, EditText etFarmname,
			EditText etAddress, AlertDialog dialog, View v) {
		String realName = etUserName.getText().toString();
		String phone = etPhone.getText().toString();
		String farmName = etFarmname.getText().toString();
		String address = etAddress.getText().toString();
		// A shake marks the row because the hint only shows in an empty field. A name of only
		// spaces leaves the red hint hidden behind the spaces.
		if (realName.trim().isEmpty()) {
			etUserName.setHintTextColor(Color.RED);
			dialogView
					.findViewById(R.id.ll_content)
					.startAnimation(
							AnimationUtils.loadAnimation(getActivity(),
									R.anim.shake));
		} else if (phone.isEmpty()) {
			etPhone.setHintTextColor(Color.RED);
			dialogView
					.findViewById(R.id.ll_content2)
					.startAnimation(
							AnimationUtils.loadAnimation(getActivity(),
									R.anim.shake));
		} else if (farmName.trim().isEmpty()) {
			etFarmname.setHintTextColor(Color.RED);
			dialogView
					.findViewById(R.id.ll_content3)
					.startAnimation(
							AnimationUtils.loadAnimation(getActivity(),
									R.anim.shake));
		} else if (address.trim().isEmpty()) {
			etAddress.setHintTextColor(Color.RED);
			dialogView
					.findViewById(R.id.ll_content4)
					.startAnimation(
							AnimationUtils.loadAnimation(getActivity(),
									R.anim.shake));
		} else {
			// The keyboard is hidden and the dialog closed before the post, so the reply's toast
			// is not covered.
			hideKeyboard();
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			// The values are saved to fields because the reply itself does not carry them.
			// onDataSuccess applies them only after the server confirms.
			et1 = etUserName.getText().toString();
			et2 = etPhone.getText().toString();
			et3 = etFarmname.getText().toString();
			et4 = etAddress.getText().toString();

			// This resets the flag after any contact request, so the next reply updates the
			// profile.
			requestType = 0;
			Map<String, String> params = new HashMap<>();
			// et3, prefilled from getAddress(), is sent as "a_address", and et4, prefilled from getFarmName(), as
			// "a_farmname".
			params.put("a_realename", et1);
			params.put("a_phone", et2);
			params.put("a_address", et3);
			params.put("a_farmname", et4);
			postJsonRequest(ApiUrls.getInstance().getUpdateMsgUrl(), params, null, true, null);

		}
	}

    /**
     * 拨打
     */
    private void dialPhone(String phone, View v) {
        // isMobileValid comes from the base class, and a failing number only shows an error.
        // ACTION_DIAL opens the dialer with the number filled in but places no call, so no call
        // permission is needed.
        if (isMobileValid(phone)) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri
                    .parse("tel:" + phone)));
        } else {
            showErrorMessage("当前手机号码不是一个合法的手机号码！");
        }
    }
}
