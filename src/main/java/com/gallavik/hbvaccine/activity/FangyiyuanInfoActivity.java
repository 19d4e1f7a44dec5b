/*
 * Lists prevention staff through PreventionStaffAdapter in a pull-to-refresh list. The right-hand
 * "添加" button opens AddFangyiyuanInfoActivity, and tapping a row opens
 * FangyiyuanInfoDetailsActivity.
 */
package com.gallavik.hbvaccine.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;

import com.gallavik.baselibrary.pulltorefresh.PullToRefreshListView;
import com.gallavik.hbvaccine.adapter.PreventionStaffAdapter;
import com.gallavik.jxvaccine.R;

/**
 * 防疫员列表
 */
public class FangyiyuanInfoActivity extends BaseActivity implements OnClickListener {

	private PreventionStaffAdapter adapter;

	@Override
	protected void bindListeners() {
		super.bindListeners();
		leftLayout.setOnClickListener(this);
		rightLayout.setOnClickListener(this);

		// Passes row taps on to onItemClicked.
		listView.setOnItemClickListener((parent, view, position, id) -> onItemClicked(parent, view, position, id));
	}

	private void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
		// Every row opens the same details screen; the position and id are not added to the
		// Intent.
		startActivity(new Intent(activity, FangyiyuanInfoDetailsActivity.class));
	}

	@Override
	protected void initData() {
		super.initData();

		// Created in initData, after initFields has set listView.
		adapter = new PreventionStaffAdapter(this);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			break;
		case R.id.ll_right:
			// Opens the add screen; this screen stays on the back stack.
			Intent intent = new Intent(activity, AddFangyiyuanInfoActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	@Override
	protected void initTitleViews() {
		super.initTitleViews();
		titleText.setText("防疫员");
		leftLayout.setVisibility(View.VISIBLE);

		rightText.setText("添加");
	}

	@Override
	protected void initFields() {
		super.initFields();
		setContentView(R.layout.activity_fangyiyuan);
		initTitleViews();

		// listView and emptyView are set here, after setContentView, before initLoadingViews and
		// initPullRefresh are called.
		listView = (PullToRefreshListView) findViewById(R.id.pulllv_noticeinfos);
		emptyView = findViewById(R.id.empty1);
		initLoadingViews();
		initPullRefresh();
	}

}
