/*
 * Shows a paged, pull-to-refresh list of electronic epidemic-prevention records and lets the user
 * reject a selected record with a typed reason. loadPage requests one page for the current status
 * filter through executeCall. onDataLoaded parses the JSON into InvoiceUploadBean, appends the
 * rows, updates the title total and chooses the pull modes, while showErrorDialog ends the refresh
 * indicator on failure. pageIndex and statusFilter are shared by the pull callbacks, the filter
 * radio group, the reload button and the post-rejection reload, so every reload keeps the chosen
 * filter. The boolean extra "a" switches to a selection mode with larger pages, no action buttons
 * and a checkbox that changes the adapter's view type.
 */
package com.gallavik.animaleplib.activity;

import android.app.AlertDialog;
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
import android.widget.TextView;
import android.widget.Toast;

import app.json.JsonUtils;
import app.adapter.InvoiceAdapter;
import app.common.JsonTools;
import app.collect.CollectionUtils;
import app.network.ApiClient;
import app.network.BaseCallback;
import app.network.ResponseParser;

import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase;
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshListView;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.InvoiceUploadBean;
import com.gallavik.jxvaccine.R;

public class ElectronicFileBiaoAuditActivity extends LibBaseActivity implements
        PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    private PullToRefreshListView listView2;
    private RadioButton allRadio;
    private RadioButton stayRadio;
    private RadioButton yesRadio;
    private RadioButton noRadio;
    private LinearLayout buttonLayout;
    private InvoiceAdapter adapter;
    private TextView titleView;
    /**
     * Read once from the "a" extra in initFields; when true, the button bar stays hidden even
     * after data arrives.
     */
    private boolean selectMode;
    private CheckBox checkBox;
    /**
     * Status sent with every request: "" for all, or "0", "1" or "2" as set by onFilterChanged; it
     * is kept so that pulls and reloads reuse the current tab.
     */
    private String statusFilter = "";

    /**
     * 加载数据列表
     */
    private void loadPage(int i, String status) {
        // Page 1 starts a fresh list, so existing rows are dropped before the request; later pages
        // append to what is already loaded.
        if (i == 1)
            adapter.getItemList().clear();
        // Page number and size are sent as strings; pageSize is 40 in selection mode, otherwise
        // the inherited value.
        executeCall(ApiClient.getInstance().createApi().getVoucherList(SampleApplication.getInstance().getUserId(), i + "", pageSize + "", "", "", status));
    }

    @Override
    protected void showErrorDialog(int errorType, Exception error) {
        // Stopping the refresh indicator after the base handling keeps the list from staying in
        // its pulling state when a request fails.
        super.showErrorDialog(errorType, error);
        listView2.onRefreshComplete();
    }

    @Override
    protected void onDataLoaded(String result) {
        listView2.onRefreshComplete();
        InvoiceUploadBean invoiceUploadBean = JsonTools.gson.fromJson(result, InvoiceUploadBean.class);
        // Any result other than "success" is handled as a failed load in the else branch below.
        if (invoiceUploadBean.getResult().equals("success")) {
            titleView.setText("电子防疫档案(总数量：" + invoiceUploadBean.getTotal() + "）");
            adapter.addItems(invoiceUploadBean.getRows());
            // Checked after adding, so an empty list means neither this page nor earlier ones had
            // rows; pull-up is then turned off and the empty placeholder is set only once.
            if (adapter.getItemList().isEmpty()) {
                listView2.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                if (!listView2.isEmptyViewSet()) {
                    View view = View.inflate(this, R.layout.base_empty, null);
                    listView2.setEmptyView(view);
                }
                buttonLayout.setVisibility(View.GONE);
                return;
            }
            // Pull-up stays on only while the server total exceeds the loaded rows: with total 45
            // and page size 20, 40 loaded rows give BOTH, and after the third page 45 rows give
            // PULL_FROM_START.
            if (invoiceUploadBean.getTotal() > adapter.getItemList().size()) {
                listView2.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                listView2.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            // In selection mode the button bar stays hidden, matching the setup in initFields.
            if (!selectMode) {
                buttonLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // The failure view's reload button goes through reloadList, which restarts from page 1
            // with the current filter.
            listView2.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            View view = View.inflate(this, R.layout.base_no_network, null);
            View bt = view.findViewById(R.id.bt_reload);
            bt.setOnClickListener((v) -> reloadList(v));
            listView2.setEmptyView(view);
        }
    }

    /**
     * 加载更多内容，获取下一页
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The index is advanced before the request, so the first pull-up asks for page 2.
        pageIndex += 1;
        loadPage(pageIndex, statusFilter);
    }

    /**
     * 手动刷新，默认从第 1 页开始重新获取数据
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex = 1; // 强制页码为 1
        loadPage(pageIndex, statusFilter);
    }

    @Override
    protected void bindListeners() {
        listView2.setOnRefreshListener(this);
        listView2.setOnItemClickListener(this);
    }

    /**
     * Handles the back button and the action buttons; every non-back click first needs a selected
     * row whose isback is set and is not "2", and only bt_rejected then opens the reason dialog.
     */
    public void onClick(final View v) {
        if (v.getId() == R.id.imageView_back) {
            finish();
            return;
        }
        // Takes a row whose isSelect flag is true; if no row is selected, the click ends with a
        // toast.
        InvoiceUploadBean.Row row = CollectionUtils.find(adapter.getItems(), e -> e.isSelect());
        if (row == null) {
            showToast("请选择条目");
            return;
        }
        if (row.getIsback() == null || row.getIsback().isEmpty()) {
            showToast("当前信息状态未知，无法驳回");
            return;
        }
        // "2" is treated as already rejected, the same value the tv_no filter sends.
        if (row.getIsback().equals("2")) {
            showToast("当前信息已驳回，不可重复驳回");
            return;
        }
        if (v.getId() == R.id.bt_rejected) {
            final AlertDialog dialog = new AlertDialog.Builder(this).create();
            // Outside taps cannot close the dialog, so it ends only through cancel or a confirmed,
            // non-empty reason.
            dialog.setCanceledOnTouchOutside(false);
            final View view = LayoutInflater.from(this).inflate(R.layout.layout_approval_dialog, null);
            final TextView tv_tile = (TextView) view.findViewById(R.id.tv_tile);
            tv_tile.setText("提示");
            final TextView tv_cautions = (TextView) view.findViewById(R.id.umeng_update_content);
            tv_cautions.setText("驳回原因");
            final View cancel = view.findViewById(R.id.umeng_update_id_cancel);
            cancel.setOnClickListener(v1 -> dialog.dismiss());
            final EditText editText = (EditText) view.findViewById(R.id.et_1);
            editText.setHint("请输入驳回原因");
            View sure = view.findViewById(R.id.umeng_update_id_ok);
            sure.setOnClickListener(v12 -> {
                // An empty reason keeps the dialog open, turns the hint red and shakes the content
                // area instead of submitting.
                if (editText.getText().toString().isEmpty()) {
                    editText.setHintTextColor(Color.RED);
                    Animation animation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.shake);
                    view.findViewById(R.id.ll_content).startAnimation(animation);
                } else {
                    hideKeyboardFor(editText);
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                    // The captured row is the one selected when the dialog opened; its id is sent
                    // together with the typed reason.
                    ApiClient.getInstance().createApi().submitVoucherBackdata(SampleApplication.getInstance().getUserId(),
                            row.getId(), editText.getText().toString()).enqueue(new BaseCallback(activity) {
                        @Override
                        public void onResult(boolean success, String result) {
                            // When the result passes ResponseParser.checkResult, the server's msg
                            // is shown and the list reloads from page 1 under the current filter.
                            if (ResponseParser.checkResult(getApplicationContext(), success, result)) {
                                Toast.makeText(getApplicationContext(), JsonUtils.getString(JsonUtils.parseJSONObject(result), "msg"), Toast.LENGTH_SHORT).show();
                                pageIndex = 1;
                                loadPage(pageIndex, statusFilter);
                            }
                        }
                    });
                }
            });
            dialog.setView(view);
            dialog.show();
        }
    }

    private void reloadList(View v) {
        pageIndex = 1;
        loadPage(pageIndex, statusFilter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions run one ahead of adapter indices here, so tapping position 3 selects item
        // 2.
        adapter.setSelectedPosition(position - 1);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initFields() {
        setContentView(R.layout.activity_electronic_file_biao_audit);
        listView2 = (PullToRefreshListView) findViewById(R.id.pulllv_noticeinfos);
        allRadio = (RadioButton) findViewById(R.id.tv_all);
        stayRadio = (RadioButton) findViewById(R.id.tv_stay);
        yesRadio = (RadioButton) findViewById(R.id.tv_yes);
        noRadio = (RadioButton) findViewById(R.id.tv_no);
        buttonLayout = (LinearLayout) findViewById(R.id.ll_button);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("电子防疫档案");
        checkBox = (CheckBox) findViewById(R.id.iv_right);
        // Selection mode means pages of 40, no button bar, and a visible checkbox that switches
        // the adapter's view type.
        selectMode = getIntent().getBooleanExtra("a", false);
        adapter = new InvoiceAdapter(this, selectMode);
        listView2.setAdapter(adapter);
        if (selectMode) {
            pageSize = 40;
            buttonLayout.setVisibility(View.GONE);
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> toggleContent(buttonView, isChecked));
        } else {
            checkBox.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);
        }

        // 初始化请求参数，默认页码为 1
        pageIndex = 1;
        // The first load runs before the radio listener is attached and uses the empty filter,
        // which requests all records.
        loadPage(pageIndex, statusFilter);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> onFilterChanged(group, checkedId));
    }

    /**
     * Checked shows the ll_content area and sets adapter view type 1; unchecked hides it and
     * restores type 0.
     */
    private void toggleContent(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            View viewById = findViewById(R.id.ll_content);
            viewById.setVisibility(View.VISIBLE);
            adapter.setViewType(1);
        } else {
            View viewById = findViewById(R.id.ll_content);
            viewById.setVisibility(View.GONE);
            adapter.setViewType(0);
        }
    }

    private void onFilterChanged(RadioGroup group, int checkedId) {
        // Each tab colors its own button white and the others black, resets to page 1 and stores
        // its status so later pulls keep it: tv_all sends "", tv_stay "0", tv_yes "1" and tv_no
        // "2".
        switch (checkedId) {
            case R.id.tv_all:
                allRadio.setTextColor(Color.WHITE);
                stayRadio.setTextColor(Color.BLACK);
                yesRadio.setTextColor(Color.BLACK);
                noRadio.setTextColor(Color.BLACK);
                pageIndex = 1;
                statusFilter = "";
                loadPage(pageIndex, "");
                break;
            case R.id.tv_stay:
                allRadio.setTextColor(Color.BLACK);
                stayRadio.setTextColor(Color.WHITE);
                yesRadio.setTextColor(Color.BLACK);
                noRadio.setTextColor(Color.BLACK);
                pageIndex = 1;
                statusFilter = "0";
                loadPage(pageIndex, "0");
                break;
            case R.id.tv_yes:
                allRadio.setTextColor(Color.BLACK);
                stayRadio.setTextColor(Color.BLACK);
                yesRadio.setTextColor(Color.WHITE);
                noRadio.setTextColor(Color.BLACK);
                pageIndex = 1;
                statusFilter = "1";
                loadPage(pageIndex, "1");
                break;
            case R.id.tv_no:
                allRadio.setTextColor(Color.BLACK);
                stayRadio.setTextColor(Color.BLACK);
                yesRadio.setTextColor(Color.BLACK);
                noRadio.setTextColor(Color.WHITE);
                pageIndex = 1;
                statusFilter = "2";
                loadPage(pageIndex, "2");
                break;
            default:
                break;
        }
    }
}
