/*
 * Looks up one ear tag on the server by the number in the "content" extra and shows its record.
 * initData sends the request with api_method c.findTagByBh.list and bh set to that number.
 * onDataLoaded reads the first entry of the reply's "tag" array and fills the county, township,
 * vaccinator, farmer, time, kind and status views. The status code also decides which date and
 * issuer rows are visible.
 */
package com.gallavik.hbvaccine.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.json.JsonUtils;

import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.jxvaccine.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 耳标查询结果详情界面
 */
public class EarTagSearchDetailActivity extends BaseActivity {

    /**
     * Views filled by onDataLoaded; the xian fields take county-level values and the xiang fields
     * township-level values, from JSON keys with the same prefixes.
     */
    private TextView tagText,xianOpText,xianNameText, xianTimeText, xiangOpText,xiangNameText, xiangTimeText, doctorNameText, vcDoctorTimeText, farmerNameText, statusText, dealTimeText,typeText;
    private LinearLayout earDateLayout,issuerNameLayout,issueDateLayout;
    /**
     * Tag number from the launching screen, sent as "bh".
     */
    private String tagNumber;

    /**
     * paramMap is cleared first so no key from an earlier request is sent.
     */
    private void requestTagDetail(){
        paramMap.clear();
        paramMap.put("api_method","c.findTagByBh.list");
        paramMap.put("bh",tagNumber);
        requestWithCallback(ApiUrls.getInstance().getFindTagByBhUrl(), paramMap,true, null);
    }

    /*
     * 返回按钮
     * */
    private void goBack(View view){
        finish();
    }

    /**
     * A missing or empty "tag" array gives a toast and leaves the views unchanged; otherwise only
     * element 0 is used, even if more entries come back.
     */
    @Override
    protected void onDataLoaded(String data) {
        super.onDataLoaded(data);
        JSONObject jsonObject1 = JsonUtils.parseJSONObject(data);
        JSONArray jsonArray = JsonUtils.getJSONArray(jsonObject1, "tag");
        if(jsonArray == null || jsonArray.length() <=0){
            showToast("没有查到相关信息！");
            return;
        }
        try {
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            String id = JsonUtils.getString(jsonObject, "id");


            //县级信息
            String xianOpName = JsonUtils.getString(jsonObject, "XianOpName");
            String xianXftime = JsonUtils.getString(jsonObject, "XianXftime");
            String xianName = JsonUtils.getString(jsonObject, "XianName");
            xianOpText.setText(xianOpName);
            xianNameText.setText(xianName);
            xianTimeText.setText(xianXftime);

            //乡级信息
            String xiangOpName = JsonUtils.getString(jsonObject, "XiangOpName");
            String xiangXftime = JsonUtils.getString(jsonObject, "XiangXftime");
            String xiangName = JsonUtils.getString(jsonObject, "XiangName");
            xiangOpText.setText(xiangOpName);
            xiangNameText.setText(xiangName);
            xiangTimeText.setText(xiangXftime);

            //防疫员信息
            String doctorName = JsonUtils.getString(jsonObject, "doctorName");
            String vcdoctorXftime = JsonUtils.getString(jsonObject, "VcdoctorXftime");
            String farmerName = JsonUtils.getString(jsonObject, "farmerName");
            doctorNameText.setText(doctorName);
            vcDoctorTimeText.setText(vcdoctorXftime);
            farmerNameText.setText(farmerName);

            //dealTime
            String dealTime = JsonUtils.getString(jsonObject, "dealTime");
            dealTimeText.setText(dealTime);

            // Kind codes 1, 2 and 3 map to pig, cattle and sheep; any other value leaves typeText
            // as it was.
            String type = JsonUtils.getString(jsonObject, "type");
            if("1".equals(type)){
                typeText.setText("耳标：猪");
            }else if("2".equals(type)){
                typeText.setText("耳标：牛");
            }else if("3".equals(type)){
                typeText.setText("耳标：羊");
            }

            // Status -1 means still in the vaccinator's stock, so the three date and issuer rows
            // are hidden. Status 0 means in use. Statuses 1 to 4 (sold, harmless disposal, damaged
            // and replaced, destroyed) show the ear date row. Unknown codes change nothing.
            String statue = JsonUtils.getString(jsonObject, "statue");
            if("-1".equals(statue)){
                statusText.setText("防疫员库存中");
                earDateLayout.setVisibility(View.GONE);
                issuerNameLayout.setVisibility(View.GONE);
                issueDateLayout.setVisibility(View.GONE);
            }else if("0".equals(statue)){
                statusText.setText("使用中");
            }else if("1".equals(statue)){
                statusText.setText("出栏");
                earDateLayout.setVisibility(View.VISIBLE);
            }else if("2".equals(statue)){
                statusText.setText("无害化");
                earDateLayout.setVisibility(View.VISIBLE);
            }else if("3".equals(statue)){
                statusText.setText("破损替换");
                earDateLayout.setVisibility(View.VISIBLE);
            }else if("4".equals(statue)){
                statusText.setText("销毁");
                earDateLayout.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            // getJSONObject(0) can throw; the error is only printed, and fields set before it stay
            // shown.
            e.printStackTrace();
        }
    }

    /**
     * Reads the "content" extra, shows it at once and requests the record.
     */
    @Override
    protected void initData() {
        super.initData();
        tagNumber = getIntent().getStringExtra("content");
        tagText.setText(tagNumber);
        requestTagDetail();
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText("耳标追溯");
        leftLayout.setVisibility(View.VISIBLE);
        // The back arrow closes the screen through goBack.
        leftLayout.setOnClickListener(v -> goBack(v));
    }

    @Override
    protected void initFields() {
        super.initFields();
        setContentView(R.layout.activity_eartag_search_detail);
        initTitleViews();

        tagText = findViewById(R.id.tv_eartag);
        xianOpText = findViewById(R.id.tv_content_1);
        xianNameText = findViewById(R.id.tv_content_2);
        xianTimeText = findViewById(R.id.tv_content_3);
        xiangOpText = findViewById(R.id.tv_content_4);
        xiangNameText = findViewById(R.id.tv_content_5);
        xiangTimeText = findViewById(R.id.tv_content_6);
        doctorNameText = findViewById(R.id.tv_content_7);
        vcDoctorTimeText = findViewById(R.id.tv_content_8);
        farmerNameText = findViewById(R.id.tv_content_9);
        statusText = findViewById(R.id.tv_content_10);
        dealTimeText = findViewById(R.id.tv_content_11);
        typeText = findViewById(R.id.tv_eartag_zl);
        earDateLayout = findViewById(R.id.ll_ear_date);
        issuerNameLayout = findViewById(R.id.ll_xiafa_Fname);
        issueDateLayout = findViewById(R.id.ll_xiafa_date);

    }
}
