/*
 * Shows the village-level to-do screen. It has three entries, and each one opens its own list
 * screen (YmjhsbActivity, YmckglActivity or YmkphsActivity) and carries a badge with a pending
 * count. initData creates the params map and sends one count request; onDataLoaded then reads the
 * counts from the reply and wraps each count view in a BadgeView. onDataLoaded and bindListeners
 * both use views that initFields looks up, so initFields must have run before either of them.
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
 * 类名: VillageAndBelowToDoActivity<br>
 * 功能: 村级登录时的 待办事项界面<br>
 */
public class VillageAndBelowToDoActivity extends BaseActivity implements View.OnClickListener {
	
	private LinearLayout jhsbLayout;
	
	private LinearLayout ckglLayout;
	
	private LinearLayout kphsLayout;
	
	private LinearLayout bbglLayout;
	
	private TextView jhsbCountView;
	
	private TextView ckglCountView;
	
	private TextView kphsCountView;
	
	
	
	private BadgeView jhsbBadge;
	
	private BadgeView ckglBadge;
	
	private BadgeView kphsBadge;
	
	/**
	 * Counts from the latest reply, kept only to fill the badges.
	 */
	private int jhsbNum;
	
	private int ckglNum;
	
	private int kphsNum;
	
	/** 请求参数封装 */
	private Map<String, String> params;
	
	/**
	 * 作用: 请求待办事项数目<br>
	 */
	private void requestTodoCount() {
		// params is reused, so it is cleared first to send only this request's keys; a_id is the
		// logged-in user's id.
		params.clear();
		params.put("api_method", "c.message.num");
		params.put("a_id", SampleApplication.getInstance().getUserId());
		requestWithCallback(ApiUrls.getInstance().getMessageNumUrl(), params, true, null);
	}
	
	@Override
	protected void onDataLoaded(String result) {
		
		super.onDataLoaded(result);
		
		JSONObject jsonObject = JsonUtils.parseJSONObject(result);
		// The counts sit under keys 1, 3 and 5 of the reply object, and they feed the jhsb, ckgl
		// and kphs badges in that order.
		jhsbNum = JsonUtils.getInt(jsonObject, "1");
		ckglNum = JsonUtils.getInt(jsonObject, "3");
		kphsNum = JsonUtils.getInt(jsonObject, "5");
		
		// Each reply builds fresh badges around the count views; for example, a reply
		// {"1":2,"3":0,"5":4} shows 2, 0 and 4.
		jhsbBadge = new BadgeView(this, jhsbCountView);
		jhsbBadge.setText(String.valueOf(jhsbNum));
		jhsbBadge.show();
		
		ckglBadge = new BadgeView(this, ckglCountView);
		ckglBadge.setText(String.valueOf(ckglNum));
		ckglBadge.show();
		
		kphsBadge = new BadgeView(this, kphsCountView);
		kphsBadge.setText(String.valueOf(kphsNum));
		kphsBadge.show();
	}
	
	@Override
	protected void initData() {
		
		super.initData();
		
		params = new HashMap<>();
		
		// 获取待办事项数
		pageState = 3;
		// pageState is set to 3 just before the request, the same value the ear-tag list sets
		// before each page request.
		requestTodoCount();
		
	}
	
	@Override
	protected void bindListeners() {
		
		super.bindListeners();
		
		leftLayout.setOnClickListener(this);
		
		jhsbLayout.setOnClickListener(this);
		ckglLayout.setOnClickListener(this);
		kphsLayout.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View view) {
		
		int viewId = view.getId();
		
		switch (viewId) {
		
			case R.id.ll_left:
				
				// 返回
				finish();
				break;
				
			// Each row starts its screen with no extras.
			case R.id.ll_jhsb:
				
				Intent jhsbIntent = new Intent(this, YmjhsbActivity.class);
				startActivity(jhsbIntent);
				break;
				
			case R.id.ll_ckgl:
				
				Intent ckglIntent = new Intent(this, YmckglActivity.class);
				startActivity(ckglIntent);
				break;
				
			case R.id.ll_kphs:
				
				// 待办-空瓶回收
				Intent kphsIntent = new Intent(this, YmkphsActivity.class);
				startActivity(kphsIntent);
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
		
		setContentView(R.layout.activity_village_below_todo);
		
		initTitleViews();
		
		leftLayout.setVisibility(View.VISIBLE);
		
		jhsbLayout = (LinearLayout) findViewById(R.id.ll_jhsb);
		ckglLayout = (LinearLayout) findViewById(R.id.ll_ckgl);
		kphsLayout = (LinearLayout) findViewById(R.id.ll_kphs);
		bbglLayout = (LinearLayout) findViewById(R.id.ll_bbgl);
		
		jhsbCountView = (TextView) findViewById(R.id.tv_jhsb);
		ckglCountView = (TextView) findViewById(R.id.tv_ckgl);
		kphsCountView = (TextView) findViewById(R.id.tv_kphs);
		
	}
	
}
