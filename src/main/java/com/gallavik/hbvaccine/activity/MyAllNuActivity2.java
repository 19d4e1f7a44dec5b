/*
 * Edits the seven livestock stock counts of one FarmersInfos from the launching Intent, read-only
 * or editable per the "stype" extra. On save, empty fields become "0" and the values are written
 * into the farmer object. buildJsonArray then serializes them from that object into the single
 * jsArray parameter of the update request. When userRole is not 1, the request is sent and
 * onDataLoaded broadcasts KEY_CL_NU with the updated object and closes. When it is 1, the
 * broadcast and close happen immediately.
 */
package com.gallavik.hbvaccine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import app.json.JsonUtils;

import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.FarmersInfos;
import com.gallavik.jxvaccine.R;

import java.util.HashMap;
import java.util.Map;

public class MyAllNuActivity2 extends BaseActivity {
	private EditText edittextPig;
	private EditText edittextCattle;
	private EditText edittextSheep;
	private EditText edittextchicken;
	private EditText edittextDuck;
	private EditText edittextGoose;
	private EditText edittextOther;

	private Map<String,String> requestParams = null;

    private FarmersInfos farmerInfo = null;
    private int userRole;
    private int editModel = 0;//控制编辑还是预览  1：编辑模式  0：预览模式

    private String buildJsonArray(){
        // Reads the counts from farmerInfo, not from the EditTexts, so the setters in the click
        // handler must run first or the previous values are serialized.
        Map<String,Object> heatMap = new HashMap<String, Object>();

        heatMap.put("zhuCll", farmerInfo.getClzhu());
        heatMap.put("niuCll", farmerInfo.getClniu());
        heatMap.put("yangCll",farmerInfo.getClyang());
        heatMap.put("jiCll", farmerInfo.getClji());
        heatMap.put("yaCll",farmerInfo.getClya());
        heatMap.put("eCll", farmerInfo.getCle());
        heatMap.put("qtqCll", farmerInfo.getClqt());
        heatMap.put("test", 222);

        Object object =  heatMap;
        return JsonUtils.toJson2(object);
    }

    /** 设置输入框是否可输入 **/
    private void setFieldsFocusable(boolean focusable){
        // Preview mode relies on this: the fields keep their text but cannot take focus or the
        // keyboard.
        edittextPig.setFocusable(focusable);
        edittextCattle.setFocusable(focusable);
        edittextSheep.setFocusable(focusable);
        edittextchicken.setFocusable(focusable);
        edittextDuck.setFocusable(focusable);
        edittextGoose.setFocusable(focusable);
        edittextOther.setFocusable(focusable);
    }

    @Override
    protected void onDataLoaded(String requestUrl) {
        // Completion of the save request, the one request this class issues. It shows a toast,
        // broadcasts the farmer object the click handler already updated so receivers can refresh,
        // then closes.
        super.onDataLoaded(requestUrl);
        showToast("保存成功！");

        //update data model
        Intent itent = new Intent();
        itent.setAction(ApiUrls.KEY_CL_NU);
        itent.putExtra("action_info",farmerInfo);
        sendBroadcast(itent);
        finish();
    }

    @Override
    protected void initData() {
        super.initData();
        // A missing extra defaults to 0, so only an explicit 1 enables editing.
        editModel = getIntent().getIntExtra("stype",0);
        farmerInfo = (FarmersInfos) getIntent().getSerializableExtra("info");
        // Compared with 1 in the click handler to choose between saving remotely and only
        // broadcasting.
        userRole = SampleApplication.getInstance().getIsNet();

        if (farmerInfo.getName() != null && !"".equals(farmerInfo.getName())){
            titleText.setText(farmerInfo.getName());
        }else {
            titleText.setText("存栏总量");
        }

        requestParams = new HashMap<String, String>();

        // Edit mode turns the right title area into the save button whose click is bound in
        // bindListeners.
        if (editModel == 1){
            rightLayout.setVisibility(View.VISIBLE);
            rightText.setText("保存");
            rightText.setVisibility(View.VISIBLE);
            setFieldsFocusable(true);
        }else{
            setFieldsFocusable(false);
        }

        if (farmerInfo != null){
            edittextPig.setText(farmerInfo.getClzhu());
            edittextCattle.setText(farmerInfo.getClniu());
            edittextSheep.setText(farmerInfo.getClyang());
            edittextchicken.setText(farmerInfo.getClji());
            edittextDuck.setText(farmerInfo.getClya());
            edittextGoose.setText(farmerInfo.getCle());
            edittextOther.setText(farmerInfo.getClqt());
        }
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        rightLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String clzhu = edittextPig.getText().toString();
                String clniu = edittextCattle.getText().toString();
                String clyang = edittextSheep.getText().toString();
                String clji = edittextchicken.getText().toString();
                String clyanimal = edittextDuck.getText().toString();
                String cle = edittextGoose.getText().toString();
                String clqt = edittextOther.getText().toString();

                // Cleared so the map holds only this save's api_method and jsArray entries.
                requestParams.clear();
                requestParams.put("api_method", "c.updateCllInfo.update");
                //if为空，0
                String clzhu2 = TextUtils.isEmpty(clzhu) ? "0" : clzhu;
                String clniu2 = TextUtils.isEmpty(clniu) ? "0" : clniu;
                String clyang2 = TextUtils.isEmpty(clyang) ? "0" : clyang;
                String clji2 = TextUtils.isEmpty(clji) ? "0" : clji;
                String clyanimal2 = TextUtils.isEmpty(clyanimal) ? "0" : clyanimal;
                String cle2 = TextUtils.isEmpty(cle) ? "0" : cle;
                String clqt2  = TextUtils.isEmpty(clqt) ? "0" : clqt;

                // Stored with the zero defaults, so the broadcast object and the JSON parameter
                // carry the same values.
                farmerInfo.setClzhu(clzhu2);
                farmerInfo.setClniu(clniu2);
                farmerInfo.setClyang(clyang2);
                farmerInfo.setClji(clji2);
                farmerInfo.setClya(clyanimal2);
                farmerInfo.setCle(cle2);
                farmerInfo.setClqt(clqt2);

                // Must come after the setters above, because buildJsonArray reads farmerInfo.
                requestParams.put("jsArray",buildJsonArray());



                // Not 1: the request goes out and onDataLoaded ends the flow. Exactly 1: there is
                // no server call; the edited object is broadcast and the screen closes at once.
                if (userRole != 1){
                    requestWithCallback(ApiUrls.getInstance().getUpdateCllInfoUrl(), requestParams,true, null);
                }else{
                    //update data model
                    Intent itent = new Intent();
                    itent.setAction(ApiUrls.KEY_CL_NU);
                    itent.putExtra("action_info",farmerInfo);
                    sendBroadcast(itent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the keyboard stays hidden on entry and the layout
        // resizes when it does appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        // The title-bar back area simply delegates to onBackPressed.
        leftLayout.setVisibility(View.VISIBLE);
        leftLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
    }

    @Override
    protected void initFields() {
        super.initFields();
        // Views are bound here; initData expects them to exist when it fills and locks the fields.
        setContentView(R.layout.activity_myallnu);
        initTitleViews();

        edittextPig = (EditText)this.findViewById(R.id.tv_myall_1);
        edittextCattle = (EditText)this.findViewById(R.id.tv_myall_2);
        edittextSheep = (EditText)this.findViewById(R.id.tv_myall_3);
        edittextchicken = (EditText)this.findViewById(R.id.tv_myall_4);
        edittextDuck = (EditText)this.findViewById(R.id.tv_myall_5);
        edittextGoose = (EditText)this.findViewById(R.id.tv_myall_6);
        edittextOther = (EditText)this.findViewById(R.id.tv_myall_7);

    }
}
