/*
 * Shows a paged pull-to-refresh list of invalidation warnings for the current user. Each load goes
 * through loadWarningList, which rebuilds the shared request map from the inherited pageIndex and
 * pageSize. The base class's request hands the response to onDataLoaded, which parses it into
 * parsedInfos and signals messageHandler. The handler merges that page into warningItems and
 * updates the list mode and empty view. Pull-down restarts from page 1 and pull-up advances one
 * page.
 */
package com.gallavik.hbvaccine.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase;
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshListView;
import com.gallavik.hbvaccine.adapter.InvalidWarningAdapter;
import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.InvalidWarningInfos;
import com.gallavik.jxvaccine.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 失效预警
 */
public class InvalidWarningActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    private InvalidWarningAdapter warningAdapter;
    private List<InvalidWarningInfos> warningItems;
    /**
     * Holds the latest parsed page. onDataLoaded writes it and the handler reads it; each response
     * replaces it rather than appending.
     */
    private List<InvalidWarningInfos> parsedInfos;

    private Map<String, String> requestParams;

    @Override
    protected void initFields() {
        super.initFields();
        setContentView(R.layout.activity_invalid_warning);
        initTitleViews();
        listView = (PullToRefreshListView) findViewById(R.id.pulllv_noticeinfos);
        emptyView = findViewById(R.id.empty1);
        initLoadingViews();
        initPullRefresh();
    }

    @Override
    protected void initData() {
        super.initData();
        parsedInfos = new ArrayList<>();
        warningItems = new ArrayList<>();
        warningAdapter = new InvalidWarningAdapter(this, warningItems);
        listView.setAdapter(warningAdapter);
        requestParams = new HashMap<>();
        // The first load uses pageState 2, while both pull gestures set 3; the field is inherited
        // and read outside this class.
        pageState = 2;
        loadWarningList();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        leftLayout.setOnClickListener(this);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText("失效预警");
        leftLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left: {
                finish();
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to page 1 also makes the handler clear warningItems before it adds the new
        // first page.
        pageIndex = 1;
        pageState = 3;
        loadWarningList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Advanced before the request is sent; the handler steps it back if this page comes back
        // empty.
        pageIndex++;
        pageState = 3;
        loadWarningList();
    }

    /**
     * 加载失效预警数据
     */
    private void loadWarningList() {
        // The map is reused across calls, so it is cleared and every parameter, including the page
        // number "pn" and page size "ps", is put again.
        requestParams.clear();
        requestParams.put("api_method", "c.storedestory.list");
        requestParams.put("a_id", SampleApplication.getInstance().getUserId());
        requestParams.put("pn", "" + pageIndex);
        requestParams.put("ps", "" + pageSize);
        requestWithCallback(ApiUrls.getInstance().getStoreDestroyListUrl(), requestParams, true, null);
    }

    @Override
    protected void onDataLoaded(String dataString) {
        super.onDataLoaded(dataString);
        parsedInfos = InvalidWarningInfos.parse(dataString);
        // Passes the UI work to messageHandler, which runs on the thread that constructed the
        // activity, so list and adapter changes happen there.
        messageHandler.sendEmptyMessage(1);
    }

    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {//数据加载完成
                if (pageIndex == 1) {
                    warningItems.clear();
                }
                if (parsedInfos != null && parsedInfos.size() > 0) {
                    warningItems.addAll(parsedInfos);
                    warningAdapter.notifyDataSetChanged();
                    // A short page counts as the last one: with pageSize 10 and 7 items returned,
                    // pull-up is turned off by allowing only pull from start.
                    if (parsedInfos.size() < pageSize) {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        showToast(getStringRes(R.string.dataOver));
                    }
                } else {
                    // An empty page after the first rolls pageIndex back, e.g. from 4 to 3, so the
                    // next pull-up asks for page 4 again.
                    if (pageIndex > 1) {
                        pageIndex -= 1;
                        showToast(getStringRes(R.string.noMoreData));
                    }
                }
                // An empty list has nothing to page through, so only pull-down stays enabled.
                if (warningItems.size() == 0) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                listView.setEmptyView(emptyView);
            }
        }
    };
}
