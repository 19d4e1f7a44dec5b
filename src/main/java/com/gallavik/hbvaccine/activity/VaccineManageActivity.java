/*
 * Shows a paged list under two tabs, stock information and personnel allocation. Both tabs use the
 * same server call, with statusMode sent as flag and the response parsed by
 * VaccineManageInfo.parse for that mode. onDataLoaded stores the parsed page in fetchedList and
 * posts to dataHandler, which merges it into dataList (the list the adapter draws) and sets the
 * pull directions. Tapping a row opens VaccineManageDetailsActivity for stock or
 * VaccineManageDetails2Activity for allocation, passing the row and the mode. Pulls and tab
 * switches set pageIndex before calling loadList.
 */
package com.gallavik.hbvaccine.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase;
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshListView;
import com.gallavik.hbvaccine.adapter.VaccineManageAdapter;
import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.bean.VaccineManageInfo;
import com.gallavik.jxvaccine.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 疫苗管理
 */
public class VaccineManageActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private TextView             leftTab;       // 库存信息
    private TextView             rightTab;      // 人员分配
    private TextView             titleText4;    // 已分配人员标题

    public  int                  statusMode = 1;// 状态模式：1-库存信息，2-人员分配

    /**
     * Rows currently displayed; the adapter holds this same list, so changes show after
     * notifyDataSetChanged.
     */
    private List<VaccineManageInfo> dataList;
    /**
     * Last page parsed in onDataLoaded and consumed by dataHandler.
     */
    private List<VaccineManageInfo> fetchedList;

    private Map<String, String > requestParams;

    private VaccineManageAdapter adapter;

    public  List<String>         selectedIds;   // 被选中的库存信息id集合

    // 联网返回结果处理
    public Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Page 1 replaces dataList and later pages append to it. A page shorter than pageSize
            // means nothing more is left, so only pull-down remains; for example, with pageSize
            // 10, a page of 4 rows disables pull-up. An empty later page decrements pageIndex, so
            // the next pull-up asks for the same page again.
            if (msg.what == 1) {
                if (pageIndex == 1) {
                    dataList.clear();
                }

                if (fetchedList != null && fetchedList.size() > 0) {
                    dataList.addAll(fetchedList);
                    adapter.notifyDataSetChanged();
                    if (fetchedList.size() < pageSize) {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        showToast(getStringRes(R.string.dataOver));
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                } else {
                    if (pageIndex > 1) {
                        pageIndex--;
                        showToast(getStringRes(R.string.noMoreData));
                    }
                }
                // An empty list leaves only pull-down enabled.
                if (dataList.size() == 0) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                listView.setEmptyView(emptyView);
            }
        };
    };

    // 获取库存信息列表或人员分配列表
    private void loadList() {
        requestParams.clear();
        // The tab mode goes to the server as flag, so one endpoint serves both tabs.
        requestParams.put("flag", "" + statusMode);
        requestParams.put("api_method", "c.storeListApp.list");
        requestParams.put("pn", ""+pageIndex);
        requestParams.put("ps", ""+pageSize);
        requestWithCallback(ApiUrls.getInstance().getStoreListAppUrl(), requestParams,
                true, null);
    }

    // listView条目点击事件处理
    private void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions are one ahead of dataList indexes, so position 1 is dataList index 0.
        VaccineManageInfo vmi = dataList.get(position - 1);

        // Both detail screens are opened without requesting a result, so returning from them does
        // not reload the list.
        if (statusMode == 2) {
            // 人员分配--点击查看已分配人员列表
            Intent intent = new Intent(VaccineManageActivity.this, VaccineManageDetails2Activity.class);
            intent.putExtra("selectStype", statusMode);
            intent.putExtra("info", vmi);
            startActivity(intent);
        } else {
            // 库存信息--点击查看库存信息详情
            Intent intent = new Intent(VaccineManageActivity.this, VaccineManageDetailsActivity.class);
            intent.putExtra("selectStype", statusMode);
            intent.putExtra("info", vmi);
            startActivity(intent);
        }
    }

    // 返回点击事件处理
    private void onBackClick(View v) {
        finish();
    }

    // 联网成功后处理返回结果
    @Override
    protected void onDataLoaded(String datas) {
        super.onDataLoaded(datas);

        // Parsing depends on statusMode, the same mode that was sent as flag by loadList.
        fetchedList = VaccineManageInfo.parse(datas, statusMode);

        // The list and pull mode are updated in dataHandler, on the thread that created the
        // handler.
        dataHandler.sendEmptyMessage(1);
    }

    // 翻页
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Asks for the next page; dataHandler steps pageIndex back if nothing comes back.
        pageIndex++;
        pageState = 3;
        loadList();
    }

    // 刷新
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Page 1 makes dataHandler clear the rows before adding the fresh ones.
        pageIndex = 1;
        pageState = 3;
        loadList();
    }

    @Override
    protected void initData() {
        super.initData();

        selectedIds   = new ArrayList<String>();

        // Created before loadList, which clears and refills it on every request.
        requestParams = new HashMap<String, String>();

        dataList = new ArrayList<VaccineManageInfo>();
        adapter = new VaccineManageAdapter(VaccineManageActivity.this, dataList);
        listView.setAdapter(adapter);

        loadList();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        // The activity's onClick handles the two tabs.
        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
        listView.setOnRefreshListener(this);

        listView.setOnItemClickListener((parent, view, position, id) -> onListItemClick(parent, view, position, id));

    }

    @Override
    public void onClick(View v) {
        // A tab acts only when switching from the other mode. It then recolours both tabs and
        // resets pageIndex to 1 so the handler replaces the rows. The allocated-personnel header
        // is shown only on the allocation tab.
        switch (v.getId()) {
            case R.id.tv_vaccineget_1:
                // 库存信息
                if (statusMode == 2) {
                    statusMode = 1;
                    rightTab.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                    rightTab.setTextColor(ContextCompat.getColor(this, R.color.tv_black));
                    leftTab.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_green));
                    leftTab.setTextColor(ContextCompat.getColor(this, R.color.white));
                    pageIndex = 1;
                    titleText4.setVisibility(View.GONE);
                    loadList();
                }
                break;
            case R.id.tv_vaccineget_2:
                // 人员分配
                if (statusMode == 1) {
                    statusMode = 2;
                    rightTab.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_green));
                    rightTab.setTextColor(ContextCompat.getColor(this, R.color.white));
                    leftTab.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                    leftTab.setTextColor(ContextCompat.getColor(this, R.color.tv_black));
                    titleText4.setVisibility(View.VISIBLE);
                    pageIndex = 1;
                    loadList();
                }
                break;
        }
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText("疫苗管理");
        leftLayout.setVisibility(View.VISIBLE);
        leftImage.setVisibility(View.VISIBLE);

        leftLayout.setOnClickListener(v -> onBackClick(v));
    }

    @Override
    protected void initFields() {
        super.initFields();

        // The layout is inflated before initTitleViews and the findViewById calls, which depend on
        // it.
        setContentView(R.layout.activity_vaccine_manage);
        initTitleViews();

        leftTab = (TextView)findViewById(R.id.tv_vaccineget_1);
        rightTab = (TextView)findViewById(R.id.tv_vaccineget_2);
        titleText4 = (TextView)findViewById(R.id.tv_item_title2);

        listView  = (PullToRefreshListView) findViewById(R.id.pulllv_noticeinfos);
        emptyView = findViewById(R.id.empty1);

        initLoadingViews();
        initPullRefresh();
    }
}
