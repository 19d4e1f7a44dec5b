/*
 * Shows a fixed staff details layout under a title bar; tapping the left area closes the screen.
 * It loads no data and reads nothing from the Intent that opens it.
 */
package com.gallavik.hbvaccine.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.gallavik.jxvaccine.R;

/**
 * 防疫员信息详情
 */
public class FangyiyuanInfoDetailsActivity extends BaseActivity implements OnClickListener {

	@Override
	protected void bindListeners() {
		super.bindListeners();
		leftLayout.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void initTitleViews() {
		super.initTitleViews();
		titleText.setText("防疫员信息详情");
		leftLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initFields() {
		super.initFields();
		setContentView(R.layout.activity_fangyiyuan_info_details);
		// Called after setContentView, so the title views exist in the layout.
		initTitleViews();

	}

}
