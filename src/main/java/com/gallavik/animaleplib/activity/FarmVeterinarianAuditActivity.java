/*
 * Shows a paged, pull-to-refresh list of monitoring and supervision records, counts the recent
 * ones for the title, and opens a detail screen to add or view a record. loadPage requests a page
 * through executeCall. onDataLoaded parses it into FarmVeterinarianAuditResponse, updates
 * todayCount and the title, appends rows and picks the pull modes, while showErrorDialog shows a
 * retry view when the first page fails. pageIndex decides both whether the list and todayCount are
 * reset and which error path runs. Returning from the add screen with RESULT_OK reloads from page
 * 1.
 */
package com.gallavik.animaleplib.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.FarmAuditAdapter;
import app.common.JsonTools;
import app.network.ApiClient;

import com.gallavik.animaleplib.bean.FarmVeterinarianAudit;
import com.gallavik.animaleplib.bean.http.FarmVeterinarianAuditResponse;
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase;
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshListView;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.jxvaccine.R;

import java.util.Calendar;
import java.util.List;

// 监测监管 页面
public class FarmVeterinarianAuditActivity extends LibBaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    /**
     * Request code for the add screen; onActivityResult matches it to reload after a successful
     * add.
     */
    private final int addRequestCode = 2001;
    private PullToRefreshListView listView3;
    private FarmAuditAdapter adapter;
    /**
     * Number of loaded rows created within the last 24 hours; it is reset on page 1 and summed
     * across later pages.
     */
    private int todayCount = 0;
    private TextView titleView;

    /**
     * 刷新数据列表
     */
    private void refreshList(View v) {
        // Puts the list into its refreshing state; used by the retry button of the first-page
        // error view.
        listView3.setRefreshing();
    }

    /**
     * 重载数据列表
     */
    private void reloadList(View v) {
        // 默认为 1，第一页
        pageIndex = 1;
        loadPage(pageIndex, 1);
    }

    /**
     * 加载数据列表
     */
    private void loadPage(int i, int state) {
        if (i == 1)
            adapter.getItemList().clear();
        // state is only stored in the inherited pageState and is not part of the request; callers
        // pass 1 for the initial load and reloads, and 3 for pulls.
        this.pageState = state;
        executeCall(ApiClient
                .getInstance()
                .createApi()
                .getVeterinarianAuditList(SampleApplication.getInstance()
                        .getUserId(), i + "", pageSize + ""));
    }

    @Override
    protected void showErrorDialog(int errorType, Exception error) {
        listView3.onRefreshComplete();
        // A failure on page 1 replaces the list with a retry view, added only once; failures on
        // later pages fall back to the base error dialog and keep the loaded rows.
        if (pageIndex == 1) {
            listView3.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            if (!listView3.isEmptyViewSet()) {
                View view = View.inflate(this, R.layout.base_no_network, null);
                View bt = view.findViewById(R.id.bt_reload);
                bt.setOnClickListener(v -> refreshList(v));
                listView3.setEmptyView(view);
            }
        } else
            super.showErrorDialog(errorType, error);
    }

    @Override
    protected void onDataLoaded(String result) {
        super.onDataLoaded(result);
        listView3.onRefreshComplete();
        FarmVeterinarianAuditResponse farm = JsonTools.gson.fromJson(result, FarmVeterinarianAuditResponse.class);
        if (farm.getResult().equals("success")) {
            // A parse error here is printed and stops the count, but the title and rows below are
            // still updated.
            try {
                if (pageIndex == 1) {
                    // 第一页时重置今日新增计数
                    todayCount = 0;
                }
                List<FarmVeterinarianAudit> rows = farm.getRows();
                for (int i = 0; i < rows.size(); i++) {
                    // 获取当前系统时间
                    long mili = Calendar.getInstance().getTimeInMillis();
                    // 按 dateFormat 格式化创建时间
                    String format = dateFormat.format(rows.get(i).getCreateTime());
                    // 将格式化后的创建时间解析为毫秒数
                    long time = dateFormat.parse(format).getTime();
                    // The created time is formatted with dateFormat and parsed back, so it keeps
                    // only that format's precision; a row counts when now minus that time is at
                    // most 86400000 ms, which is 24 hours.
                    if (mili - time <= 86400000) {
                        todayCount++;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The recent count appears only when it is positive: total 12 with 3 recent gives
            // "监测监管(总数量:12,今日新增:3）".
            titleView.setText("监测监管(总数量:" + farm.getTotal() + (todayCount > 0 ? ",今日新增:" + todayCount : "") + "）");
            adapter.addItems(farm.getRows());
            if (adapter.getItemList().isEmpty()) {
                listView3.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                if (!listView3.isEmptyViewSet()) {
                    View view = View.inflate(this, R.layout.base_empty, null);
                    listView3.setEmptyView(view);
                }
                return;
            }
            // Pull-up is allowed only while the total exceeds the loaded rows; for example, 30
            // loaded of 45 gives BOTH.
            if (farm.getTotal() > adapter.getItemList().size()) {
                listView3.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                listView3.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            adapter.notifyDataSetChanged();
        } else {
            listView3.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            View view = View.inflate(this, R.layout.base_no_network, null);
            View bt = view.findViewById(R.id.bt_reload);
            bt.setOnClickListener(v -> reloadList(v));
            listView3.setEmptyView(view);
        }
    }

    /**
     * 加载更多内容，获取下一页
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex += 1;
        loadPage(pageIndex, 3);
    }

    /**
     * 手动刷新，默认从第 1 页开始重新获取数据
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex = 1; // 强制页码为 1
        loadPage(pageIndex, 3);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        listView3.setOnRefreshListener(this);
        listView3.setOnItemClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == addRequestCode && resultCode == Activity.RESULT_OK) {
            pageIndex = 1;
            loadPage(pageIndex, 1);
        }
    }

    public void onClick(View v) {
        if (v.getId() == R.id.imageView_back) {
            finish();
        } else if (v.getId() == R.id.button_add) {
            Intent intent = new Intent(this, FarmVeterinarianAuditContentActivity.class);
            // The caller's "role" extra is passed through, or -1 when it is absent.
            intent.putExtra("role", getIntent().getIntExtra("role", -1));
            startActivityForResult(intent, addRequestCode);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, FarmVeterinarianAuditContentActivity.class);
        // List positions are one ahead of adapter indices, so position 1 opens the first item; the
        // detail is opened with startActivity, so returning from it does not reload the list.
        FarmVeterinarianAudit audit = adapter.getItems().get(position - 1);
        intent.putExtra("ID", audit.getId());
        startActivity(intent);
    }

    @Override
    protected void initFields() {
        super.initFields();
        setContentView(R.layout.activity_farm_veterinarian_audit);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("监测监管");
        listView3 = (PullToRefreshListView) findViewById(R.id.pulllv_noticeinfos);
        // The "a" extra hides the add area.
        if (getIntent().getBooleanExtra("a", false))
            findViewById(R.id.ll_add).setVisibility(View.GONE);
        else
            findViewById(R.id.ll_add).setVisibility(View.VISIBLE);
        adapter = new FarmAuditAdapter(this);
        listView3.setAdapter(adapter);
        // A "pageSize" extra overrides the inherited page size before the first load.
        pageSize = getIntent().getIntExtra("pageSize", pageSize);
        // 初始化请求参数，默认页码为 1
        pageIndex = 1;
        loadPage(pageIndex, 1);
    }
}
