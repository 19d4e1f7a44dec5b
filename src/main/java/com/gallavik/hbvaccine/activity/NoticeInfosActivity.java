/*
 * Shows the farmer's notices as a paged list that can be pulled down to reload or pulled up for
 * more, and remembers which notices were read in shared preferences. initData builds the list and
 * adapter and sends the first request. Pull gestures set pageIndex and call loadNotices.
 * onDataLoaded parses the reply into pageItems and posts message 1 to refreshHandler, which merges
 * that page into noticeList and sets which pull directions stay enabled. pageItems and noticeList
 * are shared between the request callback and the handler.
 */
package com.gallavik.hbvaccine.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase;
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase.Mode;
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshListView;
import com.gallavik.hbvaccine.adapter.NoticeAdapter;
import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.NoticeInfos;
import com.gallavik.jxvaccine.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeInfosActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private List<NoticeInfos> pageItems;
	private List<NoticeInfos> noticeList;
	private NoticeAdapter noticeAdapter;
	private Map<String, String> requestParams;
	private SharedPreferences prefs;
	private String selectedBkId, selectedFarmerId, readIds;
	private SharedPreferences.Editor prefsEditor;

	/**
	 * The handler is created together with the activity, on its thread, so list and view changes
	 * made here run on that thread whichever thread onDataLoaded ran on.
	 */
	public Handler refreshHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Page 1 is the first load or a pull-down reload, so the old rows are dropped
				// before the new page is added.
				if (pageIndex == 1) {
					noticeList.clear();
				}
				if (pageItems == null || pageItems.size() <= 0) {
					// An empty page past the first undoes the increment made in onPullUpToRefresh,
					// e.g. asking for page 3 and getting nothing sets pageIndex back to 2, so the
					// next pull-up asks for page 3 again.
					if (pageIndex > 1) {
						pageIndex--;
						showToast(getStringRes(R.string.noMoreData));
					}
				} else {
					noticeList.addAll(pageItems);
					noticeAdapter.notifyDataSetChanged();
					// A short page is taken as the last one and pull-up is turned off, e.g. with
					// pageSize 10 a page of 4 items leaves only pull-down.
					if (pageItems.size() < pageSize) {
						listView.setMode(Mode.PULL_FROM_START);
						showToast(getStringRes(R.string.dataOver));
					} else {
						listView.setMode(Mode.BOTH);
					}
				}
				// With no rows at all only pull-down stays enabled, even if the page checks above
				// set BOTH.
				if (noticeList.size() == 0) {
					listView.setMode(Mode.PULL_FROM_START);
				}
				listView.setEmptyView(emptyView);
			}
		}
	};

	@Override
	protected void initFields() {
		super.initFields();

		setContentView(R.layout.activity_noticeinfos);
		initTitleViews();
		// Read notices are kept under key "id" in the "noticeInfo" preferences as one
		// comma-separated string, which is empty when nothing has been read yet.
		prefs = getSharedPreferences("noticeInfo", Context.MODE_PRIVATE);
		readIds = prefs.getString("id", "");

		leftLayout.setVisibility(View.VISIBLE);
		listView = (PullToRefreshListView) findViewById(R.id.pulllv_noticeinfos);
		emptyView = findViewById(R.id.empty1);
		initLoadingViews();
		initPullRefresh();

	}

	@Override
	protected void initTitleViews() {
		super.initTitleViews();

		titleText.setText("通知公告");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the newest intent instead of the one that
		// first started the activity.
		setIntent(intent);
	}

	@Override
	protected void bindListeners() {
		leftLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		reloadButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loadNotices();
			}
		});
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int positon, long id) {
				// positon is shifted down by one before it is used as an index into noticeList.
				selectedBkId = noticeList.get(positon - 1).getBkId();
				selectedFarmerId = noticeList.get(positon - 1).getFarmerId();
				// remember the notice as read
				if (readIds.indexOf(selectedBkId + selectedFarmerId) == -1) {
					// Each read notice adds bkId followed by farmerId and a comma, e.g. bkId "12"
					// and farmerId "7" append "127,". The whole string is committed, then the list
					// is redrawn.
					readIds = readIds + selectedBkId + selectedFarmerId + ",";
					prefsEditor = prefs.edit();
					prefsEditor.putString("id", readIds);
					prefsEditor.commit();
					noticeAdapter.notifyDataSetChanged();
				}

			}
		});
	}

	@Override
	protected void initData() {
		super.initData();

		// initData uses listView, so initFields must already have assigned it.
		pageItems = new ArrayList<NoticeInfos>();
		noticeList = new ArrayList<NoticeInfos>();
		noticeAdapter = new NoticeAdapter(this, noticeList);
		listView.setAdapter(noticeAdapter);
		requestParams = new HashMap<String, String>();
		// The first load sets pageState to 2, and the pull gestures below set it to 3.
		pageState = 2;
		loadNotices();
	}

	private void loadNotices() {
		// The map is reused for every request, so it is cleared first to keep no keys from an
		// earlier call. pn is the page number and ps is the page size.
		requestParams.clear();
		requestParams.put("api_method", "c.noticefarmer.list");
		requestParams.put("a_id", SampleApplication.getInstance().getUserId());
		requestParams.put("pn", pageIndex + "");
		requestParams.put("ps", pageSize + "");
		requestWithCallback(ApiUrls.getInstance().getNoticeFarmerListUrl(),
				requestParams, true, null);
	}

	@Override
	protected void onDataLoaded(String response) {
		super.onDataLoaded(response);
		// The list is not touched here; the parsed page is handed to refreshHandler to merge.
		pageItems = NoticeInfos.parse(response);
		refreshHandler.sendEmptyMessage(1);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex = 1;
		pageState = 3;
		loadNotices();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The increment happens before the reply arrives and is rolled back by refreshHandler if
		// the page comes back empty.
		pageIndex++;
		pageState = 3;
		loadNotices();
	}

}
