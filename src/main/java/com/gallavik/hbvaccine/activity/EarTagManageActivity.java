/*
 * Shows a paged list of ear tags fetched from the server, filtered by animal type and status, with
 * pull-to-refresh. initFields finds the views, and initData creates earTagList and its adapter
 * before the first loadEarTags call. loadEarTags fills the shared paramMap and sends the request;
 * onDataLoaded stores the parsed page in newEarTags and totalCount and posts message 1 to
 * messageHandler, which merges that page into earTagList. Status tabs, the animal spinner and the
 * pull gestures all change statusFilter, animalType or pageIndex before a reload, so those fields
 * must be set before loadEarTags runs.
 */
package com.gallavik.hbvaccine.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.json.JsonUtils;

import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase;
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshListView;
import com.gallavik.hbvaccine.adapter.EarTagManageAdapter;
import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.bean.EarTagInfo;
import com.gallavik.jxvaccine.R;

import java.util.ArrayList;
import java.util.List;

public class EarTagManageActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{

    private TextView tabAll;
    private TextView tabFirst;
    private TextView tabSecond;
    private TextView tabThird;
    private TextView tabFourth;
    private LinearLayout selectTitleLayout;
    private TextView farmerLabel;
    private TextView earTagCountText;
    private List<EarTagInfo> earTagList;
    private Spinner animalSpinner;
    private List<String> animalTypes;
    private ArrayAdapter<String> animalTypeAdapter;
    private EarTagManageAdapter earTagAdapter;
    /**
     * Sent as the "status" request parameter; -1 is the "all" tab, and the other four tabs set 0
     * to 3. The value -1 also makes loadEarTags ask for 1000 rows per page instead of pageSize.
     */
    public int statusFilter = -1;
    public int tabIndex = 1;// 1--全部    2--按状态筛选
    /**
     * One-based index into animalTypes, sent as "type": spinner position 0 becomes 1, position 2
     * becomes 3.
     */
    private int animalType = 1;
    /**
     * Holds the most recently parsed page between onDataLoaded and messageHandler; it is replaced
     * on every response.
     */
    private List<EarTagInfo> newEarTags;
    /**
     * Raw "totals" string from the last response, shown in the count label after each load.
     */
    private String totalCount;
    
    /**
     * Handles only what == 1, posted by onDataLoaded. All list, adapter and label updates for a
     * response happen here, in the order clear, append, set mode, update count.
     */
    @SuppressLint("HandlerLeak")
	public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dismissLoading();
                    // The first page replaces the list instead of appending, so a refresh, tab
                    // change or spinner change does not duplicate rows.
                    if (pageIndex == 1) {
                    	earTagList.clear();
                    }

                    if (newEarTags != null && newEarTags.size() > 0) {
                    	earTagList.addAll(newEarTags);
                    	earTagAdapter.notifyDataSetChanged();

                        // A page shorter than pageSize means the server has nothing further, so
                        // only pull-down stays enabled; a full page re-enables both directions.
                        if (newEarTags.size() < pageSize) {
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                            showToast(getStringRes(R.string.dataOver));
                        } else {
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }

                    } else {
                        // An empty page after the first undoes the pull-up increment. For example,
                        // if page 3 comes back empty, pageIndex returns to 2, and the next pull-up
                        // asks for page 3 again.
                        if (pageIndex > 1) {
                            // 没有更多数据
                        	pageIndex--;
                            showToast(getStringRes(R.string.noMoreData));
                        }
                    }
                    earTagCountText.setText("耳标号("+totalCount+")");
                    listView.setEmptyView(emptyView);
                    break;
                default:
                    break;
            }
    
        }
    };

    /**
     * Clears paramMap first so parameters from an earlier request do not leak into this one. The
     * values are read from animalType, pageIndex and statusFilter at call time.
     */
    private void loadEarTags() {
        paramMap.clear();

        String url = ApiUrls.getInstance().getEarTagByVacDoctorUrl();
        paramMap.put("api_method", "c.getEarTagByVacDoctor.list");
        paramMap.put("type", "" + animalType);
        paramMap.put("pn", "" + pageIndex);
        paramMap.put("status", "" + statusFilter);
        // With the "all" filter the page size is 1000, so one page usually holds everything. The
        // handler's short-page check then compares against pageSize, not 1000.
        if (statusFilter == -1) {
            paramMap.put("ps", "" + 1000);
        } else {
            paramMap.put("ps", "" + pageSize);
        }
        requestWithCallback(url, paramMap, true, null);
    }
    
    /**
     * The list reports positions offset by one from earTagList, so pos 1 maps to index 0. The
     * tag's ear_tag value is passed to the detail screen as the "content" extra.
     */
    private void onEarTagItemClick(AdapterView p, View v, int pos, long id){
    	EarTagInfo eartag = earTagList.get(pos-1);
    	startActivity(new Intent(this, EarTagSearchDetailActivity.class).putExtra("content", eartag.getEar_tag()));
    }

    /**
     * The order of the three entries fixes the animalType mapping, because the spinner listener
     * sets animalType to position + 1.
     */
    private void initAnimalSpinner() {
        animalTypes = new ArrayList<String>();
        animalTypes.add("猪");
        animalTypes.add("牛");
        animalTypes.add("羊");
        animalTypeAdapter = new ArrayAdapter<>(
                this, R.layout.item_spinner_select_center, animalTypes);
        animalTypeAdapter.setDropDownViewResource(
                R.layout.item_spinner_dropdown_center);
        animalSpinner.setAdapter(animalTypeAdapter);
    }

    @Override
    protected void onDataLoaded(String data) {
        super.onDataLoaded(data);

        String total = JsonUtils.getString(JsonUtils.parseJSONObject(data), "totals");

        totalCount = total;
        
        newEarTags = EarTagInfo.parse(data);
        messageHandler.sendEmptyMessage(1);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    	pageIndex = 1;
        pageState = 3;

        loadEarTags();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    	pageIndex++;
        pageState = 3;

        loadEarTags();
    }

    @Override
    protected void initData() {
        super.initData();
        earTagList = new ArrayList<>();
        earTagAdapter = new EarTagManageAdapter(this, earTagList);
        listView.setAdapter(earTagAdapter);
        loadEarTags();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        leftLayout.setOnClickListener(this);
        tabAll.setOnClickListener(this);
        tabFirst.setOnClickListener(this);
        tabSecond.setOnClickListener(this);
        tabThird.setOnClickListener(this);
        tabFourth.setOnClickListener(this);
        listView.setOnItemClickListener((p,v,pos,id)->{onEarTagItemClick(p,v,pos,id);});
        listView.setOnRefreshListener(this);
        animalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Changing the animal type only updates animalType and pageIndex and sends no
                // request. The new type takes effect on the next tab click or pull.
                animalType = position + 1;
                pageIndex = 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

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
                statusFilter = -1;
                tabAll.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_green));
                tabAll.setTextColor(ContextCompat.getColor(this, R.color.white));
                tabFirst.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                tabFirst.setTextColor(ContextCompat.getColor(this, R.color.tv_black));
                tabSecond.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                tabSecond.setTextColor(ContextCompat.getColor(this, R.color.tv_black));
                tabThird.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                tabThird.setTextColor(ContextCompat.getColor(this, R.color.tv_black));
                tabFourth.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                tabFourth.setTextColor(ContextCompat.getColor(this, R.color.tv_black));
                // The farmer label is hidden only on the "all" tab; every status tab shows it.
                farmerLabel.setVisibility(View.INVISIBLE);
                tabIndex = 1;
                pageIndex = 1;
                loadEarTags();
                break;

            case R.id.tv_select_2:
                // The four status cases differ only in the statusFilter value and which tab is
                // highlighted; tabIndex is 2 for all of them.
                statusFilter = 0;
                tabAll.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                tabAll.setTextColor(ContextCompat.getColor(this, R.color.tv_black));
                tabFirst.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_green));
                tabFirst.setTextColor(ContextCompat.getColor(this, R.color.white));
                tabSecond.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                tabSecond.setTextColor(ContextCompat.getColor(this, R.color.tv_black));
                tabThird.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                tabThird.setTextColor(ContextCompat.getColor(this, R.color.tv_black));
                tabFourth.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                tabFourth.setTextColor(ContextCompat.getColor(this, R.color.tv_black));
                farmerLabel.setVisibility(View.VISIBLE);
                tabIndex = 2;
                pageIndex = 1;
                loadEarTags();
                break;
            case R.id.tv_select_3:
                statusFilter = 1;
                tabSecond.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_green));
                tabSecond.setTextColor(ContextCompat.getColor(this, R.color.white));
                tabFirst.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                tabFirst.setTextColor(ContextCompat.getColor(this, R.color.tv_black));
                tabAll.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                tabAll.setTextColor(ContextCompat.getColor(this, R.color.tv_black));
                tabThird.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                tabThird.setTextColor(ContextCompat.getColor(this, R.color.tv_black));
                tabFourth.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                tabFourth.setTextColor(ContextCompat.getColor(this, R.color.tv_black));
                farmerLabel.setVisibility(View.VISIBLE);
                tabIndex = 2;
                pageIndex = 1;
                loadEarTags();
                break;
            case R.id.tv_select_4:
                statusFilter = 2;
                tabThird.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_green));
                tabThird.setTextColor(ContextCompat.getColor(this, R.color.white));
                tabFirst.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                tabFirst.setTextColor(ContextCompat.getColor(this, R.color.tv_black));
                tabSecond.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                tabSecond.setTextColor(ContextCompat.getColor(this, R.color.tv_black));
                tabAll.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                tabAll.setTextColor(ContextCompat.getColor(this, R.color.tv_black));
                tabFourth.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                tabFourth.setTextColor(ContextCompat.getColor(this, R.color.tv_black));
                farmerLabel.setVisibility(View.VISIBLE);
                tabIndex = 2;
                pageIndex = 1;
                loadEarTags();
                break;
            case R.id.tv_select_5:
                statusFilter = 3;
                tabFourth.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_green));
                tabFourth.setTextColor(ContextCompat.getColor(this, R.color.white));
                tabFirst.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                tabFirst.setTextColor(ContextCompat.getColor(this, R.color.tv_black));
                tabSecond.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                tabSecond.setTextColor(ContextCompat.getColor(this, R.color.tv_black));
                tabThird.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                tabThird.setTextColor(ContextCompat.getColor(this, R.color.tv_black));
                tabAll.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                tabAll.setTextColor(ContextCompat.getColor(this, R.color.tv_black));
                farmerLabel.setVisibility(View.VISIBLE);
                tabIndex = 2;
                pageIndex = 1;
                loadEarTags();
                break;
            default:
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
        setContentView(R.layout.activity_ear_tag_manage);
        initTitleViews();
        selectTitleLayout = (LinearLayout) findViewById(R.id.ll_select_title2);
        tabAll = (TextView) findViewById(R.id.tv_select_1);
        tabFirst = (TextView) findViewById(R.id.tv_select_2);
        tabSecond = (TextView) findViewById(R.id.tv_select_3);
        tabThird = (TextView) findViewById(R.id.tv_select_4);
        tabFourth = (TextView) findViewById(R.id.tv_select_5);
        farmerLabel = (TextView)findViewById(R.id.tv_farmer);
        animalSpinner = (Spinner) findViewById(R.id.spn_xuqin);
        earTagCountText = (TextView) findViewById(R.id.tv_eartag_nu);
        initAnimalSpinner();
        listView = (PullToRefreshListView) findViewById(R.id.pulllv_noticeinfos);
        emptyView = findViewById(R.id.empty1);
        initLoadingViews();
        initPullRefresh();
    }
}
