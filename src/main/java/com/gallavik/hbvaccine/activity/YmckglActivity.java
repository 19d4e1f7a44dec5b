/*
 * Shows the current user's records from the message-list endpoint, requested with kind 3, in a
 * paged pull-to-refresh list. initFields binds the views, and initData builds the lists and
 * adapter and loads page 1. onDataLoaded parses each response and posts message 1. The handler
 * then folds the page into listItems and picks the enabled pull directions. pageIndex is the
 * shared state: the pull callbacks and onRestart set it before requesting, and the handler reads
 * it and lowers it after an empty later page.
 */
package com.gallavik.hbvaccine.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase;
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshListView;
import com.gallavik.hbvaccine.adapter.PlanRecordAdapter;
import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.YmjhsbInfos;
import com.gallavik.jxvaccine.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 疫苗仓库管理
 *
 */
public class YmckglActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Holds only the page from the latest response, while listItems gathers all pages on screen.
     */
    private List<YmjhsbInfos> fetchedItems;
    private List<YmjhsbInfos> listItems;
    private PlanRecordAdapter listAdapter;
    private Map<String, String> requestParams;
    /**
     * With no Looper given, this handler runs on the looper of the thread that creates the
     * activity, which keeps list and view changes on that thread.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // A page-1 response clears existing rows first, so refreshing does not duplicate
                // them.
                if (pageIndex == 1) {
                    listItems.clear();
                }
                if (null != fetchedItems && fetchedItems.size() > 0) {
                    listItems.addAll(fetchedItems);
                    listAdapter.notifyDataSetChanged();
                    // A page shorter than pageSize ends paging. With pageSize 10, a page of 6
                    // leaves only pull-down plus the end toast, and a page of 10 keeps both
                    // directions.
                    if (fetchedItems.size() < pageSize) {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        showToast(getStringRes(R.string.dataOver));
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                } else {
                    // After an empty later page, pageIndex drops back by one so the next pull-up
                    // retries that page.
                    if (pageIndex > 1) {
                        pageIndex -= 1;
                        showToast(getStringRes(R.string.noMoreData));
                    }
                }
                if (listItems.size() == 0) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                listView.setEmptyView(emptyView);
            }
        }
    };

    @Override
    protected void onDataLoaded(String dataObject) {
        super.onDataLoaded(dataObject);
        // A null parse result is treated like an empty page by the handler.
        fetchedItems = YmjhsbInfos.parse(dataObject);
        messageHandler.sendEmptyMessage(1);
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

    /**
     * Clears the shared map before refilling it. pn and ps carry pageIndex and pageSize as text.
     */
    private void requestList() {
        requestParams.clear();
        requestParams.put("api_method", "c.message.list");
        requestParams.put("a_id", SampleApplication.getInstance().getUserId());
        requestParams.put("kind", "3");
        requestParams.put("pn", pageIndex + "");
        requestParams.put("ps", pageSize + "");
        requestWithCallback(ApiUrls.getInstance().getMessageListUrl(),
                requestParams, true, null);
    }

    @Override
    protected void initData() {
        super.initData();
        fetchedItems = new ArrayList<>();
        listItems = new ArrayList<>();
        listAdapter = new PlanRecordAdapter(this, listItems);
        listView.setAdapter(listAdapter);
        requestParams = new HashMap<>();
        // The initial request uses pageState 2, and refreshes use 3.
        pageState = 2;
        requestList();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        leftLayout.setOnClickListener(this);
        reloadButton.setOnClickListener(this);

        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener((parent, view, position, id)
                -> onItemClicked(parent, view, position, id));
    }

    private void onItemClicked(AdapterView<?> parent, View view, int position, long id) {
        showToast("正在研发中。。。");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_reload:
                // Repeats the request for the current pageIndex.
                requestList();
                break;
            case R.id.ll_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to the foreground reloads from page 1, and the handler then replaces the
        // whole list.
        pageIndex = 1;
        pageState = 3;
        requestList();
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText("疫苗仓库管理");
    }

    @Override
    protected void initFields() {
        super.initFields();
        // The layout must be set before the lookups below, and initData depends on the listView
        // assigned here.
        setContentView(R.layout.activity_ymjhsb);
        initTitleViews();
        leftLayout.setVisibility(View.VISIBLE);
        listView = (PullToRefreshListView) findViewById(R.id.pulllv_noticeinfos);
        emptyView = findViewById(R.id.empty1);
        initLoadingViews();
        initPullRefresh();
    }
}
