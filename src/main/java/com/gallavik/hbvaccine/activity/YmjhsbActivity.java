/*
 * Shows a paged, pull-to-refresh list from the message list URL, sent with api_method
 * c.message.list and kind 1 and drawn by a PlanRecordAdapter. Every load goes through requestList,
 * driven by the first load in initData, pull gestures, the reload button and onRestart, using the
 * inherited pageIndex and pageSize. onDataLoaded parses the reply into fetchedItems and posts
 * message 1, and the handler merges that page into items and chooses which pull directions stay
 * enabled.
 */
package com.gallavik.hbvaccine.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase;
import com.gallavik.hbvaccine.adapter.PlanRecordAdapter;
import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.YmjhsbInfos;
import com.gallavik.jxvaccine.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YmjhsbActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private PlanRecordAdapter adapter;
	private List<YmjhsbInfos> items;
	private List<YmjhsbInfos> fetchedItems;
	private Map<String, String> params;

	/**
	 * Page 1 replaces the list and later pages are appended. If pageSize were 10, a page of 10
	 * keeps both pull directions, while a page of 4 leaves only pull-down and shows the dataOver
	 * toast.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (pageIndex == 1) {
					items.clear();
				}
				if (fetchedItems != null && fetchedItems.size() > 0) {
					items.addAll(fetchedItems);
					adapter.notifyDataSetChanged();
					if (fetchedItems.size() < pageSize) {
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						showToast(getStringRes(R.string.dataOver));
					} else {
						listView.setMode(PullToRefreshBase.Mode.BOTH);
					}
				} else {
					// An empty page past the first undoes the increment from onPullUpToRefresh, so
					// the next pull-up asks for that same page again.
					if (pageIndex > 1) {
						pageIndex--;
						showToast(getStringRes(R.string.noMoreData));
					}
				}

				if (items.size() == 0) {
					listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				listView.setEmptyView(emptyView);
			}
		}
	};

	/**
	 * params is reused, so clearing it keeps keys from an earlier request from being sent again.
	 */
	private void requestList() {
		params.clear();
		params.put("api_method", "c.message.list");
		params.put("a_id",
				SampleApplication.getInstance().getUserId());
		params.put("kind", "1");
		params.put("pn", "" + pageIndex);
		params.put("ps", "" + pageSize);
		requestWithCallback(ApiUrls.getInstance().getMessageListUrl(),
				params, true, null);
	}

	@Override
	protected void onDataLoaded(String result) {
		super.onDataLoaded(result);
		fetchedItems = YmjhsbInfos.parse(result);
		// Hands the parsed page to the handler so the list is changed in handleMessage, on the
		// looper the handler was created on.
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex++;
		pageState = 3;
		requestList();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex = 1;
		pageState = 3;
		requestList();
	}

	@Override
	protected void initData() {
		super.initData();
		fetchedItems = new ArrayList<>();
		items = new ArrayList<>();
		// The adapter holds this same items list, so clear and addAll in the handler plus
		// notifyDataSetChanged update the rows; items must not be reassigned.
		adapter = new PlanRecordAdapter(this, items);
		listView.setAdapter(adapter);
		params = new HashMap<>();
		pageState = 2;
		requestList();
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		leftLayout.setOnClickListener(this);
		reloadButton.setOnClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			break;
		case R.id.bt_reload:
			// Reload asks for the current pageIndex again and does not reset to page 1.
			requestList();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Each return to this activity after it was stopped reloads from page 1.
		pageIndex = 1;
		pageState = 3;
		requestList();
	}

	@Override
	protected void initTitleViews() {
		super.initTitleViews();
		titleText.setText("疫苗计划申报");
	}

	@Override
	protected void initFields() {
		super.initFields();
		setContentView(R.layout.activity_ymjhsb);
		initTitleViews();
		leftLayout.setVisibility(View.VISIBLE);

		listView = findViewById(R.id.pulllv_noticeinfos);
		emptyView = findViewById(R.id.empty1);
		initLoadingViews();
		initPullRefresh();
	}
}
