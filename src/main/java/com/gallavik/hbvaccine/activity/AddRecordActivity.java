/*
 * Records eight vaccination counts for one farmer, whose id arrives as the "farmerId" intent
 * extra. On submit, onClick trims the inputs and turns blanks into "0". submitRecord then disables
 * the button and appends every value as a query parameter to the edit URL. SubmitCallback
 * re-enables the button after an error, closes the screen when msg is "success", and otherwise
 * keeps the button disabled.
 */
package com.gallavik.hbvaccine.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.json.JsonUtils;

import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.AddRecordInfos;
import com.gallavik.jxvaccine.R;

import okhttp3.Request;

import org.json.JSONObject;

public class AddRecordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These hold the trimmed input text, which submitRecord concatenates into the URL. baseId is
     * always reset to "" before a submit.
     */
    private String zhuKtyCount, zwCount, leCount, niuKtyCount, yangKtyCount, xfcCount, qlgCount, xcyCount, farmerId, baseId;

    private EditText recordInput1, recordInput2, recordInput3, recordInput4,
            recordInput5, recordInput6, recordInput7, recordInput8;
    private TextView submitButton;

    private AddRecordInfos recordInfo;
    private String userId;
    private String requestUrl;

    /**
     * The button is greyed out and made unclickable first, so a second tap cannot send a duplicate
     * before the callback runs. For example, with all fields blank and farmerId "12", the URL ends
     * in "&xqMianYiBase.id=&xqMianYiBase.zhuKtyCount=0…&farmer.id=12".
     */
    private void submitRecord() {
        submitButton.setClickable(false);
        submitButton.setBackgroundResource(R.drawable.bg_round_gray);
        userId = SampleApplication.getInstance().getUserId();
        requestUrl = ApiUrls.getInstance().getXqMianYiLogEditUrl() + "?api_method=c.xqmianyilog.edit&a_id=" + userId
                + "&xqMianYiBase.id="+baseId+"&xqMianYiBase.zhuKtyCount="+zhuKtyCount+"&xqMianYiBase.zwCount="+zwCount
                + "&xqMianYiBase.leCount="+leCount+"&xqMianYiBase.niuKtyCount="+niuKtyCount+"&xqMianYiBase.yangKtyCount="+yangKtyCount
                + "&xqMianYiBase.xfcCount="+xfcCount+"&xqMianYiBase.qlgCount="+qlgCount+"&xqMianYiBase.xcyCount="+xcyCount
                + "&farmer.id="+farmerId;
        com.orhanobut.logger.Logger.d("上传的IP是：" + requestUrl);
        // The response goes to SubmitCallback, which decides the button's state and whether the
        // screen closes.
        requestWithCallback(requestUrl, paramMap, false, new SubmitCallback());
    }

    @Override
    protected void initData() {
        super.initData();
        recordInfo = new AddRecordInfos();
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

                zhuKtyCount = recordInput1.getText().toString().trim();
                zwCount = recordInput2.getText().toString().trim();
                leCount = recordInput3.getText().toString().trim();
                niuKtyCount = recordInput4.getText().toString().trim();
                yangKtyCount = recordInput5.getText().toString().trim();
                xfcCount = recordInput6.getText().toString().trim();
                qlgCount = recordInput7.getText().toString().trim();
                xcyCount = recordInput8.getText().toString().trim();

                // Both tests hold only for the empty string, so trimmed blank input such as "  "
                // is sent as "0".
                if (zhuKtyCount.isEmpty() && zhuKtyCount.equals("")) {
                    zhuKtyCount = "0";
                    recordInfo.setXqMianYiBase_zhuKtyCount("0");
                } else {
                    recordInfo.setXqMianYiBase_zhuKtyCount(zhuKtyCount);
                }
                if (zwCount.isEmpty() && zwCount.equals("")) {
                    zwCount = "0";
                    recordInfo.setXqMianYiBase_zwCount("record_2");
                } else {
                    recordInfo.setXqMianYiBase_zwCount(zwCount);
                }
                if (leCount.isEmpty() && leCount.equals("")) {
                    leCount = "0";
                    recordInfo.setXqMianYiBase_leCount("0");
                } else {
                    recordInfo.setXqMianYiBase_leCount(leCount);
                }
                if (niuKtyCount.isEmpty() && niuKtyCount.equals("")) {
                    niuKtyCount = "0";
                    recordInfo.setXqMianYiBase_niuKtyCount("0");
                } else {
                    recordInfo.setXqMianYiBase_niuKtyCount(niuKtyCount);
                }
                if (yangKtyCount.isEmpty() && yangKtyCount.equals("")) {
                    yangKtyCount = "0";
                    recordInfo.setXqMianYiBase_yangKtyCount("0");
                } else {
                    recordInfo.setXqMianYiBase_yangKtyCount(yangKtyCount);
                }
                if (xfcCount.isEmpty() && xfcCount.equals("")) {
                    xfcCount = "0";
                    recordInfo.setXqMianYiBase_xfcCount("0");
                } else {
                    recordInfo.setXqMianYiBase_xfcCount(xfcCount);
                }
                if (qlgCount.isEmpty() && qlgCount.equals("")) {
                    qlgCount = "0";
                    recordInfo.setXqMianYiBase_qlgCount("0");
                } else {
                    recordInfo.setXqMianYiBase_qlgCount(qlgCount);
                }
                if (xcyCount.isEmpty() && xcyCount.equals("")) {
                    xcyCount = "0";
                    recordInfo.setXqMianYiBase_xcyCount("0");
                } else {
                    recordInfo.setXqMianYiBase_xcyCount(xcyCount);
                }
                // The base id is cleared on every submit, so the URL always carries an empty
                // xqMianYiBase.id.
                baseId = "";
                recordInfo.setXqMianYiBase_id("");
                // farmerId is null if the intent lacked the extra. String concatenation would then
                // put "farmer.id=null" into the URL.
                recordInfo.setFarmer_id(farmerId);
                submitRecord();
                break;
        }
    }


    /**
     * Handles the submit response. It is the only code path that changes the button's state after
     * submitRecord has disabled it.
     */
    private class SubmitCallback extends ResponseCallback {
        @Override
        public void onError(Request request, Exception e) {
            // Re-enables the button so the user can retry after a failed request.
            submitButton.setClickable(true);
            submitButton.setBackgroundResource(R.drawable.bg_round_blue);
        }

        @Override
        public void onSuccess(String response) {
            System.out.println(response);
            JSONObject object = JsonUtils.parseJSONObject(response);
            if (object != null) {
                String msg = JsonUtils.getString(object, "msg");
                // Only a msg of exactly "success" counts as saved. Any other msg shows the
                // deadline message and leaves the button disabled, so the record cannot be resent
                // from this screen. If the response does not parse, nothing changes and the button
                // stays disabled.
                if (msg != null && msg.equals("success")) {
                    showToast("提交成功");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast("您要修改数据已超过修改期限");
                    submitButton.setClickable(false);
                    submitButton.setBackgroundResource(R.drawable.bg_round_gray);
                }
            }
        }
    }


    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText("疫苗记录添加");
        leftLayout.setVisibility(View.VISIBLE);
    }


    @Override
    protected void initFields() {
        super.initFields();
        setContentView(R.layout.activity_add_record);
        initTitleViews();

        Intent intent = getIntent();
        // This is read during initFields and kept for every later submit from this screen.
        farmerId = intent.getStringExtra("farmerId");

        recordInput1 = (EditText) findViewById(R.id.et_record_1);
        recordInput2 = (EditText) findViewById(R.id.et_record_2);
        recordInput3 = (EditText) findViewById(R.id.et_record_3);
        recordInput4 = (EditText) findViewById(R.id.et_record_4);
        recordInput5 = (EditText) findViewById(R.id.et_record_5);
        recordInput6 = (EditText) findViewById(R.id.et_record_6);
        recordInput7 = (EditText) findViewById(R.id.et_record_7);
        recordInput8 = (EditText) findViewById(R.id.et_record_8);
        submitButton = (TextView) findViewById(R.id.tv_add);
    }


}
