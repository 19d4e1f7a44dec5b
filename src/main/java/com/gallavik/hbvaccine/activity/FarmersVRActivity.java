/*
 * Shows a paged, searchable list of farmers' immunisation counts, one row per farmer with
 * horizontally scrolling count columns. Requests go through requestWithCallback, and onDataLoaded
 * uses requestType to tell a farmer-page response from a village-list response. Farmer pages land
 * in pageItems, are merged into farmersList by refreshHandler, and are flattened by buildRows into
 * the rows maps that FarmerListAdapter binds. The search panel toggles mode between 1 and 2 and
 * filters by name, village and group. Edits made on other screens return through updateReceiver,
 * which patches the row recorded in editIndex and rebuilds the rows.
 */
package com.gallavik.hbvaccine.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.json.JsonUtils;
import app.json.DensityUtil;

import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase;
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase.Mode;
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshListView;
import com.gallavik.hbvaccine.adapter.FarmersVRVillageAdapter;
import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.CunInfos;
import com.gallavik.hbvaccine.bean.FarmersInfos;
import com.gallavik.hbvaccine.widget.CHScrollView;
import com.gallavik.jxvaccine.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 免疫登记（养殖户历史记录）
 * */

public class FarmersVRActivity extends BaseActivity implements
        View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private LinearLayout cunZuLayout;
    private EditText pageInput, vaccineSearchInput,zuInput;
    private View searchPanel, popEmptyView;
    private FarmerListAdapter farmerAdapter;

    /**
     * farmersList holds every row loaded so far, in display order; pageItems holds only the most
     * recently parsed page until the handler merges it.
     */
    private List<FarmersInfos> farmersList, pageItems;

    /**
     * The title scroll view is registered first, then one scroll view per inflated row;
     * onScrollChanged moves every entry to the same offset.
     */
    protected List<CHScrollView> scrollViews = new ArrayList<CHScrollView>();

    /**
     * One map is reused for every request and cleared before each one, so parameters from a farmer
     * query never leak into a village query.
     */
    private Map<String, String> requestParams;
    /**
     * Key order must match the view id array passed to FarmerListAdapter: index 0 is the name, 1
     * is the all-immune column, and 2 to 12 are data_1 to data_11.
     */
    private String[] mapKeys = new String[]{"title", "all_immune", "data_1",
            "data_2", "data_3", "data_4", "data_5", "data_6", "data_7",
            "data_8", "data_9", "data_10", "data_11"};
    private TextView pageJumpButton, searchOkButton, searchEmptyButton, recordItem1, recordItem2,
            recordItem3, recordItem4, recordItem5, recordItem6, recordItem7, recordItem8;

    private String[] animalNames2 = new String[]{"猪", "牛", "羊", "鸡", "鸭",
            "鹅", "其它禽"};
    private String[] vaccineNames = new String[]{"猪口蹄疫", "猪瘟", "蓝耳病",
            "新猪耳标", "牛口蹄疫", "新牛耳标", "羊口蹄疫", "新羊耳标", "小反刍", "禽流感",
            "新城疫"};
    /**
     * Row maps built from farmersList, kept at the same indices, so a list position also indexes
     * farmersList.
     */
    List<Map<String, String>> rows;
    private GridView popGrid;
    private FarmersVRVillageAdapter cunAdapter;

    /**
     * mode is 1 while the search panel is hidden and 2 while it is open; pageSize2 is sent as "ps"
     * and also used to number rows.
     */
    private int pageSize2 = 15, mode = 1, initialPage = 1;
    /**
     * selectedIndex indexes the application-wide cunInfos list, with -1 meaning no village filter;
     * editIndex is the farmersList position last opened for editing, with -1 meaning a new record.
     */
    public int selectedIndex = -1, editIndex = -1;
    /**
     * 0 means the pending response is a farmer page and 1 means it is the village list.
     */
    private int requestType = 0;
    /**
     * searchKeyword is sent as farmerName; guideShownFlag starts from the stored guide setting and
     * is set to "1" once the guide has been opened or the screen is left.
     */
    private String searchKeyword = "", guideShownFlag;
    /**
     * Zero-based page that numbering starts from; only a page jump moves it off 0, so pull-up
     * pages keep counting from the same base.
     */
    private int pageOffset = 0;

    /**
     * Total record count reported by the server under "totals", shown in the title and used to
     * decide whether more pages exist.
     */
    private int totalCount = 0;

    /**
     * Message 1 is sent from onDataLoaded after a farmer page is parsed, so merging and list-mode
     * changes happen in this handler rather than inline.
     */
    @SuppressLint("HandlerLeak")
    public Handler refreshHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            if (msg.what == 1) {
                // Loading the first page replaces the list, and every other page is appended, so a
                // pull-down refresh starts over while a pull-up extends the list.
                if (pageIndex == initialPage) {
                    farmersList.clear();
                }

                // The size test cannot fail, so this branch runs whenever pageItems is non-null,
                // including an empty page; the else branch runs only when parsing yielded null.
                if (pageItems != null && pageItems.size() >= 0) {
                    farmersList.addAll(pageItems);
                    rows.clear();
                    buildRows();

                    // The adapter is created on the first page and bound to the rows list, so
                    // later pages only need a change notification.
                    if (farmerAdapter == null) {
                        farmerAdapter = new FarmerListAdapter(
                                FarmersVRActivity.this, rows,
                                R.layout.item_famersvr, mapKeys, new int[]{
                                R.id.item_titlev, R.id.all_immune,
                                R.id.item_datav1, R.id.item_datav2,
                                R.id.item_datav3, R.id.item_datav4,
                                R.id.item_datav5, R.id.item_datav6,
                                R.id.item_datav7, R.id.item_datav8,
                                R.id.item_datav9, R.id.item_datav10,
                                R.id.item_datav11});
                        listView.setAdapter(farmerAdapter);
                    } else {
                        farmerAdapter.notifyDataSetChanged();
                    }

                    // Pull-up stays on only when the page came back full and fewer rows are held
                    // than totals: with totals 40, page 1 of 15 gives 15 < 40 and keeps BOTH,
                    // while a third page of 10 switches to pull-down only and shows the
                    // end-of-data toast.
                    if (pageItems.size() >= pageSize2 && farmersList.size() < totalCount) {
                        listView.setMode(Mode.BOTH);
                    } else {
                        listView.setMode(Mode.PULL_FROM_START);
                        showToast(getStringRes(R.string.dataOver));
                    }
                } else {
                    // Undoes the increment from onPullUpToRefresh so the page box and the next
                    // pull-up point back at the last page that loaded.
                    if (pageIndex > 1) {
                        pageIndex -= 1;
                        pageInput.setText(pageIndex + "");

                        showToast(getStringRes(R.string.noMoreData));
                    }
                }

                // With no rows there is nothing to page past, so pull-up is disabled whatever the
                // branch above decided.
                if (rows.size() == 0) {
                    listView.setMode(Mode.PULL_FROM_START);
                }

                listView.setEmptyView(emptyView);
            }
        }

        ;
    };

    /**
     * Asks for the villages under the user's area; the response replaces SampleApplication's
     * cunInfos in onDataLoaded.
     */
    private void loadCunList() {
        requestType = 1;
        requestParams.clear();
        requestParams.put("api_method", "c.findcunbyxiangid.find");
        requestParams.put("a_id", SampleApplication.getInstance().getUserId());
        requestParams.put("areaId", SampleApplication.getInstance().getUserAddressId());
        requestWithCallback(ApiUrls.getInstance().getFindCunByXiangIdUrl(), requestParams, true, null);
    }

    /**
     * Writes the requested page into the page box first, so the box shows the page being fetched
     * even before the response arrives.
     */
    private void loadFarmerList() {
        pageInput.setText(pageIndex + "");

        requestType = 0;
        requestParams.clear();
        requestParams.put("api_method", "c.xqMianYiList.list");
        requestParams.put("farmerName", searchKeyword);
        // The village id is sent only when a village is selected and the index still fits the
        // current cunInfos; otherwise the query is not narrowed by village.
        if (selectedIndex != -1 && SampleApplication.getInstance().cunInfos.size() > selectedIndex) {
            requestParams.put("cunId", SampleApplication.getInstance().cunInfos.get(selectedIndex).getCunId());
        }
        // The group text is sent trimmed, and is sent even when empty.
        requestParams.put("farmerZu", zuInput.getText().toString().trim());
        requestParams.put("pn", pageIndex + "");
        requestParams.put("ps", pageSize2 + "");
        requestWithCallback(ApiUrls.getInstance().getXqMianYiListUrl(), requestParams, true, null);
    }

    //列表标题
    private void registerTitleScroll() {
        // Registered before any row is inflated, so it is the first entry in scrollViews.
        CHScrollView view = (CHScrollView) findViewById(R.id.item_scroll_title);
        scrollViews.add(view);
    }

    /**
     * Only records the chosen village and redraws the grid; the filter takes effect when the
     * search is confirmed.
     */
    private void onPopItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
        selectedIndex = position;
        cunAdapter.notifyDataSetChanged();
    }

    // 构造数据
    private void buildRows() {
        // With an empty farmersList nothing happens, so rows keeps its old content unless the
        // caller clears it first, as the handler does.
        if (farmersList != null && farmersList.size() > 0) {
            rows.clear();
            Map<String, String> item;
            FarmersInfos temp;
            for (int i = 0; i < farmersList.size(); i++) {
                item = new HashMap<>();
                temp = farmersList.get(i);
                item.put("title", temp.getName());
                // Runs j from 1 to 12; j 1 to 11 fill data_1 to data_11 from the count getters,
                // and j 12 fills all_immune with a fixed label, so each row map gets 13 entries.
                for (int j = 1; j < mapKeys.length; j++) {
                    switch (j) {
                        case 1:
                            item.put("data_" + j, temp.getZhuKtyCount());
                            break;
                        case 2:
                            item.put("data_" + j, temp.getZwCount());
                            break;
                        case 3:
                            item.put("data_" + j, temp.getLeCount());
                            break;
                        case 4:
                            item.put("data_" + j, temp.getErzhu());
                            break;
                        case 5:
                            item.put("data_" + j, temp.getNiuKtyCount());
                            break;
                        case 6:
                            item.put("data_" + j, temp.getErniu());
                            break;
                        case 7:
                            item.put("data_" + j, temp.getYangKtyCount());
                            break;
                        case 8:
                            item.put("data_" + j, temp.getXfcCount());
                            break;
                        case 9:
                            item.put("data_" + j, temp.getEryang());
                            break;
                        case 10:
                            item.put("data_" + j, temp.getQlgCount());
                            break;
                        case 11:
                            item.put("data_" + j, temp.getXcyCount());
                            break;
                        case 12:
                            item.put("all_immune", "全免");
                            break;
                    }
                }

                rows.add(item);
            }
        }
    }

    /**
     * Beyond 18 villages the grid is capped at 306dp converted to pixels; with 18 or fewer its
     * layout height is left unchanged, and an earlier cap is never undone here.
     */
    private void adjustGridHeight() {
        if (SampleApplication.getInstance().cunInfos.size() > 18) {
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) popGrid.getLayoutParams();
            param.height = DensityUtil.dp2px(FarmersVRActivity.this, 306.0F);
            popGrid.setLayoutParams(param);
        }
    }

    // ListView 内部滚动
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Keeps all row scroll views and the title at the same horizontal offset.
        // horizontalScrollView is skipped so the view that moved is not scrolled again.
        for (CHScrollView scroll : scrollViews) {
            if (horizontalScrollView != scroll) {
                scroll.smoothScrollTo(l, t);
            }
        }
    }

    /**
     * Dispatches on requestType, and each branch flips requestType; both load methods set it again
     * before sending, so the next load overwrites the flipped value.
     */
    @Override
    protected void onDataLoaded(String resp) {
        super.onDataLoaded(resp);

        switch (requestType) {
            case 0:
                requestType = 1;
                totalCount = JsonUtils.getInt(JsonUtils.parseJSONObject(resp),
                        "totals");
                // The title shows the server total, for example "免疫登记(40)", until a search resets
                // it to the plain title.
                titleText.setText("免疫登记(" + totalCount + ")");

                pageItems.clear();
                // pageItems is parsed only while pageOffset * pageSize2 is below totals. Otherwise
                // the cleared list stays empty, and the handler then treats the load as the end of
                // data.
                if (pageOffset * pageSize2 < totalCount) {
                    pageItems = FarmersInfos.parse3(resp, pageIndex);
                }

                refreshHandler.sendEmptyMessage(1);
                // The guide opens once per screen visit after the first farmer page loads, and
                // only when the stored setting is present and not yet "1".
                if (guideShownFlag != null && !"1".equals(guideShownFlag)) {
                    guideShownFlag = "1";
                    startActivity(new Intent(FarmersVRActivity.this,
                            GuidActivity.class).putExtra("index", 1));
                }
                break;
            case 1:
                requestType = 0;
                // The village list is shared through SampleApplication, so it is replaced in
                // place, leaving the village adapter pointing at the same list object.
                SampleApplication.getInstance().cunInfos.clear();
                SampleApplication.getInstance().cunInfos.addAll(CunInfos.parse(resp));

                adjustGridHeight();

                if (cunAdapter == null) {
                    cunAdapter = new FarmersVRVillageAdapter(FarmersVRActivity.this, SampleApplication.getInstance().cunInfos);
                    popGrid.setAdapter(cunAdapter);
                } else {
                    cunAdapter.notifyDataSetChanged();
                }

                // The village and group inputs stay hidden until at least one village has been
                // loaded.
                if (SampleApplication.getInstance().cunInfos != null && SampleApplication.getInstance().cunInfos.size() > 0) {
                    cunZuLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }


    }

    /**
     * Resets paging and the numbering base so the handler treats the response as page 1 and
     * replaces the list.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex = initialPage;
        pageState = 3;
        pageOffset = 0;
        loadFarmerList();
    }

    /**
     * Only the page number advances; pageOffset is untouched, so after a jump to page 3 the rows
     * of the next page continue the numbering from 46.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex++;
        pageState = 3;
        loadFarmerList();
    }

    /**
     * Gives a newly inflated row the same horizontal offset as the last registered view, then adds
     * it so later scrolls reach it too.
     */
    public void registerScrollView(final CHScrollView view) {
        if (!scrollViews.isEmpty()) {
            int size = scrollViews.size();
            // Despite its name this is the most recently registered view, which already has the
            // current shared offset.
            CHScrollView firstView = scrollViews.get(size - 1);
            final int scrollX = firstView.getScrollX();
            if (scrollX != 0) {
                // Posted to the list so the scroll is applied after the new row has been laid out;
                // a zero offset needs no adjustment.
                listView.post(() -> view.scrollTo(scrollX, 0));
            }
        }
        scrollViews.add(view);
    }

    /**
     * Handles the back key on its first press only, so a held key does not close the panel and
     * then the screen; the event is consumed either way.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {

            // With the search panel open, back closes it and drops the village choice without
            // reloading, and leaves the text inputs as typed.
            if (mode == 2) {
                mode = 1;
                selectedIndex = -1;
                searchPanel.setVisibility(View.GONE);
                rightImage.setVisibility(View.VISIBLE);
                rightText.setVisibility(View.GONE);
                rightSecondImage.setVisibility(View.VISIBLE);
                hideKeyboard();
            } else {
                guideShownFlag = "1";
                finish();
            }

            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * The collections must exist before registerTitleScroll and the first loadFarmerList, which
     * writes into requestParams and is answered into pageItems.
     */
    @Override
    protected void initData() {
        super.initData();

        guideShownFlag = SampleApplication.getInstance().getVrGuide1();

        requestParams = new HashMap<>();
        rows = new ArrayList<>();
        farmersList = new ArrayList<>();
        pageItems = new ArrayList<>();

        registerTitleScroll();

        pageState = 2;
        loadFarmerList();
    }

    /**
     * Every click target shares onClick, which switches on the view id; grid taps go to
     * onPopItemClick instead.
     */
    @Override
    protected void bindListeners() {
        super.bindListeners();

        leftLayout.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
        listView.setOnRefreshListener(this);
        searchPanel.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        rightSecondImage.setOnClickListener(this);
        popEmptyView.setOnClickListener(this);
        searchOkButton.setOnClickListener(this);
        searchEmptyButton.setOnClickListener(this);
        pageJumpButton.setOnClickListener(this);

        popGrid.setOnItemClickListener((parent, view, position, id) -> onPopItemClick(parent, view, position, id));
    }

    @Override
    public void onClick(View v) {

        // Rapid repeated taps are dropped here, before any branch runs.
        if (isFastClick()) return;

        switch (v.getId()) {
            case R.id.tv_fvr_pageNu:
                String pageTemp = pageInput.getText().toString().trim();
                // A jump needs a non-empty number that is above 0 and differs from the current
                // page; each failing case below gets its own toast.
                if (!pageTemp.isEmpty() && Integer.parseInt(pageTemp) != pageIndex && Integer.parseInt(pageTemp) > 0) {
                    pageIndex = Integer.parseInt(pageTemp);

                    loadingView.setVisibility(View.VISIBLE);
                    // Sets the numbering base to the chosen page, so jumping to page 3 makes the
                    // first row read 31, and clears the held rows so the new page is not appended
                    // to the old one.
                    pageOffset = pageIndex - 1;
                    farmersList.clear();
                    rows.clear();
                    hideKeyboard();

                    loadFarmerList();
                } else if (pageTemp.isEmpty()) {
                    showToast("查询页码不能为空");
                } else if (Integer.parseInt(pageTemp) == 0) {
                    showToast("当前页码必须大于0");
                } else if (Integer.parseInt(pageTemp) == pageIndex) {
                    showToast("已经是当前页码");
                }
                break;
            case R.id.v_pop_empty:
                mode = 1;
                selectedIndex = -1;
                searchPanel.setVisibility(View.GONE);
                rightImage.setVisibility(View.VISIBLE);
                rightText.setVisibility(View.GONE);
                rightSecondImage.setVisibility(View.VISIBLE);
                hideKeyboard();
                break;
            case R.id.ll_left:
                guideShownFlag = "1";
                finish();
                break;

            case R.id.iv_right1:
                guideShownFlag = "1";
                startActivity(new Intent(this,
                        GuidActivity.class).putExtra("index", 1));
                break;
            case R.id.ll_right:
                // The village list is fetched only when the shared list is empty; the panel below
                // opens at once and fills in when the response arrives.
                if (SampleApplication.getInstance().cunInfos == null || SampleApplication.getInstance().cunInfos.size() < 1) {
                    loadCunList();
                }
                // Whichever of this branch or the village response runs first creates the grid
                // adapter, and the other only notifies it.
                if (mode == 1) {
                    mode = 2;
                    searchPanel.setVisibility(View.VISIBLE);
                    rightImage.setVisibility(View.GONE);
                    rightText.setVisibility(View.VISIBLE);
                    rightText.setText("取消");
                    rightSecondImage.setVisibility(View.GONE);

                    if (SampleApplication.getInstance().cunInfos != null && SampleApplication.getInstance().cunInfos.size() > 0) {
                        cunZuLayout.setVisibility(View.VISIBLE);
                    }

                    adjustGridHeight();

                    if (cunAdapter == null) {
                        cunAdapter = new FarmersVRVillageAdapter(FarmersVRActivity.this, SampleApplication.getInstance().cunInfos);
                        popGrid.setAdapter(cunAdapter);
                    } else {
                        cunAdapter.notifyDataSetChanged();
                    }
                } else {
                    mode = 1;
                    selectedIndex = -1;
                    searchPanel.setVisibility(View.GONE);
                    rightImage.setVisibility(View.VISIBLE);
                    rightText.setVisibility(View.GONE);
                    rightSecondImage.setVisibility(View.VISIBLE);
                    hideKeyboard();
                }
                break;
            // Confirming keeps the village choice and group text, takes the keyword from the name
            // box and reloads from page 1.
            case R.id.tv_search_ok:
                mode = 1;
                searchPanel.setVisibility(View.GONE);
                rightImage.setVisibility(View.VISIBLE);
                rightText.setVisibility(View.GONE);
                rightSecondImage.setVisibility(View.VISIBLE);
                hideKeyboard();

                pageIndex = initialPage;
                pageOffset = 0;
                // The trimmed keyword is sent as farmerName on this and every later load until it
                // is cleared.
                searchKeyword = vaccineSearchInput.getText().toString().trim();
                pageState = 2;
                loadFarmerList();
                titleText.setText("免疫登记");
                break;
            // Clears every filter (village, name and group), closes the panel and reloads from
            // page 1.
            case R.id.tv_search_empty:
                selectedIndex = -1;

                vaccineSearchInput.setText("");
                if (cunAdapter != null) {
                    cunAdapter.notifyDataSetChanged();
                }
                zuInput.setText("");
                mode = 1;
                searchPanel.setVisibility(View.GONE);
                rightImage.setVisibility(View.VISIBLE);
                rightText.setVisibility(View.GONE);
                rightSecondImage.setVisibility(View.VISIBLE);
                hideKeyboard();

                pageIndex = initialPage;
                pageOffset = 0;
                searchKeyword = "";
                pageState = 2;
                loadFarmerList();
                break;
            // Reloads the current page with the current filters.
            case R.id.bt_reload:
                loadFarmerList();
                break;

            default:
                break;
        }

    }

    /**
     * The keyboard stays hidden when the screen opens and the window resizes when it does appear;
     * both are set before super.onCreate runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);

    }

    /**
     * SimpleAdapter subclass that does its own binding in getView: it numbers and colours the
     * name, and makes every column open a detail screen.
     */
    class FarmerListAdapter extends SimpleAdapter {
        /**
         * Copies of the constructor arguments, which getView uses to inflate and bind rows itself.
         */
        private Context context;
        private List<? extends Map<String, ?>> items;
        private int itemLayout;
        private String[] fromKeys;
        private int[] toIds;

        public FarmerListAdapter(Context context,
                                 List<? extends Map<String, ?>> data, int resource,
                                 String[] from, int[] to) {
            super(context, data, resource, from, to);
            this.context = context;
            this.items = data;
            this.itemLayout = resource;
            this.fromKeys = from;
            this.toIds = to;
        }

        /**
         * Column 1 opens the all-immune screen; any other column idx passes idx - 1 as "index", so
         * the data_1 column at idx 2 sends 1, matching its data number.
         */
        private void openFarmerPage(int position, int idx, View v) {
            // Recording the position lets updateReceiver write the edited counts back into this
            // row when the other screen broadcasts them.
            editIndex = position;

            if (idx == 1) {
                Intent intent = new Intent(FarmersVRActivity.this,
                        AllImmuneActivity.class);
                intent.putExtra("info", farmersList.get(position));
                startActivity(intent);
            } else {
                Intent intent = new Intent(FarmersVRActivity.this,
                        AddFVRActivity.class);
                intent.putExtra("index", idx - 1);
                intent.putExtra("info", farmersList.get(position));
                startActivity(intent);
            }
        }

        /**
         * Tapping the name opens the standard-count screen for that farmer, sending the farmer
         * object and name; editIndex lets the KEY_CL_NU broadcast update this row.
         */
        private void openNuInfo(int position, View v) {
            editIndex = position;
            Intent intent = new Intent(FarmersVRActivity.this,
                    NuInfoActivity.class);
            intent.putExtra("info", farmersList.get(position));
            intent.putExtra("vaccineName", farmersList.get(position).getName());
            startActivity(intent);
        }

        /**
         * An empty or null row list reports zero rows regardless of what the parent adapter would
         * count.
         */
        @Override
        public int getCount() {
            if (items == null || items.size() <= 0) {
                return 0;
            } else {
                return super.getCount();
            }

        }

        /**
         * Inflation and view lookup happen only for a new row view, while text, colour and click
         * listeners are set on every bind, since recycled views show a different position.
         */
        @Override
        @SuppressLint("ResourceAsColor")
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        itemLayout, parent, false);

                CHScrollView scrollView1 = (CHScrollView) convertView
                        .findViewById(R.id.item_chscroll_scroll);
                //添加滚动视图，以便联动
                registerScrollView(scrollView1);
                // The child views are looked up once in toIds order and kept as the tag, so
                // holders[i] shows the value under fromKeys[i].
                View[] holder = new View[toIds.length];
                for (int i = 0; i < holder.length; i++) {
                    holder[i] = convertView.findViewById(toIds[i]);
                }
                convertView.setTag(holder);
            }


            View[] holders = (View[]) convertView.getTag();
            // Empty count strings are replaced with "0" on the shared FarmersInfos before parsing,
            // so the stored objects keep the normalised values afterwards.
            if (farmersList.get(position).getClzhu().isEmpty()) {
                farmersList.get(position).setClzhu("0");
            }
            int clzhu = Integer.parseInt(farmersList.get(position).getClzhu()); //标准猪
            if (farmersList.get(position).getZhuKtyCount().isEmpty()) {
                farmersList.get(position).setZhuKtyCount("0");
            }
            int ZhuKtyCount = Integer.parseInt(farmersList.get(position).getZhuKtyCount());
            if (farmersList.get(position).getZwCount().isEmpty()) {
                farmersList.get(position).setZwCount("0");
            }
            int ZwCount = Integer.parseInt(farmersList.get(position).getZwCount());
            if (farmersList.get(position).getLeCount().isEmpty()) {
                farmersList.get(position).setLeCount("0");
            }
            int LeCount = Integer.parseInt(farmersList.get(position).getLeCount());

            if (farmersList.get(position).getClniu().isEmpty()) {
                farmersList.get(position).setClniu("0");
            }
            int clniu = Integer.parseInt(farmersList.get(position).getClniu());//标准牛
            if (farmersList.get(position).getNiuKtyCount().isEmpty()) {
                farmersList.get(position).setNiuKtyCount("0");
            }
            int NiuKtyCount = Integer.parseInt(farmersList.get(position).getNiuKtyCount());
            if (farmersList.get(position).getClyang().isEmpty()) {
                farmersList.get(position).setClyang("0");
            }
            int clyang = Integer.parseInt(farmersList.get(position).getClyang());//标准羊
            if (farmersList.get(position).getYangKtyCount().isEmpty()) {
                farmersList.get(position).setYangKtyCount("0");
            }
            int YangKtyCount = Integer.parseInt(farmersList.get(position).getYangKtyCount());
            if (farmersList.get(position).getXfcCount().isEmpty()) {
                farmersList.get(position).setXfcCount("0");
            }
            int XfcCount = Integer.parseInt(farmersList.get(position).getXfcCount());

            if (farmersList.get(position).getClji().isEmpty()) {
                farmersList.get(position).setClji("0");
            }
            int clji = Integer.parseInt(farmersList.get(position).getClji());
            if (farmersList.get(position).getXcyCount().isEmpty()) {
                farmersList.get(position).setXcyCount("0");
            }
            int XcyCount = Integer.parseInt(farmersList.get(position).getXcyCount());
            // Column 0 gets the running number and name; the other columns get the stored strings,
            // and each non-name column opens openFarmerPage with its index.
            for (int i = 0, j = holders.length; i < j; i++) {
                if (i == 0) {
                    ((TextView) holders[i]).setText(1 + pageOffset * pageSize2 + position + "、" + items.get(position).get(fromKeys[i]).toString());
                    //判断文字是否达到标准
                    if ((ZhuKtyCount >= clzhu) && (ZwCount >= clzhu) && (LeCount >= clzhu)) {
                        if (NiuKtyCount < clniu) {
                            ((TextView) holders[i]).setTextColor(ContextCompat.getColor(FarmersVRActivity.this, R.color.tv_blue));

                        } else if ((YangKtyCount >= clyang) && (XfcCount >= clyang)) {
                            //满足羊 标准
                            if (XcyCount < clji) {
                                ((TextView) holders[0]).setTextColor(ContextCompat.getColor(FarmersVRActivity.this, R.color.tv_blue));
                            } else {
                                ((TextView) holders[0]).setTextColor(ContextCompat.getColor(FarmersVRActivity.this, R.color.tv_black));
                            }
                        } else {
                            //未满足 羊 标准
                            ((TextView) holders[i]).setTextColor(ContextCompat.getColor(FarmersVRActivity.this, R.color.tv_blue));
                        }
                    } else {
                        ((TextView) holders[i]).setTextColor(ContextCompat.getColor(FarmersVRActivity.this, R.color.tv_blue));
                    }

                } else {
                    ((TextView) holders[i]).setText(items.get(position).get(fromKeys[i]).toString());
                }

                if (i != 0) {
                    // Copied into an effectively final local so the lambda can capture the column
                    // index.
                    final int ii = i;
                    ((TextView) holders[i]).setOnClickListener(e -> openFarmerPage(position, ii, e));
                }
            }

            // The name listener is set after the loop so tapping column 0 opens openNuInfo instead
            // of a count screen.
            holders[0].setOnClickListener(e -> openNuInfo(position, e));

            return convertView;
        }
    }

    /**
     * Unregisters the receiver registered in initFields; the null check guards only the field
     * itself.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
        }

    }

    /**
     * The right side shows a search icon, which opens the search panel, and a help icon, which
     * opens the guide.
     */
    @Override
    protected void initTitleViews() {
        super.initTitleViews();

        titleText.setText("免疫登记");
        leftLayout.setVisibility(View.VISIBLE);

        rightLayout.setVisibility(View.VISIBLE);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setImageResource(R.drawable.search);

        rightSecondImage.setVisibility(View.VISIBLE);
        rightSecondImage.setImageResource(R.drawable.help_title);
    }

    /**
     * Inflates the layout before initTitleViews and the lookups, since every findViewById needs
     * the content view to be set.
     */
    @Override
    protected void initFields() {
        super.initFields();

        setContentView(R.layout.activity_fvr);

        initTitleViews();

        recordItem1 = (TextView) findViewById(R.id.tv_record_item1);
        recordItem2 = (TextView) findViewById(R.id.tv_record_item2);
        recordItem3 = (TextView) findViewById(R.id.tv_record_item3);
        recordItem4 = (TextView) findViewById(R.id.tv_record_item4);
        recordItem5 = (TextView) findViewById(R.id.tv_record_item5);
        recordItem6 = (TextView) findViewById(R.id.tv_record_item6);
        recordItem7 = (TextView) findViewById(R.id.tv_record_item7);
        recordItem8 = (TextView) findViewById(R.id.tv_record_item8);
        searchOkButton = (TextView) findViewById(R.id.tv_search_ok);
        searchPanel = findViewById(R.id.ic_search);

        pageInput = (EditText) findViewById(R.id.ed_pageNu);
        pageJumpButton = (TextView) findViewById(R.id.tv_fvr_pageNu);

        cunZuLayout = (LinearLayout) findViewById(R.id.ll_cun_zu);
        zuInput = (EditText) findViewById(R.id.et_cun_zu);

        listView = (PullToRefreshListView) findViewById(R.id.pulllv_noticeinfos);
        emptyView = findViewById(R.id.empty1);
        // The list and empty views are assigned just above because the loading and pull-to-refresh
        // setup that follows works on them.
        initLoadingViews();
        //初始化列表
        initPullRefresh();

        searchEmptyButton = (TextView) findViewById(R.id.tv_search_empty);
        vaccineSearchInput = (EditText) findViewById(R.id.ed_pop_vaccine);
        popGrid = (GridView) findViewById(R.id.gv_pop);
        popEmptyView = findViewById(R.id.v_pop_empty);

        // Listens for the two broadcasts that carry an edited FarmersInfos back from the detail
        // screens.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ApiUrls.KEY_CL_NU);
        intentFilter.addAction(ApiUrls.KEY_EAR_NU);

        // Registered as not exported, so other apps cannot send these actions to it;
        // updateReceiver is already assigned because field initialisers run before initFields.
        registerReceiver(updateReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
    }

    /**
     * Receives edits from the detail screens and merges them into farmersList, then rebuilds rows
     * and redraws; a missing "action_info" extra is ignored.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // KEY_CL_NU copies only the standard counts (the cl fields), while KEY_EAR_NU below
            // copies only the vaccination and ear-tag counts.
            if (ApiUrls.KEY_CL_NU.equals(action)) {
                FarmersInfos info = (FarmersInfos) intent.getSerializableExtra(
                        "action_info");
                if (info == null) {
                    return;
                }
                // With no row recorded the record is new and goes to the top of the list;
                // otherwise the row opened last is patched in place, and editIndex is not reset
                // afterwards.
                if (editIndex == -1) {
                    farmersList.add(0, info);
                } else {
                    farmersList.get(editIndex).setClzhu(info.getClzhu()); //标准猪
                    farmersList.get(editIndex).setClniu(info.getClniu());//标准牛
                    farmersList.get(editIndex).setClyang(info.getClyang());
                    farmersList.get(editIndex).setClji(info.getClji());
                    farmersList.get(editIndex).setClya(info.getClya());
                    farmersList.get(editIndex).setCle(info.getCle());
                    farmersList.get(editIndex).setClqt(info.getClqt());
                }

                // buildRows rebuilds every row map from farmersList, so an inserted record shifts
                // every row down by one.
                buildRows();
                farmerAdapter.notifyDataSetChanged();

            } else if (action.equals(ApiUrls.KEY_EAR_NU)) {
                FarmersInfos info = (FarmersInfos) intent.getSerializableExtra(
                        "action_info");
                if (info == null) {
                    return;
                }
                // Same insert-or-patch rule as the standard-count broadcast, applied to the eleven
                // count fields shown in the data columns.
                if (editIndex == -1) {
                    farmersList.add(0, info);
                } else {
                    farmersList.get(editIndex).setZhuKtyCount(info.getZhuKtyCount());
                    farmersList.get(editIndex).setZwCount(info.getZwCount());
                    farmersList.get(editIndex).setLeCount(info.getLeCount());
                    farmersList.get(editIndex).setNiuKtyCount(info.getNiuKtyCount());
                    farmersList.get(editIndex).setYangKtyCount(info.getYangKtyCount());
                    farmersList.get(editIndex).setXfcCount(info.getXfcCount());
                    farmersList.get(editIndex).setQlgCount(info.getQlgCount());
                    farmersList.get(editIndex).setXcyCount(info.getXcyCount());
                    farmersList.get(editIndex).setErzhu(info.getErzhu());
                    farmersList.get(editIndex).setErniu(info.getErniu());
                    farmersList.get(editIndex).setEryang(info.getEryang());
                }

                buildRows();
                farmerAdapter.notifyDataSetChanged();

            }

        }
    };


}
