/*
 * Edits one existing vaccination registration record. initFields takes the record passed in the
 * intent under "mInfo", shows its eight per-category counts in the add-record layout and locks any
 * category whose count is empty or "0". Tapping the add button makes onClick read the eight boxes
 * into the count fields and addRecordInfos, then submitUpdate puts those same fields into the
 * query string of the edit URL and sends it. UpdateCallback then either closes the screen with
 * RESULT_OK or leaves the button disabled, and the button stays gray and unclickable while a
 * request is in flight.
 */
package com.gallavik.hbvaccine.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.json.JsonUtils;

import app.common.LogUtil;

import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.AddRecordInfos;
import com.gallavik.hbvaccine.bean.ImmuneRegisterLogInfos;
import com.gallavik.jxvaccine.R;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * 疫苗接种登记编辑
 */
public class UpdateRecordActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Record received from the caller; its id and user id become recordId and farmerId, which go
	 * into every edit request.
	 */
	private ImmuneRegisterLogInfos immuneRegisterLog;
	private EditText zhuKtyEditText, zwEditText, leEditText, niuKtyEditText, yangKtyEditText, xfcEditText,
			qlgEditText, xcyEditText;
	/**
	 * Trimmed box values captured by onClick; submitUpdate builds the URL from these fields, so
	 * onClick must fill them first. An empty box is stored as "0".
	 */
	private String zhuKtyCount, zwCount, leCount, niuKtyCount, yangKtyCount, xfcCount, qlgCount, xcyCount;
	private String recordId, farmerId;
	private AddRecordInfos addRecordInfos;
	private String accountId;
	private TextView addButton;
	private String requestUrl;

	/**
	 * Handles the edit reply; submitUpdate disabled the button before sending, so each path here
	 * decides whether it comes back.
	 */
	private class UpdateCallback extends ResponseCallback {
		@Override
		public void onError(Request request, Exception e) {
			// A failed request re-enables the button and restores its blue background so the user
			// can retry.
			addButton.setClickable(true);
			addButton.setBackgroundResource(R.drawable.bg_round_blue);
		}

		@Override
		public void onSuccess(String result) {
			LogUtil.log(result);
			JSONObject json = JsonUtils.parseJSONObject(result);
			// If the body does not parse as JSON, neither branch runs and the button stays gray
			// and unclickable.
			if (json != null) {
				String status = JsonUtils.getString(json, "msg");
				// Only a "msg" of exactly "success" counts as saved; any other value, or a missing
				// key, takes the expired-period branch.
				if (status != null && status.equals("success")) {
					showToast("提交成功");
					// RESULT_OK tells the opening screen that the record changed before this
					// screen closes.
					UpdateRecordActivity.this.setResult(RESULT_OK);
					finish();
				} else {
					showToast("您要修改数据已超过修改期限");
					// 修改日期完成后不能再修改
					addButton.setClickable(false);
					addButton.setBackgroundResource(R.drawable.bg_round_gray);
				}
			}
		}
	}

	@Override
	protected void initData() {
		super.initData();
		addRecordInfos = new AddRecordInfos();
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		leftLayout.setOnClickListener(this);
		addButton.setOnClickListener(this);
	}

	@Override
	protected void initTitleViews() {
		super.initTitleViews();
		titleText.setText("疫苗记录修改");
		leftLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initFields() {
		super.initFields();
		// Reuses the add-record layout; its add button, tv_add, acts as the submit button here.
		setContentView(R.layout.activity_add_record);
		initTitleViews();
		// The record must be present under "mInfo", because the getters below are called on it
		// without a null check.
		immuneRegisterLog = (ImmuneRegisterLogInfos) getIntent().getSerializableExtra("mInfo");
		recordId = immuneRegisterLog.getId();
		farmerId = immuneRegisterLog.getUserId();
		// These locals only fill the boxes with the stored counts; the same-named fields are set
		// later by onClick from what the user typed.
		String zhuKtyCount = immuneRegisterLog.getZhuKtyCount();
		String zwCount = immuneRegisterLog.getZwCount();
		String leCount = immuneRegisterLog.getLeCount();
		String niuKtyCount = immuneRegisterLog.getNiuKtyCount();
		String yangKtyCount = immuneRegisterLog.getYangKtyCount();
		String xfcCount = immuneRegisterLog.getXfcCount();
		String qlgCount = immuneRegisterLog.getQlgCount();
		String xcyCount = immuneRegisterLog.getXcyCount();
		zhuKtyEditText = (EditText) findViewById(R.id.et_record_1);
		zwEditText = (EditText) findViewById(R.id.et_record_2);
		leEditText = (EditText) findViewById(R.id.et_record_3);
		niuKtyEditText = (EditText) findViewById(R.id.et_record_4);
		yangKtyEditText = (EditText) findViewById(R.id.et_record_5);
		xfcEditText = (EditText) findViewById(R.id.et_record_6);
		qlgEditText = (EditText) findViewById(R.id.et_record_7);
		xcyEditText = (EditText) findViewById(R.id.et_record_8);
		zhuKtyEditText.setText(zhuKtyCount);
		// An empty or "0" count disables and grays the box, so only categories already recorded
		// can be edited. For example, a zwCount of "0" shows 0 and cannot be changed. A null count
		// matches neither test and stays editable.
		if("".equals(zhuKtyCount) || "0".equals(zhuKtyCount)) {
			zhuKtyEditText.setEnabled(false);
			zhuKtyEditText.setTextColor(ContextCompat.getColor(this, R.color.tv_gray));
		}
		zwEditText.setText(zwCount);
		if("".equals(zwCount) || "0".equals(zwCount)) {
			zwEditText.setEnabled(false);
			zwEditText.setTextColor(ContextCompat.getColor(this, R.color.tv_gray));
		}
		leEditText.setText(leCount);
		if("".equals(leCount) || "0".equals(leCount)) {
			leEditText.setEnabled(false);
			leEditText.setTextColor(ContextCompat.getColor(this, R.color.tv_gray));
		}
		niuKtyEditText.setText(niuKtyCount);
		if("".equals(niuKtyCount) || "0".equals(niuKtyCount)) {
			niuKtyEditText.setEnabled(false);
			niuKtyEditText.setTextColor(ContextCompat.getColor(this, R.color.tv_gray));
		}
		yangKtyEditText.setText(yangKtyCount);
		if("".equals(yangKtyCount) || "0".equals(yangKtyCount)) {
			yangKtyEditText.setEnabled(false);
			yangKtyEditText.setTextColor(ContextCompat.getColor(this, R.color.tv_gray));
		}
		xfcEditText.setText(xfcCount);
		if("".equals(xfcCount) || "0".equals(xfcCount)) {
			xfcEditText.setEnabled(false);
			xfcEditText.setTextColor(ContextCompat.getColor(this, R.color.tv_gray));
		}
		qlgEditText.setText(qlgCount);
		if("".equals(qlgCount) || "0".equals(qlgCount)) {
			qlgEditText.setEnabled(false);
			qlgEditText.setTextColor(ContextCompat.getColor(this, R.color.tv_gray));
		}
		xcyEditText.setText(xcyCount);
		if("".equals(xcyCount) || "0".equals(xcyCount)) {
			xcyEditText.setEnabled(false);
			xcyEditText.setTextColor(ContextCompat.getColor(this, R.color.tv_gray));
		}

		// bindListeners attaches the click listener to this button, so that listener depends on
		// this lookup.
		addButton = (TextView) findViewById(R.id.tv_add);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.ll_left) {
			finish();
		} else if (viewId == R.id.tv_add) {
			zhuKtyCount = zhuKtyEditText.getText().toString().trim();
			zwCount = zwEditText.getText().toString().trim();
			leCount = leEditText.getText().toString().trim();
			niuKtyCount = niuKtyEditText.getText().toString().trim();
			yangKtyCount = yangKtyEditText.getText().toString().trim();
			xfcCount = xfcEditText.getText().toString().trim();
			qlgCount = qlgEditText.getText().toString().trim();
			xcyCount = xcyEditText.getText().toString().trim();
			// Both tests are true only for an empty string, so a blank box is sent as "0". Any
			// other text is passed on exactly as typed.
			if (zhuKtyCount.isEmpty() && zhuKtyCount.equals("")) {
				zhuKtyCount = "0";
				addRecordInfos.setXqMianYiBase_zhuKtyCount(zhuKtyCount);
			} else {
				addRecordInfos.setXqMianYiBase_zhuKtyCount(zhuKtyCount);
			}
			if (zwCount.isEmpty() && zwCount.equals("")) {
				zwCount = "0";
				addRecordInfos.setXqMianYiBase_zwCount(zwCount);
			} else {
				addRecordInfos.setXqMianYiBase_zwCount(zwCount);
			}
			if (leCount.isEmpty() && leCount.equals("")) {
				leCount = "0";
				addRecordInfos.setXqMianYiBase_leCount(leCount);
			} else {
				addRecordInfos.setXqMianYiBase_leCount(leCount);
			}
			if (niuKtyCount.isEmpty() && niuKtyCount.equals("")) {
				niuKtyCount = "0";
				addRecordInfos.setXqMianYiBase_niuKtyCount(niuKtyCount);
			} else {
				addRecordInfos.setXqMianYiBase_niuKtyCount(niuKtyCount);
			}
			if (yangKtyCount.isEmpty() && yangKtyCount.equals("")) {
				yangKtyCount = "0";
				addRecordInfos.setXqMianYiBase_yangKtyCount(yangKtyCount);
			} else {
				addRecordInfos.setXqMianYiBase_yangKtyCount(yangKtyCount);
			}
			if (xfcCount.isEmpty() && xfcCount.equals("")) {
				xfcCount = "0";
				addRecordInfos.setXqMianYiBase_xfcCount(xfcCount);
			} else {
				addRecordInfos.setXqMianYiBase_xfcCount(xfcCount);
			}
			if (qlgCount.isEmpty() && qlgCount.equals("")) {
				qlgCount = "0";
				addRecordInfos.setXqMianYiBase_qlgCount(qlgCount);
			} else {
				addRecordInfos.setXqMianYiBase_qlgCount(qlgCount);
			}
			if (xcyCount.isEmpty() && xcyCount.equals("")) {
				xcyCount = "0";
				addRecordInfos.setXqMianYiBase_xcyCount(xcyCount);
			} else {
				addRecordInfos.setXqMianYiBase_xcyCount(xcyCount);
			}
			// The id and farmer come from the opened record, not from input, so the edit always
			// targets that record.
			addRecordInfos.setXqMianYiBase_id(recordId);
			addRecordInfos.setFarmer_id(farmerId);
			submitUpdate();
		}
	}

	private void submitUpdate() {
		// The button is disabled before sending, so further taps are ignored until the callback
		// answers.
		addButton.setClickable(false);
		addButton.setBackgroundResource(R.drawable.bg_round_gray);
		// The account id is read from the application singleton at submit time.
		accountId = SampleApplication.getInstance().getUserId();
		requestUrl = ApiUrls.getInstance().getXqMianYiLogEditUrl();
		// Every value is appended to the query string by plain concatenation. For example, counts
		// "3" and "0" give "xqMianYiBase.zhuKtyCount=3&xqMianYiBase.zwCount=0".
		requestUrl = requestUrl + "?" + "api_method=c.xqmianyilog.edit" + "&" + "a_id=" + accountId + "&"
				+ "xqMianYiBase.id=" + recordId + "&" + "xqMianYiBase.zhuKtyCount=" + zhuKtyCount + "&"
				+ "xqMianYiBase.zwCount=" + zwCount + "&" + "xqMianYiBase.leCount=" + leCount + "&"
				+ "xqMianYiBase.niuKtyCount=" + niuKtyCount + "&" + "xqMianYiBase.yangKtyCount=" + yangKtyCount + "&"
				+ "xqMianYiBase.xfcCount=" + xfcCount + "&" + "xqMianYiBase.qlgCount=" + qlgCount + "&"
				+ "xqMianYiBase.xcyCount=" + xcyCount + "&" + "farmer.id=" + farmerId;
		// The base class's paramMap is passed together with the filled URL, and the reply goes to
		// UpdateCallback.
		requestWithCallback(requestUrl, paramMap, false, new UpdateCallback());
	}

}
