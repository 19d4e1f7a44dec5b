/*
 * Shows one stock-in record whose fields arrive as intent extras under the same keys YmrkActivity
 * puts. All the work happens in initFields: it sets the layout, reads the extras, finds the text
 * views and copies each value into its view. The only listener closes the screen from the title
 * bar's left button.
 */
package com.gallavik.hbvaccine.activity;

import android.view.View;
import android.widget.TextView;

import com.gallavik.jxvaccine.R;

//疫苗入库详情页面
public class YmrkDetailsActivity extends BaseActivity implements View.OnClickListener{
	private TextView orderNumView;    //订单号
	private TextView receiveTimeView;    //收货时间
	private TextView vacKindView;    //疫苗种类
	private TextView vacTypeView;    //疫苗类型
	private TextView vacNameView;    //疫苗名称
	private TextView factoryNameView; //生产厂家
	private TextView allCountView;   //采购数量
	private TextView surplusCountView;    //剩余数量
	private TextView unitView;   //数量单位
	private TextView validityDateView;   //有效使用时间
	private TextView specView;   //规格

	/**
	 * No data is requested here; everything shown comes from the launching intent.
	 */
	@Override
	protected void initData() {
		super.initData();
	}
	
	@Override
	protected void bindListeners() {
		super.bindListeners();
		// Only the left title layout is wired, and onClick finishes the activity for that id.
		leftLayout.setOnClickListener(this);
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
		titleText.setText("信息详情");
	}
	
	@Override
	protected void initFields() {
		super.initFields();
		setContentView(R.layout.activity_ymrk_details);
		initTitleViews();
		leftLayout.setVisibility(View.VISIBLE);
		// getStringExtra returns null for a missing key or for a value not put as a String, so
		// each extra must be sent as a String for its view to show text.
		String billNum = getIntent().getStringExtra("billNum");
		String vacAllName = getIntent().getStringExtra("vacAllName");
		String year = getIntent().getStringExtra("year");
		String type = getIntent().getStringExtra("type");
		String vacKind = getIntent().getStringExtra("vacKind");
		String vacUnit = getIntent().getStringExtra("vacUnit");
		String allCount = getIntent().getStringExtra("allCount");
		String surplusCount = getIntent().getStringExtra("surplusCount");
		String vacFac = getIntent().getStringExtra("vacFac");
		String validityDateTo = getIntent().getStringExtra("validityDateTo");
		orderNumView = (TextView) findViewById(R.id.tv_order_num);
		receiveTimeView = (TextView) findViewById(R.id.tv_receive_time);
		vacKindView = (TextView) findViewById(R.id.tv_vac_kind);
		vacTypeView = (TextView) findViewById(R.id.tv_vac_type);
		vacNameView = (TextView) findViewById(R.id.tv_vac_name);
		factoryNameView = (TextView) findViewById(R.id.tv_factory_name);
		allCountView = (TextView) findViewById(R.id.tv_allcount_num);
		surplusCountView = (TextView) findViewById(R.id.tv_surplus_num);
		unitView = (TextView) findViewById(R.id.tv_unit);
		validityDateView = (TextView) findViewById(R.id.tv_validitydate_to);
		specView = (TextView) findViewById(R.id.tv_guige);
		orderNumView.setText(billNum);
		// The receive-time view is filled from the year extra; no separate receive time is passed
		// in.
		receiveTimeView.setText(year);
		// type picks the season label: "0" gives 春防, "-" gives 秋防, and any other value leaves the
		// view with its layout text. isEmpty is called on type first, so it must be non-null here.
		if(!type.isEmpty() && type.equals("0")){
			vacTypeView.setText("春防");
		}else if(!type.isEmpty() && type.equals("-")){
			vacTypeView.setText("秋防");
		}
		vacKindView.setText(vacKind);
		vacNameView.setText(vacAllName);
		unitView.setText(vacUnit);
		allCountView.setText(allCount);
		surplusCountView.setText(surplusCount);
		factoryNameView.setText(vacFac);
		validityDateView.setText(validityDateTo);
	}
}
