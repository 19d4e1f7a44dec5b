/*
 * Shows the details of one vaccine dispatch record that arrives in the launching intent under the
 * key "info". initFields inflates the layout, sets the title, caches the user degree and finds the
 * text views. initData then fills those views from the record, so it relies on initFields having
 * run first. The back layout is the only click target, and it closes the screen.
 */
package com.gallavik.hbvaccine.activity;

import android.view.View;
import android.widget.TextView;

import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.VaccineManageInfo;
import com.gallavik.jxvaccine.R;

public class VaccineManageDetails2Activity extends BaseActivity implements View.OnClickListener {

    private TextView billNumText;
    private TextView toUserText;
    private TextView vacKindText;
    private TextView vacNameText;
    private TextView allNumText;
    private TextView validityDateText;
    private TextView statusText;

    private VaccineManageInfo info;

    private String userType;

    @Override
    protected void initData() {
        super.initData();

        // A missing extra leaves every text view at its layout default.
        info = (VaccineManageInfo) getIntent().getSerializableExtra("info");
        if (info != null) {
            billNumText.setText(info.getBillNum());
            // userType is read in initFields, so it must already be set here. "2" shows the
            // recipient's name; any other value, including empty, shows the recipient's unit.
            if (!userType.isEmpty()) {
                if ("2".equals(userType)) {
                    toUserText.setText(info.getToUserName());
                } else {
                    toUserText.setText(info.getToUserUnit());
                }
            } else {
                toUserText.setText(info.getToUserUnit());
            }
            vacKindText.setText(info.getVacKind());
            vacNameText.setText(info.getVacAllName());
            // Keeps only the first ten characters of the validity end date, so the value must be
            // at least ten characters long or substring throws.
            validityDateText.setText(info.getValidityDateTo().substring(0, 10));
            // The count and the unit are shown side by side with no separator.
            allNumText.setText(info.getSendCount() + info.getVacUnit());

            // Maps the status code to a label; a code other than -1 through 4 leaves the status
            // text unchanged.
            String status = info.getStatus();
            if ("0".equals(status)) {
                statusText.setText("已保存");
            } else if ("-1".equals(status)) {
                statusText.setText("被撤回");
            } else if ("1".equals(status)) {
                statusText.setText("待审核");
            } else if ("2".equals(status)) {
                statusText.setText("下级待接受");
            } else if ("3".equals(status)) {
                statusText.setText("审核未通过");
            } else if ("4".equals(status)) {
                statusText.setText("已被接收");
            }

        }

    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        leftLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back layout is registered with this listener, so ll_left is the only case
        // handled.
        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                break;
        }
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText("疫苗下发详情");
        leftLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initFields() {
        super.initFields();
        setContentView(R.layout.activity_vaccine_manage_details2);
        initTitleViews();

        // Cached here for initData; it is not read again if the degree changes while the screen is
        // open.
        userType = SampleApplication.getInstance().getUserDegree();

        billNumText = (TextView) findViewById(R.id.tv_order);
        toUserText = (TextView) findViewById(R.id.tv_danwei);
        vacKindText = (TextView) findViewById(R.id.tv_vacKind);
        vacNameText = (TextView) findViewById(R.id.tv_vacName);
        allNumText = (TextView) findViewById(R.id.tv_allNum);
        validityDateText = (TextView) findViewById(R.id.tv_dateTo);
        statusText = (TextView) findViewById(R.id.tv_status);

    }

}
