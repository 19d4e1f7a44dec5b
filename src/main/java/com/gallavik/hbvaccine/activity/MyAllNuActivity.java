/*
 * Shows seven livestock count fields for one FarmersInfos passed in the launching Intent,
 * read-only or editable depending on the "stype" extra. initFields inflates the layout and binds
 * the fields, initData fills them and turns on the save button, and bindListeners wires that
 * button. Saving copies the field text into the farmer object. If userRole is not 1 it posts the
 * object to the server and broadcasts KEY_CL_NU once the response arrives; if userRole is 1 it
 * broadcasts at once. Either way the screen then closes.
 */
package com.gallavik.hbvaccine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.FarmersInfos;
import com.gallavik.jxvaccine.R;

import java.util.HashMap;
import java.util.Map;

public class MyAllNuActivity extends BaseActivity {
	private EditText edittextPig;
	private EditText edittextCattle;
	private EditText edittextSheep;
	private EditText edittextchicken;
	private EditText edittextDuck;
	private EditText edittextGoose;
	private EditText edittextOther;

	/**
	 * Created in initData and cleared on each save, so one map instance carries every request.
	 */
	private Map<String,String> requestParams = null;

    /**
     * Deserialized from the "info" extra. The click handler mutates it so that the broadcast
     * carries the edited counts.
     */
    private FarmersInfos farmerInfo = null;
    /**
     * Read from SampleApplication.getIsNet(). Only the value 1 skips the network request on save.
     */
    private int userRole;
    private int editModel = 0;//控制编辑还是预览  1：编辑模式  0：预览模式



    /** 设置输入框是否可输入 **/
    private void setFieldsFocusable(boolean focusable){
        // Non-focusable fields still show the text set by initData but cannot take the keyboard,
        // which is what keeps preview mode (editModel 0) read-only.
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
        // The save in bindListeners is the one request this class sends. When it completes, this
        // confirms with a toast, then broadcasts and closes in the same way as the click handler's
        // userRole 1 branch.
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
        // Any value other than 1, including a missing extra (default 0), gives preview mode.
        editModel = getIntent().getIntExtra("stype",0);
        farmerInfo = (FarmersInfos) getIntent().getSerializableExtra("info");
        userRole = SampleApplication.getInstance().getIsNet();

        if (farmerInfo.getName() != null && !"".equals(farmerInfo.getName())){
            titleText.setText(farmerInfo.getName());
        }else {
            titleText.setText("存栏总量");
        }

        requestParams = new HashMap<String, String>();

        // In edit mode the title bar's right area becomes the save button whose click is bound in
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
                // Field text is taken as-is, so an empty field is sent and stored as an empty
                // string.
                String clzhu = edittextPig.getText().toString();
                String clniu = edittextCattle.getText().toString();
                String clyang = edittextSheep.getText().toString();
                String clji = edittextchicken.getText().toString();
                String clyanimal = edittextDuck.getText().toString();
                String cle = edittextGoose.getText().toString();
                String clqt = edittextOther.getText().toString();

                // Cleared so each save starts from an empty map. The farmer's identity fields are
                // re-sent together with the new counts under the edit api_method.
                requestParams.clear();
                requestParams.put("id", farmerInfo.getId());
                requestParams.put("api_method", "c.xqmianyifarmer.edit");
                requestParams.put("name", farmerInfo.getName());
                requestParams.put("telePhone",farmerInfo.getTelePhone());
                requestParams.put("cunId", farmerInfo.getCunId());
                requestParams.put("zu", farmerInfo.getZu());
                requestParams.put("zhu", clzhu);
                requestParams.put("niu", clniu);
                requestParams.put("yang", clyang);
                requestParams.put("ji", clji);
                requestParams.put("ya", clyanimal);
                requestParams.put("er",cle);
                requestParams.put("qita", clqt);

                // Written back before branching, so both the request path (through onDataLoaded)
                // and the direct broadcast deliver the edited counts.
                farmerInfo.setClzhu(clzhu);
                farmerInfo.setClniu(clniu);
                farmerInfo.setClyang(clyang);
                farmerInfo.setClji(clji);
                farmerInfo.setClya(clyanimal);
                farmerInfo.setCle(cle);
                farmerInfo.setClqt(clqt);

                // Example: userRole 0 sends the request and waits for onDataLoaded to broadcast
                // and finish. userRole 1 broadcasts and finishes right away without contacting the
                // server.
                if (userRole != 1){
                    requestWithCallback(ApiUrls.getInstance().getXqMianYiAddUrl(), requestParams,true, null);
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
        // Set before super.onCreate so the window starts with the keyboard hidden and resizes
        // rather than pans when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        // The back arrow in the title bar acts like the system back key.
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
        // The layout is set and the fields are looked up here, because initData writes into them.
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
