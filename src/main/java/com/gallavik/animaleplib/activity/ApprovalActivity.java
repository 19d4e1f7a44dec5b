/*
 * Shows a paged, pull-to-refresh list of qualification approval requests fetched with
 * getVacSubsidyList, lets the user filter it by status and, for entry type 0, by province and
 * county spinners, and sends an approve or reject for the selected pending item. initFields sets
 * up the views and first requests the top-level area list. ApprovalDataCallback then fills the
 * province spinner and starts the first page load, and each spinner choice leads to further area
 * or list requests. Every list response goes through onDataLoaded, which uses pageIndex to choose
 * between replacing and appending rows. A successful approve or reject reloads the list from page
 * 1.
 */
package com.gallavik.animaleplib.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.adapter.ApprovalAdapter;
import app.common.JsonTools;
import app.collect.CollectionUtils;
import app.network.ApiClient;
import app.network.BaseCallback;
import app.network.ResponseParser;
import app.json.JsonUtils;

import com.orhanobut.logger.Logger;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.gallavik.animaleplib.bean.ApprovalListItem;
import com.gallavik.animaleplib.bean.http.ApprovalListResponse;
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase;
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshListView;
import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.DQbean;
import com.gallavik.jxvaccine.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 先打后补资格审批
 */
public class ApprovalActivity extends LibBaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    /**
     * Status sent with each list request: empty for all, or "0", "1" or "2" as set in
     * onStatusChecked. "0" is the only status onClick accepts for review, and approve and reject
     * send "1" and "2".
     */
    private String statusFilter = "";
    private PullToRefreshListView pullListView;
    private ApprovalAdapter listAdapter;
    private FloatingActionButton topButton;
    private LinearLayout buttonLayout;
    private RadioButton allRadio;
    private RadioButton stayRadio;
    private RadioButton yesRadio;
    private RadioButton noRadio;
    private TextView titleView;
    private CheckBox contentCheckBox;
    /**
     * Read from the intent extra "a" in initFields and kept for the life of the activity. -1 (the
     * default) shows the approve and reject buttons. Any other value hides them, uses 40-row pages
     * and enables the content toggle, and 0 also shows the area spinners.
     */
    private int entryType = -1;
    Spinner provinceSpinner;
    Spinner countySpinner;
    private DQbean.S selectedProvince;
    private DQbean.S selectedCounty;
    /**
     * Tells ApprovalDataCallback which list an area response fills: 0 for provinces, 1 for
     * counties. It is set before the matching loadChildren call and is never set back to 0 after a
     * province is picked.
     */
    int loadStage = 0;
    /**
     * Backing lists for the two spinners; a spinner position indexes straight into its list, so
     * these must be filled before their adapters are set.
     */
    List<DQbean.S> provinceList = new ArrayList<>();
    List<DQbean.S> countyList = new ArrayList<>();

    /**
     * Reload button handler on the error view shown by onDataLoaded; it restarts paging at the
     * first page.
     */
    private void onReloadClick(View view) {
        this.pageIndex = 1;
        this.loadFirstPage();
    }

    /**
     * Entry point for every reload: it always passes state 1, while the pull handlers call
     * loadPage with 3 directly.
     */
    final void loadFirstPage() {
        this.loadPage(1);
    }

    /**
     * Builds the list request from the current pageIndex, pageSize and statusFilter. The area ids
     * are added only when both a province and a county are selected, and only if they are
     * positive. For example, province 12 with county 0 sends provinceId "12" and countyId "".
     */
    private void loadPage(int state) {
        String provinceId = "";
        String countyId = "";
        if (this.selectedProvince != null && this.selectedCounty != null) {
            if (this.selectedProvince.getId() > 0) {
                provinceId = this.selectedProvince.getId() + "";
            }
            if (this.selectedCounty.getId() > 0) {
                countyId = this.selectedCounty.getId() + "";
            }
        }
        // Recorded before the call so the base class can read the state while handling the
        // response.
        this.pageState = state;
        this.executeCall(ApiClient.getInstance().createApi().getVacSubsidyList(SampleApplication.getInstance().getUserId(), this.pageIndex + "", this.pageSize + "", this.statusFilter, provinceId, countyId));
    }

    /**
     * Requests the child areas of parentId, and ApprovalDataCallback interprets the reply
     * according to loadStage. The root request made from initFields leaves pageState unchanged;
     * every other parent id sets it to 3 first.
     */
    private void loadChildren(String parentId) {
        if (!parentId.equals("63476")) {
            this.pageState = 3;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("parentId", parentId);
        this.requestWithCallback(ApiUrls.getInstance().getAreaListByParentIdUrl(), params, false, new ApprovalDataCallback(this));
    }

    private void scrollToTop(View view) {
        this.pullListView.getRefreshableView().smoothScrollToPosition(0);
    }

    /**
     * Shows the ll_content panel (visibility 0, VISIBLE) and switches the adapter to view type 1
     * when checked. Otherwise it hides the panel (8, GONE) and switches back to view type 0.
     */
    private void onContentToggled(CompoundButton button, boolean checked) {
        if (checked) {
            this.findViewById(R.id.ll_content).setVisibility(0);
            this.listAdapter.setViewType(1);
        } else {
            this.findViewById(R.id.ll_content).setVisibility(8);
            this.listAdapter.setViewType(0);
        }
    }

    /**
     * Each case highlights the chosen radio in white (-1) and paints the rest black (-16777216).
     * It then sets the matching statusFilter and reloads from page 1, so a filter change never
     * appends to the old rows.
     */
    private void onStatusChecked(RadioGroup group, int i) {
        switch (i) {
            case R.id.tv_all:

                this.allRadio.setTextColor(-1);
                this.stayRadio.setTextColor(-16777216);
                this.yesRadio.setTextColor(-16777216);
                this.noRadio.setTextColor(-16777216);
                this.pageIndex = 1;
                this.statusFilter = "";
                this.loadFirstPage();
                break;
            case R.id.tv_stay:
                this.allRadio.setTextColor(-16777216);
                this.stayRadio.setTextColor(-1);
                this.yesRadio.setTextColor(-16777216);
                this.noRadio.setTextColor(-16777216);
                this.pageIndex = 1;
                this.statusFilter = "0";
                this.loadFirstPage();
                break;
            case R.id.tv_yes:
                this.allRadio.setTextColor(-16777216);
                this.stayRadio.setTextColor(-16777216);
                this.yesRadio.setTextColor(-1);
                this.noRadio.setTextColor(-16777216);
                this.pageIndex = 1;
                this.statusFilter = "1";
                this.loadFirstPage();
                break;
            case R.id.tv_no:
                this.allRadio.setTextColor(-16777216);
                this.stayRadio.setTextColor(-16777216);
                this.yesRadio.setTextColor(-16777216);
                this.noRadio.setTextColor(-1);
                this.pageIndex = 1;
                this.statusFilter = "2";
                this.loadFirstPage();
                break;
        }
    }

    /**
     * Runs from the confirm dialog's positive button. It sends status "1" with an empty reason for
     * the selected item and dismisses the dialog at once, without waiting for the reply.
     */
    private void approveItem(ApprovalListItem item, DialogInterface dialog, int which) {
        ApiClient.getInstance().createApi().updateApprovalStatus(
                SampleApplication.getInstance().getUserId(),
                item.getId(),
                "1",
                ""
        ).enqueue(new BaseCallback(this.activity) {
            @Override
            public void onResult(boolean status, String responseText) {
                // On a successful reply it shows the server's "msg" text and reloads page 1, so
                // the item's new status shows up.
                if (ResponseParser.checkResult(ApprovalActivity.this.getApplicationContext(), status, responseText)) {
                    ApprovalActivity.this.showToast(JsonUtils.getString(JsonUtils.parseJSONObject(responseText), "msg"));
                    ApprovalActivity.this.pageIndex = 1;
                    ApprovalActivity.this.loadFirstPage();
                }
            }
        });
        dialog.dismiss();
    }

    /**
     * Validates the rejection reason typed in et. If it is empty, the hint turns red (-65536), the
     * dialog content shakes and the dialog stays open. Otherwise it hides the keyboard, closes the
     * dialog and sends status "2" with the reason text.
     */
    private void submitRejection(EditText et, View v, AlertDialog dialog, ApprovalListItem item, View butView) {
        String text = et.getText().toString();
        if (text.isEmpty()) {
            et.setHintTextColor(-65536);
            v.findViewById(R.id.ll_content).startAnimation(AnimationUtils.loadAnimation(this.getBaseContext(), R.anim.shake));
        } else {
            this.hideKeyboardFor(et);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            ApiClient.getInstance().createApi().updateApprovalStatus(
                    SampleApplication.getInstance().getUserId(),
                    item.getId(),
                    "2",
                    et.getText().toString()
            ).enqueue(new BaseCallback(this.activity) {
                @Override
                public void onResult(boolean status, String responseText) {
                    // Same success handling as approveItem: show the server message and reload
                    // from page 1.
                    if (ResponseParser.checkResult(ApprovalActivity.this.getApplicationContext(), status, responseText)) {
                        ApprovalActivity.this.showToast(JsonUtils.getString(JsonUtils.parseJSONObject(responseText), "msg"));
                        ApprovalActivity.this.pageIndex = 1;
                        ApprovalActivity.this.loadFirstPage();
                    }
                }
            });
        }
    }

    @Override
    protected void bindListeners() {
        this.pullListView.setOnRefreshListener(this);
        this.pullListView.setOnItemClickListener(this);
    }

    /**
     * The back image finishes the activity. Every other click is treated as a pass or reject
     * action on the single item whose isSelect flag is set.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.imageView_back) {
            this.finish();
        } else {
            ApprovalListItem selectedItem = CollectionUtils.find(this.listAdapter.getItems(), o -> o.isSelect);
            if (selectedItem == null) {
                this.showToast("请选择条目");
                return;
            }
            // Only items still at status "0" can be reviewed, so a second review of a finished
            // item is blocked before any dialog opens.
            if (!selectedItem.getApprovalStatus().equals("0")) {
                this.showToast("当前信息已审核，不可重复审核");
                return;
            }
            int i = view.getId();
            if (i == R.id.imageView_pass) {
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("您确定要审核通过本养殖场先打后补资格申请吗？")
                        .setNegativeButton("取消", (di, which) ->
                                di.dismiss())
                        .setPositiveButton("确定", (di, which) ->
                                approveItem(selectedItem, di, which))
                        .create()
                        .show();
            } else if (i == R.id.imageView_not_pass) {
                // Rejection uses a custom layout so the reason can be typed. Touching outside does
                // not close it, and the ok button runs submitRejection, which keeps the dialog
                // open while the reason is empty.
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .create();
                dialog.setCanceledOnTouchOutside(false);
                View v = LayoutInflater.from(this)
                        .inflate(R.layout.layout_approval_dialog, null);
                ((TextView) v.findViewById(R.id.tv_tile)).setText("提示");
                v.findViewById(R.id.umeng_update_id_cancel).setOnClickListener(cancelButton ->
                        dialog.dismiss());
                EditText et = v.findViewById(R.id.et_1);
                v.findViewById(R.id.umeng_update_id_ok).setOnClickListener(okButton ->
                        submitRejection(et, v, dialog, selectedItem, okButton));
                dialog.setView(v);
                dialog.show();
            }
        }
    }

    /**
     * Handles every list response. On "success" it updates the title with the total, clears rows
     * only for page 1 and appends the new rows. It then sets the pull mode and the button bar from
     * the result. Any other result shows a reload view.
     */
    @Override
    protected void onDataLoaded(String responseText) {
        this.pullListView.onRefreshComplete();
        ApprovalListResponse response = JsonTools.gson.fromJson(responseText, ApprovalListResponse.class);
        if (response.getResult().equals("success")) {
            this.titleView.setText("先打后补资格审批(总数量:" + response.getTotal() + "）");
            if (this.pageIndex == 1) {
                this.listAdapter.getItemList().clear();
            }
            // On later pages the rows are appended, so the list grows page by page until it holds
            // the reported total.
            this.listAdapter.addItems(response.getRows());
            if (this.listAdapter.getItemList().isEmpty()) {
                this.pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                // An empty view is attached only once; later empty results reuse whichever empty
                // view was set first.
                if (!this.pullListView.isEmptyViewSet()) {
                    this.pullListView.setEmptyView(View.inflate(this, R.layout.base_empty, null));
                }

                this.buttonLayout.setVisibility(View.GONE);
            } else {
                // Pulling up for more stays enabled only while rows are missing. For example, a
                // total of 45 with 20 loaded allows BOTH; once all 45 are loaded, only pull-down
                // remains.
                if (response.getTotal() > this.listAdapter.getItemList().size()) {
                    this.pullListView.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    this.pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }

                // The approve and reject bar appears only in the default entry mode; other modes
                // keep it hidden as set in initFields.
                if (entryType == -1) {
                    this.buttonLayout.setVisibility(View.VISIBLE);
                }

                if (this.pageIndex == 1) {
                    this.pullListView.getRefreshableView().setSelection(0);
                }
            }
        } else {
            this.pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            View viewSelection = View.inflate(this, R.layout.base_no_network, null);
            viewSelection.findViewById(R.id.bt_reload).setOnClickListener(reloadButton ->
                    this.onReloadClick(reloadButton));
            if (!this.pullListView.isEmptyViewSet()) {
                this.pullListView.setEmptyView(viewSelection);
            }
        }
    }

    /**
     * A failure on a later page goes to the base class's error dialog and keeps the rows already
     * shown. A failure on page 1 switches to pull-down only and, if no empty view is set yet,
     * shows a reload view.
     */
    @Override
    protected void showErrorDialog(int resultCode, Exception e) {
        this.pullListView.onRefreshComplete();
        if (this.pageIndex != 1) {
            super.showErrorDialog(resultCode, e);
        } else {
            this.pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            if (!this.pullListView.isEmptyViewSet()) {
                View viewSelection = View.inflate(this, R.layout.base_no_network, null);
                viewSelection.findViewById(R.id.bt_reload).setOnClickListener(reloadButton ->
                        this.onRetryClick(reloadButton));
                this.pullListView.setEmptyView(viewSelection);
            }
        }
    }

    private void onRetryClick(View view) {
        this.pageIndex = 1;
        this.loadFirstPage();
    }

    /**
     * Pull-down restarts at page 1, so onDataLoaded replaces the rows.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        this.pageIndex = 1;
        this.pageState = 3;
        this.loadPage(3);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up asks for the next page, and onDataLoaded appends its rows.
        ++this.pageIndex;
        this.pageState = 3;
        this.loadPage(3);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int i, long l) {
        if (!this.isFastClick()) {
            // list positions are offset by the pull-to-refresh header
            this.listAdapter.setSelectedPosition(i - 1);
            this.listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores the new intent and puts the list into its refreshing state; entryType keeps the value
     * read in initFields.
     */
    @Override
    protected void onNewIntent(Intent i) {
        super.onNewIntent(i);
        this.setIntent(i);
        this.pullListView.setRefreshing(true);
    }

    @Override
    protected void initFields() {
        // The first area request goes out with loadStage 0, so its reply fills the province list
        // and then starts the first page load.
        loadStage = 0;
        loadChildren("63476");
        this.setContentView(R.layout.activity_approval);
        this.pullListView = this.findViewById(R.id.pulllv_noticeinfos);
        this.topButton = this.findViewById(R.id.float_top);
        this.allRadio = this.findViewById(R.id.tv_all);
        this.stayRadio = this.findViewById(R.id.tv_stay);
        this.yesRadio = this.findViewById(R.id.tv_yes);
        this.noRadio = this.findViewById(R.id.tv_no);
        this.buttonLayout = this.findViewById(R.id.ll_button);
        this.titleView = this.findViewById(R.id.tv_title);
        this.titleView.setText("先打后补资格审批");
        this.contentCheckBox = this.findViewById(R.id.iv_right);
        // entryType controls the area bar here and the adapter mode, page size and buttons further
        // down.
        this.entryType = this.getIntent().getIntExtra("a", -1);
        RelativeLayout dq = findViewById(R.id.rl_ssx);
        if (entryType == 0) {

            dq.setVisibility(View.VISIBLE);
        } else {
            dq.setVisibility(View.GONE);
        }

        provinceSpinner = findViewById(R.id.tv_shi);
        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Picking a province switches loadStage to 1 so the reply to its child-area
                // request fills the county spinner.
                selectedProvince = provinceList.get(position);

                loadStage = 1;

                loadChildren(selectedProvince.getId() + "");
            }

            @Override

            public void onNothingSelected(AdapterView<?> parent) {

                Logger.e(parent.toString());
            }
        });

        countySpinner = findViewById(R.id.tv_xian);

        countySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Picking a county completes the area filter that loadPage needs, so the list is
                // reloaded from page 1.
                selectedCounty = countyList.get(position);

                pageIndex = 1;

                loadFirstPage();
            }

            @Override

            public void onNothingSelected(AdapterView<?> parent) {

                Logger.e(parent.toString());
            }
        });
        // The adapter is told whether a non-default entry type is active, which is the same test
        // that hides the action buttons below.
        this.pullListView.setAdapter(this.listAdapter = new ApprovalAdapter(this, entryType != -1));
        this.pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
                // The scroll-to-top button is shown only once the first visible position leaves 0,
                // and its visibility is changed only when it differs.
                if (first == 0) {
                    if (ApprovalActivity.this.topButton.getVisibility() != View.GONE) {
                        ApprovalActivity.this.topButton.setVisibility(View.GONE);
                    }
                } else {
                    if (ApprovalActivity.this.topButton.getVisibility() != View.VISIBLE) {
                        ApprovalActivity.this.topButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });
        this.topButton.setOnClickListener(v ->
                this.scrollToTop(v));
        if (this.entryType != -1) {
            // Non-default entry types load 40 rows per page and use the content checkbox instead
            // of the approve and reject buttons.
            pageSize = 40;
            this.buttonLayout.setVisibility(View.GONE);
            this.contentCheckBox.setVisibility(View.VISIBLE);
            this.contentCheckBox.setOnCheckedChangeListener((button, checked) ->
                    this.onContentToggled(button, checked));
        } else {
            this.contentCheckBox.setVisibility(View.GONE);
        }
        ((RadioGroup) this.findViewById(R.id.radio_group)).setOnCheckedChangeListener((group, i) ->
                this.onStatusChecked(group, i));
    }

}
