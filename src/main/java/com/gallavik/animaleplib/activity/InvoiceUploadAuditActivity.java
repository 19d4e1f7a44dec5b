/*
 * Shows a paged, pull-to-refresh list of vaccine purchase voucher records for review, filtered by
 * status and, when the filter panel is shown, by city and county, and lets the user reject a
 * selected record with a reason. Region lists are fetched through OptionLoadCallback, which reads
 * loadStage to decide whether a response fills the city or the county spinner; picking a city
 * loads its counties, and picking a county reloads the list. Every list load goes through
 * requestInvoices to executeCall, and the list response is handled in onDataLoaded or
 * showErrorDialog, which set the title, the pull mode and the empty view. pageIndex, statusFilter
 * and the selected regions are shared state that later reloads read, so a pull, a status change or
 * a region change keeps the other filters.
 */
package com.gallavik.animaleplib.activity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.InvoiceUploadAdapter;
import app.common.JsonTools;
import app.collect.CollectionUtils;
import app.network.ApiClient;
import app.network.BaseCallback;
import app.network.ResponseParser;
import app.json.JsonUtils;
import app.common.LogUtil;

import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase;
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshListView;
import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.DQbean;
import com.gallavik.hbvaccine.bean.InvoiceUploadBean;
import com.gallavik.jxvaccine.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own pull-to-refresh and item-click listener; bindListeners registers both on the
 * list.
 */
public class InvoiceUploadAuditActivity extends LibBaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    private PullToRefreshListView refreshListView;
    private InvoiceUploadAdapter adapter;
    private RadioButton allRadio, stayRadio, yesRadio, noRadio;
    private TextView titleView;;
    private LinearLayout buttonLayout;
    private View filterPanel;
    private CheckBox rightCheckBox;

    /**
     * Null until the matching spinner reports a selection; the list is filtered by region only
     * once both are set, and an id of 0 or less leaves that region unfiltered.
     */
    private DQbean.S selectedCity;
    private DQbean.S selectedCounty;
    /**
     * Status code sent with every list request: empty for all, or "0", "1" or "2" as set by
     * filterByStatus.
     */
    String statusFilter = "";
    /**
     * Tells OptionLoadCallback what the next region response is: 0 for the city list, 1 for a
     * county list after a city pick.
     */
    int loadStage = 0;
    /**
     * Rows dated today, counted across all pages loaded since the last page-1 load.
     */
    private int todayCount = 0;
    /**
     * Value of the "a" intent extra, -1 when absent; 0 shows the region filter, 0 or 1 switch to
     * 40-row pages with the content toggle, and only -1 makes the action buttons visible after a
     * load.
     */
    private int sourceMode;

    private void loadRegions(String parentId) {
        // Loads for any id other than the root "63476" set pageState 3, the same state a pull
        // uses; the root load keeps the current state.
        if (!parentId.equals("63476")) {
            pageState = 3;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("parentId", parentId);
        requestWithCallback(ApiUrls.getInstance().getAreaListByParentIdUrl(), params, false, new OptionLoadCallback(this));
    }

    

    /** 内容显示切换 */
    private void onContentToggled(CompoundButton button, boolean checked) {
        // Checked shows the content area and switches the adapter to view type 1; unchecked hides
        // it and goes back to type 0.
        if (checked) {
            findViewById(R.id.ll_content).setVisibility(View.VISIBLE);
            adapter.setViewType(1);
        } else {
            findViewById(R.id.ll_content).setVisibility(View.GONE);
            adapter.setViewType(0);
        }
    }

    /** 按状态过滤 */
    private void filterByStatus(RadioGroup group, int checkedId) {
        // Each case highlights the chosen button in white, resets the others to black, stores the
        // status code for later reloads and restarts from page 1: all is "", stay "0", yes "1", no
        // "2".
        switch (checkedId) {
            case R.id.tv_all:
                allRadio.setTextColor(Color.WHITE);
                stayRadio.setTextColor(Color.BLACK);
                yesRadio.setTextColor(Color.BLACK);
                noRadio.setTextColor(Color.BLACK);
                pageIndex = 1;
                statusFilter = "";
                loadPage(1, "");
                break;
            case R.id.tv_no:
                allRadio.setTextColor(Color.BLACK);
                stayRadio.setTextColor(Color.BLACK);
                yesRadio.setTextColor(Color.BLACK);
                noRadio.setTextColor(Color.WHITE);
                pageIndex = 1;
                statusFilter = "2";
                loadPage(1, "2");
                break;
            case R.id.tv_stay:
                allRadio.setTextColor(Color.BLACK);
                stayRadio.setTextColor(Color.WHITE);
                yesRadio.setTextColor(Color.BLACK);
                noRadio.setTextColor(Color.BLACK);
                pageIndex = 1;
                statusFilter = "0";
                loadPage(1, "0");
                break;
            case R.id.tv_yes:
                allRadio.setTextColor(Color.BLACK);
                stayRadio.setTextColor(Color.BLACK);
                yesRadio.setTextColor(Color.WHITE);
                noRadio.setTextColor(Color.BLACK);
                pageIndex = 1;
                statusFilter = "1";
                loadPage(1, "1");
                break;
        }
    }

    /** 提交驳回 */
    private void submitRejection(EditText inputField, View dialogView, AlertDialog dialog, InvoiceUploadBean.Row targetRow, View source) {
        // An empty reason keeps the dialog open, turns the hint red and shakes the content; the
        // text is not trimmed, so only a zero-length reason is refused.
        if (inputField.getText().toString().isEmpty()) {
            inputField.setHintTextColor(Color.RED);
            dialogView.findViewById(R.id.ll_content).startAnimation(
                    AnimationUtils.loadAnimation(getBaseContext(), R.anim.shake));
            return;
        }
        // The keyboard is hidden and the dialog closed before the request is sent.
        hideKeyboardFor(inputField);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        ApiClient.getInstance().createApi().submitVoucherBackdata(SampleApplication.getInstance().getUserId(), targetRow.getId(), inputField.getText().toString())
                .enqueue(new BaseCallback(activity) {
                    @Override
                    public void onResult(boolean success, String body) {
                        // A passing result shows the "msg" field of the body as a toast and
                        // reloads page 1 with the current status filter.
                        if (ResponseParser.checkResult(getApplicationContext(), success, body)) {
                            Toast.makeText(getApplicationContext(), JsonUtils.getString(JsonUtils.parseJSONObject(body), "msg"), Toast.LENGTH_SHORT).show();
                            pageIndex = 1;
                            loadPage(pageIndex, statusFilter);
                        }
                    }
                });
    }

    private void retryOrRefresh(View v) {
        // When the region panel is shown but no cities have loaded, the city request is repeated
        // and its callback then reloads the list; otherwise the list is set refreshing.
        if (filterPanel.getVisibility() == View.VISIBLE && cityList.isEmpty()) {
            loadRegions("63476");
        } else {
            refreshListView.setRefreshing();
        }
    }

    private void retryLoad(View v) {
        // Reload for the error view of a non-success response: page 1 with the current status
        // filter.
        pageIndex = 1;
        loadPage(1, statusFilter);
    }

    /**
     * Entry for non-pull list loads, also called from OptionLoadCallback; it always passes
     * pageState 1, while pulls pass 3.
     */
    final void loadPage(int page, String status) {
        requestInvoices(page, status, 1);
    }

    private void requestInvoices(int page, String status, int state) {
        // Region ids are sent only when both a city and a county are chosen, and each only if
        // positive; otherwise an empty string leaves it unfiltered. Example: city 12 with county 0
        // sends cityId "12" and countyId "".
        String cityId = "";
        String countyId = "";
        if (selectedCity != null && selectedCounty != null) {
            if (selectedCity.getId() > 0) {
                cityId = selectedCity.getId() + "";
            }
            if (selectedCounty.getId() > 0) {
                countyId = selectedCounty.getId() + "";
            }
        }
        pageState = state;
        // Page 1 drops the rows already held so a reload replaces the list, while later pages are
        // appended in onDataLoaded.
        if (page == 1) {
            adapter.getAllRows().clear();
        }
        executeCall(ApiClient.getInstance().createApi().getVoucherList(SampleApplication.getInstance().getUserId(), page + "", pageSize + "", cityId, countyId, status));
    }

    @Override
    protected void showErrorDialog(int fromState, Exception e) {
        // The pull indicator is stopped whatever the page. Errors on later pages go to the base
        // handler; on page 1 the list falls back to pull-down only and gets a no-network view
        // whose reload calls retryOrRefresh, added only while no empty view is set.
        refreshListView.onRefreshComplete();
        if (pageIndex != 1) {
            super.showErrorDialog(fromState, e);
            return;
        }
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        if (!refreshListView.isEmptyViewSet()) {
            View noNetView = View.inflate(this, R.layout.base_no_network, null);
            noNetView.findViewById(R.id.bt_reload).setOnClickListener(v -> {
                 retryOrRefresh(v);
            });
            refreshListView.setEmptyView(noNetView);
        }
    }

    @Override
    protected void onDataLoaded(String responseData) {
        refreshListView.onRefreshComplete();
        InvoiceUploadBean dataBean = JsonTools.gson.fromJson(responseData, InvoiceUploadBean.class);
        // Any result other than "success" shows a no-network view whose reload calls retryLoad,
        // and no rows are added.
        if (dataBean.getResult().equals("success")) {
            // The today count restarts on page 1 and otherwise accumulates: 3 rows dated today on
            // page 1 and 2 on page 2 give 5.
            if (pageIndex == 1) {
                todayCount = 0;
            }
            Calendar targetCal = Calendar.getInstance();
            Calendar todayCal = Calendar.getInstance();
            for (InvoiceUploadBean.Row row : dataBean.getRows()) {
                targetCal.setTime(row.getOptime());
                // A row counts as today when its optime has the current year, month and day in the
                // device's default time zone.
                if (todayCal.get(Calendar.YEAR) == targetCal.get(Calendar.YEAR) && todayCal.get(Calendar.MONTH) == targetCal.get(Calendar.MONTH) && todayCal.get(Calendar.DAY_OF_MONTH) == targetCal.get(Calendar.DAY_OF_MONTH)) {
                    todayCount++;
                }
            }
            // The title shows the server total, and the today count only when above zero.
            titleView.setText("疫苗采购票证审核(总数量:" + dataBean.getTotal() + (todayCount > 0 ? ",今日新增:" + todayCount : "") + ")");
            adapter.addRows(dataBean.getRows());
            if (adapter.getAllRows().isEmpty()) {
                refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                if (!refreshListView.isEmptyViewSet()) {
                    View emptyView = View.inflate(this, R.layout.base_empty, null);
                    refreshListView.setEmptyView(emptyView);
                }
                buttonLayout.setVisibility(View.GONE);
            } else {
                // Pull-up paging stays on while the server total exceeds the rows held: with total
                // 45 and 40-row pages, page 1 gives BOTH and page 2, at 45 rows, gives pull-down
                // only.
                if (dataBean.getTotal() > adapter.getAllRows().size()) {
                    refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                // An empty list hides the action buttons; only sourceMode -1 shows them again.
                if (sourceMode == -1) {
                    buttonLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            View errorView = View.inflate(this, R.layout.base_no_network, null);
            errorView.findViewById(R.id.bt_reload).setOnClickListener(v -> {
                 retryLoad(v);
            });
            refreshListView.setEmptyView(errorView);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // pageIndex moves forward before the request, and since it is not 1 the new page is
        // appended.
        pageIndex++;
        requestInvoices(pageIndex, statusFilter, 3);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down restarts at page 1, which clears the rows held; both pulls use pageState 3 and
        // the current status.
        pageIndex = 1;
        requestInvoices(pageIndex, statusFilter, 3);
    }

    @Override
    protected void bindListeners() {
        refreshListView.setOnRefreshListener(this);
        refreshListView.setOnItemClickListener(this);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.imageView_back) {
            finish();
            return;
        }
        // Takes the first row the adapter marks as selected.
        InvoiceUploadBean.Row selectedRow = CollectionUtils.find(adapter.getRows(), item -> item.isSelect());
        if (selectedRow == null) {
            showToast("请选择条目");
            return;
        }
        // Rejection needs a known isback status that is not "2", the value these checks treat as
        // already rejected.
        if (selectedRow.getIsback() == null || selectedRow.getIsback().isEmpty()) {
            showToast("当前信息状态未知，无法驳回");
            return;
        }
        if (selectedRow.getIsback().equals("2")) {
            showToast("当前信息已驳回，不可重复驳回");
            return;
        }
        // Only the reject button opens the dialog; any other id passes the checks above and does
        // nothing more.
        if (v.getId() == R.id.bt_rejected) {
            AlertDialog rejectDialog = new AlertDialog.Builder(this).create();
            // Outside taps are ignored, so the dialog closes only through cancel or a submitted
            // reason.
            rejectDialog.setCanceledOnTouchOutside(false);
            View dialogContent = LayoutInflater.from(this).inflate(R.layout.layout_approval_dialog, null);
            ((TextView) dialogContent.findViewById(R.id.tv_tile)).setText("提示");
            ((TextView) dialogContent.findViewById(R.id.umeng_update_content)).setText("驳回原因");
            dialogContent.findViewById(R.id.umeng_update_id_cancel).setOnClickListener(view -> rejectDialog.dismiss());
            EditText reasonInput = dialogContent.findViewById(R.id.et_1);
            reasonInput.setHint("请输入驳回原因");
            // The OK button validates and submits through submitRejection, which dismisses the
            // dialog only once a reason is entered.
            dialogContent.findViewById(R.id.umeng_update_id_ok).setOnClickListener(view -> {
                 submitRejection(reasonInput, dialogContent, rejectDialog, selectedRow, view);
            });
            rejectDialog.setView(dialogContent);
            rejectDialog.show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is one ahead of the adapter index, so position 1 selects row 0; the
        // redraw makes the mark visible.
        adapter.selectRow(position - 1);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initFields() {
        // Region loading starts before the layout is set, with loadStage 0 so the response fills
        // the city spinner and then reloads the list.
        loadStage = 0;
        loadRegions("63476");
        setContentView(R.layout.activity_invoice_upload_audit);
        refreshListView = (PullToRefreshListView) findViewById(R.id.pulllv_noticeinfos);
        allRadio = (RadioButton) findViewById(R.id.tv_all);
        stayRadio = (RadioButton) findViewById(R.id.tv_stay);
        yesRadio = (RadioButton) findViewById(R.id.tv_yes);
        noRadio = (RadioButton) findViewById(R.id.tv_no);
        buttonLayout = (LinearLayout) findViewById(R.id.ll_button);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("疫苗采购票证审核");
        rightCheckBox = (CheckBox) findViewById(R.id.iv_right);
        filterPanel = findViewById(R.id.rl_ssx);
        citySpinner = (Spinner) findViewById(R.id.tv_shi);
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Picking a city switches loadStage to 1 so the next region response fills the
                // county spinner; the list itself reloads only when a county is picked.
                selectedCity = (DQbean.S) cityList.get(position);
                loadStage = 1;
                loadRegions(selectedCity.getId() + "");
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                LogUtil.log("TAG_ApprovalActivity" + parent.toString());
            }
        });
        countySpinner = (Spinner) findViewById(R.id.tv_xian);
        countySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedCounty = (DQbean.S) countyList.get(position);
                pageIndex = 1;
                loadPage(pageIndex, statusFilter);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                LogUtil.log("TAG_ApprovalActivity" + parent.toString());
            }
        });
        sourceMode = getIntent().getIntExtra("a", -1);
        if (sourceMode == 0) {
            filterPanel.setVisibility(View.VISIBLE);
        } else {
            filterPanel.setVisibility(View.GONE);
        }
        // The adapter's flag is true for any sourceMode other than -1.
        adapter = new InvoiceUploadAdapter(this, sourceMode != -1);
        refreshListView.setAdapter(adapter);

        if (sourceMode == 1 || sourceMode == 0) {
            pageSize = 40;
            buttonLayout.setVisibility(View.GONE);
            rightCheckBox.setVisibility(View.VISIBLE);
            rightCheckBox.setOnCheckedChangeListener((v, isChecked) -> {
                 onContentToggled(v, isChecked);
            });
        } else {
            rightCheckBox.setVisibility(View.GONE);
        }
        // First list load, with no status or region filter yet; the city response later issues
        // another page-1 load.
        pageIndex = 1;
        loadPage(pageIndex, statusFilter);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
             filterByStatus(group, checkedId);
        });

    }

    /**
     * Spinners and region lists are read and filled by OptionLoadCallback; the lists start empty
     * and are replaced, not appended, on each region response.
     */
    Spinner citySpinner;
    Spinner countySpinner;
 
    List<DQbean.S> cityList = new ArrayList();
    List<DQbean.S> countyList = new ArrayList();
}
