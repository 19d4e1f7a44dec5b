/*
 * Shows the ledger record list with pull-to-refresh paging and opens a detail screen for a tapped
 * row. initFields sets the layout and list views, then initData creates the lists and adapter and
 * requests page 1. Pull-down resets to page 1 and pull-up advances one page, and both go through
 * loadStoreList. onDataLoaded parses each reply into fetchedItems and posts message 1.
 * messageHandler then merges that batch into recordItems, refreshes the adapter, and sets the pull
 * modes by how many rows came back.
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
import com.gallavik.hbvaccine.adapter.VaccinationRecordAdapter;
import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.YmrkInfos;
import com.gallavik.jxvaccine.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 台账记录
 */
public class TzjlActivity extends BaseActivity implements
        android.view.View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Holds the latest parsed page; it is replaced on every reply and merged into recordItems by
     * the handler.
     */
    private List<YmrkInfos> fetchedItems;
    private List<YmrkInfos> recordItems; // 用于填充ListView的目标集合（跟分页有关）

    private VaccinationRecordAdapter recordAdapter;
    private Map<String, String> requestParams;

    /**
     * 更新ListView视图的异步消息处理器
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is built with the no-argument constructor during field initialisation,
            // so it handles messages on the thread that creates the activity, and list changes
            // happen there.
            switch (msg.what) {
                case 1:
                    // Page 1 replaces the list instead of appending to it.
                    if (pageIndex == 1) {// 如果在第一页
                        recordItems.clear();
                    }

                    if (fetchedItems != null && fetchedItems.size() > 0) {
                        recordItems.addAll(fetchedItems);
                        recordAdapter.notifyDataSetChanged();
                        // A short page marks the end of the data. E.g. with pageSize 10 and 7 rows
                        // back, only pull-down stays enabled and the end-of-data toast shows; a
                        // full page keeps both directions.
                        if (fetchedItems.size() < pageSize) {
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            showToast(getStringRes(R.string.dataOver));
                        } else {
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    } else {
                        // An empty later page rolls pageIndex back, so the next pull-up asks for
                        // the same page again.
                        if (pageIndex > 1) {
                            pageIndex--;
                            showToast(getStringRes(R.string.noMoreData));
                        }
                    }

                    // 下面是空数据结果控件重定义
                    if (recordItems.size() == 0) {
                        // An empty list allows only pull-down refresh.
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    listView.setEmptyView(emptyView);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onDataLoaded(String responseInfo) {
        super.onDataLoaded(responseInfo);
        // Parsing happens here, and the list update is deferred to the handler through message 1.
        fetchedItems = YmrkInfos.parse(responseInfo);
        messageHandler.sendEmptyMessage(1);
    }

    private void loadStoreList() {
        // The shared parameter map is cleared and refilled on each call, so no keys carry over
        // between requests.
        requestParams.clear();
        requestParams.put("api_method", "c.store.list");

        String a_id = SampleApplication.getInstance().getUserId();

        requestParams.put("a_id", a_id);
        requestParams.put("storeKind", "5");
        requestParams.put("pn", pageIndex + "");
        requestParams.put("ps", pageSize + "");

        requestWithCallback(ApiUrls.getInstance().getStoreListUrl(),
                requestParams, true, null);
    }

    /**
     * 跳转至详情页面
     */
    private void openRecordDetail(AdapterView<?> parent, View view,
                                  int position, long id) {
        // List positions run one ahead of recordItems, so position 1 maps to the first record.
        // Each listed field of that record goes into the intent as an extra.
        Intent intent = new Intent(TzjlActivity.this,
                YmrkDetailsActivity.class);
        // 传递相关参数给详情页面
        intent.putExtra("billNum", recordItems.get(position - 1).getBillNum());
        intent.putExtra("vacAllName", recordItems.get(position - 1)
                .getVacAllName());
        intent.putExtra("year", recordItems.get(position - 1).getYear());
        intent.putExtra("type", recordItems.get(position - 1).getType());
        intent.putExtra("vacKind",
                recordItems.get(position - 1).getVacKind());
        intent.putExtra("vacUnit",
                recordItems.get(position - 1).getVacUnit());
        intent.putExtra("allCount", recordItems.get(position - 1)
                .getAllCount());
        intent.putExtra("surplusCount", recordItems.get(position - 1)
                .getSurplusCount());
        intent.putExtra("vacFac", recordItems.get(position - 1).getVacFac());
        intent.putExtra("validityDateTo", recordItems.get(position - 1)
                .getValidityDateTo());

        startActivity(intent);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page advances before the request; if that page comes back empty, the handler undoes
        // the increment.
        pageIndex++;
        pageState = 3;
        loadStoreList();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to page 1 makes the handler replace the list rather than append to it.
        pageIndex = 1;
        pageState = 3;
        loadStoreList();
    }

    @Override
    protected void initData() {
        super.initData();
        fetchedItems = new ArrayList<YmrkInfos>();
        recordItems = new ArrayList<YmrkInfos>();
        recordAdapter = new VaccinationRecordAdapter(this, recordItems);
        listView.setAdapter(recordAdapter);

        requestParams = new HashMap<String, String>();

        // The first load uses pageState 2, unlike the refresh gestures, which use 3.
        pageState = 2;
        loadStoreList();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        leftLayout.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                openRecordDetail(parent, view, position, id);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_reload: // 重新加载
                // Reload repeats the current page and leaves pageState as it was.
                loadStoreList();
                break;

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

        titleText.setText("台账记录");
    }


    @Override
    protected void initFields() {
        super.initFields();
        // The layout must be set before the title, list and empty views are found.
        // initLoadingViews and initPullRefresh run after listView and emptyView are assigned.
        setContentView(R.layout.activity_tzjl);
        initTitleViews();
        leftLayout.setVisibility(View.VISIBLE);

        listView = (PullToRefreshListView) findViewById(R.id.pulllv_noticeinfos);
        emptyView = findViewById(R.id.empty1);

        initLoadingViews();
        initPullRefresh();
    }

}
