/*
 * Shows a paged, pull-to-refresh list of third-party test reports, filterable by review status
 * and, when the filter bar is visible, by city and county, and lets the user reject a selected
 * report with a reason. initFields requests top-level regions through RegionListCallback, which
 * fills the city spinner and loads page 1; choosing a city fetches its counties, and choosing a
 * county reloads page 1. Every list request goes through requestPage, and onDataLoaded appends
 * rows, updates the title counts and decides whether pull-up paging stays enabled. pageIndex is
 * shared by all of these and is reset to 1 whenever a filter changes.
 */
package com.gallavik.animaleplib.activity;

import android.app.AlertDialog;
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

import app.adapter.ThirdPartyTestReportAdapter;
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
import com.gallavik.hbvaccine.bean.ThirdPartyTestReportListBean;
import com.gallavik.jxvaccine.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ThirdPartyTestReportListAuditActivity extends LibBaseActivity
        implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener
{
    /**
     * Status value sent with every list request: empty for all, otherwise the value set in
     * filterByStatus. Pull refreshes and reloads reuse it.
     */
    String statusFilter = "";
    /**
     * Read by RegionListCallback to choose which spinner a response fills. A city selection sets
     * it to 1, and only initFields sets it back to 0.
     */
    int regionLevel = 0;
    /**
     * The spinners are built on these lists, which RegionListCallback refills in place, so a
     * spinner position indexes straight into its list.
     */
    List<DQbean.S> cityList = new ArrayList();
    List<DQbean.S> countyList = new ArrayList();
    /**
     * Running count across loaded pages; it restarts when page 1 arrives.
     */
    private int todayNewCount = 0;

    /**
     * The result goes to RegionListCallback, which reads regionLevel when the response arrives, so
     * regionLevel must be set before calling. pageState becomes 3 for any parent other than the
     * top-level id used in initFields.
     */
    private void loadRegions(String parentId) {
        if (!parentId.equals("63476"))
            this.pageState = 3;

        HashMap<String, String> params = new HashMap<>();
        params.put("parentId", parentId);
        requestWithCallback(ApiUrls.getInstance().getAreaListByParentIdUrl(), params, false, new RegionListCallback(this));
    }

    private PullToRefreshListView refreshListView;
    private ThirdPartyTestReportAdapter adapter;
    private RadioButton allRadio;
    private RadioButton stayRadio;
    private RadioButton yesRadio;
    private RadioButton noRadio;
    private TextView titleView;
    /**
     * Taken from the "a" intent extra, -1 when absent. 0 shows the region filter; 0 or 1 use
     * 40-row pages and the detail checkbox; only -1 can show the button bar.
     */
    private int listType;
    private CheckBox checkBox;
    private LinearLayout buttonLayout;
    private View filterLayout;
    Spinner citySpinner;
    /**
     * Stays null until a city is chosen, which keeps the region filter out of requests.
     */
    private DQbean.S selectedCity;

    /**
     * Checked shows the ll_content block and switches the adapter to view type 1; unchecked hides
     * it and uses view type 0.
     */
    private void toggleContent(CompoundButton button, boolean checked)
    {
        if (checked) {
            findViewById(R.id.ll_content).setVisibility(View.VISIBLE);
            this.adapter.setViewType(1);
        } else {
            findViewById(R.id.ll_content).setVisibility(View.GONE);
            this.adapter.setViewType(0);
        }
    }

    /**
     * Each button sets its own text colour to -1 and the others to -16777216, then reloads page 1
     * with its status: tv_all "", tv_stay "0", tv_yes "1", tv_no "2". Any other id changes
     * nothing.
     */
    private void filterByStatus(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.tv_all:
                this.allRadio.setTextColor(-1);
                this.stayRadio.setTextColor(-16777216);
                this.yesRadio.setTextColor(-16777216);
                this.noRadio.setTextColor(-16777216);
                this.pageIndex = 1;
                this.statusFilter = "";
                loadData(1, "");
                break;
            case R.id.tv_no:
                this.allRadio.setTextColor(-16777216);
                this.stayRadio.setTextColor(-16777216);
                this.yesRadio.setTextColor(-16777216);
                this.noRadio.setTextColor(-1);
                this.pageIndex = 1;
                this.statusFilter = "2";
                loadData(1, "2");
                break;
            case R.id.tv_stay:
                this.allRadio.setTextColor(-16777216);
                this.stayRadio.setTextColor(-1);
                this.yesRadio.setTextColor(-16777216);
                this.noRadio.setTextColor(-16777216);
                this.pageIndex = 1;
                this.statusFilter = "0";
                loadData(1, "0");
                break;
            case R.id.tv_yes:
                this.allRadio.setTextColor(-16777216);
                this.stayRadio.setTextColor(-16777216);
                this.yesRadio.setTextColor(-1);
                this.noRadio.setTextColor(-16777216);
                this.pageIndex = 1;
                this.statusFilter = "1";
                loadData(1, "1");
        }
    }

    /**
     * An empty reason is not sent: the hint turns coloured and the dialog content shakes, leaving
     * the dialog open for another try. Otherwise the keyboard is hidden, the dialog is closed, and
     * the reason is sent with the user id and row id. When the result check passes, the server's
     * msg is shown and page 1 is reloaded so the row's new state appears.
     */
    private void submitRejection(EditText reasonText, View dialogView, AlertDialog dialog, ThirdPartyTestReportListBean.Row row, View clickedView) { if (reasonText.getText().toString().isEmpty()) {
            reasonText.setHintTextColor(-65536);
            dialogView.findViewById(R.id.ll_content).startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.shake));
        } else {
            hideKeyboardFor(reasonText);
            if ((dialog != null) && (dialog.isShowing()))
                dialog.dismiss();

            ApiClient.getInstance().createApi().submitSpotcheckBackdata(SampleApplication.getInstance().getUserId(), row.getId(), reasonText.getText().toString()).enqueue(new BaseCallback(this.activity)
            {
                @Override
                public void onResult(boolean success, String response) {
                    if (ResponseParser.checkResult(ThirdPartyTestReportListAuditActivity.this.getApplicationContext(), success, response)) {
                        ThirdPartyTestReportListAuditActivity.this.showToast(JsonUtils.getString(JsonUtils.parseJSONObject(response), "msg"));
                        ThirdPartyTestReportListAuditActivity.this.loadData(ThirdPartyTestReportListAuditActivity.this.pageIndex = 1, ThirdPartyTestReportListAuditActivity.this.statusFilter);
                    }
                }
            });
        }
    }

    /**
     * If the region filter is visible but no cities have arrived, the region chain is restarted,
     * because the first list load follows the city response. Otherwise a refresh is triggered on
     * the list view.
     */
    private void onEmptyReloadClick(View view) {
        if ((this.filterLayout.getVisibility() == View.VISIBLE) && (this.cityList.isEmpty()))
            loadRegions("63476");
        else
            this.refreshListView.setRefreshing();
    }

    Spinner countySpinner;
    /**
     * Set from the county spinner; together with selectedCity it enables the region filter.
     */
    private DQbean.S selectedCounty;
    /**
     * Reload handler for the view shown when a response's result is not success.
     */
    private void retryLoad(View view) {
        this.pageIndex = 1;
        loadData(1, this.statusFilter);
    }

    /**
     * Used for filter changes and reloads and always passes state 1, whereas pull gestures call
     * requestPage with state 3.
     */
    final void loadData(int page, String status) {
        requestPage(page, status, 1);
    }

    private void requestPage(int page, String status, int state)
    {
        String cityId = "";
        String countyId = "";

        // Region filters only apply once both a city and a county are selected
        if ((this.selectedCity != null) && (this.selectedCounty != null)) {
            // Ids of zero or below are sent as empty: city 12 with county 0 gives cityId "12" and
            // countyId "".
            if (this.selectedCity.getId() > 0)
                cityId = "" + this.selectedCity.getId();
            if (this.selectedCounty.getId() > 0)
                countyId = "" + this.selectedCounty.getId();
        }
        this.pageState = state;
        // Page 1 clears the rows before sending, so a fresh load replaces the list while later
        // pages append in onDataLoaded.
        if (page == 1)
            this.adapter.getAllRows().clear();

        // Page and page size are sent as strings. pageSize is 40 for list types 0 and 1, otherwise
        // the inherited value.
        executeCall(ApiClient.getInstance().createApi().getSpotcheckList(SampleApplication.getInstance().getUserId(), "" + page, "" + this.pageSize, cityId, countyId, status));
    }

    @Override
    protected void showErrorDialog(int code, Exception e) {
        this.refreshListView.onRefreshComplete();
        // Failures on later pages use the base dialog. A page-1 failure instead turns off pull-up
        // and installs a no-network empty view, returning early if an empty view already exists.
        if (this.pageIndex != 1) {
            super.showErrorDialog(code, e);
        } else {
            this.refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            if (this.refreshListView.isEmptyViewSet()) return;
            View view = View.inflate(this, R.layout.base_no_network, null);
            view.findViewById(R.id.bt_reload).setOnClickListener(reloadView -> ThirdPartyTestReportListAuditActivity.this.onEmptyReloadClick(reloadView));
            this.refreshListView.setEmptyView(view);
        }
    }

    @Override
    protected void onDataLoaded(String response) {
        // The refresh animation is ended before parsing, so it stops on both success and failure
        // results.
        this.refreshListView.onRefreshComplete();
        ThirdPartyTestReportListBean bean = JsonTools.gson.fromJson(response, ThirdPartyTestReportListBean.class);
        if (bean.getResult().equals("success")) {
            try {
                // The count restarts on page 1 and adds each later page's rows, so the title
                // counts every loaded row.
                if (this.pageIndex == 1)
                    this.todayNewCount = 0;

                // Count the rows whose optime lies within the last 24 hours
                List rows = bean.getRows();
                for (int i = 0; i < rows.size(); i++)
                    if (Calendar.getInstance().getTimeInMillis() - this.dateFormat.parse(this.dateFormat.format(((ThirdPartyTestReportListBean.Row)rows.get(i)).getOptime())).getTime() <= 86400000L)
                        this.todayNewCount += 1;
            }
            catch (Exception e)
            {
                // A date error on any row stops the count there, but the title and rows below are
                // still updated.
                e.printStackTrace();
            }
            // The title shows the server total and, only when positive, today's count. For
            // example, total 45 with 3 recent rows shows both 45 and 3.
            this.titleView.setText("第三方检测报告(总数量:" + bean.getTotal() + (this.todayNewCount > 0 ? ",今日新增:" + this.todayNewCount : "") + "）");
            this.adapter.addRows(bean.getRows());
            // If the list is empty after appending, pull-up is turned off, the empty layout is set
            // if none exists, and the button bar is hidden.
            if (this.adapter.getAllRows().isEmpty())
            {
                this.refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                if (!this.refreshListView.isEmptyViewSet())
                    this.refreshListView.setEmptyView(View.inflate(this, R.layout.base_empty, null));

                this.buttonLayout.setVisibility(View.GONE);
            } else {
                // Pull-up stays on only while the server total exceeds the rows held. With a total
                // of 45, a 40-row page gives BOTH; after the next page brings 45 rows, the mode
                // falls back to PULL_FROM_START.
                if (bean.getTotal() > this.adapter.getAllRows().size())
                    this.refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                else {
                    this.refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }

                // The button bar appears only for the default list type.
                if (this.listType == -1)
                    this.buttonLayout.setVisibility(View.VISIBLE);
            }
        }
        else {
            // A non-success result turns off pull-up and replaces any empty view with a no-network
            // view whose reload calls retryLoad.
            this.refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            View view = View.inflate(this, R.layout.base_no_network, null);
            view.findViewById(R.id.bt_reload).setOnClickListener(reloadView -> ThirdPartyTestReportListAuditActivity.this.retryLoad(reloadView));
            this.refreshListView.setEmptyView(view);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // pageIndex is incremented before the request, so it already names the page that
        // onDataLoaded receives.
        requestPage(++this.pageIndex, this.statusFilter, 3);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        this.pageIndex = 1;
        requestPage(1, this.statusFilter, 3);
    }

    @Override
    protected void bindListeners() {
        this.refreshListView.setOnRefreshListener(this);
        this.refreshListView.setOnItemClickListener(this);
    }

    /**
     * Any click other than back needs a selected row whose state is known and not already "2";
     * each failed check shows a toast and stops. Only bt_rejected then opens the reason dialog.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.imageView_back) {
            finish();
            return;
        }
        // The first row whose isSelect is true is the one acted on.
        final ThirdPartyTestReportListBean.Row selected = CollectionUtils.find(this.adapter.getRows(), row -> row.isSelect());
        if (selected == null) {
            showToast("请选择条目");
            return;
        }
        if ((selected.getIsback() == null) || (selected.getIsback().isEmpty())) {
            showToast("当前信息状态未知，无法驳回");
            return;
        }
        if (selected.getIsback().equals("2")) {
            showToast("当前信息已驳回，不可重复驳回");
            return;
        }
        if (view.getId() == R.id.bt_rejected) {
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            // Touching outside does not close the dialog; only cancel or a valid submission does.
            dialog.setCanceledOnTouchOutside(false);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_approval_dialog, null);
            ((TextView)dialogView.findViewById(R.id.tv_tile)).setText("提示");
            ((TextView)dialogView.findViewById(R.id.umeng_update_content)).setText("驳回原因");
            dialogView.findViewById(R.id.umeng_update_id_cancel).setOnClickListener(cancelView -> dialog.dismiss());
            final EditText reasonText = (EditText)dialogView.findViewById(R.id.et_1);
            reasonText.setHint("请输入驳回原因");
            // OK hands off to submitRejection, which dismisses the dialog only once a non-empty
            // reason is entered.
            dialogView.findViewById(R.id.umeng_update_id_ok).setOnClickListener(okView -> ThirdPartyTestReportListAuditActivity.this.submitRejection(reasonText, dialogView, dialog, selected, okView));
            dialog.setView(dialogView);
            dialog.show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position counts one ahead of the adapter rows, so position 1 selects row 0.
        // notifyDataSetChanged redraws the selection.
        this.adapter.selectPosition(position - 1);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    protected void initFields() {
        // Setting regionLevel to 0 before the request makes the first region response fill the
        // city spinner and then load page 1. That callback produces the initial list load.
        this.regionLevel = 0;
        loadRegions("63476");
        setContentView(R.layout.activity_third_party_report_list_audit);
        this.refreshListView = ((PullToRefreshListView)findViewById(R.id.pulllv_noticeinfos));
        this.allRadio = ((RadioButton)findViewById(R.id.tv_all));
        this.stayRadio = ((RadioButton)findViewById(R.id.tv_stay));
        this.yesRadio = ((RadioButton)findViewById(R.id.tv_yes));
        this.noRadio = ((RadioButton)findViewById(R.id.tv_no));
        this.buttonLayout = ((LinearLayout)findViewById(R.id.ll_button));
        this.titleView = ((TextView)findViewById(R.id.tv_title));
        this.titleView.setText("第三方检测报告");
        this.checkBox = ((CheckBox)findViewById(R.id.iv_right));
        this.filterLayout = findViewById(R.id.rl_ssx);
        this.citySpinner = ((Spinner)findViewById(R.id.tv_shi));
        this.citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a city switches later region responses to the county spinner and
                // requests the counties under that city id.
                ThirdPartyTestReportListAuditActivity.this.selectedCity = ThirdPartyTestReportListAuditActivity.this.cityList.get(position);
                ThirdPartyTestReportListAuditActivity.this.regionLevel = 1;
                ThirdPartyTestReportListAuditActivity.this.loadRegions(ThirdPartyTestReportListAuditActivity.this.selectedCity.getId() + "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
                LogUtil.log("TAG_ApprovalActivity" + parent.toString());
            }
        });
        this.countySpinner = ((Spinner)findViewById(R.id.tv_xian));
        this.countySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A county choice reloads page 1. The region filter in requestPage takes effect
                // only from here, once both city and county are set.
                ThirdPartyTestReportListAuditActivity.this.selectedCounty = ThirdPartyTestReportListAuditActivity.this.countyList.get(position);
                ThirdPartyTestReportListAuditActivity.this.loadData(ThirdPartyTestReportListAuditActivity.this.pageIndex = 1, ThirdPartyTestReportListAuditActivity.this.statusFilter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
                LogUtil.log("TAG_ApprovalActivity" + parent.toString());
            }
        });
        this.listType = getIntent().getIntExtra("a", -1);
        if (this.listType == 0)
            this.filterLayout.setVisibility(View.VISIBLE);
        else {
            this.filterLayout.setVisibility(View.GONE);
        }
        // The adapter flag is true for any type supplied by the intent and false for the default
        // -1.
        this.adapter = new ThirdPartyTestReportAdapter(this, this.listType != -1);
        this.refreshListView.setAdapter(this.adapter);
        if ((this.listType == 1) || (this.listType == 0)) {
            this.pageSize = 40;
            this.buttonLayout.setVisibility(View.GONE);
            this.checkBox.setVisibility(View.VISIBLE);
            this.checkBox.setOnCheckedChangeListener((button, checked) -> ThirdPartyTestReportListAuditActivity.this.toggleContent(button, checked));
        } else {
            this.checkBox.setVisibility(View.GONE);
        }
        ((RadioGroup)findViewById(R.id.radio_group)).setOnCheckedChangeListener((group, checkedId) -> ThirdPartyTestReportListAuditActivity.this.filterByStatus(group, checkedId));
    }
}
