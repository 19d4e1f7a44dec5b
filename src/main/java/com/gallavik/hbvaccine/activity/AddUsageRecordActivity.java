/*
 * Shows the add-usage-record form with a back action and a save label in the title bar. Only a
 * click on the left title area has an effect, and it closes the screen.
 */
package com.gallavik.hbvaccine.activity;

import android.view.View;

import com.gallavik.jxvaccine.R;

public class AddUsageRecordActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        // Both title areas send their clicks to onClick, which tells them apart by view id.
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                break;


        }
    }


    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText("添加使用记录");
        leftLayout.setVisibility(View.VISIBLE);
        rightText.setText("保存");
    }


    @Override
    protected void initFields() {
        super.initFields();
        // The layout is attached before the title bar is filled in.
        setContentView(R.layout.activity_add_usage_record);
        initTitleViews();
    }


}
