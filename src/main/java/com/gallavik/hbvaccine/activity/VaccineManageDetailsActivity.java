/*
 * Shows the stock details of one vaccine record that arrives in the launching intent under the key
 * "info": kind, full name, specification, bottle count and total amount. initFields inflates the
 * layout and caches the five text views, and initData then fills them, so initFields must run
 * first. A missing extra leaves the views unchanged.
 */
package com.gallavik.hbvaccine.activity;

import android.view.View;
import android.widget.TextView;

import com.gallavik.hbvaccine.bean.VaccineManageInfo;
import com.gallavik.jxvaccine.R;

public class VaccineManageDetailsActivity extends BaseActivity implements View.OnClickListener {

    private TextView vacKindText;
    private TextView vacNameText;
    private TextView specText;
    private TextView specNumText;
    private TextView allNumText;

    private VaccineManageInfo info;

    @Override
    protected void initData() {
        super.initData();

        info = (VaccineManageInfo) getIntent().getSerializableExtra("info");
        if (info != null) {
            vacKindText.setText(info.getVacKind());
            vacNameText.setText(info.getVacAllName());
            specText.setText(info.getSpec());
            // The per-spec count always gets a fixed bottle suffix, while the total on the next
            // line takes its unit from the record.
            specNumText.setText(info.getSpecNum() + "瓶");
            allNumText.setText(info.getSpecCount() + info.getSpecUnit());
        }

    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        leftLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back is the only click wired to this listener.
        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                break;
        }
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText("疫苗库存详情");
        leftLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initFields() {
        super.initFields();
        setContentView(R.layout.activity_vaccine_manage_details);
        initTitleViews();

        vacKindText = (TextView) findViewById(R.id.tv_vacKind);
        vacNameText = (TextView) findViewById(R.id.tv_vacName);
        specText = (TextView) findViewById(R.id.tv_guige);
        specNumText = (TextView) findViewById(R.id.tv_count);
        allNumText = (TextView) findViewById(R.id.tv_allNum);

    }

}
