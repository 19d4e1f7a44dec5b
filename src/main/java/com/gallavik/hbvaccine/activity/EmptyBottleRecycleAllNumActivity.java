/*
 * Shows a paged, pull-to-refresh list of recycle records from the "c.recycle.list" API for the
 * current user. initFields binds the layout and list widget, and initData wires the adapter to
 * items and asks for the first page. Every pull, and the reload button, goes through loadList.
 * Each reply is parsed in onDataLoaded into fetchedItems and passed to handler, which merges it
 * into items and decides which pull directions stay enabled. The inherited pageIndex, pageSize and
 * pageState are shared by all of these steps.
 */
package com.gallavik.hbvaccine.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase;
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshListView;
import com.gallavik.hbvaccine.adapter.EmptyBottleRecycleAllNumAdapter;
import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.EmptyBottleRecycleAllNumInfos;
import com.gallavik.jxvaccine.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 空瓶回收总量
 */
public class EmptyBottleRecycleAllNumActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * The list the adapter renders; it is cleared only when page 1 comes back, so later pages
     * append to it.
     */
    private List<EmptyBottleRecycleAllNumInfos> items;
    /**
     * Holds the latest parsed page between onDataLoaded and handler, and is replaced on each
     * reply.
     */
    private List<EmptyBottleRecycleAllNumInfos> fetchedItems;
    private Map<String, String> requestParams;
    private EmptyBottleRecycleAllNumAdapter adapter;

    /**
     * Clears the shared map first so that no key from an earlier request is sent again; pn and ps
     * carry the current page number and size as strings.
     */
    private void loadList() {
        requestParams.clear();
        requestParams.put("api_method", "c.recycle.list");
        requestParams.put("a_id", SampleApplication.getInstance().getUserId());
        requestParams.put("pn", pageIndex + "");
        requestParams.put("ps", pageSize + "");
        String url = ApiUrls.getInstance().getRecycleListUrl();
        requestWithCallback(url, requestParams, true, null);
    }


    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        // Example with pageSize 10: page 1 returns 10 rows, so mode is BOTH and a pull-up can
        // fetch more. Page 2 then returns 3, so items holds 13, pull-up is switched off and the
        // dataOver toast shows. If a later page comes back empty, pageIndex steps back by one, so
        // the next pull-up asks for that same page again.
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

                // With nothing loaded there is nothing to page past, so only pull-down is left.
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
        // Parsing happens here, but items and the list widget are touched only in handler. The
        // handler was created on the main thread, so it handles the message there.
        fetchedItems = EmptyBottleRecycleAllNumInfos.parse(responseString);
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page number is advanced before the request; handler undoes this if the page comes
        // back empty.
        pageIndex++;
        pageState = 3;
        loadList();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to page 1 makes handler clear items before adding the fresh rows.
        pageIndex = 1;
        pageState = 3;
        loadList();
    }

    @Override
    protected void initData() {
        super.initData();

        fetchedItems = new ArrayList<>();
        items = new ArrayList<>();
        // The adapter keeps this same items list, so handler's changes appear after
        // notifyDataSetChanged.
        adapter = new EmptyBottleRecycleAllNumAdapter(this, items);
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
                // Retries with the current pageIndex rather than starting again from page 1.
                loadList();
                break;

        }
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText("空瓶回收总量");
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
