/*
 * Shows a paged, pull-to-refresh list of recycle log entries from the "c.recyclelog.list" API for
 * the current user. initFields binds the layout and list widget, and initData links the adapter to
 * items and loads page 1. Pulls and the reload button all call loadList. onDataLoaded parses each
 * reply into fetchedItems and signals handler, which appends the rows to items and sets the
 * allowed pull directions. The inherited pageIndex, pageSize and pageState are shared across these
 * methods.
 */
package com.gallavik.hbvaccine.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase;
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshListView;
import com.gallavik.hbvaccine.adapter.EmptyBottleRecycleLogAdapter;
import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.EmptyBottleRecycleLogInfos;
import com.gallavik.jxvaccine.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 空瓶回收 - 回收记录
 */
public class EmptyBottleRecycleLogActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * The rows the adapter shows; a reply for page 1 replaces them, and any later page adds to
     * them.
     */
    private List<EmptyBottleRecycleLogInfos> items;
    /**
     * The last parsed page, kept only until handler merges it into items.
     */
    private List<EmptyBottleRecycleLogInfos> fetchedItems;
    private Map<String, String> requestParams;
    private EmptyBottleRecycleLogAdapter adapter;

    /**
     * Rebuilds the request from an empty map each time; pn and ps send the current page number and
     * page size as text.
     */
    private void loadList() {
        requestParams.clear();
        requestParams.put("api_method", "c.recyclelog.list");
        requestParams.put("a_id", SampleApplication.getInstance().getUserId());
        requestParams.put("pn", pageIndex + "");
        requestParams.put("ps", pageSize + "");
        String url = ApiUrls.getInstance().getRecycleLogListUrl();
        requestWithCallback(url, requestParams, true, null);
    }


    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        // Example with pageSize 20: a full page of 20 leaves both pulls on, while a page of 5
        // turns pull-up off and shows the dataOver toast. An empty page 3 moves pageIndex back to
        // 2 and shows noMoreData, so the next pull-up retries page 3.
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
                    if (pageIndex > 1) {
                        pageIndex = pageIndex - 1;
                        showToast(getStringRes(R.string.noMoreData));
                    }
                }

                // When no rows exist at all, only pull-down remains possible.
                if (items.size() == 0) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                listView.setEmptyView(emptyView); // 无内容时显示
            }
        }

        ;
    };

    @Override
    protected void onDataLoaded(String responseString) {
        super.onDataLoaded(responseString);
        // The list and its widget are updated in handler rather than here; handler was built on
        // the main thread and runs there.
        fetchedItems = EmptyBottleRecycleLogInfos.parse(responseString);
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The increment happens before loading; an empty reply makes handler take it back.
        pageIndex++;
        pageState = 3;
        loadList();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Page 1 makes handler drop the old rows before adding the new ones.
        pageIndex = 1;
        pageState = 3;
        loadList();
    }

    @Override
    protected void initData() {
        super.initData();

        fetchedItems = new ArrayList<>();
        items = new ArrayList<>();
        // The adapter shares the items list, so handler only needs to call notifyDataSetChanged.
        adapter = new EmptyBottleRecycleLogAdapter(this, items);
        listView.setAdapter(adapter);

        requestParams = new HashMap<>();
        pageState = 2;// 首次加载数据
        loadList();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        leftLayout.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener((parent, view, position, id) -> {

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.bt_reload:
                // Reloads the page at the current pageIndex, not page 1.
                loadList();
                break;

        }
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText("空瓶回收记录");
    }

    @Override
    protected void initFields() {
        super.initFields();
        setContentView(R.layout.activity_immune_register_details);
        initTitleViews();
        leftLayout.setVisibility(View.VISIBLE);
        listView = (PullToRefreshListView) findViewById(R.id.pulllv_noticeinfos);
        emptyView = findViewById(R.id.empty1);
        initLoadingViews(); // 初始化加载视图对象
        initPullRefresh(); // 初始化刷新控件
    }
}
