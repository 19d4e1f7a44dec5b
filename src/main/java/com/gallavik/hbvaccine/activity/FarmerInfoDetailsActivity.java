/*
 * Edit form for one farmer's basic info and livestock counts, opened with a FarmersInfos in the
 * "info" extra. initFields copies the farmer's values into the original* snapshot and into the
 * edit boxes. initData picks local or network mode and fills the cun spinner from the shared
 * SampleApplication.cunInfos list, fetching that list from the server first when it is empty.
 * Pressing ll_ok reads the boxes into the farmer, then either updates the FarmerDao record
 * directly or posts the edit and waits for onDataLoaded; both paths broadcast ApiUrls.KEY_CL_NU
 * with the updated farmer before finishing. onDataLoaded serves both the cun request and the edit
 * request, told apart by the submitting flag.
 */
package com.gallavik.hbvaccine.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.json.JsonUtils;
import app.database.FarmerDao;

import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.CunInfos;
import com.gallavik.hbvaccine.bean.FarmersInfos;
import com.gallavik.jxvaccine.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FarmerInfoDetailsActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView cunLabel;
	private EditText nameEdit, phoneEdit, zuEdit, zhuEdit, niuEdit, yangEdit,
			jiEdit, yaEdit, eEdit, qitaEdit;
	private LinearLayout okLayout;
	private Spinner cunSpinner;

	/**
	 * Trimmed values captured by the last ll_ok press; submitEdit sends these, so it only has data
	 * after onClick has filled them. cunId and cunName come from spinner selection instead.
	 */
	private String name, phone, cunId, cunName, zu, zhu, niu, yang, ji, ya,
			er, qita,farmerId,id;

	/**
	 * Snapshot taken once in initFields; the cancel branch of ll_right restores the boxes from it,
	 * and populateCunSpinner preselects originalCun.
	 */
	private String originalName, originalPhone, originalCun, originalZu,
			originalZhu, originalNiu, originalYang, originalJi, originalYa,
			originalEr, originalQita;

	/**
	 * Names in the same order as SampleApplication.cunInfos, so one spinner position indexes both
	 * lists.
	 */
	private List<String> cunNames;

	/**
	 * Created in initData and reused for every request, cleared before each one.
	 */
	private Map<String, String> params;
	/**
	 * Value 1 saves through FarmerDao without contacting the server; any other value submits the
	 * edit to the server.
	 */
	private int localMode;
	private ArrayAdapter<String> cunAdapter;
	private FarmersInfos farmer;
	// 1: viewing, 2: editing
	public int editState = 2;

	@Override
	protected void initTitleViews() {
		super.initTitleViews();
		titleText.setText("养殖户信息详情");
		leftLayout.setVisibility(View.VISIBLE);
		rightLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the keyboard stays hidden on open and the window resizes
		// when it appears.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initFields() {
		super.initFields();
		setContentView(R.layout.activity_add_farmer_info);
		initTitleViews();
		cunSpinner = (Spinner) findViewById(R.id.spn_cun);
		cunLabel = (TextView) findViewById(R.id.tv_cun);
		nameEdit = (EditText) findViewById(R.id.et_farmerName);
		phoneEdit = (EditText) findViewById(R.id.et_phoneNum);
		zuEdit = (EditText) findViewById(R.id.et_zubie);
		zhuEdit = (EditText) findViewById(R.id.et_zhu);
		niuEdit = (EditText) findViewById(R.id.et_niu);
		yangEdit = (EditText) findViewById(R.id.et_yang);
		jiEdit = (EditText) findViewById(R.id.et_ji);
		yaEdit = (EditText) findViewById(R.id.et_ya);
		eEdit = (EditText) findViewById(R.id.et_e);
		qitaEdit = (EditText) findViewById(R.id.et_qitaqin);
		okLayout = (LinearLayout) findViewById(R.id.ll_ok);
		okLayout.setVisibility(View.VISIBLE);

		// The id is kept apart from the edited fields and written back onto the farmer just before
		// saving.
		farmer = (FarmersInfos) getIntent().getSerializableExtra("info");
		originalName = farmer.getName();
		id = farmer.getId();
		originalPhone = farmer.getTelePhone();
		originalCun = farmer.getCun();
		originalZu = farmer.getZu();
		originalZhu = farmer.getClzhu();
		originalNiu = farmer.getClniu();
		originalYang = farmer.getClyang();
		originalJi = farmer.getClji();
		originalYa = farmer.getClya();
		originalEr = farmer.getCle();
		originalQita = farmer.getClqt();

		nameEdit.setText(originalName);
		phoneEdit.setText(originalPhone);
		cunLabel.setText(originalCun);
		zuEdit.setText(originalZu);
		zhuEdit.setText(originalZhu);
		niuEdit.setText(originalNiu);
		yangEdit.setText(originalYang);
		jiEdit.setText(originalJi);
		yaEdit.setText(originalYa);
		eEdit.setText(originalEr);
		qitaEdit.setText(originalQita);
	}

	private void loadCuns() {
		params.clear();
		params.put("api_method", "c.findcunbyxiangid.find");
		// The reply arrives in onDataLoaded's non-submitting branch, which refills the shared list
		// and the spinner.
		params.put("areaId", SampleApplication.getInstance().getUserAddressId());
		requestWithCallback(ApiUrls.getInstance().getFindCunByXiangIdUrl(),
				params, true, null);
	}

	@Override
	protected void initData() {
		super.initData();
		localMode = SampleApplication.getInstance().getIsNet();
		params = new HashMap<String, String>();
		if (farmer == null) {
			farmer = new FarmersInfos();
		}
		// The cun list lives on the application object, so it is fetched only while that list is
		// still empty.
		if (SampleApplication.getInstance().cunInfos.size() < 1) {
			loadCuns();
		} else {
			populateCunSpinner();
		}
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		leftLayout.setOnClickListener(this);
		rightLayout.setOnClickListener(this);
		phoneEdit.setOnClickListener(this);
		cunSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes cunInfos directly because populateCunSpinner built the
				// adapter from that list in the same order. Until a selection event arrives cunId
				// and cunName stay null.
				cunId = SampleApplication.getInstance().cunInfos.get(position)
						.getCunId();
				cunName = SampleApplication.getInstance().cunInfos
						.get(position).getCunName();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		okLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			break;
		case R.id.ll_right:
			// From view mode (1) this unlocks the boxes and shows the ok button under a cancel
			// label; otherwise it locks them and writes back the snapshot, discarding unsaved
			// typing.
			if (editState == 1) {
				editState = 2;
				rightText.setText("取消");
				okLayout.setVisibility(View.VISIBLE);
				enableEditing();
			} else {
				editState = 1;
				rightText.setText("编辑");
				okLayout.setVisibility(View.GONE);
				disableEditing();
				nameEdit.setText(originalName);
				phoneEdit.setText(originalPhone);
				cunLabel.setText(originalCun);
				zuEdit.setText(originalZu);
				zhuEdit.setText(originalZhu);
				niuEdit.setText(originalNiu);
				yangEdit.setText(originalYang);
				jiEdit.setText(originalJi);
				yaEdit.setText(originalYa);
				eEdit.setText(originalEr);
				qitaEdit.setText(originalQita);
			}
			break;
		case R.id.et_phoneNum:
			// Dialling happens only in view mode and only for a number that passes isMobileNumber;
			// in edit mode the tap just edits the box.
			String phoneNum = phoneEdit.getText().toString().trim();
			boolean isValid = isMobileNumber(phoneNum);
			if (isValid && editState == 1) {
				intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ phoneNum));
				startActivity(intent);
			}
			break;
		case R.id.ll_ok:
			name = nameEdit.getText().toString().trim();
			// A name that is blank after trimming stops the save with a toast; every other field
			// may be left empty.
			if (name.isEmpty() || name.equals("")) {
				showToast("请输入养殖户名称");
				return;
			}
			farmer.setName(name);

			farmer.setCunId(cunId);
			// With no spinner selection the farmer is stored with an empty cun name, while cunId
			// is stored as whatever the spinner last set, possibly null.
			if (cunName == null) {
				farmer.setCun("");
			} else {
				farmer.setCun(cunName);
			}

			phone = phoneEdit.getText().toString().trim();
			farmer.setTelePhone(phone);

			// Each blank count box is saved as "0"; the field is reassigned too, so submitEdit
			// sends the same value, e.g. an empty zhu box becomes zhu=0 both on the farmer and in
			// the request.
			zu = zuEdit.getText().toString().trim();
			if (zu.isEmpty() || zu.equals("")) {
				zu = "0";
				farmer.setZu(zu);
			} else {
				farmer.setZu(zu);
			}

			zhu = zhuEdit.getText().toString().trim();
			if (zhu.isEmpty() || zhu.equals("")) {
				zhu = "0";
				farmer.setClzhu(zhu);
			} else {
				farmer.setClzhu(zhu);
			}
			niu = niuEdit.getText().toString().trim();
			if (niu.isEmpty() || niu.equals("")) {
				niu = "0";
				farmer.setClniu(niu);
			} else {
				farmer.setClniu(niu);
			}

			yang = yangEdit.getText().toString().trim();
			if (yang.isEmpty() || yang.equals("")) {
				yang = "0";
				farmer.setClyang(yang);
			} else {
				farmer.setClyang(yang);
			}

			ji = jiEdit.getText().toString().trim();
			if (ji.isEmpty() || ji.equals("")) {
				ji = "0";
				farmer.setClji(ji);
			} else {
				farmer.setClji(ji);
			}

			ya = yaEdit.getText().toString().trim();
			if (ya.isEmpty() || ya.equals("")) {
				ya = "0";
				farmer.setClya(ya);
			} else {
				farmer.setClya(ya);
			}

			er = eEdit.getText().toString().trim();
			if (er.isEmpty() || er.equals("")) {
				er = "0";
				farmer.setCle(er);
			} else {
				farmer.setCle(er);
			}

			qita = qitaEdit.getText().toString().trim();
			if (qita.isEmpty() || qita.equals("")) {
				qita = "0";
				farmer.setClqt(qita);
			} else {
				farmer.setClqt(qita);
			}
			farmer.setId(id);
			// Local mode writes the record, broadcasts and closes at once, without any server
			// round trip.
			if (localMode == 1) {
				FarmerDao.getInstance(this).update(farmer);
				showToast("数据添加到本地！");
				intent = new Intent(ApiUrls.KEY_CL_NU);
				intent.putExtra("action_info", farmer);
				sendBroadcast(intent);
				finish();
			} else {
				submitEdit();
			}
			break;
		default:
			break;
		}
	}

	private boolean submitting = false;

	private void submitEdit() {
		// Makes onDataLoaded treat the next reply as the edit result rather than as a cun list.
		submitting = true;
		// a_id carries the logged-in user's id, while "id" below carries the farmer record's own
		// id.
		farmerId=SampleApplication.getInstance().getUserId();
		params.clear();
		params.put("api_method", "c.xqmianyifarmer.edit");
		params.put("a_id", farmerId);
		params.put("name", name);
		params.put("telePhone", phone);
		params.put("cunId", cunId);
		params.put("zu",zu);
		params.put("zhu", zhu);
		params.put("niu", niu);
		params.put("yang", yang);
		params.put("ji", ji);
		params.put("ya", ya);
		params.put("er", er);
		params.put("qita", qita);
		params.put("id", id);
		requestWithCallback(ApiUrls.getInstance().getXqMianYiAddUrl(),
				params, true, null);
	}

	@Override
	protected void onDataLoaded(String result) {
		super.onDataLoaded(result);
		if (submitting) {
			// Only a "result" of "1" counts as success; any other code shows the reply's msg, and
			// an unparseable reply does nothing, leaving the form open.
			JSONObject jsonObject = JsonUtils.parseJSONObject(result);
			if (jsonObject != null) {
				String resultCode, msg;
				resultCode = JsonUtils.getString(jsonObject, "result");
				msg = JsonUtils.getString(jsonObject, "msg");

				if (resultCode != null && resultCode.equals("1")) {
					showToast("修改成功");
					// The local record is updated only after the server confirms, and the
					// broadcast lets FarmerInfoDetailAllActivity refresh its header with the same
					// object.
					FarmerDao.getInstance(this).update(farmer);
					Intent intent = new Intent(ApiUrls.KEY_CL_NU);
					intent.putExtra("action_info", farmer);
					sendBroadcast(intent);
					finish();
				} else {
					showToast(msg);
				}
			}
		} else {
			List<CunInfos> list = CunInfos.parse(result);
			// An empty or unparseable reply keeps the previous cached list, but the spinner is
			// rebuilt either way.
			if (list != null && list.size() > 0) {
				SampleApplication.getInstance().cunInfos.clear();
				SampleApplication.getInstance().cunInfos.addAll(list);
			}
			populateCunSpinner();
		}

	}

	/**
	 * View mode: the cun label replaces the spinner and each box loses focusability so it cannot
	 * be typed into, while taps still reach click listeners such as the phone box's.
	 */
	private void disableEditing() {
		cunLabel.setVisibility(View.VISIBLE);
		cunSpinner.setVisibility(View.GONE);
		nameEdit.setFocusable(false);
		nameEdit.setFocusableInTouchMode(false);
		phoneEdit.setFocusable(false);
		phoneEdit.setFocusableInTouchMode(false);
		zuEdit.setFocusable(false);
		zuEdit.setFocusableInTouchMode(false);
		zhuEdit.setFocusable(false);
		zhuEdit.setFocusableInTouchMode(false);
		niuEdit.setFocusable(false);
		niuEdit.setFocusableInTouchMode(false);
		yangEdit.setFocusable(false);
		yangEdit.setFocusableInTouchMode(false);
		jiEdit.setFocusable(false);
		jiEdit.setFocusableInTouchMode(false);
		yaEdit.setFocusable(false);
		yaEdit.setFocusableInTouchMode(false);
		eEdit.setFocusable(false);
		eEdit.setFocusableInTouchMode(false);
		qitaEdit.setFocusable(false);
		qitaEdit.setFocusableInTouchMode(false);
	}

	/**
	 * Reverses disableEditing; since each requestFocus moves focus on, the last one, qitaEdit,
	 * ends up focused.
	 */
	private void enableEditing() {
		nameEdit.setFocusableInTouchMode(true);
		nameEdit.setFocusable(true);
		nameEdit.requestFocus();
		phoneEdit.setFocusableInTouchMode(true);
		phoneEdit.setFocusable(true);
		phoneEdit.requestFocus();
		cunLabel.setVisibility(View.GONE);
		cunSpinner.setVisibility(View.VISIBLE);
		zuEdit.setFocusableInTouchMode(true);
		zuEdit.setFocusable(true);
		zuEdit.requestFocus();
		zhuEdit.setFocusableInTouchMode(true);
		zhuEdit.setFocusable(true);
		zhuEdit.requestFocus();
		niuEdit.setFocusableInTouchMode(true);
		niuEdit.setFocusable(true);
		niuEdit.requestFocus();
		yangEdit.setFocusableInTouchMode(true);
		yangEdit.setFocusable(true);
		yangEdit.requestFocus();
		jiEdit.setFocusableInTouchMode(true);
		jiEdit.setFocusable(true);
		jiEdit.requestFocus();
		yaEdit.setFocusableInTouchMode(true);
		yaEdit.setFocusable(true);
		yaEdit.requestFocus();
		eEdit.setFocusableInTouchMode(true);
		eEdit.setFocusable(true);
		eEdit.requestFocus();
		qitaEdit.setFocusableInTouchMode(true);
		qitaEdit.setFocusable(true);
		qitaEdit.requestFocus();
	}

	private void populateCunSpinner() {
		cunNames = new ArrayList<String>();
		for (int i = 0; i < SampleApplication.getInstance().cunInfos.size(); i++) {
			cunNames.add(SampleApplication.getInstance().cunInfos.get(i)
					.getCunName());
		}
		cunAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, cunNames);
		cunAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cunSpinner.setAdapter(cunAdapter);
		// Selects the entry whose name equals originalCun; with duplicate names the last match
		// wins, and with no match the spinner keeps its default first entry.
		for (int i = 0; i < cunNames.size(); i++) {
			if (cunNames.get(i).equals(originalCun)) {
				cunSpinner.setSelection(i);
			}
		}
	}

}
