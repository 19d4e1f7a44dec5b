/*
 * Shows a paged list of vaccine bills under two tabs, pending and signed, and lets the user sign
 * pending bills either one at a time through VaccineGetDetailActivity or several at once in edit
 * mode. loadList and submitSelected both call requestWithCallback and record in requestType which
 * request they sent. onDataLoaded uses that to decide between parsing a page into fetchedList and
 * dropping the signed rows from dataList. A parsed page goes to dataHandler, which merges it into
 * dataList (the list the adapter draws) and sets the pull directions. Tab switches, pulls and a
 * RESULT_OK from the detail screen all reset or step pageIndex before calling loadList.
 */
package com.gallavik.hbvaccine.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase;
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshListView;
import com.gallavik.hbvaccine.adapter.VaccineGetAdapter;
import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.bean.YmrkInfos;
import com.gallavik.jxvaccine.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 疫苗发放、签收
 */
public class VaccineGetActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private TextView              leftTab;                  // 待签收
    private TextView              rightTab;                 // 已签收
    private TextView              titleText3;               // 列表头部标题
    private TextView              dateTitleText;            // 生产日期

    private LinearLayout          signLayout;               // 签收布局

    public  int                   statusMode  = 1;          // 状态模式：1-待签收，2-已签收
    public  int                   editMode    = 1;          // 编辑模式：1-非编辑模式，2-编辑模式
    private int                   requestType = 1;          // 请求方式：1-获取列表，2-签收

    /**
     * Rows currently displayed; the adapter is given this same list, so changes made here appear
     * after notifyDataSetChanged.
     */
    private List<YmrkInfos>       dataList;
    /**
     * Last page parsed in onDataLoaded and read by dataHandler; null or empty means the response
     * held no rows.
     */
    private List<YmrkInfos>       fetchedList;

    private Map<String, String >  requestParams;            // 请求参数

    private VaccineGetAdapter     adapter;

    /**
     * Ids toggled by row clicks in edit mode; submitSelected joins them, and onDataLoaded uses
     * them to find the rows to remove after signing.
     */
    public  List<String>          selectedIds;              // 选中的签收id集合

    // 联网返回结果处理
    public Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Page 1 replaces the list and later pages append to it. A short page (fewer than
            // pageSize rows) means the end was reached, so pull-up is turned off; a full page
            // keeps both directions. An empty later page undoes the increment from
            // onPullUpToRefresh. For example, with pageSize 10, pulling to page 3 and getting 0
            // rows sets pageIndex back to 2, so the next pull asks for page 3 again.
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
                // With no rows there is nothing to page through, so only pull-down stays enabled.
                if (dataList.size() == 0) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                listView.setEmptyView(emptyView);
            }
        };
    };

    // 获取领用或签收列表
    private void loadList() {
        // Set before the request because onDataLoaded reads it to decide how to treat the
        // response.
        requestType = 1;

        requestParams.clear();
        // statusMode 1 (pending tab) sends status -1; any other mode sends status 2.
        if (statusMode == 1) {
            requestParams.put("status", "-1");
        } else {
            requestParams.put("status", "2");
        }
        requestParams.put("api_method", "c.bill.list");
        // pageIndex and pageSize go out as pn and ps, so each pull or reset sends the page the
        // handler expects to merge.
        requestParams.put("pn", "" + pageIndex);
        requestParams.put("ps", "" + pageSize);
        requestWithCallback(ApiUrls.getInstance().getBillListUrl(), requestParams,
                true, null);
    }

    // 列表条目点击事件
    private void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions are one ahead of dataList indexes, so position 1 maps to the first row at
        // index 0.
        YmrkInfos vmi = dataList.get(position - 1);

        // Signed rows only open the detail screen with plain startActivity, so coming back does
        // not reload the list.
        if (statusMode == 2) {
            // 已签收，点击查看详情
            Intent intent = new Intent(VaccineGetActivity.this, VaccineGetDetailActivity.class);
            intent.putExtra("selectStype", statusMode);
            intent.putExtra("info", vmi);
            startActivity(intent);
        } else {
            // In edit mode a click toggles the row's id in selectedIds and redraws the rows
            // instead of opening details; tapping the same row twice leaves it unselected.
            if (editMode == 2) {
                // 编辑模式
                if (selectedIds.contains(vmi.getId())) {
                    selectedIds.remove(vmi.getId());
                } else {
                    selectedIds.add(vmi.getId());
                }
                adapter.notifyDataSetChanged();
            } else {
                // 非编辑模式，点击查看详情，同时可进入签收操作
                Intent intent = new Intent(VaccineGetActivity.this, VaccineGetDetailActivity.class);
                intent.putExtra("selectStype", statusMode);
                intent.putExtra("info", vmi);
                // Started for a result: the detail screen returns RESULT_OK after signing, and
                // onActivityResult then reloads page 1.
                startActivityForResult(intent, ApiUrls.CODE_TERTIARY);
            }
        }
    }

    // 返回点击事件处理
    private void onBackClick(View v) {
        finish();
    }

    // 签收按钮点击事件
    private void submitSelected() {
        requestType = 2;

        requestParams.clear();
        String id = "";
        // Joins the ids with commas and no trailing comma; for example, ids 7, 9 and 12 become
        // "7,9,12".
        for (int i=0; i<selectedIds.size(); i++) {
            if (i == selectedIds.size() - 1) {
                id = id + selectedIds.get(i);
            } else {
                id = id + selectedIds.get(i) + ",";
            }
        }
        requestParams.put("billId", id);
        // Same api_method as the single sign on the detail screen; only billId differs, holding
        // the joined list here.
        requestParams.put("api_method", "c.bill.add");
        requestWithCallback(ApiUrls.getInstance().getBillAddUrl(), requestParams,
                true, null);
    }

    // 联网成功后处理返回
    @Override
    protected void onDataLoaded(String datas) {
        super.onDataLoaded(datas);

        // requestType 1 means a list page, which is parsed here and handed to dataHandler.
        // Otherwise the sign request succeeded, and the signed rows are removed locally instead of
        // reloading.
        if (requestType == 1) {
            fetchedList = YmrkInfos.parse2(datas);

            dataHandler.sendEmptyMessage(1);
        } else {
            // Matches are collected first and removed afterwards, so dataList is not changed while
            // it is being iterated; every row whose id is in selectedIds goes.
            List<YmrkInfos> changeList = new ArrayList<YmrkInfos>();
            for (String str : selectedIds) {
                for (YmrkInfos info : dataList) {
                    if (str.equals(info.getId())) {
                        changeList.add(info);
                    }
                }
            }
            dataList.removeAll(changeList);

            adapter.notifyDataSetChanged();

            showToast("签收成功！");
        }
    }

    // 翻页加载数据
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Asks for the next page; dataHandler steps pageIndex back if that page comes back empty.
        pageIndex++;
        pageState = 3;
        loadList();
    }

    // 下拉刷新数据
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Restarting at page 1 makes dataHandler clear the list before adding the fresh rows.
        pageIndex = 1;
        pageState = 3;
        loadList();
    }

    @Override
    protected void initData() {
        super.initData();

        // Collections are created before loadList, which clears requestParams, and before the
        // adapter is handed dataList.
        selectedIds   = new ArrayList<String>();
        requestParams = new HashMap<String, String>();

        dataList = new ArrayList<YmrkInfos>();
        adapter = new VaccineGetAdapter(VaccineGetActivity.this, dataList);
        listView.setAdapter(adapter);

        loadList();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();

        // The activity's onClick handles both tabs, the multi-sign bar and the title's right
        // button.
        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
        signLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        listView.setOnRefreshListener(this);

        listView.setOnItemClickListener((parent, view, position, id) -> onListItemClick(parent, view, position, id));

    }

    // 界面跳转返回事件处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK from the detail screen opened in onListItemClick triggers a reload from
        // page 1.
        if (requestCode == ApiUrls.CODE_TERTIARY && resultCode == RESULT_OK) {
            pageIndex = 1;
            pageState = 1;
            loadList();
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab acts only when switching away from the other mode, so tapping the active tab
        // does nothing.
        switch (v.getId()) {
            case R.id.tv_vaccineget_1:
                // 待签收按钮点击
                if (statusMode == 2) {
                    statusMode = 1;
                    rightTab.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                    rightTab.setTextColor(ContextCompat.getColor(this, R.color.tv_black));
                    leftTab.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_green));
                    leftTab.setTextColor(ContextCompat.getColor(this, R.color.white));

                    rightLayout.setVisibility(View.VISIBLE);
                    dateTitleText.setVisibility(View.GONE);
                    titleText3.setText("发放日期");
                    // editMode survives tab switches, so returning to pending restores the button
                    // label and sign bar that match the current mode.
                    if (editMode == 1) {
                        rightText.setText("编辑");
                        signLayout.setVisibility(View.GONE);
                    } else {
                        rightText.setText("取消");
                        signLayout.setVisibility(View.VISIBLE);
                    }

                    // Reset to page 1 so the handler replaces the other tab's rows instead of
                    // appending to them.
                    pageIndex = 1;
                    loadList();
                }
                break;
            case R.id.tv_vaccineget_2:
                // 已签收按钮点击
                if (statusMode == 1) {
                    statusMode = 2;
                    rightTab.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_green));
                    rightTab.setTextColor(ContextCompat.getColor(this, R.color.white));
                    leftTab.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                    leftTab.setTextColor(ContextCompat.getColor(this, R.color.tv_black));
                    titleText3.setText("签收日期");
                    dateTitleText.setVisibility(View.GONE);
                    // INVISIBLE hides the edit button but keeps its space in the title bar. Signed
                    // rows cannot be selected, so the sign bar is hidden too.
                    rightLayout.setVisibility(View.INVISIBLE);
                    signLayout.setVisibility(View.GONE);

                    pageIndex = 1;
                    loadList();
                }
                break;
            // Signing needs at least one selected id; with an empty selection the button only
            // shows a prompt.
            case R.id.tv_vaccineget_3:
                // 多选签收按钮点击
                if (selectedIds.size() == 0) {
                    showToast("请选项签收事项！");
                    return;
                }
                submitSelected();
                break;
            case R.id.ll_right:
                // Toggles edit mode, showing the sign bar only while editing; selectedIds is left
                // as it is.
                if (editMode == 1) {
                    editMode = 2;
                    rightText.setText("取消");
                    signLayout.setVisibility(View.VISIBLE);
                } else {
                    editMode = 1;
                    rightText.setText("编辑");
                    signLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText("领用签收");
        rightLayout.setVisibility(View.VISIBLE);
        rightText.setText("编辑");
        leftLayout.setVisibility(View.VISIBLE);
        leftImage.setVisibility(View.VISIBLE);

        leftLayout.setOnClickListener(v -> onBackClick(v));
    }

    @Override
    protected void initFields() {
        super.initFields();
        // The layout is inflated before initTitleViews and the findViewById calls, which depend on
        // it.
        setContentView(R.layout.activity_vaccine_get);
        initTitleViews();

        leftTab        = (TextView)findViewById(R.id.tv_vaccineget_1);
        rightTab       = (TextView)findViewById(R.id.tv_vaccineget_2);
        signLayout     = (LinearLayout) findViewById(R.id.tv_vaccineget_3);
        titleText3     = (TextView)findViewById(R.id.tv_biaoti);
        dateTitleText  = (TextView)findViewById(R.id.tv_vr_get_1);

        listView  = (PullToRefreshListView) findViewById(R.id.pulllv_noticeinfos);
        emptyView = findViewById(R.id.empty1);

        initLoadingViews();
        initPullRefresh();
    }
}
