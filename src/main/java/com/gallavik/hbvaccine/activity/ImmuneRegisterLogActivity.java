/*
 * Shows a farmer's immunisation records page by page in a pull-to-refresh list, with eight count
 * columns that scroll sideways in step with a header row. loadRecords builds each request from the
 * shared requestParams map and pageIndex. The parsed page lands in fetchedRecords, and message 1
 * on messageHandler merges it into recordList, rebuilds rowData and refreshes LogRowAdapter.
 * requestType holds the kind of request last sent, so onDataLoaded knows whether a reply carries
 * records or farmer data. Each inflated row's CHScrollView joins scrollViews, and onScrollChanged
 * moves the other registered scrollers to the offset just reached. A broadcast receiver and a
 * farmer-info request keep the farmerInfo passed in the intent up to date.
 */
package com.gallavik.hbvaccine.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase;
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshListView;
import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.FarmersInfos;
import com.gallavik.hbvaccine.bean.ImmuneRegisterLogInfos;
import com.gallavik.hbvaccine.widget.CHScrollView;
import com.gallavik.jxvaccine.R;

import app.json.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ImmuneRegisterLogActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private String farmerId;
    private String vaccineName;
    /**
     * Read from the "info" extra and dereferenced by loadFarmerInfo, onDataLoaded and
     * farmerReceiver, so the screen needs this extra to be non-null.
     */
    private FarmersInfos farmerInfo;
    // Header scroll view
    public HorizontalScrollView headerScrollView;
    // 标题栏列表
    private TextView recordItem1View, recordItem2View, recordItem3View, recordItem4View, recordItem5View, recordItem6View, recordItem7View, recordItem8View;
    /**
     * Holds the header scroller first, then one scroller per newly inflated row view. The shown
     * code only ever adds entries, so recycled rows register nothing new.
     */
    protected List<CHScrollView> scrollViews = new ArrayList<CHScrollView>();

    /**
     * recordList gathers every page loaded since the last page-1 load; fetchedRecords holds just
     * the latest parsed page until messageHandler merges it.
     */
    private List<ImmuneRegisterLogInfos> recordList, fetchedRecords;
    /**
     * Reused for every request and cleared at the start of each, so one call's parameters never
     * carry into the next.
     */
    private Map<String, String> requestParams;
    // 显示模式，0-显示第八列
    private int displayMode = 0;
    /**
     * Key order must match the view-id order given to LogRowAdapter: index 0 is the first column,
     * and 1 to 8 are the eight counts in columnTitles order.
     */
    private String[] columnKeys = new String[]{"title", "data_1", "data_2", "data_3", "data_4", "data_5", "data_6", "data_7", "data_8"};
    private String[] columnTitles = new String[]{"猪口蹄疫", "猪瘟", "蓝耳病", "牛口蹄疫", "羊口蹄疫", "小反刍", "禽流感", "新城疫"};
    // 每页请求条数
    private int pageSize5 = 30;
    // 数据请求标记：{1:加载免疫记录；2：加载档案；}
    private int requestType = 1;
    /**
     * One map per record. The adapter keeps this same list object, so it is cleared and refilled
     * in place rather than replaced.
     */
    List<Map<String, String>> rowData;
    private LogRowAdapter logAdapter;

    private String agentId;

    /**
     * The value "6" selects the other list endpoint and its parameter names in loadRecords, and
     * the self-update screen in getView.
     */
    String userType="";


    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the UI
     * thread, so list and adapter updates run there whichever thread sends message 1.
     */
    public Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A page-1 reply replaces everything loaded so far; later pages append.
                    if (pageIndex == 1){
                        rowData.clear();
                        recordList.clear();
                    }

                    // rowData is cleared and rebuilt from the whole recordList, because
                    // fillRowData converts every record, not just the new ones. For example, after
                    // two full pages of 30, recordList holds 60 and rowData is rebuilt to 60 maps.
                    if (fetchedRecords != null && fetchedRecords.size() > 0) {
                        recordList.addAll(fetchedRecords);
                        rowData.clear();
                        setColumnTitles(columnTitles);
                        fillRowData();
                        // The adapter is created once with rowData as its backing list. Later
                        // pages only need notifyDataSetChanged, because the same list object was
                        // changed in place.
                        if (logAdapter == null) {
                            logAdapter = new LogRowAdapter(ImmuneRegisterLogActivity.this, rowData,
                                    R.layout.common_item_hlistview, columnKeys,
                                    new int[]{R.id.item_titlev, R.id.item_datav1,
                                            R.id.item_datav2, R.id.item_datav3,
                                            R.id.item_datav4, R.id.item_datav5, R.id.item_datav6, R.id.item_datav7, R.id.item_datav8});
                            listView.setAdapter(logAdapter);
                        } else {
                            logAdapter.notifyDataSetChanged();
                        }
                        // This compares the accumulated list, not the latest page. With pageSize5
                        // at 30, a first page of 12 gives 12 < 30, so pull-up is turned off and
                        // the end-of-data toast shows. A full first page of 30 enables both
                        // directions.
                        if (recordList.size() < pageSize5) {
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            showToast(getStringRes(R.string.dataOver));
                        } else {
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    } else {
                        // 无有效数据
                        if (pageIndex > 1) {
                            // This undoes the increment from onPullUpToRefresh, so the next pull-up asks
                            // for the same page again.
                            pageIndex--;
                            showToast(getStringRes(R.string.noMoreData));
                        }
                    }
                    // With no rows at all, for example an empty page-1 reply, only pull-down is
                    // left.
                    if (rowData.size() == 0) {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    listView.setEmptyView(emptyView);
                    break;
            }
        }

    };

    /**
     * Requests page pageIndex. For userType "6" it uses the "page"/"rows" names and passes no
     * callback. For any other value it uses "pn"/"ps" with RecordResponseHandler.
     */
    private void loadRecords() {
        // This must be set before the request goes out, so that onDataLoaded reads the reply as
        // records.
        requestType = 1;
        requestParams.clear();
        if (!userType.isEmpty() && "6".equals(userType)){
            agentId = SampleApplication.getInstance().getUserId();
            requestParams.put("api_method", "c.mianYiInfoList.list");
            requestParams.put("a_id", agentId );
            requestParams.put("farmerId", farmerId);
            requestParams.put("page", "" + pageIndex);
            requestParams.put("rows", "" + pageSize5);
            requestWithCallback(ApiUrls.getInstance().getMianYiInfoListUrl(), requestParams, true, null);
        }else {
            agentId = SampleApplication.getInstance().getUserId();
            requestParams.put("api_method", "c.xqmianyilog.list");
            requestParams.put("a_id", agentId);
            requestParams.put("farmerId", farmerId);
            requestParams.put("pn", "" + pageIndex);
            requestParams.put("ps", "" + pageSize5);
            requestWithCallback(ApiUrls.getInstance().getXqMianYiLogListUrl(), requestParams, true, new RecordResponseHandler());
        }
    }

    private void loadFarmerInfo() {
        // Switching requestType to 2 makes onDataLoaded treat the next reply as farmer data that
        // updates farmerInfo.
        requestType = 2;
        requestParams.clear();
        requestParams.put("api_method", "c.farmerListOrFOne.list");
        requestParams.put("a_id", SampleApplication.getInstance().getUserId());
        requestParams.put("farmerId", farmerInfo.getId());
        requestWithCallback(ApiUrls.getInstance().getFarmerListOrFOneUrl(), requestParams, true, null);
    }

    /**
     * 添加标题滚动事件处理
     */
    private void addHeaderScrollView() {
        // The header scroller is registered first, so a row with nothing registered before it
        // takes its starting offset from the header. findViewById here needs the layout set in
        // initFields.
        CHScrollView headerScrollView1 =
                (CHScrollView) findViewById(R.id.item_scroll_title);
        scrollViews.add(headerScrollView1);
    }

    /**
     * Appends one map per record in recordList to rowData without clearing it, so the caller must
     * clear rowData first.
     */
    private void fillRowData() {
        for (int i = 0; i < recordList.size(); i++) {
            Map<String, String> map = new HashMap<String, String>();
            ImmuneRegisterLogInfos optimeVo = recordList.get(i);
            map.put(columnKeys[0], optimeVo.getOptimeVo());
            // Column 0 is filled above, so the loop starts at 1. Each index maps to the getter for
            // the same position in columnTitles; for example j = 3 builds key "data_3" and stores
            // getLeCount().
            for (int j = 1; j < columnKeys.length; j++) {
                switch (j) {
                    case 1:
                        map.put("data_" + j, optimeVo.getZhuKtyCount());
                        break;
                    case 2:
                        map.put("data_" + j, optimeVo.getZwCount());
                        break;
                    case 3:
                        map.put("data_" + j, optimeVo.getLeCount());
                        break;
                    case 4:
                        map.put("data_" + j, optimeVo.getNiuKtyCount());
                        break;
                    case 5:
                        map.put("data_" + j, optimeVo.getYangKtyCount());
                        break;
                    case 6:
                        map.put("data_" + j, optimeVo.getXfcCount());
                        break;
                    case 7:
                        map.put("data_" + j, optimeVo.getQlgCount());
                        break;
                    case 8:
                        map.put("data_" + j, optimeVo.getXcyCount());
                        break;
                }
            }
            rowData.add(map);
        }
    }

    /**
     * titles needs at least seven entries, or eight when displayMode is 0. Mode 0 shows the eighth
     * header; any other mode hides it, matching how getView treats the ninth cell.
     */
    private void setColumnTitles(String[] titles) {
        recordItem1View.setText(titles[0]);
        recordItem2View.setText(titles[1]);
        recordItem3View.setText(titles[2]);
        recordItem4View.setText(titles[3]);
        recordItem5View.setText(titles[4]);
        recordItem6View.setText(titles[5]);
        recordItem7View.setText(titles[6]);
        if (displayMode == 0) {
            recordItem8View.setText(titles[7]);
            recordItem8View.setVisibility(View.VISIBLE);
        } else {
            recordItem8View.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the new offset of the scroller that moved and smooth-scrolls every other registered
     * view, except the one in headerScrollView, to the same (l, t), so the columns stay lined up
     * with the header.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        for (HorizontalScrollView scrollView : scrollViews) {
            if (headerScrollView != scrollView) {
                scrollView.smoothScrollTo(l, t);
            }
        }
    }



    /**
     * requestType reflects the request sent most recently, so it decides how this reply is read.
     */
    @Override
    protected void onDataLoaded(String response) {
        super.onDataLoaded(response);
        if (requestType == 2) {
            JSONObject jsonObject = JsonUtils.parseJSONObject(response);

            JSONObject kyebJsonObject= JsonUtils.getJSONObject(jsonObject,"kyeb");
            JsonUtils.getInt(kyebJsonObject,"zhu");
            JsonUtils.getInt(kyebJsonObject,"niu");
            JsonUtils.getInt(kyebJsonObject,"yang");


            // Only the first parsed farmer is used. Its cun id and the Er* counts are copied into
            // farmerInfo, which the add screen then receives.
            List<FarmersInfos> farmersInfosList = FarmersInfos.parse2(response);
            if (farmersInfosList != null && farmersInfosList.size() >0 ){
                FarmersInfos farmersInfos = farmersInfosList.get(0);
                // 更新档案
                farmerInfo.setCunId(farmersInfos.getCunId());
                farmerInfo.setErzhu(farmersInfos.getErzhu());
                farmerInfo.setErniu(farmersInfos.getErniu());
                farmerInfo.setEryang(farmersInfos.getEryang());
            }
        }else if (requestType == 1) {
            // Records come back in parse6's format and are handed to the UI thread through
            // fetchedRecords and message 1.
            fetchedRecords = ImmuneRegisterLogInfos.parse6(response);
            messageHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onPullUpToRefresh(com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase<ListView> refreshView) {
        // pageIndex is advanced before the request is sent; messageHandler steps it back if that
        // page comes back empty.
        pageIndex++;
        pageState = 3;
        loadRecords();
    }

    /**
     * 注册ScrollView，并使其滑动到已注册ScrollView的当前位置。
     */
    public void registerScrollView(final CHScrollView scrollViewRegist) {
        // A new row copies the horizontal offset of the most recently registered scroller. When
        // that offset is 0 nothing is done, because a freshly inflated scroller already starts at
        // 0.
        if (!scrollViews.isEmpty()) {
            int size = scrollViews.size();
            CHScrollView scrollViewSample = scrollViews.get(size - 1);
            final int sx = scrollViewSample.getScrollX();
            if (sx != 0) {
                // The scrollTo is posted to run later on the UI thread, after getView has returned
                // the row, rather than on the view while it is still being bound.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollViewRegist.scrollTo(sx, 0);
                    }
                });
            }
        }
        // The new view is added only after the sample is read, so it never copies its own offset.
        scrollViews.add(scrollViewRegist);
    }

    @Override
    public void onPullDownToRefresh(com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase<ListView> refreshView) {
        // A pull-down restarts at page 1, which messageHandler treats as a full replace.
        pageIndex = 1;
        pageState = 3;
        loadRecords();
    }


    /**
     * Handles replies for any userType other than "6". It parses with the current pageIndex, and
     * after page 1 it also asks for farmer info. A null or empty reply goes to handleNoData.
     */
    private class RecordResponseHandler extends ResponseCallback {
        @Override
        public void onSuccess(String responseString) {
            setViewVisibility(contentLayout, 1);
            if (null != responseString && !"".equals(responseString)) {
                fetchedRecords = ImmuneRegisterLogInfos.parse(responseString, pageIndex);
                messageHandler.sendEmptyMessage(1);
                // 加载档案数
                if (pageIndex == 1){
                    // Message 1 is already queued with fetchedRecords set, so switching
                    // requestType to 2 here does not change how this page is shown.
                    loadFarmerInfo();
                }
            } else {
                handleNoData();
            }
        }

    }

    @Override
    protected void initData() {
        // Collections are allocated and userType is read before the first loadRecords, since the
        // request fills requestParams and userType picks the endpoint. The header must also be
        // registered before any row inflates.
        super.initData();
        requestParams = new HashMap<String, String>();
        rowData = new ArrayList<Map<String, String>>();
        // 30 is only the starting capacity; the list grows as pages are appended.
        recordList = new ArrayList<ImmuneRegisterLogInfos>(pageSize5);

        userType = SampleApplication.getInstance().getUserDegree();
        addHeaderScrollView();
        pageState = 2;
        loadRecords();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
        listView.setOnRefreshListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the add or update screen returns RESULT_OK for CODE_SECONDARY, the list reloads
        // from page 1.
        if (requestCode == ApiUrls.CODE_SECONDARY && resultCode == RESULT_OK) {
            pageIndex = 1;
            pageState = 1;
            loadRecords();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.bt_reload:
                loadRecords();
                break;
            case R.id.ll_right:
                // 添加免疫登记
                intent = new Intent(ImmuneRegisterLogActivity.this, AddVaccineRegistActivity.class);
                intent.putExtra("farmerId", farmerId);
                intent.putExtra("info", farmerInfo);
                startActivityForResult(intent, ApiUrls.CODE_SECONDARY);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that initFields registered, so it gets no broadcasts once the
        // activity is gone.
        if (farmerReceiver != null) {
            unregisterReceiver(farmerReceiver);
        }
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText(vaccineName);
        rightText.setText("添加");
        leftLayout.setVisibility(View.VISIBLE);
        rightLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initFields() {
        super.initFields();
        setContentView(R.layout.activity_immune_register_log);
        // The extras are read before initTitleViews, because the title shows vaccineName.
        farmerId = getIntent().getStringExtra("farmerId");
        vaccineName = getIntent().getStringExtra("vaccineName");
        farmerInfo = (FarmersInfos) getIntent().getSerializableExtra("info");
        initTitleViews();
        recordItem1View = (TextView) findViewById(R.id.tv_record_item1);
        recordItem2View = (TextView) findViewById(R.id.tv_record_item2);
        recordItem3View = (TextView) findViewById(R.id.tv_record_item3);
        recordItem4View = (TextView) findViewById(R.id.tv_record_item4);
        recordItem5View = (TextView) findViewById(R.id.tv_record_item5);
        recordItem6View = (TextView) findViewById(R.id.tv_record_item6);
        recordItem7View = (TextView) findViewById(R.id.tv_record_item7);
        recordItem8View = (TextView) findViewById(R.id.tv_record_item8);

        listView = (PullToRefreshListView) findViewById(R.id.pulllv_noticeinfos);
        emptyView = findViewById(R.id.empty1);
        initLoadingViews();
        initPullRefresh();

        // Both actions go to farmerReceiver, which stays registered until onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ApiUrls.KEY_CL_NU);
        filter.addAction(ApiUrls.KEY_EAR_NU);
        registerReceiver(farmerReceiver, filter);

    }

    /**
     * Copies counts from the "action_info" extra into farmerInfo: the Cl* fields for KEY_CL_NU and
     * the Er* fields for KEY_EAR_NU. The updated farmerInfo is what the add screen receives next.
     */
    private BroadcastReceiver farmerReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ApiUrls.KEY_CL_NU.equals(action)) {
                FarmersInfos busInfo = (FarmersInfos) intent.getSerializableExtra("action_info");
                // 成年
                farmerInfo.setClzhu(busInfo.getClzhu());
                farmerInfo.setClniu(busInfo.getClniu());
                farmerInfo.setClyang(busInfo.getClyang());
                farmerInfo.setClji(busInfo.getClji());
                farmerInfo.setClya(busInfo.getClya());
                farmerInfo.setCle(busInfo.getCle());
                farmerInfo.setClqt(busInfo.getClqt());
            } else if (action.equals(ApiUrls.KEY_EAR_NU)) {
                //更新耳标
                FarmersInfos busInfo = (FarmersInfos) intent.getSerializableExtra("action_info");
                farmerInfo.setErzhu(busInfo.getErzhu());
                farmerInfo.setErniu(busInfo.getErniu());
                farmerInfo.setEryang(busInfo.getEryang());
            }
        }

    };

    /**
     * A SimpleAdapter subclass that binds cells itself. It keeps its own references to the rows
     * (rowData), the layout, the keys and the view ids passed to the constructor.
     */
    class LogRowAdapter extends SimpleAdapter {
        private List<? extends Map<String, ?>> data;
        private int layoutResId;
        private String[] fromKeys;
        private int[] toViewIds;
        private Context context;

        public LogRowAdapter(Context context, List<? extends Map<String, ?>> data,
                             int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            this.context = context;
            this.data = data;
            this.layoutResId = resource;
            this.fromKeys = from;
            this.toViewIds = to;

        }

        private void openSelfUpdate(int index, View view) {
            Intent intent = new Intent(ImmuneRegisterLogActivity.this, SelfUpdateRecordActivity.class);
            // Any index inside recordList opens the self-update screen with that record; an index
            // out of range does nothing.
            if (recordList != null && recordList.size() > index) {
                intent.putExtra("mInfo", (Serializable) recordList.get(index));
                startActivityForResult(intent, ApiUrls.CODE_SECONDARY);
            }
        }

        private void openUpdateRecord(int index, View view) {
            // Index 0 is ignored, so tapping the first row's first cell opens nothing. Any other
            // in-range index opens the update screen.
            if (index != 0) {
                Intent intent = new Intent(ImmuneRegisterLogActivity.this, UpdateRecordActivity.class);
                if (recordList != null && recordList.size() > index) {
                    intent.putExtra("mInfo", (Serializable) recordList.get(index));
                    startActivityForResult(intent, ApiUrls.CODE_SECONDARY);
                }
            }
        }

        @Override
        public View getView(final int index, View convertView, ViewGroup parent) {
            View[] viewCache;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(layoutResId, null);
                CHScrollView scrollView =
                        (CHScrollView) convertView.findViewById(R.id.item_chscroll_scroll);
                registerScrollView(scrollView);
                int n = toViewIds.length;

                viewCache = new View[n];
                for (int i = 0; i < n; i++) {
                    viewCache[i] = convertView.findViewById(toViewIds[i]);
                }
                convertView.setTag(viewCache);
            }
            viewCache = (View[]) convertView.getTag();
            int viewCount = viewCache.length;
            for (int i = 0; i < viewCount; i++) {
                // i == 8 is the ninth cell, key "data_8". It is filled and shown only when
                // displayMode is 0, and hidden otherwise.
                if (i == 8) {
                    if (displayMode == 0) {
                        ((TextView) viewCache[i]).setVisibility(View.VISIBLE);
                        ((TextView) viewCache[i]).setText(data.get(index).get(fromKeys[i]).toString());
                    } else {
                        ((TextView) viewCache[i]).setVisibility(View.GONE);
                    }
                } else {
                    ((TextView) viewCache[i]).setText(data.get(index).get(fromKeys[i]).toString());
                }
            }
            // 点击首列打开修改页面
            if (!userType.isEmpty() && "6".equals(userType)){
                ((TextView) viewCache[0]).setOnClickListener(new View.OnClickListener() {
                    // The listener is replaced on every bind, so the captured index follows
                    // whichever row a recycled view now shows.
                    @Override
                    public void onClick(View view) {
                        openSelfUpdate(index, view);
                    }
                });
            }else {
                ((TextView) viewCache[0]).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openUpdateRecord(index, view);
                    }
                });
            }

            return convertView;
        }

    }


}
