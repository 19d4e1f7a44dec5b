/*
 * Lists vaccine store records for the current user from the store-list endpoint, filtered by
 * storeKind 2, as a paged pull-to-refresh list whose rows open a details screen. initFields
 * prepares the views, and initData builds the lists and adapter and fetches page 1. onDataLoaded
 * turns each response into fetchedItems and posts message 1 to the handler. The handler appends or
 * replaces rows in listItems and chooses the allowed pull modes. pageIndex is shared between the
 * pull callbacks that set it and the handler that reads it or rolls it back.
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
import com.gallavik.hbvaccine.adapter.YmrkOrderAdapter;
import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.YmrkInfos;
import com.gallavik.jxvaccine.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 疫苗出库
 *
 */
public class YmckActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Replaced with each parsed response, unlike listItems, which holds everything currently
     * displayed.
     */
    private List<YmrkInfos> fetchedItems;
    private List<YmrkInfos> listItems;
    private YmrkOrderAdapter listAdapter;
    private Map<String, String> requestParams;
    /**
     * Bound to the looper of the thread constructing the activity, since no Looper is passed, so
     * list edits and mode changes happen on that thread.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // When the response is for page 1, existing rows are dropped first, so a refresh
                // starts the list over.
                if (pageIndex == 1) {
                    listItems.clear();
                }
                if (null != fetchedItems && fetchedItems.size() > 0) {
                    listItems.addAll(fetchedItems);
                    listAdapter.notifyDataSetChanged();
                    // Fewer rows than pageSize means no further pages. With pageSize 10, 3 rows
                    // switch the view to pull-down only with the end-of-data toast, and 10 rows
                    // keep pull-up enabled for the next page.
                    if (fetchedItems.size() < pageSize) {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        showToast(getStringRes(R.string.dataOver));
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                } else {
                    // If a page after the first returns nothing, pageIndex returns to the last
                    // page that had rows, so a later pull-up does not skip a page.
                    if (pageIndex > 1) {
                        pageIndex -= 1;
                        showToast(getStringRes(R.string.noMoreData));
                    }
                }
                // An empty list allows only pull-down.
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
        // The parsed page may be null or empty; the handler checks both before merging.
        fetchedItems = YmrkInfos.parse(dataObject);
        messageHandler.sendEmptyMessage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The increment happens before the request, and the handler reverses it after an empty
        // page.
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

    private void requestList() {
        // The map is reused, so it is cleared before the keys for this request are put. Page 3
        // with pageSize 10 is sent as pn "3" and ps "10", and storeKind narrows the store records
        // returned.
        requestParams.clear();
        requestParams.put("api_method", "c.store.list");
        requestParams.put("a_id", SampleApplication.getInstance().getUserId());
        requestParams.put("storeKind", "2");
        requestParams.put("pn", pageIndex + "");
        requestParams.put("ps", pageSize + "");
        requestWithCallback(ApiUrls.getInstance().getStoreListUrl(),
                requestParams, true, null);
    }

    @Override
    protected void initData() {
        super.initData();
        fetchedItems = new ArrayList<>();
        listItems = new ArrayList<>();
        listAdapter = new YmrkOrderAdapter(this, listItems);
        listView.setAdapter(listAdapter);
        requestParams = new HashMap<>();
        // The first load sets pageState 2, where refreshes set 3.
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
        Intent intent = new Intent(this, YmrkDetailsActivity.class);
        // position minus one gives the listItems index, so the first row, at position 1, maps to
        // index 0. Each extra passes one field of that record under a key for the details
        // activity.
        intent.putExtra("billNum", listItems.get(position-1).getBillNum());
        intent.putExtra("vacAllName", listItems.get(position-1).getVacAllName());
        intent.putExtra("year", listItems.get(position-1).getYear());
        intent.putExtra("type", listItems.get(position-1).getType());
        intent.putExtra("vacKind", listItems.get(position-1).getVacKind());
        intent.putExtra("vacUnit", listItems.get(position-1).getVacUnit());
        intent.putExtra("allCount", listItems.get(position-1).getAllCount());
        intent.putExtra("surplusCount", listItems.get(position-1).getSurplusCount());
        intent.putExtra("vacFac", listItems.get(position-1).getVacFac());
        intent.putExtra("validityDateTo", listItems.get(position-1).getValidityDateTo());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_reload:
                // The reload button repeats the request for whatever pageIndex is current.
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
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText("疫苗出库");
    }

    @Override
    protected void initFields() {
        super.initFields();
        // findViewById below needs the layout already set. initData uses the listView bound here,
        // so this method must run before it.
        setContentView(R.layout.activity_ymrk);
        initTitleViews();
        leftLayout.setVisibility(View.VISIBLE);
        listView = (PullToRefreshListView) findViewById(R.id.pulllv_noticeinfos);
        emptyView = findViewById(R.id.empty1);
        initLoadingViews();
        initPullRefresh();
    }
}
