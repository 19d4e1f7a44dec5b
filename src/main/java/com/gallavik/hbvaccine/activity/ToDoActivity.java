/*
 * Shows the to-do menu: four entries, each opening its own activity, with a count badge next to
 * each. initData sends a message-count request through requestWithCallback. When the response
 * arrives, onDataLoaded reads four counts from the JSON and attaches a badge to each entry's text
 * view. The views and the parameter map are fields shared by these steps. initFields must look up
 * the views before bindListeners or onDataLoaded use them.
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
 * 待办事项
 */
public class ToDoActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout jhsbLayout;
	private LinearLayout ckglLayout;
	private LinearLayout kphsLayout;
	private LinearLayout bbglLayout;

	private TextView jhsbText;
	private TextView ckglText;
	private TextView kphsText;
	private TextView bbglText;

	private BadgeView jhsbBadge;
	private BadgeView ckglBadge;
	private BadgeView kphsBadge;
	private BadgeView bbglBadge;
	
	/**
	 * This map is reused for each request and cleared first, so keys from an earlier request never
	 * get sent.
	 */
	private Map<String, String> requestParams;
	
	/**
	 * These hold the counts read from the response under the JSON keys "1", "3", "5" and "6", in
	 * the order of the four entries.
	 */
	private int noticeCount;
	private int approvalCount;
	private int warningCount;
	private int reportCount;

	@Override
	protected void initData() {
		super.initData();
		requestParams = new HashMap<String, String>();
		pageState = 3;
		// 获取消息条数
		requestMessageCount();
	}
	
	private void requestMessageCount() {
		requestParams.clear();
		requestParams.put("api_method", "c.message.num");
		// The user id comes from the application singleton, so it must be set before this screen
		// opens.
		requestParams.put("a_id",
				SampleApplication.getInstance().getUserId());
		requestWithCallback(ApiUrls.getInstance().getMessageNumUrl(), requestParams,
				true, null);
	}

	@Override
	protected void onDataLoaded(String data) {
		
		super.onDataLoaded(data);
		
		// The counts are read from the parsed object by key, so a response without one of these
		// keys leaves the count to JsonUtils.getInt's own default.
		JSONObject rootJson = JsonUtils.parseJSONObject(data);
		noticeCount = JsonUtils.getInt(rootJson, "1");
		approvalCount = JsonUtils.getInt(rootJson, "3");
		warningCount = JsonUtils.getInt(rootJson, "5");
		reportCount = JsonUtils.getInt(rootJson, "6");
		
		// The badges are created here, not in initFields, so they appear only after the counts
		// arrive. Each one anchors to the TextView that initFields looked up.
		jhsbBadge = new BadgeView(this, jhsbText);
		jhsbBadge.setText(String.valueOf(noticeCount));
		jhsbBadge.show();
		
		ckglBadge = new BadgeView(this, ckglText);
		ckglBadge.setText(String.valueOf(approvalCount));
		ckglBadge.show();
		
		kphsBadge = new BadgeView(this, kphsText);
		kphsBadge.setText(String.valueOf(warningCount));
		kphsBadge.show();
		
		bbglBadge = new BadgeView(this, bbglText);
		bbglBadge.setText(String.valueOf(reportCount));
		bbglBadge.show();
		
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		leftLayout.setOnClickListener(this);
		// These four layouts are found in initFields, so this method needs initFields to have run
		// first.
		jhsbLayout.setOnClickListener(this);
		ckglLayout.setOnClickListener(this);
		kphsLayout.setOnClickListener(this);
		bbglLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			break;
		// Each entry opens its own screen and leaves this one on the back stack, so returning
		// comes back here.
		case R.id.ll_jhsb:
			startActivity(new Intent(this, YmjhsbActivity.class));
			break;
		case R.id.ll_ckgl:
			startActivity(new Intent(this, YmckglActivity.class));
			break;
		case R.id.ll_kphs:
			startActivity(new Intent(this, YmkphsActivity.class));
			break;
		case R.id.ll_bbgl:
			startActivity(new Intent(this, YmbbglActivity.class));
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
		setContentView(R.layout.activity_todo);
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
