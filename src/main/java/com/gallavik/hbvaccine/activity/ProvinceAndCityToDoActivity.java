/*
 * Builds a to-do screen of four rows, two of which get count badges filled from a server request.
 * initFields inflates the layout and finds the rows and labels, and initData then requests the
 * counts. The response arrives in onDataLoaded, which reads keys "1" and "6" and attaches badges
 * to jhsbText and bbglText, so initFields must already have run. Clicks close the screen or open
 * the jhsb or bbgl activity.
 */
package com.gallavik.hbvaccine.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.json.JsonUtils;

import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.widget.BadgeView;
import com.gallavik.jxvaccine.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 省市的待办事项页面
 */
public class ProvinceAndCityToDoActivity extends BaseActivity implements
		View.OnClickListener {

	private Map<String, String> requestParams;

	private LinearLayout jhsbLayout, ckglLayout, kphsLayout, bbglLayout;

	private TextView jhsbText, ckglText, kphsText, bbglText;

	private BadgeView jhsbBadge, bbglBadge;

	private int jhsbCount, bbglCount;

	@Override
	protected void onDataLoaded(String data) {
		super.onDataLoaded(data);
		JSONObject jsonObject = JsonUtils.parseJSONObject(data);
		jhsbCount = JsonUtils.getInt(jsonObject, "1");
		bbglCount = JsonUtils.getInt(jsonObject, "6");

		// A new badge is built on each call, anchored to the label found in initFields; the count
		// is shown as its decimal text, e.g. 3 becomes "3".
		jhsbBadge = new BadgeView(this, jhsbText);
		jhsbBadge.setText(String.valueOf(jhsbCount));
		jhsbBadge.show();

		bbglBadge = new BadgeView(this, bbglText);
		bbglBadge.setText(String.valueOf(bbglCount));
		bbglBadge.show();
	}

	/**
	 * 请求统计请求
	 */
	private void requestMessageCount() {
		// The map is shared between requests, so it is cleared first to send only these two
		// parameters.
		requestParams.clear();
		requestParams.put("api_method", "c.message.num");
		requestParams.put("a_id", SampleApplication.getInstance().getUserId());
		requestWithCallback(ApiUrls.getInstance().getMessageNumUrl(),
				requestParams, true, null);
	}

	@Override
	protected void initData() {
		super.initData();
		// The map must exist before requestMessageCount, which clears and fills it.
		requestParams = new HashMap<>();
		pageState = 3;
		requestMessageCount();
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		leftLayout.setOnClickListener(this);
		jhsbLayout.setOnClickListener(this);
		// Only these three views get this listener, so taps on the ckgl and kphs rows are not
		// handled here.
		bbglLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			ProvinceAndCityToDoActivity.this.finish();
			break;
		case R.id.ll_jhsb:
			startActivity(new Intent(ProvinceAndCityToDoActivity.this,
					YmjhsbActivity.class));
			break;
		case R.id.ll_bbgl:

			startActivity(new Intent(ProvinceAndCityToDoActivity.this,
					YmbbglActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void initTitleViews() {
		super.initTitleViews();
		titleText.setText("待办事项");
	}

	@Override
	protected void initFields() {
		super.initFields();
		setContentView(R.layout.activity_province_city_todo);
		// Runs after setContentView so the title views it uses exist in the inflated layout.
		initTitleViews();

		leftLayout.setVisibility(View.VISIBLE);
		jhsbLayout = (LinearLayout) findViewById(R.id.ll_jhsb);
		ckglLayout = (LinearLayout) findViewById(R.id.ll_ckgl);
		kphsLayout = (LinearLayout) findViewById(R.id.ll_kphs);
		bbglLayout = (LinearLayout) findViewById(R.id.ll_bbgl);
		jhsbText = (TextView) findViewById(R.id.tv_jhsb);
		ckglText = (TextView) findViewById(R.id.tv_ckgl);
		kphsText = (TextView) findViewById(R.id.tv_kphs);
		bbglText = (TextView) findViewById(R.id.tv_bbgl);
	}

}
