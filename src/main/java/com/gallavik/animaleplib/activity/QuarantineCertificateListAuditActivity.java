/*
 * Shows a paged, pull-to-refresh list of quarantine certificates for audit, filtered by a status
 * radio group and, when the intent extra "a" is 0, by city and county spinners. initFields
 * requests top-level regions, binds the views and loads page 1. Region responses go to
 * ListLoadCallback, which refills the shared cities and counties lists according to loadStage.
 * List responses reach onDataLoaded, which appends rows, updates the title counts and picks the
 * refresh mode. Filter changes, rejections and pull-down reset pageIndex to 1, while pull-up
 * requests the next page.
 */
package com.gallavik.animaleplib.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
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

import app.adapter.QuarantineCertificateAdapter;
import app.collect.CollectionUtils;
import app.common.JsonTools;
import app.json.JsonUtils;
import app.common.LogUtil;
import app.network.ApiClient;
import app.network.BaseCallback;
import app.network.ResponseParser;

import com.google.gson.Gson;
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase;
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshListView;
import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.DQbean;
import com.gallavik.hbvaccine.bean.QuarantineCertificate;
import com.gallavik.jxvaccine.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * <p>
 * 畜禽检疫凭证审核列表
 */
public class QuarantineCertificateListAuditActivity extends LibBaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    private PullToRefreshListView listView6;
    private QuarantineCertificateAdapter adapter;
    private LinearLayout buttonLayout;
    private CheckBox contentToggle;
    private RadioButton allRadio, stayRadio, yesRadio, noRadio;
    /**
     * Intent extra "a", default -1. Value 0 shows the region filters, 0 or 1 hides the button bar
     * and shows the content toggle, and -1 keeps the button bar.
     */
    private int type;
    private TextView titleView;
    private View cityFilterLayout;
    Spinner citySpinner, countySpinner;
    /**
     * Parent id of the top-level region request; any other id passed to loadRegions also sets
     * pageState to 3.
     */
    private static final String ROOT_REGION_ID = "63476";
    /**
     * Used only as a pair: if either is null, the list request sends empty city and county values.
     */
    private DQbean.S selectedCity, selectedCounty;
    /**
     * Status sent with every list request: empty for all, or "0", "1" or "2" from the radio group.
     * It is kept so that paging and reloads reuse the current filter.
     */
    String statusFilter = "";
    /**
     * 0 means the pending region request is for cities and 1 means counties; ListLoadCallback
     * reads it to route the response.
     */
    int loadStage = 0;// 加载阶段
    /**
     * Shared with ListLoadCallback, which clears and refills both lists; spinner positions index
     * directly into them.
     */
    List<DQbean.S> cities = new ArrayList<>();
    List<DQbean.S> counties = new ArrayList<>();

    /**
     * The response is routed by loadStage in ListLoadCallback, so callers must set loadStage
     * before calling this.
     */
    private void loadRegions(String parentId) {
        // 非根节点地区时将页面状态设为3
        if (!parentId.equals(ROOT_REGION_ID)) {
            this.pageState = 3;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("parentId", parentId);
        requestWithCallback(ApiUrls.getInstance().getAreaListByParentIdUrl(), params, false, new ListLoadCallback(this));
    }

    /**
     * Keeps the ll_content panel and the adapter's view type in step: checked means visible with
     * type 1, unchecked means gone with type 0.
     */
    private void toggleContent(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            findViewById(R.id.ll_content).setVisibility(View.VISIBLE);
            adapter.setViewType(1);
        } else {
            findViewById(R.id.ll_content).setVisibility(View.GONE);
            adapter.setViewType(0);
        }
    }

    /**
     * Highlights the chosen radio button in white and the others in black, stores its status code
     * and reloads page 1 with it. For example, tv_stay maps to "0", tv_yes to "1", tv_no to "2"
     * and tv_all to an empty string.
     */
    private void onStatusFilterChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case com.gallavik.jxvaccine.R.id.tv_all:
                allRadio.setTextColor(Color.WHITE);
                stayRadio.setTextColor(Color.BLACK);
                yesRadio.setTextColor(Color.BLACK);
                noRadio.setTextColor(Color.BLACK);
                pageIndex = 1;
                statusFilter = "";
                loadList(1, "");
                break;
            case com.gallavik.jxvaccine.R.id.tv_no:
                allRadio.setTextColor(Color.BLACK);
                stayRadio.setTextColor(Color.BLACK);
                yesRadio.setTextColor(Color.BLACK);
                noRadio.setTextColor(Color.WHITE);
                pageIndex = 1;
                statusFilter = "2";
                loadList(1, "2");
                break;
            case com.gallavik.jxvaccine.R.id.tv_stay:
                allRadio.setTextColor(Color.BLACK);
                stayRadio.setTextColor(Color.WHITE);
                yesRadio.setTextColor(Color.BLACK);
                noRadio.setTextColor(Color.BLACK);
                pageIndex = 1;
                statusFilter = "0";
                loadList(1, "0");
                break;
            case com.gallavik.jxvaccine.R.id.tv_yes:
                allRadio.setTextColor(Color.BLACK);
                stayRadio.setTextColor(Color.BLACK);
                yesRadio.setTextColor(Color.WHITE);
                noRadio.setTextColor(Color.BLACK);
                pageIndex = 1;
                statusFilter = "1";
                loadList(1, "1");
                break;
            default:
                break;
        }
    }

    /**
     * An empty reason turns the hint red and shakes the dialog content without submitting.
     * Otherwise it hides the keyboard, dismisses the dialog and posts the reason with the current
     * user id and the row's id.
     */
    private void submitRejection(EditText et, View view, AlertDialog dialog, QuarantineCertificate.Row row, View view1) {
        if (et.getText().toString().isEmpty()) {
            et.setHintTextColor(0xffff0000);
            Animation shakeAnimation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.shake);
            view.findViewById(R.id.ll_content).startAnimation(shakeAnimation);
        } else {
            hideKeyboardFor(et);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            ApiClient.getInstance().createApi().submitCheckProofBackdata(SampleApplication.getInstance().getUserId(), row.getId(), et.getText().toString()).enqueue(new BaseCallback(activity) {

                @Override
                public void onResult(boolean success, String result) {
                    // Only a result that ResponseParser accepts shows the server's "msg" text and
                    // reloads page 1 with the current status filter.
                    if (ResponseParser.checkResult(getApplicationContext(), success, result)) {
                        showToast(JsonUtils.getString(JsonUtils.parseJSONObject(result), "msg"));
                        pageIndex = 1;
                        loadList(pageIndex, statusFilter);
                    }
                }
            });
        }
    }

    /**
     * Retry button of the no-network view. If the region filter is visible but no cities have
     * loaded, regions are requested again from the root; otherwise the list view is put into its
     * refreshing state.
     */
    private void reloadOnRetry(View view) {
        if (this.cityFilterLayout.getVisibility() == View.VISIBLE && cities.isEmpty()) {
            loadRegions(ROOT_REGION_ID);
        } else {
            this.listView6.setRefreshing();
        }
    }

    /**
     * Retry button shown after a non-success result; reloads page 1 with the current filter.
     */
    private void retryLoad(View view) {
        this.pageIndex = 1;
        this.loadList(1, this.statusFilter);
    }

    /**
     * Reload entry used in this class and by ListLoadCallback. It always passes state 1, whereas
     * pull gestures call requestList with 3.
     */
    final void loadList(int page, String status) {
        requestList(page, status, 1);
    }

    /**
     * Builds the certificate-list request and hands it to executeCall, storing the given state in
     * pageState first.
     */
    private void requestList(int page, String status, int state) {
        String city = "", county = "";
        // City and county are sent only when both are selected, and an id of 0 or less becomes an
        // empty string. For example, city 5 with county 0 sends "5" and "".
        if (this.selectedCity != null && this.selectedCounty != null) {
            city = this.selectedCity.getId() > 0 ? this.selectedCity.getId() + "" : "";
            county = this.selectedCounty.getId() > 0 ? this.selectedCounty.getId() + "" : "";
        }
        this.pageState = state;
        if (page == 1) {
            // Page 1 empties the adapter's rows as soon as it is requested, so the response
            // replaces the list instead of appending to it.
            this.adapter.getAllRows().clear();
        }
        String c = SampleApplication.getInstance().getUserId();
        // An "a_id" intent extra replaces the logged-in user id as the first request parameter.
        if (getIntent().hasExtra("a_id")) {
            c = getIntent().getStringExtra(
                    "a_id");
        }
        executeCall(ApiClient.getInstance().createApi().getSubmitCheckProofList(c, page + "", pageSize + "", city, county, status));
    }

    /**
     * On a page-1 failure, the list stays pull-down-only and gets a no-network empty view whose
     * retry button calls reloadOnRetry. Failures on later pages fall back to the base dialog.
     */
    @Override
    protected void showErrorDialog(int loadStage, Exception e) {
        listView6.onRefreshComplete();
        if (this.pageIndex == 1) {
            this.listView6.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            // An empty view that is already set is kept, so repeated failures do not inflate a new
            // one.
            if(!listView6.isEmptyViewSet()) {
                View emptyView = View.inflate(this, com.gallavik.jxvaccine.R.layout.base_no_network, null);
                emptyView.findViewById(R.id.bt_reload).setOnClickListener(this::reloadOnRetry);
                this.listView6.setEmptyView(emptyView);
            }
        } else {
            super.showErrorDialog(loadStage, e);
        }
    }

    /**
     * Number of rows created today. It is reset on page 1 and keeps growing across later pages.
     */
    private int todayNewCount = 0;

    @Override
    protected void onDataLoaded(String json) {
        this.listView6.onRefreshComplete();
        Gson gson = JsonTools.gson;
        QuarantineCertificate obj = gson.fromJson(json, QuarantineCertificate.class);
        // Any result other than "success" shows the no-network view, whose retry button calls
        // retryLoad.
        if (obj.getResult().equals("success")) {
            try {
                if (pageIndex == 1) {
                    todayNewCount = 0;
                }
                List<QuarantineCertificate.Row> rows = obj.getRows();
                for (int i = 0; i < rows.size(); i++) {
                    Calendar c1 = Calendar.getInstance();
                    // createTime is parsed with an English month-name, 12-hour, AM/PM pattern. A
                    // row counts as new when its year, month and day match the current date.
                    c1.setTime( new SimpleDateFormat("MMM d, yyyy K:m:s a", Locale.ENGLISH).parse(rows.get(i).getCreateTime()));
                    Calendar c2 = Calendar.getInstance();
                    if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                            && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)
                            && c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH)) {
                        todayNewCount++;
                    }
                }
            } catch (Exception ex) {
                todayNewCount = 0;
                ex.printStackTrace();
            }
            // The today part is added only when the count is positive. For example, a total of 12
            // with 3 today gives "(总数量:12,今日新增:3）", and otherwise just "(总数量:12）".
            titleView.setText("畜禽检疫凭证审核(总数量:" + obj.getTotal() + ((todayNewCount>0)?(",今日新增:"+todayNewCount):("")) + "）");
            this.adapter.addRows(obj.getRows());
            // Emptiness is judged on all accumulated rows, so an empty later page does not bring
            // up the empty view.
            if (this.adapter.getAllRows().isEmpty()) {
                listView6.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                if(!listView6.isEmptyViewSet()) {
                    View emptyView = View.inflate(this, com.gallavik.jxvaccine.R.layout.base_empty, null);
                    listView6.setEmptyView(emptyView);
                }
                buttonLayout.setVisibility(View.GONE);
            } else {
                // Pull-up paging stays enabled only while the server total exceeds the rows held.
                // For example, a total of 25 with 20 loaded allows BOTH; once 25 are loaded, only
                // pull-down remains.
                if (obj.getTotal() > this.adapter.getAllRows().size()) {
                    listView6.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    listView6.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                // The button bar reappears only in the default mode, type -1.
                if (type == -1) {
                    buttonLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            listView6.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            View emptyView = View.inflate(this, com.gallavik.jxvaccine.R.layout.base_no_network, null);
            emptyView.findViewById(R.id.bt_reload).setOnClickListener(this::retryLoad);
            this.listView6.setEmptyView(emptyView);
        }

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // pageIndex is incremented before the call, so it already holds the new page when
        // onDataLoaded and showErrorDialog test pageIndex == 1.
        this.requestList(++this.pageIndex, this.statusFilter, 3);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down resets paging and uses state 3, the same state as pull-up.
        this.pageIndex = 1;
        this.requestList(1, this.statusFilter, 3);
    }

    @Override
    protected void bindListeners() {
        this.listView6.setOnRefreshListener(this);
        this.listView6.setOnItemClickListener(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 1000 and RESULT_OK refreshes the list.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            this.listView6.setRefreshing();
        }
    }

    /**
     * Back closes the screen. Any other button first needs a selected row (the first with
     * isSelect) that is not already rejected (isback "2"). Only bt_rejected then opens the reason
     * dialog.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.imageView_back) {
            finish();
        } else {
            QuarantineCertificate.Row row = CollectionUtils.find(this.adapter.getRows(), r -> r.isSelect());
            if (row == null) {
                showToast("请选择条目");
                return;
            }
            if (row.getIsback().equals("2")) {
                showToast("当前信息已驳回，不可重复驳回");
                return;
            }
            switch (view.getId()) {
                case R.id.bt_rejected:
                    AlertDialog dialog = new AlertDialog.Builder(this).create();
                    dialog.setCanceledOnTouchOutside(false);
                    View view1 = LayoutInflater.from(this).inflate(R.layout.layout_approval_dialog, null);
                    ((TextView) view1.findViewById(R.id.tv_tile)).setText("提示");
                    ((TextView) view1.findViewById(R.id.umeng_update_content)).setText("驳回原因");
                    view1.findViewById(R.id.umeng_update_id_cancel).setOnClickListener((view2) -> {
                        dialog.dismiss();
                    });
                    EditText et = (EditText) view1.findViewById(R.id.et_1);
                    et.setHint("请输入驳回原因");
                    // OK passes the edit text, the dialog and its inflated view, so
                    // submitRejection can validate the reason, shake the view or dismiss the
                    // dialog.
                    view1.findViewById(R.id.umeng_update_id_ok).setOnClickListener((view3) -> {
                        submitRejection(et, view1, dialog, row, view3);
                    });
                    dialog.setView(view1);
                    dialog.show();
                    break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is shifted down by one before selecting, so clicking position 1
        // selects adapter row 0.
        this.adapter.selectPosition(position - 1);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Resets loadStage to 0 before the first region request, so that response fills cities. Views
     * are then looked up before listeners and the adapter are attached, and page 1 is requested
     * once at the end.
     */
    @Override
    protected void initFields() {
        loadStage = 0;
        loadRegions(ROOT_REGION_ID);
        setContentView(R.layout.activity_quarantine_certificate_list_audit);
        this.listView6 = (PullToRefreshListView) this.findViewById(R.id.pulllv_noticeinfos);
        this.allRadio = (RadioButton) findViewById(R.id.tv_all);
        this.stayRadio = (RadioButton) findViewById(R.id.tv_stay);
        this.yesRadio = (RadioButton) findViewById(R.id.tv_yes);
        this.noRadio = (RadioButton) findViewById(R.id.tv_no);
        this.buttonLayout = (LinearLayout) findViewById(R.id.ll_button);
        this.titleView = (TextView) findViewById(R.id.tv_title);
        this.titleView.setText("畜禽检疫凭证审核");
        this.contentToggle = (CheckBox) findViewById(R.id.iv_right);
        this.cityFilterLayout = findViewById(R.id.rl_ssx);
        this.citySpinner = (Spinner) findViewById(R.id.tv_shi);
        this.citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a city switches loadStage to 1, so the next region response fills
                // counties instead of cities.
                selectedCity = cities.get(position);
                loadStage = 1;
                loadRegions(selectedCity.getId() + "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                LogUtil.log(parent.toString());
            }
        });
        this.countySpinner = (Spinner) findViewById(R.id.tv_xian);
        this.countySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a county completes the city/county pair and restarts paging with both
                // filters applied.
                selectedCounty = counties.get(position);
                pageIndex = 1;loadList(1, statusFilter);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                LogUtil.log(parent.toString());
            }
        });
        this.type = this.getIntent().getIntExtra("a", -1);
        if (this.type == 0) {
            this.cityFilterLayout.setVisibility(View.VISIBLE);
        } else {
            this.cityFilterLayout.setVisibility(View.GONE);
        }
        this.adapter = new QuarantineCertificateAdapter(this, this.type != -1);
        this.listView6.setAdapter(this.adapter);
        // The "pageSize" extra overrides the inherited page size only when it is present.
        this.pageSize = getIntent().getIntExtra("pageSize", this.pageSize);
        if (this.type == 0 || this.type == 1) {
            this.buttonLayout.setVisibility(View.GONE);
            this.contentToggle.setVisibility(View.VISIBLE);
            this.contentToggle.setOnCheckedChangeListener(this::toggleContent);
        } else {
            this.contentToggle.setVisibility(View.GONE);
            this.buttonLayout.setVisibility(View.VISIBLE);
        }
        this.pageIndex = 1;
        this.loadList(1, this.statusFilter);
        ((RadioGroup) findViewById(R.id.radio_group)).setOnCheckedChangeListener(this::onStatusFilterChanged);
    }
}
