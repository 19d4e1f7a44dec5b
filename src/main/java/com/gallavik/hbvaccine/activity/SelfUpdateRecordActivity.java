/*
 * Edits the livestock counts of an existing immunisation record passed in through the intent and
 * sends them back to the server. initFields reads the record, fills eleven inputs, and locks any
 * input whose stored count is empty or "0". On submit, onClick reads the trimmed text into the
 * count fields, turning blanks into "0". buildSubmitJson then serialises those fields with the
 * record and farmer ids, and SubmitCallback closes the screen with RESULT_OK when the server's
 * result is "1".
 */
package com.gallavik.hbvaccine.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.json.JsonUtils;
import app.common.LogUtil;

import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.bean.AddRecordInfos;
import com.gallavik.hbvaccine.bean.AddVaccineRegistInfo;
import com.gallavik.hbvaccine.bean.ImmuneRegisterLogInfos;
import com.gallavik.jxvaccine.R;

import okhttp3.Request;

import org.json.JSONObject;

public class SelfUpdateRecordActivity extends BaseActivity implements View.OnClickListener {
    private EditText inputZhuKty;
    private EditText inputZw;
    private EditText inputLe;
    private EditText inputNiuKty;
    private EditText inputYangKty;
    private EditText inputXfc;
    private EditText inputJiqlg;
    private EditText inputXcy;
    private EditText inputYaqlg;
    private EditText inputEqlg;
    private EditText inputQtqlg;

    /**
     * Copied from the incoming record in initFields and sent with every submit, so the server
     * updates that record.
     */
    private String recordId;
    private String farmerId;
    /**
     * Hold the trimmed text of each input, read in onClick just before submitRecord, since
     * buildSubmitJson reads these fields and not the inputs.
     */
    private String zktyCount;
    private String zwCount;
    private String leCount;
    private String niuKtyCount;
    private String yangKtyCount;
    private String xfcCount;
    private String jiqlgCount;
    private String xcyCount;
    private String yaqlgCount;
    private String eqlgCount;
    private String qitaqlgCount;
    private AddRecordInfos addRecordInfo;

    private ImmuneRegisterLogInfos immuneLogInfo;

    private TextView submitButton;

    /**
     * Field order follows the count fields one to one; the entry counts use the same blank-to-"0"
     * values set in onClick.
     */
    private String buildSubmitJson() {
        AddVaccineRegistInfo addVaccineRegistInfo = new AddVaccineRegistInfo();
        addVaccineRegistInfo.setId(recordId);
        addVaccineRegistInfo.setFarmerId(farmerId);

        addVaccineRegistInfo.setZktyCount(zktyCount);
        addVaccineRegistInfo.setZwCount(zwCount);
        addVaccineRegistInfo.setZleCount(leCount);
        addVaccineRegistInfo.setNktyCount(niuKtyCount);
        addVaccineRegistInfo.setYktyCount(yangKtyCount);
        addVaccineRegistInfo.setXfcCount(xfcCount);
        addVaccineRegistInfo.setJiqlgCount(jiqlgCount);
        addVaccineRegistInfo.setXcyCount(xcyCount);
        addVaccineRegistInfo.setYaqlgCount(yaqlgCount);
        addVaccineRegistInfo.setEqlgCount(eqlgCount);
        addVaccineRegistInfo.setQitaqlgCount(qitaqlgCount);

        return JsonUtils.toJson2(addVaccineRegistInfo);
    }

    /**
     * paramMap is an inherited shared map, cleared first so keys from an earlier request are not
     * sent again.
     */
    private void submitRecord() {
        paramMap.clear();
        paramMap.put("api_method", "c.xqmianyiMulti.add");
        paramMap.put("jsArray", buildSubmitJson());
        requestWithCallback(ApiUrls.getInstance().getXqMianYiMultiAddUrl(), paramMap, true, new SubmitCallback());
    }

    private class SubmitCallback extends ResponseCallback {
        @Override
        public void onError(Request request, Exception e) {
            showToast("网络异常,请重试");
        }

        /**
         * A reply that does not parse as a JSON object is ignored, with no toast and no finish.
         */
        @Override
        public void onSuccess(String t) {
            LogUtil.log(t);
            final JSONObject jsonObj = JsonUtils.parseJSONObject(t);
            if (jsonObj != null) {
                final String result = JsonUtils.getString(jsonObj, "result");
                String msg = JsonUtils.getString(jsonObj, "msg");

                // Any result other than the string "1", including a missing one, shows the
                // server's msg and keeps the screen open so the user can retry.
                if (result == null || !result.equals("1")) {
                    showToast(msg);
                } else {
                    showToast("提交成功");
                    // RESULT_OK tells the screen that launched this one that the record changed.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
    }

    /**
     * Locks an input whose original value is "" or "0", for example a stored count of "0" gives a
     * grey field the user cannot edit. Non-empty counts stay editable, so only kinds already on
     * the record can be changed.
     */
    private void markEmptyField(String text, EditText edit) {
        if("".equals(text) || "0".equals(text)) {
            edit.setEnabled(false);
            edit.setTextColor(ContextCompat.getColor(this, R.color.tv_gray));
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Created fresh for each screen; onClick fills it alongside the count fields.
        addRecordInfo = new AddRecordInfos();
    }


    @Override
    protected void bindListeners() {
        super.bindListeners();
        leftLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.tv_add:
                zktyCount = inputZhuKty.getText().toString().trim();
                zwCount = inputZw.getText().toString().trim();
                leCount = inputLe.getText().toString().trim();
                niuKtyCount = inputNiuKty.getText().toString().trim();
                yangKtyCount = inputYangKty.getText().toString().trim();
                xfcCount = inputXfc.getText().toString().trim();
                jiqlgCount = inputJiqlg.getText().toString().trim();
                xcyCount = inputXcy.getText().toString().trim();
                yaqlgCount = inputYaqlg.getText().toString().trim();
                eqlgCount = inputEqlg.getText().toString().trim();
                qitaqlgCount = inputQtqlg.getText().toString().trim();

                // A blank input is sent as "0", for example an empty pig field gives zktyCount
                // "0"; any other text, including non-numeric text, is sent as typed.
                if (zktyCount.isEmpty() && zktyCount.equals("")) {
                    zktyCount = "0";
                    addRecordInfo.setXqMianYiBase_zhuKtyCount("0");
                } else {
                    addRecordInfo.setXqMianYiBase_zhuKtyCount(zktyCount);
                }
                if (zwCount.isEmpty() && zwCount.equals("")) {
                    zwCount = "0";
                    addRecordInfo.setXqMianYiBase_zwCount("record_2");
                } else {
                    addRecordInfo.setXqMianYiBase_zwCount(zwCount);
                }
                if (leCount.isEmpty() && leCount.equals("")) {
                    leCount = "0";
                    addRecordInfo.setXqMianYiBase_leCount("0");
                } else {
                    addRecordInfo.setXqMianYiBase_leCount(leCount);
                }
                if (niuKtyCount.isEmpty() && niuKtyCount.equals("")) {
                    niuKtyCount = "0";
                    addRecordInfo.setXqMianYiBase_niuKtyCount("0");
                } else {
                    addRecordInfo.setXqMianYiBase_niuKtyCount(niuKtyCount);
                }
                if (yangKtyCount.isEmpty() && yangKtyCount.equals("")) {
                    yangKtyCount = "0";
                    addRecordInfo.setXqMianYiBase_yangKtyCount("0");
                } else {
                    addRecordInfo.setXqMianYiBase_yangKtyCount(yangKtyCount);
                }
                if (xfcCount.isEmpty() && xfcCount.equals("")) {
                    xfcCount = "0";
                    addRecordInfo.setXqMianYiBase_xfcCount("0");
                } else {
                    addRecordInfo.setXqMianYiBase_xfcCount(xfcCount);
                }
                if (jiqlgCount.isEmpty() && jiqlgCount.equals("")) {
                    jiqlgCount = "0";
                    addRecordInfo.setXqMianYiBase_qlgCount("0");
                } else {
                    addRecordInfo.setXqMianYiBase_qlgCount(jiqlgCount);
                }
                if (xcyCount.isEmpty() && xcyCount.equals("")) {
                    xcyCount = "0";
                    addRecordInfo.setXqMianYiBase_xcyCount("0");
                } else {
                    addRecordInfo.setXqMianYiBase_xcyCount(xcyCount);
                }
                if (yaqlgCount.isEmpty() && yaqlgCount.equals("")) {
                    yaqlgCount = "0";
                    addRecordInfo.setXqMianYiBase_yqlgCount("0");
                } else {
                    addRecordInfo.setXqMianYiBase_yqlgCount(yaqlgCount);
                }
                if (eqlgCount.isEmpty() && eqlgCount.equals("")) {
                    eqlgCount = "0";
                    addRecordInfo.setXqMianYiBase_eqlgCount("0");
                } else {
                    addRecordInfo.setXqMianYiBase_eqlgCount(eqlgCount);
                }
                if (qitaqlgCount.isEmpty() && qitaqlgCount.equals("")) {
                    qitaqlgCount = "0";
                    addRecordInfo.setXqMianYiBase_qtqlgCount("0");
                } else {
                    addRecordInfo.setXqMianYiBase_qtqlgCount(qitaqlgCount);
                }
                // The ids come from the record read in initFields, so the edit targets that record
                // and farmer.
                addRecordInfo.setXqMianYiBase_id(recordId);
                addRecordInfo.setFarmer_id(farmerId);

                // Must come after all count fields are assigned, because buildSubmitJson reads
                // them.
                submitRecord();

                break;
            default:
                break;
        }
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
        setContentView(R.layout.activity_add_record_self);
        initTitleViews();

        Intent intent = getIntent();
        // The activity requires an ImmuneRegisterLogInfos extra under "mInfo"; without it the next
        // line throws.
        immuneLogInfo = (ImmuneRegisterLogInfos) intent.getSerializableExtra("mInfo");

        recordId = immuneLogInfo.getId();
        farmerId = immuneLogInfo.getUserId();

        String text1 = immuneLogInfo.getZhuKtyCount();
        String text2 = immuneLogInfo.getZwCount();
        String text3 = immuneLogInfo.getLeCount();
        String text4 = immuneLogInfo.getNiuKtyCount();
        String text5 = immuneLogInfo.getYangKtyCount();
        String text6 = immuneLogInfo.getXfcCount();
        String text7 = immuneLogInfo.getXcyCount();
        String text8 = immuneLogInfo.getJiqlgCount();
        String text9 = immuneLogInfo.getYaqlgCount();
        String text10 = immuneLogInfo.getEqlgCount();
        String text11 = immuneLogInfo.getQitaqlgCount();

        inputZhuKty = findViewById(R.id.et_record_1);
        inputZw = findViewById(R.id.et_record_2);
        inputLe = findViewById(R.id.et_record_3);
        inputNiuKty = findViewById(R.id.et_record_4);
        inputYangKty = findViewById(R.id.et_record_5);
        inputXfc = findViewById(R.id.et_record_6);
        inputJiqlg = findViewById(R.id.et_record_7);
        inputXcy = findViewById(R.id.et_record_8);
        inputYaqlg = findViewById(R.id.et_record_9);
        inputEqlg = findViewById(R.id.et_record_10);
        inputQtqlg = findViewById(R.id.et_record_11);

        // Each setText is followed by markEmptyField on the same value, so the lock matches the
        // value shown.
        inputZhuKty.setText(text1);
        markEmptyField(text1, inputZhuKty);
        inputZw.setText(text2);
        markEmptyField(text2, inputZw);
        inputLe.setText(text3);
        markEmptyField(text3, inputLe);
        inputNiuKty.setText(text4);
        markEmptyField(text4, inputNiuKty);
        inputYangKty.setText(text5);
        markEmptyField(text5, inputYangKty);
        inputXfc.setText(text6);
        markEmptyField(text6, inputXfc);
        inputJiqlg.setText(text8);
        markEmptyField(text8, inputJiqlg);
        inputXcy.setText(text7);
        markEmptyField(text7, inputXcy);
        inputYaqlg.setText(text9);
        markEmptyField(text9, inputYaqlg);
        inputEqlg.setText(text10);
        markEmptyField(text10, inputEqlg);
        inputQtqlg.setText(text11);
        markEmptyField(text11, inputQtqlg);

        // Assigned here because bindListeners attaches the click listener to it and needs it set
        // first.
        submitButton = findViewById(R.id.tv_add);
    }

}
