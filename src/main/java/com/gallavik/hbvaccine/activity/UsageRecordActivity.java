/*
 * Lists vaccine usage records page by page, with an optional farmer-name filter. loadUsageRecords
 * sends farmerName together with the page number and page size. onDataLoaded parses the reply into
 * pageRecords and posts message 1, and messageHandler merges that page into records on the UI
 * thread and sets which pull directions remain. Pull down restarts from page 1, pull up asks for
 * the next page, and the search button restarts from page 1 with the typed name.
 */
package com.gallavik.hbvaccine.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase;
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshListView;
import com.gallavik.hbvaccine.adapter.FarmerUsageRecordAdapter;
import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.bean.AddVaccineRegistInfo;
import com.gallavik.jxvaccine.R;

import java.util.ArrayList;
import java.util.List;

public class UsageRecordActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private LinearLayout searchLayout;
	private EditText searchEdit;
	/**
	 * Starts empty, so the first load is unfiltered; a searched name stays here and is sent again
	 * by every later pull.
	 */
	private String farmerName = "";
	private List<AddVaccineRegistInfo> records;
	private List<AddVaccineRegistInfo> pageRecords;
	private FarmerUsageRecordAdapter adapter;

	@Override
	protected void initData() {
		super.initData();
		// listView must already be assigned by initFields when this runs. The adapter keeps this
		// list, so later changes show after notifyDataSetChanged.
		records = new ArrayList<AddVaccineRegistInfo>();
		adapter = new FarmerUsageRecordAdapter(this, records);
		listView.setAdapter(adapter);
		loadUsageRecords();
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		leftLayout.setOnClickListener(this);
		rightLayout.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener((parent, view, pos, id) -> {
		});

	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.ll_left) {
			finish();
		} else if (vId == R.id.ll_right) {
			Intent intent = new Intent(this, AddUsageRecordActivity.class);
			startActivity(intent);
		} else if (vId == R.id.ll_search) {
			farmerName = searchEdit.getText().toString().trim();
			// An empty box is rejected with a toast, so the search button cannot clear a filter
			// once one is set.
			if (farmerName.isEmpty()) {
				showToast("搜索内容不能为空！");
				return;
			} else {
				hideKeyboard();
				pageIndex = 1;
				pageState = 1;
				loadUsageRecords();
			}
		}
	}

	@Override
	protected void initTitleViews() {
		super.initTitleViews();
		titleText.setText("使用记录");
		leftLayout.setVisibility(View.VISIBLE);
		rightText.setText("添加");
		// The add action has a click listener, but an invisible view receives no taps, so it
		// cannot be used in this state.
		rightLayout.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void initFields() {
		super.initFields();
		setContentView(R.layout.activity_usage_record);
		initTitleViews();
		searchLayout = (LinearLayout) findViewById(R.id.ll_search);
		searchEdit = (EditText) findViewById(R.id.ed_search);
		listView = (PullToRefreshListView) findViewById(R.id.pulllv_noticeinfos);
		emptyView = findViewById(R.id.empty1);
		initLoadingViews();
		initPullRefresh();

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex = 1;
		pageState = 3;
		loadUsageRecords();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// If the next page turns out empty, messageHandler steps pageIndex back so the same page
		// is asked for again.
		pageIndex++;
		pageState = 3;
		loadUsageRecords();
	}

	private void loadUsageRecords() {
		// paramMap is shared with the base class; clearing it drops any keys left from an earlier
		// request.
		paramMap.clear();
		paramMap.put("api_method", "c.xqmianyimiao.list");
		paramMap.put("farmerName", farmerName);
		paramMap.put("pn", "" + pageIndex);
		paramMap.put("ps", "" + pageSize);
		requestWithCallback(ApiUrls.getInstance().getXqMianYiMiaoListUrl(), paramMap, true, null);
	}

	@Override
	protected void onDataLoaded(String content) {
		super.onDataLoaded(content);
		pageRecords = AddVaccineRegistInfo.parse(content);
		messageHandler.sendEmptyMessage(1);
	}

	/**
	 * Created with the activity, so its messages run on the UI thread where the list and adapter
	 * may be changed.
	 */
	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Page 1 replaces the list; clearing here instead of at request time keeps the old
				// rows visible until the reply arrives.
				if (pageIndex == 1) {
					records.clear();
				}
				if (pageRecords != null && pageRecords.size() > 0) {
					records.addAll(pageRecords);
					adapter.notifyDataSetChanged();
					// A short page marks the end. With a pageSize of 10, a 4-row page turns
					// pull-up off and shows the data-over toast, while a full 10-row page keeps
					// both directions.
					if (pageRecords.size() < pageSize) {
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						showToast(getStringRes(R.string.dataOver));
					} else {
						listView.setMode(PullToRefreshBase.Mode.BOTH);
					}
				} else {
					if (pageIndex > 1) {
						pageIndex--;
						showToast(getStringRes(R.string.noMoreData));
					}
				}
				// With no rows at all, only pull-down is offered.
				if (records.size() == 0) {
					listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				listView.setEmptyView(emptyView);
			}
		}
	};

}
