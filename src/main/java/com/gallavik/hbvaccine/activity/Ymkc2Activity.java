/*
 * Shows a paged, pull-to-refresh stock list from the store list URL, requested with api_method
 * c.store.list and storeKind 0 and drawn by an InStockAdapter. initData builds the shared items
 * list and loads page 1. Pull gestures and the reload button call requestList again with the
 * inherited pageIndex and pageSize. onDataLoaded parses the reply into fetchedItems and posts
 * message 1, after which the handler merges the page and sets the pull mode. Tapping a row opens
 * YmrkDetailsActivity with that record's fields as extras.
 */
package com.gallavik.hbvaccine.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase;
import com.gallavik.hbvaccine.adapter.InStockAdapter;
import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.YmrkInfos;
import com.gallavik.jxvaccine.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Ymkc2Activity extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private InStockAdapter adapter;
	private List<YmrkInfos> items;
	private List<YmrkInfos> fetchedItems;
	private Map<String, String> params;

	/**
	 * Page 1 replaces items and later pages append. With a pageSize of 10, a full page of 10 keeps
	 * pull-up enabled, and a short page of 3 switches to pull-down only and shows the dataOver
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
					// An empty later page rolls pageIndex back, so the failed pull-up does not
					// skip a page.
					if (pageIndex > 1) {
						pageIndex--;
						showToast(getStringRes(R.string.noMoreData));
					}
				}
				// An empty list leaves only pull-down, since there is no next page to fetch.
				if (items.size() == 0) {
					listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				listView.setEmptyView(emptyView);
			}
		}
	};

	private void requestList() {
		// Cleared first because params is one map shared by every request.
		params.clear();
		params.put("api_method", "c.store.list");
		params.put("a_id",
				SampleApplication.getInstance().getUserId());
		params.put("storeKind", "0");
		params.put("pn", "" + pageIndex);
		params.put("ps", "" + pageSize);
		requestWithCallback(ApiUrls.getInstance().getStoreListUrl(),
				params, true, null);
	}

	private void openDetails(AdapterView<?> parent, View view, int position,
							 long id) {
		Intent intent = new Intent(this, YmrkDetailsActivity.class);
		// position is read one below the tapped index, so position 1 maps to items index 0. Every
		// extra comes from that same record.
		intent.putExtra("billNum", items.get(position - 1).getBillNum());
		intent.putExtra("vacAllName", items.get(position - 1).getVacAllName());
		intent.putExtra("year", items.get(position - 1).getYear());
		intent.putExtra("type", items.get(position - 1).getType());
		intent.putExtra("vacKind", items.get(position - 1).getVacKind());
		intent.putExtra("vacUnit", items.get(position - 1).getVacUnit());
		intent.putExtra("allCount", items.get(position - 1).getAllCount());
		intent.putExtra("surplusCount", items.get(position - 1)
				.getSurplusCount());
		intent.putExtra("vacFac", items.get(position - 1).getVacFac());
		intent.putExtra("validityDateTo", items.get(position - 1)
				.getValidityDateTo());
		startActivity(intent);

	}

	@Override
	protected void onDataLoaded(String result) {
		super.onDataLoaded(result);
		// fetchedItems is replaced each time, and the handler reads it once message 1 arrives.
		fetchedItems = YmrkInfos.parse(result);
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Moves to the next page before requesting it; the handler steps back if that page is
		// empty.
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
		// items is passed to the adapter and later changed in place, so the adapter sees each page
		// without a new adapter being built.
		adapter = new InStockAdapter(this, items);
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
		listView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> openDetails(parent, view, position, id));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			break;
		case R.id.bt_reload:
			// Reload repeats the request for the current pageIndex.
			requestList();
			break;

		default:
			break;
		}
	}

	@Override
	protected void initTitleViews() {
		super.initTitleViews();
		titleText.setText("疫苗库存");
		leftLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initFields() {
		super.initFields();
		setContentView(R.layout.activity_ymkc);
		initTitleViews();

		listView = findViewById(R.id.pulllv_noticeinfos);
		emptyView = findViewById(R.id.empty1);
		initLoadingViews();
		initPullRefresh();
	}
}
