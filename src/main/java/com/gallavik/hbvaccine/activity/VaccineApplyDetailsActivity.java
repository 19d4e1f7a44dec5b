/*
 * Shows application detail rows in a paged pull-to-refresh list. loadDetails sends the same
 * api_method to the same list URL as VaccineApplyActivity, with the account id and page.
 * onDataLoaded parses the reply with ApplyDetails.parse and posts message 1, and messageHandler
 * merges that page into detailItems on the UI thread. Nothing is read from the opening intent, so
 * every instance loads the same account's list, and tapping a row does nothing.
 */
package com.gallavik.hbvaccine.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase;
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshListView;
import com.gallavik.hbvaccine.adapter.VaccineApplyDetailsAdapter;
import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.VaccineApplyInfos;
import com.gallavik.jxvaccine.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VaccineApplyDetailsActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private Map<String, String> requestParams;
    private VaccineApplyDetailsAdapter detailAdapter;
    /**
     * Holds the last parsed page; onDataLoaded writes it and messageHandler reads it, and each
     * reply replaces it.
     */
    private List<VaccineApplyInfos.ApplyDetails> pageDetails;
    private List<VaccineApplyInfos.ApplyDetails> detailItems;

    @Override
    protected void initData() {
        super.initData();
        // This empty list is replaced by the first parsed reply.
        pageDetails = new ArrayList<VaccineApplyInfos.ApplyDetails>();
        detailItems = new ArrayList<VaccineApplyInfos.ApplyDetails>();
        detailAdapter = new VaccineApplyDetailsAdapter(this, detailItems);
        // listView has to be assigned by initFields before this runs, or setAdapter has nothing to
        // attach to.
        listView.setAdapter(detailAdapter);
        requestParams = new HashMap<String, String>();
        // The initial load uses pageState 2, while pulls use 3.
        pageState = 2;
        loadDetails();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        leftLayout.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
        listView.setOnRefreshListener(this);
        // Row taps are accepted but have no effect.
        listView.setOnItemClickListener((parent, view, position, id) -> {
        });

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Returning to page 1 makes messageHandler clear detailItems when the reply arrives.
        pageIndex = 1;
        pageState = 3;
        loadDetails();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // An empty reply to this next page makes the handler undo the increment.
        pageIndex++;
        pageState = 3;
        loadDetails();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.ll_left) {
            finish();
        } else if (vId == R.id.bt_reload) {
            // Reload repeats the request for the current pageIndex.
            loadDetails();
        }
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText("信息详情");
    }

    @Override
    protected void initFields() {
        super.initFields();
        setContentView(R.layout.activity_vaccine_apply_details);
        initTitleViews();
        leftLayout.setVisibility(View.VISIBLE);
        listView = (PullToRefreshListView) this.findViewById(R.id.pulllv_noticeinfos);
        emptyView = this.findViewById(R.id.empty1);
        initLoadingViews();
        initPullRefresh();
    }

    private void loadDetails() {
        requestParams.clear();
        // Same request as the applications list; only the parser in onDataLoaded differs.
        requestParams.put("api_method", "c.apply.list");
        // The account id is looked up fresh on each call.
        requestParams.put("a_id", SampleApplication.getInstance().getUserId());
        requestParams.put("pn", "" + pageIndex);
        requestParams.put("ps", "" + pageSize);
        requestWithCallback(ApiUrls.getInstance().getApplyListUrl(), requestParams, true, null);
    }

    @Override
    protected void onDataLoaded(String content) {
        super.onDataLoaded(content);
        // Parsing happens here, and list changes are left to messageHandler on the UI thread.
        pageDetails = VaccineApplyInfos.ApplyDetails.parse(content);
        messageHandler.sendEmptyMessage(1);
    }

    /**
     * 异步消息处理
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Only a page-1 reply clears the list, so later pages are appended after the
                // existing rows.
                if (pageIndex == 1) {
                    detailItems.clear();
                }
                if (pageDetails != null && pageDetails.size() > 0) {
                    detailItems.addAll(pageDetails);
                    detailAdapter.notifyDataSetChanged();
                    // For example, with a pageSize of 10, a 7-row page stops pull-up and shows the
                    // data-over toast, while a 10-row page keeps both directions.
                    if (pageDetails.size() < pageSize) {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        showToast(getStringRes(R.string.dataOver));
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                } else {
                    // On page 1 an empty reply just leaves the list cleared, and no toast is
                    // shown.
                    if (pageIndex > 1) {
                        pageIndex--;
                        showToast(getStringRes(R.string.noMoreData));
                    }
                }
                if (detailItems.size() == 0) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                // The empty view is attached after each reply so it shows whenever detailItems has
                // no rows.
                listView.setEmptyView(emptyView);
            }
        }
    };

}
