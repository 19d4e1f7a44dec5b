/*
 * Lists farms' compulsory immunization reports in a paged, pull-to-refresh list and lets the user
 * reject one after confirming. loadPage requests a page through executeCall. onDataLoaded reads
 * result, total and rows directly from the JSON object, appends the rows to ForceImmuneAdapter and
 * chooses the pull modes, and showErrorDialog shows a retry view when page 1 fails. Tapping a row
 * asks for confirmation; rejectImmune then sends the rejection and reloads from page 1. When the
 * "a" extra is true, item taps are not bound, so the list is view-only.
 */
package com.gallavik.animaleplib.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import app.adapter.ForceImmuneAdapter;
import app.common.JsonTools;
import app.network.ApiClient;
import app.network.BaseCallback;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.gallavik.animaleplib.bean.ForceImmune;
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase;
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshListView;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.jxvaccine.R;

import java.util.ArrayList;

/*
 * 养殖场户强制免疫情况 页面
 */
public class ForcibleImmunizationReportListActivity extends LibBaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    private PullToRefreshListView listView4;
    private ForceImmuneAdapter adapter;

    /**
     * 刷新数据列表
     */
    private void refreshList(View v) {
        listView4.setRefreshing();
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
            adapter.getAllImmunes().clear();
        // state is kept only in the inherited pageState; the request sends just the user id, page
        // and size.
        this.pageState = state;

        executeCall(ApiClient
                .getInstance()
                .createApi()
                .getForcibleImmunizationReportList(SampleApplication.getInstance()
                        .getUserId(), i + "", pageSize + ""));
    }

    @Override
    protected void showErrorDialog(int errorType, Exception error) {
        listView4.onRefreshComplete();
        // A page 1 failure shows a retry view once, and its button puts the list into its
        // refreshing state; failures on later pages use the base dialog.
        if (pageIndex == 1) {
            listView4.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            if (!listView4.isEmptyViewSet()) {
                View view = View.inflate(this, R.layout.base_no_network, null);
                View bt = view.findViewById(R.id.bt_reload);
                bt.setOnClickListener(v -> refreshList(v));
                listView4.setEmptyView(view);
            }
        } else
            super.showErrorDialog(errorType, error);
    }

    @Override
    protected void onDataLoaded(String result) {
        super.onDataLoaded(result);
        listView4.onRefreshComplete();

        JsonObject json = JsonTools.jsonParser.parse(result).getAsJsonObject();
        // "result" is read as a string and compared with "success"; any other value shows the
        // retry view below.
        String resultString = JsonTools.gson.fromJson(json.get("result"), new TypeToken<String>() {
        }.getType());
        if (resultString.equals("success")) {
            // The total element is put into the title exactly as read from the JSON.
            titleText.setText("养殖场户强制免疫情况(总量:" + json.get("total") + ")");
            // rows is turned into a list of ForceImmune and appended to the rows already loaded.
            adapter.addImmunes(JsonTools.gson.fromJson(json.getAsJsonArray("rows"), new TypeToken<ArrayList<ForceImmune>>() {
            }.getType()));
            // No rows at all turns off pull-up and sets the empty placeholder.
            if (adapter.getAllImmunes().isEmpty()) {
                listView4.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                View view = View.inflate(this, R.layout.base_empty, null);
                listView4.setEmptyView(view);
                return;
            }
            // total is read as an Integer to decide on pull-up: 20 loaded of 35 gives BOTH, 35 of
            // 35 gives PULL_FROM_START.
            int total = JsonTools.gson.fromJson(json.get("total"), new TypeToken<Integer>() {
            }.getType());
            if (total > adapter.getImmunes().size()) {
                listView4.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                listView4.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            adapter.notifyDataSetChanged();
        } else {
            listView4.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            View view = View.inflate(this, R.layout.base_no_network, null);
            View bt = view.findViewById(R.id.bt_reload);
            bt.setOnClickListener(v -> reloadList(v));
            listView4.setEmptyView(view);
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
        listView4.setOnRefreshListener(this);
        // Row taps open the reject dialog, so when "a" is true they are left unbound.
        boolean exitFlag = getIntent().getBooleanExtra("a", false);
        if (!exitFlag)
            listView4.setOnItemClickListener(this);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.imageView_back) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // One is subtracted because list positions run one ahead of adapter indices.
        ForceImmune audit = adapter.getImmunes().get(position - 1);
        new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("是否驳回" +audit.getPlantName() + "的信息")
                .setPositiveButton("确定", (dialog1, which) -> {
                    rejectImmune(audit, dialog1, which);
                })
                .setNegativeButton("取消", (dialog1, which) -> dialog1.dismiss())
                .show();
    }

    private void rejectImmune(ForceImmune audit, DialogInterface dialog1, int which) {
        // The list reloads from page 1 whether or not the call succeeded; only the toast depends
        // on success.
        ApiClient.getInstance().createApi().rejectForcibleImmunizationReport(audit.getId()).enqueue(new BaseCallback(activity) {
            @Override
            public void onResult(boolean success, String result) {
                if (success) {
                    showToast("驳回成功");
                }
                pageIndex = 1;
                loadPage(pageIndex, 1);
            }
        });
    }

    @Override
    protected void initFields() {
        super.initFields();
        setContentView(R.layout.activity_forcible_immunization_report_list);
        initTitleViews();
        // A "pageSize" extra overrides the inherited size before the first request.
        pageSize = getIntent().getIntExtra("pageSize", pageSize);
        titleText.setText("养殖场户强制免疫情况");

        listView4 = (PullToRefreshListView) findViewById(R.id.pulllv_noticeinfos);
        adapter = new ForceImmuneAdapter(this);
        listView4.setAdapter(adapter);
        // 初始化请求参数，默认页码为 1
        pageIndex = 1;
        loadPage(pageIndex, 1);
    }
}
