/*
 * Shows a paged table of immunization data, one row per FarmersInfos entry, with a fixed title
 * column and data columns that scroll sideways together. requestList sends the current pageIndex.
 * onDataLoaded replaces farmersList with the returned page and signals handler, which turns that
 * page into row maps appended to rowList (cleared on page 1) and binds them through
 * ScrollableRowAdapter. selectType chooses between immunization columns (eight diseases) and
 * slaughter columns (seven animal types), and the same value drives both row filling and whether
 * the eighth column shows. The header scroll view and each inflated row's scroll view are kept in
 * scrollViews so onScrollChanged can move them to one offset.
 */
package com.gallavik.hbvaccine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase;
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshListView;
import com.gallavik.hbvaccine.adapter.VillageVaccineRegistAdapter;
import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.FarmersInfos;
import com.gallavik.hbvaccine.widget.CHScrollView;
import com.gallavik.jxvaccine.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VillageVaccineRegistActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private EditText vaccineEditText;
    private GridView popGridView;
    /**
     * Tapping this view leaves search mode, with the same reset as the second tap on the right
     * title button.
     */
    private View popEmptyView;
    //列表标题
    private TextView listTitleView, recordItem1View, recordItem2View, recordItem3View, recordItem4View, recordItem5View,
            recordItem6View, recordItem7View, recordItem8View;
    /**
     * Reused for every request; requestList clears it before filling, so no keys linger from an
     * earlier call.
     */
    private Map<String, String> requestParams;
    //当前页返回的数据
    private List<FarmersInfos> farmersList;
    //总列表数据源
    List<Map<String, String>> rowList;
    /**
     * Backs popGridView and is refreshed in onPopItemSelected after selectedPosition changes.
     */
    private VillageVaccineRegistAdapter popAdapter;

    //左右滑动支持
    public HorizontalScrollView headerScrollView;
    /**
     * The header scroll view is added first by initHeaderScroll, then one entry for each row view
     * the adapter inflates; recycled row views are not added again, so the list grows only with
     * the number of inflated views.
     */
    protected List<CHScrollView> scrollViews = new ArrayList<CHScrollView>();
    private ScrollableRowAdapter rowAdapter;
    /**
     * Index 0 is the fixed title column and indexes 1 to 8 are data columns; the fill methods and
     * getView rely on key index j matching view id index j in the adapter's id array.
     */
    private String[] rowKeys = new String[]{"title", "data_1",
            "data_2", "data_3", "data_4", "data_5", "data_6", "data_7", "data_8"};
    /**
     * Seven slaughter column titles for selectType 1, matching the data_1 to data_7 keys that
     * fillSlaughterRows fills.
     */
    private String[] pigTypeNames = new String[]{"猪", "牛", "羊", "鸡", "鸭", "鹅", "其它禽"};
    /**
     * Eight immunization column titles for selectType 0, one for each data_1 to data_8 getter in
     * fillStockRows.
     */
    private String[] diseaseNames = new String[]{"猪口蹄疫", "猪瘟", "蓝耳病", "牛口蹄疫", "羊口蹄疫", "小反刍", "禽流感", "新城疫"};
    //数据筛选项索引：0：免疫统计数据，1：出栏统计数据
    private int selectType = 0;

    private TextView selectOneView;
    private TextView selectTwoView;

    //每页返回数据量
    private int pageSize = 30;

    /**
     * Read from the application in initData. While it is non-null and not "1", the first loaded
     * page opens the guide screen and the field is then set to "1", so the guide opens once per
     * activity instance.
     */
    private String guideShownFlag;

    /**
     * 1 is the default title bar, 2 is search mode with the search icon and a cancel label; the
     * right title button toggles between them.
     */
    private int popMode = 1;

    /**
     * -1 means no grid item is selected; it is reset whenever search mode is left.
     */
    public int selectedPosition = -1;

    private View searchIconView;

    /**
     * Only the newest page is kept in farmersList, and rows accumulate in rowList when the handler
     * processes message 1. Example: page 2 returns 30 items, farmersList holds those 30, and the
     * handler appends 30 rows after the 30 already shown.
     */
    @Override
    protected void onDataLoaded(String jsonResponse) {
        super.onDataLoaded(jsonResponse);
        List<FarmersInfos> vis = FarmersInfos.parse(jsonResponse, pageIndex);
        farmersList.clear();
        farmersList.addAll(vis);
        handler.sendEmptyMessage(1);

        // A null flag means the guide is never opened from here.
        if (guideShownFlag != null && !"1".equals(guideShownFlag)) {
            guideShownFlag = "1";
            startActivity(new Intent(this, GuidActivity.class).putExtra("index", 4));
        }

    }

    /**
     * Called for each newly inflated row scroll view. If the last registered view is already
     * scrolled sideways, say to scrollX 120, the new row would start at 0 and look misaligned. It
     * is moved to 120 in a runnable posted to listView, so the move happens after the list
     * finishes its current pass.
     */
    public void addScrollView(final CHScrollView scrollView) {
        if (!scrollViews.isEmpty()) {
            int size = scrollViews.size();
            CHScrollView lastScrollView = scrollViews.get(size - 1);
            final int scrollX = lastScrollView.getScrollX();
            // 第一次满屏后，向下滑动，有一条数据在开始时未加入
            if (scrollX != 0) {
                listView.post(new Runnable() {

                    @Override
                    public void run() {
                        // 当listView刷新完成之后，把该条移动到最终位置
                        scrollView.scrollTo(scrollX, 0);
                    }
                });
            }
        }
        scrollViews.add(scrollView);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Going back to page 1 makes the handler clear rowList before adding the fresh page.
        pageIndex = 1;
        pageState = 3;
        requestList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // If this page comes back empty, the handler steps pageIndex back so the next pull-up asks
        // for the same page again.
        pageIndex++;//加载更多
        pageState = 3;
        requestList();
    }


    /**
     * Built with the looper of the thread that constructs the activity. Only message code 1, sent
     * by onDataLoaded, is handled.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Page 1 means a fresh load, so earlier rows are dropped; later pages are
                // appended.
                if (pageIndex == 1) {
                    rowList.clear();
                }
                if (farmersList != null && farmersList.size() > 0) {
                    // selectType decides which getters fill the columns, and it must agree with
                    // the column titles last set by setColumnTitles.
                    if (selectType == 0) {
                        fillStockRows();
                    }
                    if (selectType == 1) {
                        fillSlaughterRows();
                    }
                    // The adapter is created on the first non-empty page and holds rowList itself,
                    // so later pages only need notifyDataSetChanged.
                    if (rowAdapter == null) {
                        rowAdapter = new ScrollableRowAdapter(VillageVaccineRegistActivity.this,
                                rowList, R.layout.common_item_hlistview2, rowKeys, new int[]{
                                R.id.item_titlev, R.id.item_datav1, R.id.item_datav2, R.id.item_datav3, R.id.item_datav4, R.id.item_datav5,
                                R.id.item_datav6, R.id.item_datav7, R.id.item_datav8});
                        listView.setAdapter(rowAdapter);
                    } else {
                        rowAdapter.notifyDataSetChanged();
                    }
                    // A page shorter than pageSize is taken as the last one, and pull-up is turned
                    // off. Example: with pageSize 30, a page of 12 ends paging; a page of exactly
                    // 30 keeps BOTH, and if the next page is empty the else branch below undoes
                    // the increment.
                    if (farmersList.size() < pageSize) {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        showToast(getStringRes(R.string.dataOver));
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                } else {
                    // On page 1 an empty result leaves pageIndex alone; on later pages the counter
                    // is rolled back and a toast says there is no more data.
                    if (pageIndex > 1) {
                        pageIndex--;
                        showToast(getStringRes(R.string.noMoreData));
                    }
                }
                // With no rows at all, only pull-down stays available.
                if (rowList.size() == 0) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                listView.setEmptyView(emptyView);
            }
        }
    };


    /**
     * pn is the page index, which starts at 1, and ps is the page size; the user id from the
     * application is sent as a_id.
     */
    private void requestList() {
        requestParams.clear();
        String a_id = SampleApplication.getInstance().getUserId();
        requestParams.put("api_method", "c.xqMianYiListAll.list");
        requestParams.put("a_id", a_id);
        requestParams.put("pn", "" + pageIndex);
        requestParams.put("ps", "" + pageSize);
        requestWithCallback(ApiUrls.getInstance().getXqMianYiListAllUrl(), requestParams, true, null);
    }

    /**
     * Registers the header's horizontal scroll view as the first entry of scrollViews so the
     * header moves with the rows.
     */
    private void initHeaderScroll() {
        CHScrollView headerScrollView = (CHScrollView) findViewById(R.id.item_scroll_title);
        scrollViews.add(headerScrollView);

    }


    /**
     * 弹框内选中某一项时调用
     */
    private void onPopItemSelected(AdapterView<?> parent, View v,
                                   int poition, long id) {
        // Stores the tapped grid position and redraws the grid; the table rows are not touched
        // here.
        selectedPosition = poition;
        popAdapter.notifyDataSetChanged();
    }


    /**
     * Appends one row per farmer using the immunization getters and does not clear rowList, so
     * callers clear it first when they want a rebuild. Each key is "data_" plus j, matching
     * rowKeys[j]; for example, j 3 writes data_3 from getLeCount.
     */
    private void fillStockRows() {
        if (farmersList != null && farmersList.size() > 0) {
            for (int i = 0; i < farmersList.size(); i++) {
                Map<String, String> rowMap = new HashMap<String, String>();
                FarmersInfos cow = farmersList.get(i);
                rowMap.put("title", cow.getName());
                for (int j = 1; j < rowKeys.length; j++) {
                    switch (j) {
                        case 1:
                            rowMap.put("data_" + j, cow.getZhuKtyCount());
                            break;
                        case 2:
                            rowMap.put("data_" + j, cow.getZwCount());
                            break;
                        case 3:
                            rowMap.put("data_" + j, cow.getLeCount());
                            break;
                        case 4:
                            rowMap.put("data_" + j, cow.getNiuKtyCount());
                            break;
                        case 5:
                            rowMap.put("data_" + j, cow.getYangKtyCount());
                            break;
                        case 6:
                            rowMap.put("data_" + j, cow.getXfcCount());
                            break;
                        case 7:
                            rowMap.put("data_" + j, cow.getQlgCount());
                            break;
                        case 8:
                            rowMap.put("data_" + j, cow.getXcyCount());
                            break;

                        default:
                            break;
                    }
                }
                rowList.add(rowMap);
            }
        }
    }

    /**
     * Same shape as fillStockRows but with slaughter getters for j 1 to 7. data_8 is never put,
     * which is why getView hides the eighth column instead of reading it when selectType is 1.
     */
    private void fillSlaughterRows() {
        if (farmersList != null && farmersList.size() > 0) {
            for (int i = 0; i < farmersList.size(); i++) {
                Map<String, String> rowMap = new HashMap<String, String>();
                FarmersInfos cow = farmersList.get(i);
                rowMap.put("title", cow.getName());
                for (int j = 1; j < rowKeys.length; j++) {
                    switch (j) {
                        case 1:
                            rowMap.put("data_" + j, cow.getClzhu());
                            break;
                        case 2:
                            rowMap.put("data_" + j, cow.getClniu());
                            break;
                        case 3:
                            rowMap.put("data_" + j, cow.getClyang());
                            break;
                        case 4:
                            rowMap.put("data_" + j, cow.getClji());
                            break;
                        case 5:
                            rowMap.put("data_" + j, cow.getClya());
                            break;
                        case 6:
                            rowMap.put("data_" + j, cow.getCle());
                            break;
                        case 7:
                            rowMap.put("data_" + j, cow.getClqt());
                            break;
                        default:
                            break;
                    }
                }
                rowList.add(rowMap);
            }
        }
    }

    //设置列标题，第8列只在免疫统计时显示
    private void setColumnTitles(String[] titles) {
        // titles must hold at least seven entries, and eight when selectType is 0, so selectType
        // has to be set before this call, as onClick does.
        recordItem1View.setText(titles[0]);
        recordItem2View.setText(titles[1]);
        recordItem3View.setText(titles[2]);
        recordItem4View.setText(titles[3]);
        recordItem5View.setText(titles[4]);
        recordItem6View.setText(titles[5]);
        recordItem7View.setText(titles[6]);
        if (selectType == 0) {
            recordItem8View.setText(titles[7]);
            recordItem8View.setVisibility(View.VISIBLE);
        } else {
            recordItem8View.setVisibility(View.GONE);
        }
    }


    /**
     * SimpleAdapter subclass that inflates rows itself so each row's CHScrollView can be
     * registered for synchronized scrolling; the base class still supplies item count and item
     * access from rows.
     */
    class ScrollableRowAdapter extends SimpleAdapter {

        private List<? extends Map<String, ?>> rows;
        private Context context;
        private int layoutRes;
        private String[] fromKeys;
        private int[] toIds;

        public ScrollableRowAdapter(Context context,
                                    List<? extends Map<String, ?>> rows, int layoutRes,
                                    String[] from, int[] to) {
            super(context, rows, layoutRes, from, to);
            this.context = context;
            this.rows = rows;
            this.layoutRes = layoutRes;
            this.fromKeys = from;
            this.toIds = to;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // For new views only, the row's scroll view is registered and the target views are
            // cached in an array tag in the same order as toIds, so recycled views skip both
            // inflation and lookup.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(layoutRes,
                        null);
                CHScrollView scrollView = (CHScrollView) convertView.findViewById(R.id.item_chscroll_scroll);
                addScrollView(scrollView);
                View[] tagViews = new View[toIds.length];
                for (int i = 0; i < toIds.length; i++) {
                    View tagView = convertView.findViewById(toIds[i]);
                    tagViews[i] = tagView;

                }
                convertView.setTag(tagViews);

            }
            // Index j pairs fromKeys[j] with toIds[j]. Index 8 is the eighth data column, which is
            // filled from data_8 only for immunization data and hidden otherwise.
            View[] holders = (View[]) convertView.getTag();
            for (int j = 0, size = holders.length; j < size; j++) {
                if (j == 8) {
                    if (selectType == 0) {
                        ((TextView) holders[j]).setVisibility(View.VISIBLE);
                        ((TextView) holders[j]).setText(rows.get(position).get(fromKeys[j]).toString());//新城疫
                    } else {
                        ((TextView) holders[j]).setVisibility(View.GONE);
                    }
                } else {
                    ((TextView) holders[j]).setText((rows.get(position).get(fromKeys[j]).toString()));
                }

            }

            return convertView;
        }

    }


    /**
     * Moves every registered scroll view except the one equal to headerScrollView to the new
     * offset, so the header and all rows stay aligned.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        Iterator<CHScrollView> it = scrollViews.iterator();
        while (it.hasNext()) {
            CHScrollView scrollView = it.next();
            if (headerScrollView == scrollView) {
                continue;
            }
            scrollView.smoothScrollTo(l, t);
        }
    }

    /**
     * The collections are created before initHeaderScroll and requestList because both write into
     * them; pageState is set to 2 for this first request.
     */
    @Override
    protected void initData() {
        super.initData();
        guideShownFlag = SampleApplication.getInstance().getVrGuide();
        requestParams = new HashMap<>();
        rowList = new ArrayList<>();
        farmersList = new ArrayList<>();
        initHeaderScroll();
        pageState = 2;
        requestList();
        popAdapter = new VillageVaccineRegistAdapter(this);
        popGridView.setAdapter(popAdapter);

    }

    /**
     * All plain clicks go to onClick, and grid item taps go to onPopItemSelected.
     */
    @Override
    protected void bindListeners() {
        super.bindListeners();
        leftLayout.setOnClickListener(this);
        selectOneView.setOnClickListener(this);
        selectTwoView.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
        listView.setOnRefreshListener(this);
        searchIconView.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        popEmptyView.setOnClickListener(this);
        popGridView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> onPopItemSelected(parent, view, position, id));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_reload:
                requestList();
                break;
            case R.id.ll_left:
                finish();
                break;
            case R.id.ll_right:
                // The first tap enters search mode (popMode 2) and shows the cancel label; the
                // next tap returns to mode 1 and clears selectedPosition.
                if (popMode == 1) {
                    popMode = 2;
                    searchIconView.setVisibility(View.VISIBLE);
                    rightImage.setVisibility(View.GONE);
                    rightText.setVisibility(View.VISIBLE);
                    rightText.setText("取消");
                } else {
                    popMode = 1;
                    selectedPosition = -1;
                    searchIconView.setVisibility(View.GONE);
                    rightImage.setVisibility(View.VISIBLE);
                    rightText.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_select_1://免疫
                // selectType is set before setColumnTitles and the fill because both read it. The
                // rows are rebuilt from farmersList, which holds only the most recently loaded
                // page.
                selectType = 0;
                rowList.clear();
                selectOneView.setTextColor(getResources().getColor(R.color.white));
                selectOneView.setBackgroundColor(getResources().getColor(R.color.bg_green));
                selectTwoView.setTextColor(getResources().getColor(R.color.tv_black));
                selectTwoView.setBackgroundColor(getResources().getColor(R.color.white));
                setColumnTitles(diseaseNames);
                fillStockRows();
                if (rowAdapter != null) {
                    rowAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_select_2://出栏
                // Switching to slaughter data hides the eighth header column, and the rebuilt rows
                // again come only from the last loaded page.
                selectType = 1;
                rowList.clear();
                selectTwoView.setTextColor(getResources().getColor(R.color.white));
                selectTwoView.setBackgroundColor(getResources().getColor(R.color.bg_green));
                selectOneView.setTextColor(getResources().getColor(R.color.tv_black));
                selectOneView.setBackgroundColor(getResources().getColor(R.color.white));

                setColumnTitles(pigTypeNames);
                fillSlaughterRows();

                if (rowAdapter != null) {
                    rowAdapter.notifyDataSetChanged();
                }

                break;
            case R.id.v_pop_empty://从搜索状态切换到默认状态
                popMode = 1;
                selectedPosition = -1;
                searchIconView.setVisibility(View.GONE);
                rightImage.setVisibility(View.VISIBLE);
                rightText.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Each return to the foreground reloads from page 1, and the handler clears the old rows when
     * the response arrives.
     */
    @Override
    protected void onResume() {
        super.onResume();
        pageIndex = 1;
        pageState = 3;
        requestList();
    }

    /**
     * rightImage gets the search icon while the right layout itself stays hidden.
     */
    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText("免疫信息");
        leftLayout.setVisibility(View.VISIBLE);
        rightLayout.setVisibility(View.GONE);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setImageResource(R.drawable.search);
    }

    /**
     * setContentView runs first so that every lookup below finds its view in activity_hlistview.
     */
    @Override
    protected void initFields() {
        super.initFields();
        setContentView(R.layout.activity_hlistview);
        initTitleViews();
        selectOneView = (TextView) findViewById(R.id.tv_select_1);
        selectTwoView = (TextView) findViewById(R.id.tv_select_2);

        listTitleView = (TextView) findViewById(R.id.tv_lv_title);
        recordItem1View = (TextView) findViewById(R.id.tv_record_item1);
        recordItem2View = (TextView) findViewById(R.id.tv_record_item2);
        recordItem3View = (TextView) findViewById(R.id.tv_record_item3);
        recordItem4View = (TextView) findViewById(R.id.tv_record_item4);
        recordItem5View = (TextView) findViewById(R.id.tv_record_item5);
        recordItem6View = (TextView) findViewById(R.id.tv_record_item6);
        recordItem7View = (TextView) findViewById(R.id.tv_record_item7);
        recordItem8View = (TextView) findViewById(R.id.tv_record_item8);

        searchIconView = findViewById(R.id.ic_search);
        listView = (PullToRefreshListView) findViewById(R.id.pulllv_noticeinfos);
        emptyView = (View) findViewById(R.id.empty1);
        initLoadingViews();
        initPullRefresh();
        vaccineEditText = (EditText) findViewById(R.id.ed_pop_vaccine);
        popGridView = (GridView) findViewById(R.id.gv_pop);
        popEmptyView = findViewById(R.id.v_pop_empty);

        // Two-line corner header above the fixed title column.
        listTitleView.setText("防疫员\n养殖场");
    }


}
