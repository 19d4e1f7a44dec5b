/*
 * Shows a static list from a WarehouseAdapter with an entrance animation and a back button that
 * closes the screen. initData relies on initFields having already assigned the list view.
 */
package com.gallavik.hbvaccine.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ListView;

import com.gallavik.hbvaccine.adapter.WarehouseAdapter;
import com.gallavik.jxvaccine.R;

public class StatisticsAnalyzeActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView analyzeListView;

	@Override
	protected void initData() {
		super.initData();
		WarehouseAdapter  adapter = new WarehouseAdapter(this);
		analyzeListView.setAdapter(adapter);
		//设置动画
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.list_item_in);
		LayoutAnimationController lac = new LayoutAnimationController(animation);
		// ORDER_NORMAL animates rows in list order, and the 0.5 delay staggers each row's start by
		// half of the animation's duration.
		lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
		lac.setDelay(0.5f);
		analyzeListView.setLayoutAnimation(lac);
		analyzeListView.startLayoutAnimation();
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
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
		titleText.setText("统计分析");
	}

	@Override
	protected void initFields() {
		super.initFields();
		setContentView(R.layout.activity_statistics_analyze);

		initTitleViews();
		// The back button is made visible here, not in initTitleViews.
		leftLayout.setVisibility(View.VISIBLE);
		analyzeListView = (ListView) findViewById(R.id.lv_tjfx);
	}

}
