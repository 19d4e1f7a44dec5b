/*
 * Shows ear-tag stock for one livestock kind at a time, with a stock tab and, in offline mode, a
 * second tab of tags with status 0. Rows come from the local EarTagDao. The server is asked when
 * the sign-in button is pressed on the stock tab or a pull refresh fires. After a download, each
 * tag is stored locally and then shown. Every load path puts fresh rows in earTagInfos and
 * tagCount and sends message 1 to handler, which merges them into earTags, the list behind the
 * adapter, on the UI thread. The spinner, the tab buttons and statusFilter choose which DAO query
 * runs.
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

import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase;
import com.gallavik.hbvaccine.adapter.EarTagManage2Adapter;
import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.EarTagInfo;
import com.gallavik.jxvaccine.R;
import app.database.EarTagDao;

import java.util.ArrayList;
import java.util.List;

/**
 * description:耳标管理中的耳标库存
 */
public class EarTagManageActivity2 extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView> {
    private LinearLayout selectTitleLayout;
    private TextView select1View,select2View,select3View,select4View,select5View;
    private TextView farmerButton;
    private EarTagManage2Adapter adapter;
    /**
     * Status sent to the server and used for local filtering: -1 selects the stock tab and 0 the
     * second tab; only -1 allows the sign-in download.
     */
    public int statusFilter = -1;

    /**
     * Tab number set together with statusFilter: 1 for the stock tab, 2 for the second tab.
     */
    public int tabIndex = 1;
    private TextView tagCountText;
    private Spinner livestockSpinner;
    private List<String> livestockTypes;
    private ArrayAdapter<String> livestockAdapter;
    /**
     * Livestock code sent as "type" and used in every DAO query; the spinner sets it to position +
     * 1, so the spinner items must stay in the order pig, cattle, sheep.
     */
    private int livestockType = 1;//默认为1，即猪
    /**
     * Read from the application at start; when it is 1 the sign-in button is hidden and the second
     * tab is labelled for offline-used tags, otherwise the second tab is hidden.
     */
    private int offlineMode;//离线模式（1-离线模式）
    /**
     * Latest batch from the server or the DAO; handler copies it into earTags, so it must be set
     * before message 1 is sent.
     */
    private List<EarTagInfo> earTagInfos;
    /**
     * Count shown in the header as 耳标号(n); it comes from countPending on the stock tab and from
     * the batch size otherwise.
     */
    private int tagCount;//耳标数量
    /**
     * Rows the adapter displays; handler clears it when pageIndex is 1 and appends to it
     * otherwise.
     */
    private List<EarTagInfo> earTags;
    /**
     * Background thread that either reads local stock or stores a downloaded batch; only the
     * latest reference is kept.
     */
    private Thread workThread;

    /**
     * Sends the tag-list request with type, page and status; paramMap is cleared first so keys
     * from an earlier request are not sent again.
     */
    private void requestEarTagList(){
        showLoading("get");
        paramMap.clear();
        String url = ApiUrls.getInstance().getEarTagByVacDoctorUrl();
        paramMap.put("api_method", "c.getEarTagByVacDoctor.list");
        paramMap.put("type", livestockType +"");//类型 1.猪 2.牛 3.羊
        paramMap.put("pn", pageIndex +"");//页码
        paramMap.put("status", statusFilter +"");//状态
        // On the stock tab the page size is 20000, so the whole stock normally arrives as one
        // page; other tabs use pageSize.
        if(statusFilter == -1){//状态为库存的时候一次性将数据全部下载下来
            paramMap.put("ps", "20000");//每页显示多少条
        }else{
            paramMap.put("ps", pageSize +"");//每页显示多少条
        }
        requestWithCallback(url,paramMap,true,null);
    }

    /**
     * 加载本地库存数据
     */
    private void loadLocalData(){
        // Runs on workThread from initData; it reads the pending count and rows for the current
        // kind, then signals handler so views change only on the UI thread.
        tagCount = EarTagDao.getInstance(this).countPending(livestockType);
        earTagInfos = EarTagDao.getInstance(this).listPending(livestockType);
        handler.sendEmptyMessage(1);
    }

    /**
     * List positions are offset by one: position 1 opens earTags index 0. The tag number goes out
     * as the "content" extra that EarTagSearchDetailActivity reads.
     */
    private void openTagDetail(AdapterView<?> parent, View view, int position, long id) {
        EarTagInfo earTagInfo = earTags.get(position -1);
        startActivity(new Intent(activity,EarTagSearchDetailActivity.class).putExtra("content", earTagInfo.getEar_tag()));
    }

    /**
     * 初始化spinner
     */
    private void initLivestockSpinner(){
        // Items are added in the order of type codes 1, 2, 3 (pig, cattle, sheep); onItemSelected
        // turns a position into a type as position + 1, so reordering them changes the code that
        // is sent.
        livestockTypes = new ArrayList<String>();
        livestockTypes.add("猪");
        livestockTypes.add("牛");
        livestockTypes.add("羊");

        livestockAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner_select_center, livestockTypes);
        livestockAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown_center);
        livestockSpinner.setAdapter(livestockAdapter);
    }

    /**
     * Handles a downloaded tag list: parsing and inserting each tag into EarTagDao run on
     * workThread, then message 1 shows the result. tagCount becomes the number of tags parsed; for
     * example, 350 downloaded tags give 耳标号(350).
     */
    @Override
    protected void onDataLoaded(final String data) {
        super.onDataLoaded(data);
        dismissLoading();
        showLoading("处理数据中...");
        // Only drops the old reference; a thread that is still running is not stopped.
        if (workThread != null) {
            workThread = null;
        }
        workThread = new Thread(new Runnable() {
            @Override
            public void run() {
                earTagInfos = EarTagInfo.parse(data);
                tagCount = earTagInfos.size();
                for (EarTagInfo earTagInfo : earTagInfos){
                    EarTagDao.getInstance(EarTagManageActivity2.this).insert(earTagInfo);
                }
                handler.sendEmptyMessage(1);
            }
        });
        workThread.start();
    }

    /**
     * Loads the next page; if that page comes back empty, handler steps pageIndex back so the same
     * page is requested next time.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex++;
        pageState = 3;
        requestEarTagList();
    }

    /**
     * Restarts from page 1, so handler clears earTags before adding the new rows.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex = 1;
        pageState = 3;
        requestEarTagList();
    }

    /**
     * Created on the activity's thread and handles only what == 1, the single "data ready" signal
     * that every load path sends.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            if (msg.what == 1) {
                dismissLoading();
                if (workThread != null) {
                    workThread = null;
                }
                // Page 1 replaces the list and later pages append to it. For example, pageIndex 2
                // with 15 new rows keeps the old rows and adds 15.
                if (pageIndex == 1) {
                    earTags.clear();
                }
                if (earTagInfos != null && earTagInfos.size() > 0) {
                    earTags.addAll(earTagInfos);
                    adapter.notifyDataSetChanged();
                    // A batch smaller than pageSize is treated as the last page: only pull-down is
                    // enabled and a "data over" toast appears.
                    if (earTagInfos.size() < pageSize) {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        showToast(getStringRes(R.string.dataOver));
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                } else {
                    adapter.notifyDataSetChanged();
                    // For an empty page after the first, this undoes the increment from
                    // onPullUpToRefresh so pageIndex matches the last page that had data.
                    if (pageIndex > 1) {
                        pageIndex--;
                        showToast(getStringRes(R.string.noMoreData));
                    }
                }
                tagCountText.setText("耳标号(" + tagCount +")");
                // Pulling is turned off after each update, so new rows come from the tabs, the
                // spinner and the sign-in button.
                listView.setMode(PullToRefreshBase.Mode.DISABLED);
                listView.setEmptyView(emptyView);
            }
        }
    };

    /**
     * Creates earTags and binds the adapter before any load, since handler writes into earTags;
     * then reads local stock on workThread.
     */
    @Override
    protected void initData() {
        super.initData();

        earTags = new ArrayList<>();
        adapter = new EarTagManage2Adapter(this, earTags);
        listView.setAdapter(adapter);

        /*
        * 一进来默认加载本地的库存数据，以及数量
        * */
        if (workThread != null) {
            workThread = null;
        }
        workThread = new Thread(() -> {
            //从本地获取待领取的耳标
            loadLocalData();
        });
        workThread.start();

    }

    /**
     * Wires the tab buttons, the sign-in button, the list rows and the spinner; taps on
     * select3View to select5View reach the default branch of onClick and change nothing.
     */
    @Override
    protected void bindListeners() {
        super.bindListeners();
        leftLayout.setOnClickListener(this);
        select1View.setOnClickListener(this);
        select2View.setOnClickListener(this);
        select3View.setOnClickListener(this);
        select4View.setOnClickListener(this);
        select5View.setOnClickListener(this);
        farmerButton.setOnClickListener(this);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            openTagDetail(parent,view,position,id);
        });


        livestockSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // For example, position 2 gives type 3 (sheep). The list restarts at page 1 and is
                // rebuilt from EarTagDao with the current tab's filter, on the UI thread.
                livestockType = position +1;

                pageIndex = 1;
                if(statusFilter == -1){//当前处于正常库存状态，获取本地的数据
                    tagCount = EarTagDao.getInstance(EarTagManageActivity2.this).countPending(livestockType);
                    earTagInfos = EarTagDao.getInstance(EarTagManageActivity2.this).listPending(livestockType);
                    handler.sendEmptyMessage(1);
                }else{
                    // Refills the existing list object when there is one, otherwise takes the list
                    // the DAO returns.
                    if(earTagInfos != null){
                        earTagInfos.clear();
                        earTagInfos.addAll(EarTagDao.getInstance(EarTagManageActivity2.this).listByTypeAndStatus(livestockType, statusFilter));
                    }else{
                        earTagInfos = EarTagDao.getInstance(EarTagManageActivity2.this).listByTypeAndStatus(livestockType, statusFilter);
                    }
                    tagCount = earTagInfos.size();
                    handler.sendEmptyMessage(1);//更新list数据
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Handles the back button, the sign-in download and the two tab buttons.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.tv_farmer:
                // Sign-in works only on the stock tab; on any other tab the tap is ignored.
                if(statusFilter != -1){
                    /*
                    * 只有库存状态可以领取耳标
                    * */
                    return;
                }
                pageIndex = 1;
                // The kind's local tags are deleted before the request so the downloaded list
                // replaces them instead of adding to them; onDataLoaded then inserts each
                // downloaded tag.
                EarTagDao.getInstance(this).deleteByType(livestockType);//请求网络前清空本地指定类别的耳标
                requestEarTagList();//请求服务器库存
                break;
            case R.id.tv_select_1://库存
                statusFilter = -1;
                tabIndex = 1;

                //设置背景样式
                select1View.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_green));
                select1View.setTextColor(ContextCompat.getColor(this, R.color.white));

                select2View.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                select2View.setTextColor(ContextCompat.getColor(this, R.color.tv_black));

                // In offline mode the sign-in button is styled but stays invisible, so no new tags
                // can be downloaded.
                if(offlineMode == 1){//离线模式不允许新领取耳标
                    farmerButton.setText("点击签收");
                    farmerButton.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_green));
                    farmerButton.setTextColor(ContextCompat.getColor(this, R.color.white));
                    farmerButton.setVisibility(View.INVISIBLE);
                }else{
                    farmerButton.setVisibility(View.VISIBLE);
                }
                /*
                 * 加载本地的数据
                 * */
                tagCount = EarTagDao.getInstance(EarTagManageActivity2.this).countPending(livestockType);
                // The stock tab reads pending tags for the current kind from EarTagDao and redraws
                // through handler.
                earTagInfos = EarTagDao.getInstance(EarTagManageActivity2.this).listPending(livestockType);

                handler.sendEmptyMessage(1);//更新list数据
                break;
            case R.id.tv_select_2:
                // Second tab: status 0, the button turns into a grey farmer label, and rows come
                // from local records of this kind with status 0.
                statusFilter = 0;
                tabIndex = 2;
                //设置背景样式
                select1View.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                select1View.setTextColor(ContextCompat.getColor(this, R.color.tv_black));

                select2View.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_green));
                select2View.setTextColor(ContextCompat.getColor(this, R.color.white));

                farmerButton.setVisibility(View.VISIBLE);
                farmerButton.setText("养殖户");
                farmerButton.setBackgroundColor(ContextCompat.getColor(this, R.color.line_gray));
                farmerButton.setTextColor(ContextCompat.getColor(this, R.color.tv_black));

                pageIndex = 1;
                /*
                * 使用本地的数据
                * */
                if(earTagInfos != null){
                    earTagInfos.clear();
                    earTagInfos.addAll(EarTagDao.getInstance(this).listByTypeAndStatus(livestockType, statusFilter));
                }else{
                    earTagInfos = EarTagDao.getInstance(EarTagManageActivity2.this).listByTypeAndStatus(livestockType, statusFilter);
                }
                tagCount = earTagInfos.size();
                handler.sendEmptyMessage(1);//更新list数据

                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (handler != null && workThread != null) {
            handler.removeCallbacks(workThread);
            workThread = null;
        }
        super.onDestroy();
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText("耳标管理");
        leftLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the layout before any findViewById, then finds the views and builds the spinner.
     * selectTitleLayout is hidden, and offlineMode decides whether the sign-in button or the
     * second tab is shown.
     */
    @Override
    protected void initFields() {
        super.initFields();
        setContentView(R.layout.activity_ear_tag_manage);
        initTitleViews();

        offlineMode = SampleApplication.getInstance().getIsNet();
        pageState = 3;
        selectTitleLayout = findViewById(R.id.ll_select_title2);
        select1View = findViewById(R.id.tv_select_1);
        select2View = findViewById(R.id.tv_select_2);
        select3View = findViewById(R.id.tv_select_3);
        select4View = findViewById(R.id.tv_select_4);
        select5View = findViewById(R.id.tv_select_5);
        farmerButton = findViewById(R.id.tv_farmer);

        livestockSpinner = findViewById(R.id.spn_xuqin);
        farmerButton.setVisibility(View.VISIBLE);

        tagCountText = findViewById(R.id.tv_eartag_nu);
        initLivestockSpinner();

        listView = findViewById(R.id.pulllv_noticeinfos);
        emptyView = findViewById(R.id.empty1);

        initLoadingViews();
        initPullRefresh();

        selectTitleLayout.setVisibility(View.GONE);
        select1View.setText("耳标库存");
        if(offlineMode == 1){
            farmerButton.setVisibility(View.INVISIBLE);
            select2View.setText("离线已使用");
        }else{
            farmerButton.setText("点击签收");
            farmerButton.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_green));
            farmerButton.setTextColor(ContextCompat.getColor(this, R.color.white));
            farmerButton.setVisibility(View.VISIBLE);

            select2View.setVisibility(View.GONE);
        }

    }

}
