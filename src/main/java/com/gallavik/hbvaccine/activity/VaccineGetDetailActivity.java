/*
 * Shows the fields of one bill passed in the intent as "info" and, when opened from the pending
 * tab, lets the user sign it. initData reads the launch mode from "selectStype" and fills the
 * views found in initFields. The right title button calls onSignClick, and that sign request is
 * the only one this screen sends. Its success shows a toast, sets RESULT_OK and closes the screen,
 * which makes the list screen reload.
 */
package com.gallavik.hbvaccine.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.bean.YmrkInfos;
import com.gallavik.jxvaccine.R;

/**
 * 疫苗发放 :领用签收详情界面
 */
public class VaccineGetDetailActivity extends BaseActivity {

    private LinearLayout detailLayout;     // 详情布局

    private LinearLayout dateLayout;       // 签收日期布局

    private TextView     billNumText;      // 配送单号
    private TextView     typeText;         // 苗苗类型
    private TextView     vacFacText;       // 生产企业
    private TextView     vacKindText;      // 疫苗名称
    private TextView     vacAllNameText;   // 生产批号
    private TextView     allCountText;     // 领用数量
    private TextView     validityDateText; // 有效期至
    private TextView     statusText;       // 状态
    private TextView     sendDateText;     // 发放日期
    private TextView     signDateText;     // 签收日期
    private TextView     dateLabel;

    private int          selectType;       // 启动模式：1-领用签收，2-已签收

    private YmrkInfos    info;             // 上个界面传过来的实体类

    // 签收按钮点击事件
    private void onSignClick(View view) {
        paramMap.clear();
        // A single id goes in billId, the same parameter the list screen fills with a comma-joined
        // list.
        paramMap.put("billId", info.getId());
        paramMap.put("api_method", "c.bill.add");
        requestWithCallback(ApiUrls.getInstance().getBillAddUrl(), paramMap, true, null);
    }

    // 返回按钮点击事件
    private void onBackClick(View b) {
        finish();
    }

    // 联网成功后的处理
    @Override
    protected void onDataLoaded(String datas) {
        // Any successful response here belongs to the sign request, so nothing is parsed.
        super.onDataLoaded(datas);

        showToast("签收成功！");

        // RESULT_OK tells the calling list screen to reload from page 1.
        setResult(RESULT_OK);

        finish();
    }

    @Override
    protected void initData() {
        super.initData();

        // Defaults to mode 1, so a launch without the extra shows the sign button.
        selectType = getIntent().getIntExtra("selectStype", 1);
        info = (YmrkInfos) getIntent().getSerializableExtra("info");

        // 隐藏签收日期布局
        dateLayout.setVisibility(View.GONE);
        // Mode 1 shows the sign button and hides detailLayout; other modes hide the button, so no
        // sign request can be sent from them.
        if (selectType == 1) {
            rightLayout.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.GONE);
            rightText.setText("签收");
            dateLabel.setText("签收日期：");
        } else {
            rightLayout.setVisibility(View.GONE);
            dateLabel.setText("待签收日期：");
        }

        // Without info, the views keep whatever text the layout gives them.
        if (info != null) {
            billNumText.setText(info.getBillNum());
            // Type "0" shows 春防; any other value, including null, shows 秋防.
            if ("0".equals(info.getType())) {
                typeText.setText("春防");
            } else {
                typeText.setText("秋防");
            }
            vacFacText.setText(info.getVacFac());
            vacKindText.setText(info.getVacKind());
            vacAllNameText.setText(info.getVacAllName());
            allCountText.setText(info.getAllCount());
            validityDateText.setText(info.getValidityDateTo());
            sendDateText.setText(info.getDate_fafang());
            // The status text follows the launch mode, not a field of info.
            if (selectType == 1) {
                statusText.setText("未签收");
                signDateText.setText(info.getDate_qianshou());
            } else {
                statusText.setText("已签收");
                signDateText.setText(info.getDate_daiqian());
            }
        }
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        rightLayout.setOnClickListener(v -> onSignClick(v));
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText("记录详情");
        leftLayout.setVisibility(View.VISIBLE);
        leftImage.setVisibility(View.VISIBLE);

        leftLayout.setOnClickListener(v -> onBackClick(v));
    }

    @Override
    protected void initFields() {
        super.initFields();

        setContentView(R.layout.activity_vaccine_get_detail);
        initTitleViews();

        detailLayout       = (LinearLayout)findViewById(R.id.ll_detail_1);

        dateLayout         = (LinearLayout)findViewById(R.id.ll_detail_getdate);

        billNumText        = (TextView)findViewById(R.id.tv_vaccine_detail1);
        typeText           = (TextView)findViewById(R.id.tv_vaccine_detail2);
        vacFacText         = (TextView)findViewById(R.id.tv_vaccine_detail3);
        vacKindText        = (TextView)findViewById(R.id.tv_vaccine_detail4);
        vacAllNameText     = (TextView)findViewById(R.id.tv_vaccine_detail5);
        allCountText       = (TextView)findViewById(R.id.tv_vaccine_detail6);
        validityDateText   = (TextView)findViewById(R.id.tv_vaccine_detail7);
        statusText         = (TextView)findViewById(R.id.tv_vaccine_detail8);
        sendDateText       = (TextView)findViewById(R.id.tv_vaccine_detail9);
        signDateText       = (TextView)findViewById(R.id.tv_vaccine_detail10);
        dateLabel          = (TextView)findViewById(R.id.tv_date);
    }
}
