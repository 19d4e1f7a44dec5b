/*
 * Shows a paged table of farmers whose data columns scroll sideways together, with two tabs:
 * per-disease vaccination counts and per-livestock counts. A search overlay filters the table by
 * name, village and group. requestFarmerList and requestCunList reuse one params map and set
 * requestKind, so onDataLoaded can send each JSON reply either to the farmer parse or to the
 * village list kept on SampleApplication. For farmer replies, the handler merges the page into
 * farmers and rebuilds rows for the active tab. Every CHScrollView goes into scrollViews (the
 * title one first, then one per inflated row), and onScrollChanged copies one view's offset onto
 * the rest. A broadcast receiver, registered in initFields and removed in onDestroy, writes new
 * livestock counts into the farmer last opened from the table.
 */
package com.gallavik.hbvaccine.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import app.json.DensityUtil;
import app.json.JsonUtils;

import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase;
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshListView;
import com.gallavik.hbvaccine.adapter.HListViewCunAdapter;
import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.CunInfos;
import com.gallavik.hbvaccine.bean.FarmersInfos;
import com.gallavik.hbvaccine.widget.CHScrollView;
import com.gallavik.jxvaccine.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Horizontally scrolling farmer table with two tabs: counts per disease
 * and counts per livestock type. The search overlay filters by farmer
 * name, village and group.
 */
public class HListViewActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    // Header tab buttons
    private TextView selectOneView;
    private TextView selectTwoView;

    // Table header cells
    private TextView recordItem1View;
    private TextView recordItem2View;
    private TextView recordItem3View;
    private TextView recordItem4View;
    private TextView recordItem5View;
    private TextView recordItem6View;
    private TextView recordItem7View;
    private TextView recordItem8View;  // visible only in first tab

    /**
     * Confirm button of the overlay: closes it, takes the trimmed name text as the new filter and
     * reloads from page 1.
     */
    private TextView searchOkView;

    // Search panel overlay
    private View searchPanel;
    /**
     * Clear button of the overlay: resets the name, group and village filters, closes the overlay
     * and reloads from page 1.
     */
    private TextView searchEmptyView;
    private EditText popVaccineEdit;
    private GridView popGrid;
    /**
     * Tapping this area closes the overlay and drops the village choice without sending a request.
     */
    private View popEmptyView;

    // Paging
    private int pageSize4 = 15;

    // View mode: 1=list view, 2=search overlay
    private int viewMode = 1;
    private int pageOffset = 1;
    /**
     * Index into SampleApplication cunInfos of the chosen village, or -1 for none; it becomes the
     * cunId parameter only while it is inside that list's current size.
     */
    public int selectedPosition = -1;
    /**
     * Row tapped last, stored before a detail screen opens; the KEY_CL_NU receiver writes its
     * updates into farmers at this index.
     */
    public int clickedPosition = -1;

    // 0=list request pending, 1=cun request pending
    private int requestKind = 0;

    /**
     * Name filter actually sent; it changes only on confirm or clear, so text typed into
     * popVaccineEdit has no effect on paging until confirmed.
     */
    private String farmerNameQuery = "";

    /**
     * Village grid adapter, created the first time the grid is filled, either on opening the
     * overlay or on a village reply, over the shared SampleApplication cunInfos list.
     */
    private HListViewCunAdapter gridAdapter;
    /**
     * Guide flag read from getVrGuide2; when it is non-null and not "1", the first farmer reply
     * opens the guide screen and sets it to "1". Leaving the screen or opening the guide by hand
     * also sets it to "1".
     */
    private String guideShown;
    /**
     * Shared request parameters; each request clears the map before filling it, so keys such as
     * cunId don't carry over from an earlier request.
     */
    private Map<String, String> params;
    /**
     * Display rows handed to the row adapter: one map per farmer, keyed by columnKeys and rebuilt
     * from farmers by fillKtyRows or fillClRows.
     */
    List<Map<String, String>> rows;

    // Data: all farmers, and current page's farmers
    private List<FarmersInfos> farmers;
    /**
     * Farmers from the latest farmer reply; the handler appends them to farmers and compares their
     * count with pageSize4 to decide whether pull-up stays on.
     */
    private List<FarmersInfos> fetchedFarmers;

    /**
     * Read from the "stype" extra; 1 selects the xqMianYiList endpoint, shows the total in the
     * title and makes names clickable; any other value uses the All endpoint.
     */
    private int searchType;

    // Village group filter input
    private LinearLayout cunZuLayout;
    /**
     * Group text, sent trimmed as farmerZu on every farmer request, including an empty string.
     */
    private EditText cunZuEdit;

    // Custom SimpleAdapter wrapping CHScrollView row items.
    // getView() registers each new row's scroll view via the outer
    // registerScrollView() method.
    class RowAdapter extends SimpleAdapter {

        /**
         * The constructor arguments are kept here as well because getView binds each cell by hand
         * instead of using SimpleAdapter's own binding.
         */
        private Context context;
        private int[] viewIds;
        private String[] keys;
        private List<? extends Map<String, ?>> items;
        private int layoutRes;

        public RowAdapter(Context context,
                          List<? extends Map<String, ?>> items, int layoutRes,
                          String[] keys, int[] viewIds) {
            super(context, items, layoutRes, keys, viewIds);
            this.context = context;
            this.items = items;
            this.layoutRes = layoutRes;
            this.keys = keys;
            this.viewIds = viewIds;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View[] controls;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(layoutRes,
                        parent, false);

                CHScrollView scrollView = (CHScrollView)convertView
                        .findViewById(R.id.item_chscroll_scroll);
                // Registration happens only at inflation; a recycled row's scroll view is already
                // in scrollViews and keeps following the shared offset.
                HListViewActivity.this.registerScrollView(scrollView);
                controls = new View[viewIds.length];
                for (int i = 0; i < viewIds.length; i++) {
                    controls[i] = convertView.findViewById(viewIds[i]);
                }
                convertView.setTag(controls);
            }

            // For recycled rows, the tag still holds the array built at inflation, so no
            // findViewById runs on rebinding.
            controls = (View[]) convertView.getTag();
            int controlCount = controls.length;

            // keys and viewIds have the same length, so index i pairs the key keys[i] with the
            // cell controls[i].
            for (int i = 0; i < controlCount; i++) {
                // For example, position 0 with title "A" shows "1、A"; numbering follows the list
                // position, not any farmer id.
                if (i == 0) {
                    // Column 0: farmer name with row number prefix
                    ((TextView) controls[0]).setText((position + 1)
                            + "、"
                            + items.get(position).get(keys[i])
                                    .toString());
                } else if (i == 8) {
                    // Column 8: only visible in the first tab
                    if (tabIndex == 0) {
                        ((TextView) controls[i]).setVisibility(View.VISIBLE);
                        ((TextView) controls[i]).setText(items
                                .get(position).get(keys[i]).toString());
                    } else {
                        ((TextView) controls[i]).setVisibility(View.GONE);
                    }
                } else {
                    ((TextView) controls[i]).setText(items
                            .get(position).get(keys[i]).toString());
                }
            }

            // Set click listener on column 0 to navigate to details
            if (searchType == 1
                    && (position != 0 || "1".equals(SampleApplication
                            .getInstance().getUserDegree()))) {
                ((TextView) controls[0])
                        .setOnClickListener(new View.OnClickListener() {

                            // A listener is attached only when searchType is 1 and either the row
                            // isn't the first one or the user degree is "1".
                            @Override
                            public void onClick(View v) {
                                // Row index into farmers, which is valid because rows are built
                                // from farmers in the same order.
                                clickedPosition = position;
                                // Tab 0 opens ImmuneRegisterLogActivity with the farmer id, name
                                // and full record; tab 1 opens NuInfoActivity with the record and
                                // name.
                                if (tabIndex == 0) {
                                    Intent detailIntent = new Intent(
                                            HListViewActivity.this,
                                            ImmuneRegisterLogActivity.class);
                                    detailIntent
                                            .putExtra("farmerId",
                                                    farmers.get(position)
                                                            .getId());
                                    detailIntent.putExtra("vaccineName",
                                            farmers.get(position).getName());
                                    // The cast needs the FarmersInfos object to be Serializable at
                                    // runtime, or it throws ClassCastException.
                                    detailIntent.putExtra("info", (Serializable) farmers.get(position));
                                    HListViewActivity.this
                                            .startActivity(detailIntent);
                                } else if (tabIndex == 1) {
                                    Intent detailIntent = new Intent(
                                            HListViewActivity.this,
                                            NuInfoActivity.class);
                                    detailIntent.putExtra("info", (Serializable) farmers.get(position));
                                    detailIntent.putExtra("vaccineName",
                                            farmers.get(position).getName());
                                    HListViewActivity.this
                                            .startActivity(detailIntent);
                                }
                            }
                        });
            }

            return convertView;
        }
    }

    /**
     * Receives message 1 from onDataLoaded and runs on the Looper of the thread that built the
     * activity, so list and adapter changes happen there.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Page 1 means a fresh load (first load, pull-down, search or clear), so earlier
                // farmers are dropped; later pages are appended.
                if (pageIndex == 1) {
                    farmers.clear();
                }

                if (fetchedFarmers != null && fetchedFarmers.size() >= 0) {
                    farmers.addAll(fetchedFarmers);
                    // Rows are rebuilt from the whole farmers list, not only the new page, so
                    // numbering and order stay continuous.
                    rows.clear();

                    // Only the active tab's rows are built; a tab switch rebuilds rows for the
                    // other tab from the same farmers list.
                    if (tabIndex == 0) {
                        fillKtyRows();
                    }
                    if (tabIndex == 1) {
                        fillClRows();
                    }

                    // The adapter is created on the first reply over the same rows list, so later
                    // replies only need notifyDataSetChanged; the nine columnKeys pair with the
                    // nine view ids.
                    if (rowAdapter == null) {
                        rowAdapter = new RowAdapter(
                                HListViewActivity.this,
                                rows,
                                R.layout.common_item_hlistview2,
                                columnKeys,
                                new int[] { R.id.item_titlev,
                                        R.id.item_datav1, R.id.item_datav2,
                                        R.id.item_datav3, R.id.item_datav4,
                                        R.id.item_datav5, R.id.item_datav6,
                                        R.id.item_datav7, R.id.item_datav8 });
                        listView.setAdapter(rowAdapter);
                    } else {
                        rowAdapter.notifyDataSetChanged();
                    }

                    // With pageSize4 at 15, a reply of 9 marks the last page (pull-down only, plus
                    // a toast), while a reply of 15 keeps pull-up on for pageIndex + 1.
                    if (fetchedFarmers.size() < pageSize4) {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        showToast(getStringRes(R.string.dataOver));
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                } else {
                    // When no farmer list came back, this undoes the increment from
                    // onPullUpToRefresh so the next pull asks for the same page again.
                    if (pageIndex > 1) {
                        pageIndex--;
                        showToast(getStringRes(R.string.noMoreData));
                    }
                }

                // An empty table allows only pull-down, whichever branch ran above.
                if (rows.size() == 0) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                listView.setEmptyView(emptyView);
            }
        }
    };

    // Active tab: 0=counts per disease, 1=counts per livestock type
    private int tabIndex = 0;

    /**
     * Declared as SimpleAdapter but holds a RowAdapter; it stays null until the first farmer
     * reply, so tab switches check it before notifying.
     */
    private SimpleAdapter rowAdapter;
    /**
     * Title scroll view first, then one per inflated row; nothing in this class removes entries.
     */
    protected List<CHScrollView> scrollViews = new ArrayList<CHScrollView>();

    /**
     * Value of "totals" from a searchType 1 reply, added to the title when it isn't zero.
     */
    private int totalCount = 0;

    /**
     * Column order for the table: index 0 is the name, 1 to 8 are counts; both fill methods,
     * RowAdapter and the view-id array rely on this order.
     */
    private String[] columnKeys = { "title", "data_1", "data_2",
            "data_3", "data_4", "data_5", "data_6", "data_7",
            "data_8" };

    // Livestock type names (tab 2 header)
    private String[] livestockTypes = new String[] { "猪", "牛", "羊", "鸡", "鸭", "鹅",
            "其它禽" };

    // Disease names (tab 1 header)
    private String[] diseaseNames = new String[] { "猪口蹄疫", "猪瘟", "蓝耳病",
            "牛口蹄疫", "羊口蹄疫", "小反刍", "禽流感", "新城疫" };

    /**
     * Receives livestock count updates for the clicked farmer (KEY_CL_NU).
     * KEY_EAR_NU is registered but not handled.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Copies the seven livestock counts from the "action_info" extra onto the farmer at
            // clickedPosition; the disease counts and the name stay unchanged.
            if (ApiUrls.KEY_CL_NU.equals(action)) {
                FarmersInfos updatedFarmer = (FarmersInfos)intent
                        .getSerializableExtra("action_info");

                farmers.get(clickedPosition).setClzhu(
                        updatedFarmer.getClzhu());
                farmers.get(clickedPosition).setClniu(
                        updatedFarmer.getClniu());
                farmers.get(clickedPosition).setClyang(
                        updatedFarmer.getClyang());
                farmers.get(clickedPosition).setClji(
                        updatedFarmer.getClji());
                farmers.get(clickedPosition).setClya(
                        updatedFarmer.getClya());
                farmers.get(clickedPosition).setCle(
                        updatedFarmer.getCle());
                farmers.get(clickedPosition).setClqt(
                        updatedFarmer.getClqt());

                // Rows for the tab now showing are rebuilt from farmers so their cells show the
                // new values.
                if (tabIndex == 0) {
                    fillKtyRows();
                }
                if (tabIndex == 1) {
                    fillClRows();
                }
                rowAdapter.notifyDataSetChanged();
            } else if (action.equals(ApiUrls.KEY_EAR_NU)) {
            }
        }
    };

    /**
     * Loads the village list when the search panel is opened.
     */
    private void requestCunList() {
        // Set before sending, so onDataLoaded parses the reply as villages.
        requestKind = 1;
        params.clear();
        params.put("api_method", "c.findcunbyxiangid.find");
        params.put("a_id", SampleApplication.getInstance().getUserId());
        params.put("areaId", SampleApplication.getInstance().getUserAddressId());
        // The reply arrives through onDataLoaded, which stores the villages and fills the grid.
        requestWithCallback(ApiUrls.getInstance().getFindCunByXiangIdUrl(),
                params, true, null);
    }

    /**
     * Fetches the list of farmers, optionally filtered by name, village
     * and group. Uses pageSize4 (15) rows per request.
     * searchType 1 uses the xqMianYiList endpoint, any other value
     * the xqMianYiListAll endpoint.
     */
    private void requestFarmerList() {
        // The title goes back to plain text for a fresh load; onDataLoaded adds the total count
        // when the reply has one.
        if (pageIndex == 1) {
            titleText.setText("免疫登记");
        }

        requestKind = 0;
        params.clear();
        params.put("farmerName", farmerNameQuery);
        // The range check drops a selection left over from a longer village list, so no stale
        // index is looked up.
        if (selectedPosition != -1
                && SampleApplication.getInstance().cunInfos.size() > selectedPosition) {
            params.put("cunId", SampleApplication.getInstance()
                    .cunInfos.get(selectedPosition).getCunId());
        }
        params.put("farmerZu", cunZuEdit.getText().toString().trim());
        // Values are sent as strings: on page 3 this gives pn "3" and ps "15".
        params.put("pn", "" + pageIndex);
        params.put("ps", "" + pageSize4);

        if (searchType == 1) {
            params.put("api_method", "c.xqMianYiList.list");
            requestWithCallback(
                    ApiUrls.getInstance().getXqMianYiListUrl(),
                    params, true, null);
        } else {
            params.put("api_method", "c.xqMianYiListAll.list");
            requestWithCallback(
                    ApiUrls.getInstance().getXqMianYiListAllUrl(),
                    params, true, null);
        }
    }

    /**
     * Adds the title section's CHScrollView to the tracked list.
     */
    private void findTitleScroll() {
        // Added during initData before any row exists, so it is the first entry and the base
        // offset that registerScrollView copies to new rows.
        CHScrollView titleScrollView =
                (CHScrollView)findViewById(R.id.item_scroll_title);
        scrollViews.add(titleScrollView);
    }

    /**
     * Grid item click handler for the village selection grid.
     * Records the selected position and refreshes the grid highlight.
     */
    private void onGridItemSelected(AdapterView<?> parent, View view,
            int position, long id) {
        // Only the choice is stored; the farmer list doesn't change until the confirm button sends
        // a request with this cunId.
        selectedPosition = position;
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * Populates rows for the first tab: one count column for each of
     * the 8 diseases.
     */
    private void fillKtyRows() {
        // Does nothing when farmers is empty; callers clear rows first, so an empty result gives
        // an empty table.
        if (farmers != null && farmers.size() > 0) {
            rows.clear();

            for (int i = 0; i < farmers.size(); i++) {
                Map<String, String> row = new HashMap<String, String>();
                FarmersInfos farmer = farmers.get(i);
                row.put("title", farmer.getName());

                // Columns 1 to 8 come from the nine-key columnKeys, and each key is built as
                // "data_" plus the column, so column 3 gives "data_3" from getLeCount.
                for (int col = 1; col < columnKeys.length; col++) {
                    switch (col) {
                    case 1:
                        row.put("data_" + col, farmer.getZhuKtyCount());
                        break;
                    case 2:
                        row.put("data_" + col, farmer.getZwCount());
                        break;
                    case 3:
                        row.put("data_" + col, farmer.getLeCount());
                        break;
                    case 4:
                        row.put("data_" + col, farmer.getNiuKtyCount());
                        break;
                    case 5:
                        row.put("data_" + col, farmer.getYangKtyCount());
                        break;
                    case 6:
                        row.put("data_" + col, farmer.getXfcCount());
                        break;
                    case 7:
                        row.put("data_" + col, farmer.getQlgCount());
                        break;
                    case 8:
                        row.put("data_" + col, farmer.getXcyCount());
                        break;
                    }
                }
                rows.add(row);
            }
        }
    }

    /**
     * Populates rows for the second tab: one count column for each of
     * the 7 livestock types.
     */
    private void fillClRows() {
        if (farmers != null && farmers.size() > 0) {
            rows.clear();

            for (int i = 0; i < farmers.size(); i++) {
                Map<String, String> row = new HashMap<String, String>();
                FarmersInfos farmer = farmers.get(i);
                row.put("title", farmer.getName());

                // There is no case 8, so these rows have no "data_8"; RowAdapter hides that cell
                // in this tab and doesn't read it.
                for (int col = 1; col < columnKeys.length; col++) {
                    switch (col) {
                    case 1:
                        row.put("data_" + col, farmer.getClzhu());
                        break;
                    case 2:
                        row.put("data_" + col, farmer.getClniu());
                        break;
                    case 3:
                        row.put("data_" + col, farmer.getClyang());
                        break;
                    case 4:
                        row.put("data_" + col, farmer.getClji());
                        break;
                    case 5:
                        row.put("data_" + col, farmer.getClya());
                        break;
                    case 6:
                        row.put("data_" + col, farmer.getCle());
                        break;
                    case 7:
                        row.put("data_" + col, farmer.getClqt());
                        break;
                    }
                }
                rows.add(row);
            }
        }
    }

    /**
     * Sets the GridView height to 306dp when the village count
     * exceeds 18.
     */
    private void adjustGridHeight() {
        // With 18 villages or fewer, the height is left as it was; once set to 306dp, nothing here
        // changes it back.
        if (SampleApplication.getInstance().cunInfos.size() > 18) {
            // The cast requires the grid's parent in the layout to be a LinearLayout.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)popGrid
                    .getLayoutParams();
            lp.height = DensityUtil.dp2px(HListViewActivity.this,
                    306.0F);
            popGrid.setLayoutParams(lp);
        }
    }

    /**
     * Sets the header column labels to match the selected tab.
     * Tab 0 shows 8 columns; tab 1 shows 7 columns with the 8th hidden.
     */
    private void setRecordTitles(String[] names) {
        // tabIndex must be set before this call; names needs 7 entries for tab 1 and 8 for tab 0,
        // which livestockTypes and diseaseNames provide.
        recordItem1View.setText(names[0]);
        recordItem2View.setText(names[1]);
        recordItem3View.setText(names[2]);
        recordItem4View.setText(names[3]);
        recordItem5View.setText(names[4]);
        recordItem6View.setText(names[5]);
        recordItem7View.setText(names[6]);

        if (tabIndex == 0) {
            recordItem8View.setText(names[7]);
            recordItem8View.setVisibility(View.VISIBLE);
        } else {
            recordItem8View.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // The new offset is applied to every tracked view except the one held in
        // horizontalScrollView, so all rows and the title line up.
        Iterator<CHScrollView> it = scrollViews.iterator();
        while (it.hasNext()) {
            CHScrollView scrollView = it.next();
            if (horizontalScrollView != scrollView) {
                scrollView.smoothScrollTo(l, t);
            }
        }
    }

    @Override
    protected void onDataLoaded(String json) {
        super.onDataLoaded(json);

        // requestKind tells which request this reply answers; it is flipped as the reply is
        // consumed.
        if (requestKind == 0) {
            requestKind = 1;

            JSONObject jsonObj = JsonUtils.parseJSONObject(json);

            // searchType 1 replies carry a total and are parsed with parse2; other replies use
            // parse. Both get the current pageIndex.
            if (searchType == 1) {
                totalCount = JsonUtils.getInt(jsonObj, "totals");
                if (totalCount != 0) {
                    titleText.setText("免疫登记(" + totalCount
                            + ")");
                }

                fetchedFarmers = FarmersInfos.parse2(json, pageIndex);
            } else {
                fetchedFarmers = FarmersInfos.parse(json, pageIndex);
            }

            // The table is updated on the handler's Looper after this method returns.
            handler.sendEmptyMessage(1);

            // The guide opens only after a farmer reply, and at most once while guideShown stays
            // "1".
            if (guideShown != null && !"1".equals(guideShown)) {
                guideShown = "1";
                Intent guideIntent = new Intent(this, GuidActivity.class);
                guideIntent.putExtra("index", 2);
                startActivity(guideIntent);
            }
        } else if (requestKind == 1) {
            requestKind = 0;

            // The cached village list is replaced only by a non-empty parse; an empty or failed
            // reply keeps the old villages.
            List<CunInfos> cuns = CunInfos.parse(json);
            if (cuns != null && cuns.size() > 0) {
                SampleApplication.getInstance().cunInfos.clear();
                SampleApplication.getInstance().cunInfos.addAll(cuns);
            }

            // The grid is sized and bound here as well as on opening the overlay, because the
            // village reply can arrive after the overlay is already showing.
            adjustGridHeight();
            if (gridAdapter == null) {
                gridAdapter = new HListViewCunAdapter(
                        HListViewActivity.this, SampleApplication
                                .getInstance().cunInfos);
                popGrid.setAdapter(gridAdapter);
            } else {
                gridAdapter.notifyDataSetChanged();
            }

            if (SampleApplication.getInstance().cunInfos != null
                    && SampleApplication.getInstance().cunInfos.size() > 0) {
                cunZuLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Asks for the next page; if the reply has no list, the handler takes pageIndex back down.
        pageIndex++;
        pageState = 3;
        requestFarmerList();
    }

    public void registerScrollView(CHScrollView scrollView) {
        // A new row copies the scrollX of the last registered view so it lines up with the columns
        // already shown; the title view makes the list non-empty after initData.
        if (!scrollViews.isEmpty()) {
            final int lastIndex = scrollViews.size() - 1;
            final int scrollX = scrollViews.get(lastIndex).getScrollX();
            if (scrollX != 0) {
                // The scroll is posted through listView so it runs after the freshly inflated row
                // is attached. For example, an offset of 240 moves the new row to 240 on a later
                // pass; an offset of 0 needs nothing, since a new view starts there.
                listView.post(new Runnable() {
                    public void run() {
                        scrollView.scrollTo(scrollX, 0);
                    }
                });
            }
        }
        scrollViews.add(scrollView);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first key-down of the back key is handled; repeats from a held key are ignored,
        // and true consumes the event in both cases.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {

            // With the overlay open, back closes it and drops the village choice but keeps the
            // typed text; otherwise the screen finishes.
            if (viewMode == 2) {
                viewMode = 1;
                selectedPosition = -1;
                searchPanel.setVisibility(View.GONE);
                rightImage.setVisibility(View.VISIBLE);
                rightText.setVisibility(View.GONE);
                rightSecondImage.setVisibility(View.VISIBLE);
                hideKeyboard();
            } else {
                guideShown = "1";
                finish();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Page 1 makes the handler clear farmers before adding the reply.
        pageIndex = 1;
        pageState = 3;
        requestFarmerList();
    }

    @Override
    protected void initData() {
        super.initData();

        // searchType 1 keeps the right title button visible and selects
        // the xqMianYiList endpoint.
        searchType = getIntent().getIntExtra("stype", 0);
        if (searchType == 1) {
            rightLayout.setVisibility(View.VISIBLE);
        } else {
            rightLayout.setVisibility(View.INVISIBLE);
        }

        guideShown = SampleApplication.getInstance().getVrGuide2();
        params = new HashMap<String, String>();
        rows = new ArrayList<Map<String, String>>();
        farmers = new ArrayList<FarmersInfos>();
        fetchedFarmers = new ArrayList<FarmersInfos>();

        findTitleScroll();

        pageState = 2;
        requestFarmerList();
    }

    @Override
    protected void bindListeners() {
        // This activity's onClick handles every listed view by id; grid items go to
        // onGridItemSelected instead.
        super.bindListeners();
        leftLayout.setOnClickListener(this);
        selectOneView.setOnClickListener(this);
        selectTwoView.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
        listView.setOnRefreshListener(this);
        searchPanel.setOnClickListener(this);
        rightSecondImage.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        popEmptyView.setOnClickListener(this);
        searchOkView.setOnClickListener(this);
        searchEmptyView.setOnClickListener(this);
        popGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                onGridItemSelected(parent, view, position, id);
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
        // Opens guide page 2 and marks the guide as seen, so the automatic guide after loading
        // won't show.
        case R.id.iv_right1:
            guideShown = "1";
            Intent guideIntent = new Intent(this, GuidActivity.class);
            guideIntent.putExtra("index", 2);
            startActivity(guideIntent);
            break;
        case R.id.ll_left:
            guideShown = "1";
            finish();
            break;
        // When no villages are cached, they are requested first; the reply fills the grid, even if
        // the overlay opened before it arrived.
        case R.id.ll_right:
            if (SampleApplication.getInstance().cunInfos == null
                    || SampleApplication.getInstance().cunInfos.size() < 1) {
                requestCunList();
            }

            // Opening swaps the right icons for the text label; the group row appears only when
            // villages exist.
            if (viewMode == 1) {
                viewMode = 2;
                searchPanel.setVisibility(View.VISIBLE);
                rightImage.setVisibility(View.GONE);
                rightText.setVisibility(View.VISIBLE);
                rightSecondImage.setVisibility(View.GONE);
                rightText.setText("取消");

                if (SampleApplication.getInstance().cunInfos != null
                        && SampleApplication.getInstance().cunInfos.size() > 0) {
                    cunZuLayout.setVisibility(View.VISIBLE);
                }

                adjustGridHeight();
                if (gridAdapter == null) {
                    gridAdapter = new HListViewCunAdapter(
                            HListViewActivity.this, SampleApplication
                                    .getInstance().cunInfos);
                    popGrid.setAdapter(gridAdapter);
                } else {
                    gridAdapter.notifyDataSetChanged();
                }
            } else {
                // Closing with the same button drops the village choice but leaves the typed name,
                // the group text and the current table unchanged.
                viewMode = 1;
                selectedPosition = -1;
                searchPanel.setVisibility(View.GONE);
                rightImage.setVisibility(View.VISIBLE);
                rightText.setVisibility(View.GONE);
                rightSecondImage.setVisibility(View.VISIBLE);
                hideKeyboard();
            }
            break;
        case R.id.tv_select_1:
            // tabIndex is set first because setRecordTitles and RowAdapter read it; rows is
            // cleared so an empty farmers list leaves an empty table.
            tabIndex = 0;
            rows.clear();

            selectOneView.setTextColor(getResources().getColor(
                    R.color.white));
            selectOneView.setBackgroundColor(getResources().getColor(
                    R.color.bg_green));
            selectTwoView.setTextColor(getResources().getColor(
                    R.color.tv_black));
            selectTwoView.setBackgroundColor(getResources().getColor(
                    R.color.white));

            setRecordTitles(diseaseNames);
            fillKtyRows();

            // Before the first farmer reply there is no adapter, and the handler later builds rows
            // for the tab chosen here.
            if (rowAdapter != null) {
                rowAdapter.notifyDataSetChanged();
            }
            break;
        case R.id.tv_select_2:
            tabIndex = 1;
            rows.clear();

            selectTwoView.setTextColor(getResources().getColor(
                    R.color.white));
            selectTwoView.setBackgroundColor(getResources().getColor(
                    R.color.bg_green));
            selectOneView.setTextColor(getResources().getColor(
                    R.color.tv_black));
            selectOneView.setBackgroundColor(getResources().getColor(
                    R.color.white));

            setRecordTitles(livestockTypes);
            fillClRows();

            if (rowAdapter != null) {
                rowAdapter.notifyDataSetChanged();
            }
            break;
        // Sends the request again with the current page and filters.
        case R.id.bt_reload:
            requestFarmerList();
            break;
        case R.id.v_pop_empty:
            viewMode = 1;
            selectedPosition = -1;
            searchPanel.setVisibility(View.GONE);
            rightImage.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.GONE);
            rightSecondImage.setVisibility(View.VISIBLE);
            hideKeyboard();
            break;
        case R.id.tv_search_empty:
            selectedPosition = -1;
            popVaccineEdit.setText("");
            cunZuEdit.setText("");
            gridAdapter.notifyDataSetChanged();

            viewMode = 1;
            searchPanel.setVisibility(View.GONE);
            rightImage.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.GONE);
            rightSecondImage.setVisibility(View.VISIBLE);
            hideKeyboard();

            // A fresh page-1 load with no name filter; the group text was cleared above, and
            // selectedPosition is -1, so no cunId is sent.
            pageIndex = 1;
            farmerNameQuery = "";
            pageState = 2;
            requestFarmerList();
            break;
        // The village choice stays in selectedPosition and the group text is read inside
        // requestFarmerList; only the name is copied here.
        case R.id.tv_search_ok:
            viewMode = 1;
            searchPanel.setVisibility(View.GONE);
            rightImage.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.GONE);
            rightSecondImage.setVisibility(View.VISIBLE);
            hideKeyboard();

            pageIndex = 1;
            farmerNameQuery = popVaccineEdit.getText().toString().trim();
            pageState = 2;
            requestFarmerList();
            break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in initFields.
        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
        }
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        // Temporary title; requestFarmerList replaces it when it loads page 1.
        titleText.setText("免疫记录");
        leftLayout.setVisibility(View.VISIBLE);
        rightLayout.setVisibility(View.VISIBLE);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setImageResource(R.drawable.search);
        rightSecondImage.setVisibility(View.VISIBLE);
        rightSecondImage.setImageResource(R.drawable.help_title);
    }

    @Override
    protected void initFields() {
        super.initFields();
        // The content view is set before any findViewById below, and initTitleViews needs it too.
        setContentView(R.layout.activity_hlistview);

        initTitleViews();

        selectOneView = (TextView)findViewById(R.id.tv_select_1);
        selectTwoView = (TextView)findViewById(R.id.tv_select_2);
        recordItem1View = (TextView)findViewById(R.id.tv_record_item1);
        recordItem2View = (TextView)findViewById(R.id.tv_record_item2);
        recordItem3View = (TextView)findViewById(R.id.tv_record_item3);
        recordItem4View = (TextView)findViewById(R.id.tv_record_item4);
        recordItem5View = (TextView)findViewById(R.id.tv_record_item5);
        recordItem6View = (TextView)findViewById(R.id.tv_record_item6);
        recordItem7View = (TextView)findViewById(R.id.tv_record_item7);
        recordItem8View = (TextView)findViewById(R.id.tv_record_item8);
        searchOkView = (TextView)findViewById(R.id.tv_search_ok);

        searchPanel = findViewById(R.id.ic_search);
        listView = (PullToRefreshListView)findViewById(R.id.pulllv_noticeinfos);
        emptyView = findViewById(R.id.empty1);

        initLoadingViews();
        initPullRefresh();

        searchEmptyView = (TextView)findViewById(R.id.tv_search_empty);
        popVaccineEdit = (EditText)findViewById(R.id.ed_pop_vaccine);
        popGrid = (GridView)findViewById(R.id.gv_pop);
        popEmptyView = findViewById(R.id.v_pop_empty);
        cunZuLayout = (LinearLayout)findViewById(R.id.ll_cun_zu);
        cunZuEdit = (EditText)findViewById(R.id.et_cun_zu);

        // The receiver listens for both actions and is registered here so updates arrive while
        // detail screens are open; onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ApiUrls.KEY_CL_NU);
        filter.addAction(ApiUrls.KEY_EAR_NU);
        registerReceiver(updateReceiver, filter);
    }
}
