/*
 * Lists ear tag dispatch records page by page for the logged-in user, filtered by animal type and
 * by one of two tabs. loadRecords turns the current tab, spinner type and page into request
 * parameters. onDataLoaded parses the reply into fetchedRecords and posts message 1, whose handler
 * merges that page into records and adjusts pull-to-refresh. Changing tab or type, or pulling
 * down, restarts from page 1, while pulling up asks for the next page. Tapping a row opens
 * VillageAboveEarTagManageDetailsActivity with that record's fields and the current flag.
 */
package com.gallavik.hbvaccine.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase;
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshListView;
import com.gallavik.hbvaccine.adapter.VillageAboveEarTagManageAdapter;
import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.VillageAboveEarTagManageInfos;
import com.gallavik.jxvaccine.R;

import java.util.ArrayList;
import java.util.List;

public class VillageAboveEarTagManageActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private TextView type1Text, type2Text;

    private List<VillageAboveEarTagManageInfos> records;
    private List<VillageAboveEarTagManageInfos> fetchedRecords;
    private VillageAboveEarTagManageAdapter adapter;
    /**
     * Selected tab, 1 or 2; loadRecords derives flag from it.
     */
    public int tab = 1;
    /**
     * The tab click cases keep this equal to tab; loadRecords does not read it.
     */
    public int receiveTab = 1;
    private TextView receiveText;
    /**
     * Request flag, inverted from tab: tab 1 sends 2 and tab 2 sends 1. It is also passed on to
     * the details screen.
     */
    private int flag = 2;

    private List<String> spinnerItems;
    /**
     * Animal type sent to the server, 1 to 3, equal to the spinner position plus one.
     */
    private int typeIndex = 1;
    private ArrayAdapter<String> spinnerAdapter;
    private Spinner typeSpinner;

    //    类别：1：猪 2：牛 3：羊
    private void loadRecords() {
        // flag is recomputed on every load so it always follows the current tab.
        if ( tab == 1 ) {
            flag = 2;
        } else {
            flag = 1;
        }
        paramMap.clear();
        String url = ApiUrls.getInstance().getEarTagSendRecordUrl();
        paramMap.put("api_method", "c.EarTagSendRecord.list");
        paramMap.put("a_id", SampleApplication.getInstance().getUserId());
        paramMap.put("type", "" + typeIndex);
        paramMap.put("name", "");
        paramMap.put("flag", "" + flag);
        paramMap.put("pn", "" + pageIndex);
        paramMap.put("ps", "" + pageSize);
        requestWithCallback(url, paramMap, true, null);
    }

    private void onRecordClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, VillageAboveEarTagManageDetailsActivity.class);
        // List positions are one ahead of records indices: position 1 reads records.get(0).
        intent.putExtra("type", records.get(position - 1).getType());
        intent.putExtra("begin", records.get(position - 1).getBeginNum());
        intent.putExtra("end", records.get(position - 1).getEndNum());
        intent.putExtra("num", records.get(position - 1).getNum());
        intent.putExtra("nowNum", records.get(position - 1).getNowNum());
        intent.putExtra("addTime", records.get(position - 1).getAddtime());
        intent.putExtra("XianXftime", records.get(position - 1).getXianXftime());
        intent.putExtra("XiangXftime", records.get(position - 1).getXiangXftime());
        intent.putExtra("addArea", records.get(position - 1).getAddArea());
        // Sent as a String built from the int flag.
        intent.putExtra("flag", "" + flag);

        startActivity(intent);
    }

    /**
     * Order matters: positions 0, 1 and 2 become types 1, 2 and 3 through the selection listener.
     */
    private void initSpinner() {
        spinnerItems = new ArrayList<>();
        spinnerItems.add("猪");
        spinnerItems.add("牛");
        spinnerItems.add("羊");

        spinnerAdapter = new ArrayAdapter<>(this, R.layout.item_spinner_select_center, spinnerItems);
        spinnerAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown_center);
        typeSpinner.setAdapter(spinnerAdapter);
    }

    @Override
    protected void onDataLoaded(String result) {
        super.onDataLoaded(result);
        fetchedRecords = VillageAboveEarTagManageInfos.parse(result);
        // The list is updated in the handler rather than here; fetchedRecords carries the parsed
        // page from here to the handler.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Asks for the next page; if that page comes back empty, the handler steps pageIndex back.
        pageIndex++;
        pageState = 3;
        loadRecords();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex = 1;
        pageState = 3;
        loadRecords();
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // A first-page load replaces the list, and later pages append to it.
                if (pageIndex == 1) {
                    records.clear();
                }
                if (fetchedRecords != null && fetchedRecords.size() > 0) {
                    records.addAll(fetchedRecords);
                    adapter.notifyDataSetChanged();
                    // A short page means no more data: with pageSize 10 and 7 rows back, the 7
                    // rows are appended and pull-up is turned off.
                    if (fetchedRecords.size() < pageSize) {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        showToast(getStringRes(R.string.dataOver));
                    }
                } else {
                    // An empty later page undoes the increment from onPullUpToRefresh, so the next
                    // pull-up requests the same page again.
                    if (pageIndex > 1) {
                        pageIndex--;
                        showToast(getStringRes(R.string.noMoreData));
                    }
                }
                // With nothing to show, only pull-down stays available.
                if (records.size() == 0) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                listView.setEmptyView(emptyView);
            }
        }
    };

    @Override
    protected void initData() {
        super.initData();
        // Both lists are created before the first request; the adapter is given records, and the
        // handler changes that same list before calling notifyDataSetChanged.
        fetchedRecords = new ArrayList<>();
        records = new ArrayList<>();
        adapter = new VillageAboveEarTagManageAdapter(this, records);
        listView.setAdapter(adapter);
        pageState = 2;
        loadRecords();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        leftLayout.setOnClickListener(this);

        type1Text.setOnClickListener(this);
        type2Text.setOnClickListener(this);

        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            onRecordClick(adapterView, view, i, l);
        });
        listView.setOnRefreshListener(this);

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A new animal type restarts paging from page 1, so the handler clears the list
                // when the reply arrives.
                typeIndex = position + 1;
                pageIndex = 1;
                loadRecords();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.tv_select_1:
                // Acts only when switching away from tab 2; tapping the tab that is already
                // selected neither recolors nor reloads.
                if ( 2 == tab ) {
                    tab = 1;
                    type2Text.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                    type2Text.setTextColor(ContextCompat.getColor(this, R.color.tv_black));
                    type1Text.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_green));
                    type1Text.setTextColor(ContextCompat.getColor(this, R.color.white));

                    receiveText.setVisibility(View.GONE);
                    if ( 2 == receiveTab ) {
                        receiveTab = 1;
                    }
                    pageIndex = 1;
                    loadRecords();
                }

                break;
            case R.id.tv_select_2:
                if ( 1 == tab ) {
                    tab = 2;
                    type2Text.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_green));
                    type2Text.setTextColor(ContextCompat.getColor(this, R.color.white));
                    type1Text.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                    type1Text.setTextColor(ContextCompat.getColor(this, R.color.tv_black));

                    // The receive label is visible only on tab 2.
                    receiveText.setVisibility(View.VISIBLE);
                    if ( 1 == receiveTab ) {
                        receiveTab = 2;
                    }
                    pageIndex = 1;
                    loadRecords();
                }
                break;

        }
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText("耳标管理");
        leftLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initFields() {
        super.initFields();
        setContentView(R.layout.activity_village_above_eartag_manage);
        initTitleViews();

        type1Text = (TextView) findViewById(R.id.tv_select_1);
        type2Text = (TextView) findViewById(R.id.tv_select_2);
        typeSpinner = (Spinner) findViewById(R.id.spn_xuqin);
        receiveText = (TextView) findViewById(R.id.tv_receive);
        // Runs after typeSpinner is found, because it attaches the adapter to it.
        initSpinner();

        listView = (PullToRefreshListView) findViewById(R.id.pulllv_noticeinfos);
        emptyView = findViewById(R.id.empty1);
        initLoadingViews();
        initPullRefresh();
    }

}
