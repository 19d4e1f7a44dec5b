/*
 * Shows a paged, pull-to-refresh list of funding records and lets the user pass or reject the
 * selected record. loadAuditList starts each request through executeCall. The result comes back in
 * onDataLoaded, or in showErrorDialog on failure, and both set the list's refresh mode, its empty
 * view and the button bar. The pageIndex field is shared by the refresh, retry and approval paths,
 * and each successful approval resets it to 1 and reloads. A true "a" intent extra hides the
 * approval buttons and the adapter's selection view.
 */
package com.gallavik.animaleplib.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.FundsAuditAdapter;
import app.common.JsonTools;
import app.collect.CollectionUtils;
import app.network.ApiClient;
import app.network.BaseCallback;
import app.network.ResponseParser;
import app.json.JsonUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.gallavik.animaleplib.bean.FundsAuditItem;
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase;
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshListView;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.jxvaccine.R;

import java.util.ArrayList;

public class FundsAuditActivity extends LibBaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener{
    private LinearLayout buttonLayout;
    private PullToRefreshListView listView5;
    private FundsAuditAdapter adapter;
    private FloatingActionButton scrollTopButton;
    /**
     * Base title; on a successful load onDataLoaded appends the server's total count to it.
     */
    private String titleText2 = "直补经费审核";

    @Override
    protected void initFields() {
        setContentView(R.layout.activity_funds_audit);
        titleText = findViewById(R.id.tv_title);
        titleText.setText(titleText2);
        listView5 = findViewById(R.id.pulllv_noticeinfos);
        buttonLayout = findViewById(R.id.ll_button);
        scrollTopButton = findViewById(R.id.float_top);


        // Keeps the inherited page size unless the caller passes a "pageSize" extra.
        pageSize = getIntent().getIntExtra("pageSize", pageSize);
        // The adapter must exist before loadAuditList runs, because a page-1 load clears its
        // items.
        listView5.setAdapter(adapter = new FundsAuditAdapter(this));
        pageIndex = 1;
        loadAuditList(1,1);
        // With "a" true the screen is read-only, and onDataLoaded also leaves the button bar
        // hidden in that case.
        if (getIntent().getBooleanExtra("a",false)) {
            buttonLayout.setVisibility(View.GONE);
            adapter.setVisibility(View.GONE);
        } else {
            adapter.setVisibility(View.VISIBLE);
        }

        listView5.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Visibility is changed only when it differs, because onScroll fires on every
                // scroll step.
                if(firstVisibleItem==0){//顶部
                    if(scrollTopButton.getVisibility()!=View.GONE){
                        scrollTopButton.setVisibility(View.GONE);
                    }
                }else{
                    if(scrollTopButton.getVisibility()!=View.VISIBLE){
                        scrollTopButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        scrollTopButton.setOnClickListener(view -> scrollToTop(view));
    }
    private void scrollToTop(View view){
        // The inner ListView does the smooth scroll back to its first row.
        ListView refreshableView = listView5.getRefreshableView();
        refreshableView.smoothScrollToPosition(0);
    }

    private void loadAuditList(int pageIndex,int requestWay) {
        // Page 1 clears the items so a reload replaces the list; later pages are appended by
        // onDataLoaded.
        if(pageIndex == 1){
            adapter.getAllItems().clear();
        }
        pageState = requestWay;
        // Page index and page size are sent as strings.
        executeCall(ApiClient.getInstance().createApi().getAutomaticOutlayList(SampleApplication.getInstance().getUserId(),pageIndex + "",pageSize + ""));
    }
    @Override
    protected void showErrorDialog(int responseCode, Exception e) {
        // Stops the refresh indicator whether or not an error view follows.
        listView5.onRefreshComplete();
        // Past the first page the rows already loaded stay visible, so only the base error
        // handling runs.
        if (pageIndex != 1) {
            super.showErrorDialog(responseCode, e);
            return;
        }
        // Pull-up is turned off so a failed first page cannot request page 2.
        listView5.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The reload view is attached only once and is reused on later failures.
        if (listView5.isEmptyViewSet()) {
            return;
        }
        View emptyView = View.inflate(this, R.layout.base_no_network, null);
        emptyView.findViewById(R.id.bt_reload).setOnClickListener(this::retryLoadFromError);
        listView5.setEmptyView(emptyView);
    }

    private void retryLoadFromError(View view) {
        pageIndex = 1;
        loadAuditList(pageIndex,1);
    }

    @Override
    protected void onDataLoaded(String response) {
        listView5.onRefreshComplete();
        JsonObject jsonObject = JsonTools.jsonParser.parse(response).getAsJsonObject();
        String result = JsonTools.gson.fromJson(jsonObject.get("result"), new TypeToken<String>() {}.getType());
        if (result.equals("success")) {
            // The total is appended as the JSON element's text form.
            titleText.setText(titleText2 + "(总数量:" + jsonObject.get("total") + ")");
            adapter.addItems(JsonTools.gson.fromJson(jsonObject.getAsJsonArray("rows"), new TypeToken<ArrayList<FundsAuditItem>>() {
            }.getType()));
            if (adapter.getAllItems().isEmpty()) {
                listView5.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                if (!listView5.isEmptyViewSet()) {
                    listView5.setEmptyView(View.inflate(this, R.layout.base_empty, null));
                }
                buttonLayout.setVisibility(View.GONE);
            } else {
                int total = JsonTools.gson.fromJson(jsonObject.get("total"), new TypeToken<Integer>() {}.getType());
                // Example with 25 records and page size 10: after page 2 there are 20 items, so
                // BOTH allows pull-up for page 3; after page 3 there are 25 items, 25 <= 25, and
                // only pull-down stays enabled.
                if (total <= adapter.getItems().size()) {
                    listView5.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    listView5.setMode(PullToRefreshBase.Mode.BOTH);
                }
                adapter.notifyDataSetChanged();
                // The button bar appears only in editable mode.
                if (!getIntent().getBooleanExtra("a",false)) {
                    buttonLayout.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // A non-success result gets the same reload view as a network failure, but its button
            // calls retryLoadFromEmpty.
            listView5.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            if (!listView5.isEmptyViewSet()) {
                View emptyView = View.inflate(this, R.layout.base_no_network, null);
                emptyView.findViewById(R.id.bt_reload).setOnClickListener(this::retryLoadFromEmpty);
                listView5.setEmptyView(emptyView);
            }
        }

    }

    private void retryLoadFromEmpty(View view) {
        pageIndex = 1;
        loadAuditList(pageIndex,1);
    }

    // Pull up: load the next page
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The index is advanced before the request, so onDataLoaded appends the next page to the
        // existing rows.
        pageIndex++;
        loadAuditList(pageIndex,3);
    }

    // Pull down: reload from the first page
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex = 1;
        loadAuditList(pageIndex,3);
    }

    @Override
    protected void bindListeners() {
        listView5.setOnRefreshListener(this);
        listView5.setOnItemClickListener(this);
    }

    /**
     * The back button just closes the screen; every other button needs a selected record that is
     * still awaiting review.
     */
    public void onClick(View v) {
        String approvalStatus = "";
        int i = v.getId();
        if (i == R.id.imageView_back) {
            finish();
            return;
        }else {
            // Takes the first item whose isSelect flag is set; null when nothing is selected.
            FundsAuditItem select = CollectionUtils.find(adapter.getItems(), it -> it.isSelect);//这里有可能为空
            if (select == null) {
                showToast("请选择条目");
                return;
            }
            // Only records with status "1" may be audited.
            if(!select.getApprovalStatus().equals("1")){
                showToast("当前信息已审核，不可重复审核");
                return;
            }
            if (i == R.id.imageView_pass) {
                // Passing sends status "0"; rejecting sends "2".
                approvalStatus = "0";
            } else if (i == R.id.imageView_not_pass) {
                approvalStatus = "2";
                // When the application's reject-reason value is non-empty, the rejection goes
                // through a dialog that collects a reason. Otherwise it is sent directly below
                // with "1" as the fourth argument.
                if (!SampleApplication.getInstance().getRejectReason().isEmpty()) {
                    AlertDialog alertDialog1 = new AlertDialog.Builder(this).create();
                    alertDialog1.setCanceledOnTouchOutside(false);
                    View view1 = LayoutInflater.from(this).inflate(R.layout.layout_approval_dialog, null);
                    ((TextView)view1.findViewById(R.id.tv_tile)).setText("提示");
                    // Cancel only closes the dialog and sends nothing.
                    view1.findViewById(R.id.umeng_update_id_cancel).setOnClickListener(v1 -> {
                        alertDialog1.dismiss();
                    });
                    EditText editText = view1.findViewById(R.id.et_1);
                    view1.findViewById(R.id.umeng_update_id_ok).setOnClickListener(v1 -> {
                        submitRejectReason(editText, view1, alertDialog1, select, v1);
                    });
                    alertDialog1.setView(view1);
                    alertDialog1.show();
                    // Returns so the direct request below is skipped; submitRejectReason sends the
                    // rejection once a reason is entered.
                    return;
                }
            }
            // On success the server's "msg" is shown and the list reloads from page 1, so the
            // audited record's new status is displayed.
            ApiClient.getInstance().createApi().auditAutomaticOutlay(SampleApplication.getInstance().getUserId(), select.getId(),approvalStatus,"1").enqueue(new BaseCallback(activity) {
                @Override
                public void onResult(boolean b, String s) {
                    if (ResponseParser.checkResult(getBaseContext(),b, s)) {
                        showToast(JsonUtils.getString(JsonUtils.parseJSONObject(s), "msg"));
                        loadAuditList(pageIndex = 1,1);
                    }
                }
            });
        }
    }

    private void submitRejectReason(EditText editText1, View view1, AlertDialog alertDialog, FundsAuditItem audit, View v) {
        // With an empty reason the dialog stays open, and the hint turns red while the content
        // shakes.
        if (editText1.getText().toString().isEmpty()) {
            editText1.setHintTextColor(Color.RED);
            view1.findViewById(R.id.ll_content).startAnimation(AnimationUtils.loadAnimation(getBaseContext(), R.anim.shake));
        } else {
            hideKeyboardFor(editText1);
            // The dialog is dismissed only if it is still showing, before the request is sent.
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            // Sends status "2" with the typed reason in place of the "1" used for a direct
            // request.
            ApiClient.getInstance().createApi().auditAutomaticOutlay(SampleApplication.getInstance().getUserId(), audit.getId(),"2",editText1.getText().toString()).enqueue(new BaseCallback(activity) {
                @Override
                public void onResult(boolean b, String s) {
                    // Same success handling as a direct audit: show the message and reload from
                    // the first page.
                    if (ResponseParser.checkResult(getBaseContext(),b, s)) {
                        showToast(JsonUtils.getString(JsonUtils.parseJSONObject(s), "msg"));
                        loadAuditList(pageIndex = 1,1);
                    }
                }
            });
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Shifts the clicked position down by one before selecting it in the adapter; the notify
        // redraws the rows so the selection shows, and onClick later finds it through isSelect.
        adapter.selectItem(position-1);
        adapter.notifyDataSetChanged();
    }
}
