/*
 * Shows the signed-in account's vaccine applications as a paged list. loadApplies sends the
 * account id with the page number and size. onDataLoaded parses the reply into pageItems and posts
 * message 1, and messageHandler merges the page into applyItems on the UI thread. Pull down
 * reloads from page 1, pull up fetches the next page, the reload button repeats the current page,
 * and tapping a row opens the details screen.
 */
package com.gallavik.hbvaccine.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase;
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshListView;
import com.gallavik.hbvaccine.adapter.VaccineApplyAdapter;
import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.VaccineApplyInfos;
import com.gallavik.jxvaccine.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VaccineApplyActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private String accountId;
	/**
	 * This screen's own parameter map, cleared and refilled on each load so earlier keys never
	 * carry over.
	 */
	private Map<String, String> requestParams;
	private VaccineApplyAdapter applyAdapter;
	private List<VaccineApplyInfos> pageItems;
	private List<VaccineApplyInfos> applyItems;

	@Override
	protected void initData() {
		super.initData();
		pageItems = new ArrayList<VaccineApplyInfos>();
		applyItems = new ArrayList<VaccineApplyInfos>();
		applyAdapter = new VaccineApplyAdapter(this, applyItems);
		listView.setAdapter(applyAdapter);
		requestParams = new HashMap<String, String>();
		// The first load runs with pageState 2, while pull refreshes set 3.
		pageState = 2;
		loadApplies();
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		leftLayout.setOnClickListener(this);
		rightText.setOnClickListener(this);
		reloadButton.setOnClickListener(this);

		// 下拉刷新事件
		listView.setOnRefreshListener(this);
		// 绑定查看明细事件
		listView.setOnItemClickListener((parent, view, position, id) -> openDetails(parent, view, position, id));

	}

	/**
	 * Position and id are not used; the intent carries no extras, so the details screen makes its
	 * own list request.
	 */
	private void openDetails(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(VaccineApplyActivity.this, VaccineApplyDetailsActivity.class);
		startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex = 1;
		pageState = 3;
		loadApplies();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex++;
		pageState = 3;
		loadApplies();
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.ll_left) {
			finish();
		} else if (vid == R.id.tv_right) {
			// The add action only shows an in-development toast, and initFields hides it anyway.
			showToast("正在研发中。。。");
		} else if (vid == R.id.bt_reload) {
			// Reload reuses the current pageIndex and pageState, so it repeats the last page
			// requested.
			loadApplies();
		}
	}

	@Override
	protected void initTitleViews() {
		super.initTitleViews();
		titleText.setText("疫苗申报");
		rightText.setText("添加");
	}

	@Override
	protected void initFields() {
		super.initFields();
		setContentView(R.layout.activity_vaccine_apply);
		initTitleViews();
		leftLayout.setVisibility(View.VISIBLE);
		// Hidden after initTitleViews has set its text, so the add action is not shown.
		rightText.setVisibility(View.GONE);
		listView = (PullToRefreshListView) this.findViewById(R.id.pulllv_noticeinfos);
		emptyView = this.findViewById(R.id.empty1);
		initLoadingViews();
		initPullRefresh();
	}

	private void loadApplies() {
		requestParams.clear();
		// Read on every load, so the next request uses whatever account the application reports at
		// that moment.
		accountId = SampleApplication.getInstance().getUserId();
		requestParams.put("api_method", "c.apply.list");
		requestParams.put("a_id", accountId);
		requestParams.put("pn", "" + pageIndex);
		requestParams.put("ps", "" + pageSize);
		requestWithCallback(ApiUrls.getInstance().getApplyListUrl(), requestParams, true, null);
	}

	@Override
	protected void onDataLoaded(String content) {
		super.onDataLoaded(content);
		pageItems = VaccineApplyInfos.parse(content);
		messageHandler.sendEmptyMessage(1);
	}

	/** 异步消息处理，必须在android主线程处理UI更新 */
	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// A page-1 reply, from the first load or a pull-down, replaces the whole list.
				if (pageIndex == 1) {
					applyItems.clear();
				}
				if (pageItems != null && pageItems.size() > 0) {
					applyItems.addAll(pageItems);
					applyAdapter.notifyDataSetChanged();
					// A page with fewer rows than pageSize ends paging: pull-up is turned off and
					// the data-over toast appears.
					if (pageItems.size() < pageSize) {
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						showToast(getStringRes(R.string.dataOver));
					} else {
						listView.setMode(PullToRefreshBase.Mode.BOTH);
					}
				} else {
					// An empty later page undoes the increment from onPullUpToRefresh. For
					// example, if page 3 returns nothing, pageIndex drops back to 2 and the next
					// pull-up asks for 3 again.
					if (pageIndex > 1) {
						pageIndex--;
						showToast(getStringRes(R.string.noMoreData));
					}
				}
				// An empty list leaves only pull-down available.
				if (applyItems.size() == 0) {
					listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				// The empty view is attached after every reply, so it appears whenever applyItems
				// is empty.
				listView.setEmptyView(emptyView);
			}
		}
	};

}
