/*
 * Lists vaccine store records for the current user from the store-list endpoint, filtered by
 * storeKind 3, in a paged pull-to-refresh list. A tap on a row opens a details screen. initFields
 * binds the views, then initData creates the lists and adapter and requests page 1. Each response
 * goes through onDataLoaded, which parses it and posts message 1. The handler then merges the page
 * into listItems and sets which pull directions remain. pageIndex links the steps: the pull
 * callbacks change it before requesting, and the handler reads it and rolls it back after an empty
 * later page.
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
 * 疫苗报损
 *
 */
public class YmbsActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * The page parsed from the latest response. It is overwritten on each response, while
     * listItems keeps all pages merged so far.
     */
    private List<YmrkInfos> fetchedItems;
    private List<YmrkInfos> listItems;
    private YmrkOrderAdapter listAdapter;
    private Map<String, String> requestParams;
    /**
     * Because the no-argument Handler constructor binds to the creating thread's looper, the merge
     * below runs on the thread that built the activity, not on the thread that delivered the
     * response.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // A page-1 result replaces everything shown, so a pull-down does not stack
                // duplicate rows on top of old ones.
                if (pageIndex == 1) {
                    listItems.clear();
                }
                if (null != fetchedItems && fetchedItems.size() > 0) {
                    listItems.addAll(fetchedItems);
                    listAdapter.notifyDataSetChanged();
                    // If fewer rows than pageSize arrive, the end has been reached. For example,
                    // with pageSize 10, a page of 4 disables pull-up and shows the end toast, and
                    // a page of exactly 10 leaves both directions active.
                    if (fetchedItems.size() < pageSize) {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        showToast(getStringRes(R.string.dataOver));
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                } else {
                    // An empty response for page 2 or later moves pageIndex back by one, so the
                    // next pull-up requests the same page again.
                    if (pageIndex > 1) {
                        pageIndex -= 1;
                        showToast(getStringRes(R.string.noMoreData));
                    }
                }
                // When no rows are left at all, only pull-down remains available.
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
        fetchedItems = YmrkInfos.parse(dataObject);
        messageHandler.sendEmptyMessage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // pageIndex is advanced before the request. The handler lowers it again if this page
        // proves empty.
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
        // Rebuilds the reused parameter map from empty. pn and ps send pageIndex and pageSize as
        // decimal strings, and storeKind selects which store records come back.
        requestParams.clear();
        requestParams.put("api_method", "c.store.list");
        requestParams.put("a_id", SampleApplication.getInstance().getUserId());
        requestParams.put("storeKind", "3");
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
        // The initial load uses pageState 2, while pull refreshes use 3.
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
        // The clicked position is reduced by one to index listItems, so row position 1 reads
        // listItems.get(0). Each extra copies one field of that record for the details screen to
        // read by key.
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
                // The reload button re-requests the current pageIndex, not page 1.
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
        titleText.setText("疫苗报损");
    }

    @Override
    protected void initFields() {
        super.initFields();
        // The content view must be set before the findViewById lookups that follow. initData then
        // relies on the listView assigned here.
        setContentView(R.layout.activity_ymrk);
        initTitleViews();
        leftLayout.setVisibility(View.VISIBLE);
        listView = (PullToRefreshListView) findViewById(R.id.pulllv_noticeinfos);
        emptyView = findViewById(R.id.empty1);
        initLoadingViews();
        initPullRefresh();
    }
}
