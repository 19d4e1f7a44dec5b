/*
 * Lists farmer records page by page from the server, with an optional search panel that filters by
 * farmer name, a village picked from a grid, and a group text. Both loaders (loadFarmerList and
 * loadCunList) set requestType before calling requestWithCallback, so onDataLoaded knows how to
 * parse the reply. onDataLoaded then hands off to messageHandler, which merges farmer pages into
 * the adapter's list or refreshes the village grid. The village list lives in SampleApplication
 * and is shared, so it is fetched only when empty. A broadcast receiver patches the row that was
 * opened for details, so it shows the edited values without reloading.
 */
package com.gallavik.hbvaccine.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.json.DensityUtil;
import app.json.JsonUtils;

import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase;
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase.Mode;
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshListView;
import com.gallavik.hbvaccine.adapter.FarmersInfoAdapter;
import com.gallavik.hbvaccine.adapter.FarmersInfoVillageAdapter;
import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.CunInfos;
import com.gallavik.hbvaccine.bean.FarmersInfos;
import com.gallavik.jxvaccine.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Village selection and farmer selection are kept as indexes: selectedCunIndex into the shared
 * village list, and selectedFarmerIndex into displayedFarmers, where -1 means "none".
 */
public class FarmersInfoActivity extends BaseActivity implements OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private GridView cunGrid;
    private EditText farmerNameInput;
    private EditText cunZuInput;

    /**
     * Flipped by onDataLoaded after each reply, but each loader sets it again explicitly before
     * sending, so the value in force is the one for the request just sent.
     */
    private int requestType = 0; //0显示列表，1显示乡村列表
    /**
     * One map reused for every request; each loader clears it first so keys such as cunId or
     * farmerZu from an earlier search never leak into the next one.
     */
    private Map<String, String> requestParams;
    private FarmersInfoVillageAdapter cunAdapter;
    private FarmersInfoAdapter farmersAdapter;
    private String farmerName = "";
    private TextView searchOkView;
    private TextView searchEmptyView;
    private TextView searchContentView;
    private View popEmptyView;
    private View searchIconView;
    /**
     * Value 2 shows the search icon and hides the right-hand title button; every path that returns
     * to 1 also clears selectedCunIndex, except a confirmed search.
     */
    private int panelState = 1;   //1检索框、检索内容图标2检索内容
    private LinearLayout searchLayout;
    private LinearLayout clearLayout;
    private LinearLayout searchIconLayout;
    private LinearLayout cunZuLayout;

    /**
     * fetchedFarmers holds only the latest page parsed from the server; displayedFarmers is the
     * accumulated list the adapter is bound to.
     */
    private List<FarmersInfos> fetchedFarmers, displayedFarmers;
    public int selectedCunIndex = -1;
    /**
     * Stays -1 after the add button is tapped; onActivityResult uses that to decide whether to
     * reload, and the receiver uses a non-negative value to find the row to patch.
     */
    private int selectedFarmerIndex = -1;
    private Thread loadThread;
    /**
     * Created on the thread that constructs the activity, so both branches touch views on the UI
     * thread even though onDataLoaded only posts a message.
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        // Any message first dismisses the loading indicator, whichever kind of reply it carries.
        public void handleMessage(Message msg) {
            dismissLoading();
            switch (msg.what) {
                case 1:
                    // A first-page load replaces the list; later pages append to it.
                    if (pageIndex == 1)
                        displayedFarmers.clear();
                    if (fetchedFarmers != null && fetchedFarmers.size() > 0) {
                        titleText.setText("刷新养殖户(" + totalCount + ")");
                        displayedFarmers.addAll(fetchedFarmers);
                        farmersAdapter.notifyDataSetChanged();
                        // Pull-up stays enabled only if the page came back full and more rows
                        // remain; for example, with pageSize 20 and totalCount 45, pages 1 and 2
                        // each bring 20 rows, so BOTH is kept, while page 3 brings 5 rows and
                        // switches to pull-down only.
                        if (fetchedFarmers.size() >= pageSize && displayedFarmers.size() < totalCount)
                            listView.setMode(Mode.BOTH);
                        else {
                            listView.setMode(Mode.PULL_FROM_START);
                            showToast(getStringRes(R.string.dataOver));
                        }
                    } else {
                        // An empty later page undoes the pageIndex++ from onPullUpToRefresh, so
                        // the next pull-up asks for the same page again.
                        if (pageIndex > 1) {
                            pageIndex--;
                            showToast(getStringRes(R.string.noMoreData));
                        }
                    }
                    // With nothing to show, only pull-down is offered, and the empty view is
                    // attached after the first load.
                    if (displayedFarmers.size() == 0)
                        listView.setMode(Mode.PULL_FROM_START);
                    listView.setEmptyView(emptyView);
                    break;
                case 2:
                    refreshCunGrid();
                    break;
            }
        }
    };
    private int totalCount = 0;

    @Override
    protected void onDataLoaded(String result) {
        super.onDataLoaded(result);
        // For farmer replies, totalCount is read from the "totals" field and the page is parsed;
        // the handler then sizes the title count and the pull modes from these two values.
        if (requestType == 0) {
            requestType = 1;
            totalCount = JsonUtils.getInt(JsonUtils.parseJSONObject(result), "totals");
            fetchedFarmers = FarmersInfos.parse(result);
            messageHandler.sendEmptyMessage(1);
        } else if (requestType == 1) {
            requestType = 0;
            List<CunInfos> cunList = CunInfos.parse(result);
            // An empty or unparsable village reply leaves the existing shared list untouched, but
            // the grid is still refreshed through message 2.
            if (cunList != null && cunList.size() > 0) {
                // The list is cleared and refilled in place, not replaced, because cunAdapter
                // holds a reference to this same list instance.
                SampleApplication.getInstance().cunInfos.clear();
                SampleApplication.getInstance().cunInfos.addAll(cunList);
            }
            messageHandler.sendEmptyMessage(2);
        }
    }

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Copies each field of the edited record onto the row at selectedFarmerIndex; this
            // relies on that index still pointing at the row opened by onFarmerItemClick.
            if (action.equals(ApiUrls.KEY_CL_NU)) {
                FarmersInfos cattle = (FarmersInfos) intent.getSerializableExtra("action_info");
                if (cattle != null) {
                    displayedFarmers.get(selectedFarmerIndex).setName(cattle.getName());
                    displayedFarmers.get(selectedFarmerIndex).setId(cattle.getId());
                    displayedFarmers.get(selectedFarmerIndex).setTelePhone(cattle.getTelePhone());
                    displayedFarmers.get(selectedFarmerIndex).setCun(cattle.getCun());
                    displayedFarmers.get(selectedFarmerIndex).setZu(cattle.getZu());
                    displayedFarmers.get(selectedFarmerIndex).setClzhu(cattle.getClzhu());
                    displayedFarmers.get(selectedFarmerIndex).setClniu(cattle.getClniu());
                    displayedFarmers.get(selectedFarmerIndex).setClyang(cattle.getClyang());
                    displayedFarmers.get(selectedFarmerIndex).setClji(cattle.getClji());
                    displayedFarmers.get(selectedFarmerIndex).setClya(cattle.getClya());
                    displayedFarmers.get(selectedFarmerIndex).setCle(cattle.getCle());
                    displayedFarmers.get(selectedFarmerIndex).setClqt(cattle.getClqt());
                    farmersAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The keyboard resizes the window instead of covering the search inputs, and it starts
        // hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        if (messageHandler != null && loadThread != null)
            messageHandler.removeCallbacks(loadThread);
        // Pairs with registerReceiver in initFields.
        super.onDestroy();
        if (updateReceiver != null)
            unregisterReceiver(updateReceiver);
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText("刷新养殖户");
        leftLayout.setVisibility(View.VISIBLE);
        rightText.setText("添加");
        titleText.setTextColor(ContextCompat.getColor(this, R.color.tv_yellow));
    }

    @Override
    protected void initFields() {
        super.initFields();
        // The layout is inflated here, not in onCreate, so every findViewById below depends on
        // this line running first.
        setContentView(R.layout.activity_farmers);
        initTitleViews();

        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        clearLayout = (LinearLayout) findViewById(R.id.ll_clear);
        searchIconLayout = (LinearLayout) findViewById(R.id.ll_searchIcon);
        searchIconView = findViewById(R.id.ic_search);
        popEmptyView = findViewById(R.id.v_pop_empty);
        farmerNameInput = (EditText) findViewById(R.id.ed_pop_vaccine);
        cunGrid = (GridView) findViewById(R.id.gv_pop);
        searchOkView = (TextView) findViewById(R.id.tv_search_ok);
        searchEmptyView = (TextView) findViewById(R.id.tv_search_empty);
        searchEmptyView.setVisibility(View.GONE);
        searchContentView = (TextView) findViewById(R.id.tv_searchContent);
        cunZuLayout = (LinearLayout) findViewById(R.id.ll_cun_zu);
        cunZuInput = (EditText) findViewById(R.id.et_cun_zu);
        listView = (PullToRefreshListView) findViewById(R.id.pulllv_noticeinfos);
        emptyView = findViewById(R.id.empty1);
        initLoadingViews();
        initPullRefresh();
        // Pulling stays disabled until the first page arrives; after that, messageHandler chooses
        // the mode.
        listView.setMode(Mode.DISABLED);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ApiUrls.KEY_CL_NU);
        registerReceiver(updateReceiver, filter);
    }

    @Override
    protected void initData() {
        super.initData();
        // Both lists exist before the adapter is built; the adapter is bound to displayedFarmers,
        // so appending and notifying is enough to update the list.
        fetchedFarmers = new ArrayList<FarmersInfos>();
        displayedFarmers = new ArrayList<FarmersInfos>();
        farmersAdapter = new FarmersInfoAdapter(this, displayedFarmers);
        listView.setAdapter(farmersAdapter);

        requestParams = new HashMap<String, String>();
        pageState = 2;
        // fetchedFarmers was just created empty, so the first page is requested here.
        if (fetchedFarmers == null || fetchedFarmers.size() < 1)
            loadFarmerList();
        else
            messageHandler.sendEmptyMessage(1);
        // Villages cached by an earlier screen are shown in the grid at once, without a network
        // call.
        if (SampleApplication.getInstance().cunInfos != null && SampleApplication.getInstance().cunInfos.size() > 0) {
            messageHandler.sendEmptyMessage(2);
        }
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        titleText.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        reloadButton.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        clearLayout.setOnClickListener(this);
        popEmptyView.setOnClickListener(this);
        searchOkView.setOnClickListener(this);
        searchEmptyView.setOnClickListener(this);
        searchIconView.setOnClickListener(this);
        // Item clicks are routed to private methods so the grid and the list each keep their own
        // index bookkeeping.
        cunGrid.setOnItemClickListener((parent, view, position, id) -> FarmersInfoActivity.this.onCunItemClick(parent, view, position, id));
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener((parent, view, position, id) -> FarmersInfoActivity.this.onFarmerItemClick(parent, view, position, id));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result from the add screen (selectedFarmerIndex == -1) triggers a reload of page
        // 1; edits made on the detail screens come back through the broadcast instead.
        if (resultCode == Activity.RESULT_OK && selectedFarmerIndex == -1) {
            pageIndex = 1;
            pageState = 3;
            loadFarmerList();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that come too quickly after the previous one are ignored, which prevents
        // duplicate requests.
        if (isFastClick())
            return;
        switch (v.getId()) {
            case R.id.tv_search_ok:
                titleText.setText("刷新养殖户");
                farmerName = farmerNameInput.getText().toString().trim();
                String zuName = cunZuInput.getText().toString().trim();
                String cunName = "";
                // The range check guards against a stale index if the shared village list shrank
                // after the selection was made.
                if (selectedCunIndex != -1 && SampleApplication.getInstance().cunInfos.size() > selectedCunIndex)
                    cunName = SampleApplication.getInstance().cunInfos.get(selectedCunIndex).getCunName();
                // At least one of name, village or group must be given; otherwise nothing is sent.
                if (TextUtils.isEmpty(farmerName) && TextUtils.isEmpty(cunName) && TextUtils.isEmpty(zuName)) {
                    showToast("检索内容不能为空！");
                    return;
                }
                searchContentView.setText(farmerName + " " + cunName + " " + zuName);
                panelState = 1;
                searchIconView.setVisibility(View.GONE);
                rightLayout.setVisibility(View.VISIBLE);
                hideKeyboard();
                // A new search always starts from page 1, so the handler clears the old rows.
                pageIndex = 1;
                searchIconLayout.setVisibility(View.GONE);
                clearLayout.setVisibility(View.VISIBLE);
                pageState = 2;
                loadFarmerList();
                break;
            case R.id.ll_left:
                // Acts as back: closes the search panel if it is open, otherwise leaves the
                // screen.
                if (panelState == 2) {
                    panelState = 1;
                    selectedCunIndex = -1;
                    hideKeyboard();
                    searchIconView.setVisibility(View.GONE);
                    rightLayout.setVisibility(View.VISIBLE);
                } else
                    finish();
                break;
            // Tapping the dimmed area outside the panel closes it and drops the village choice.
            case R.id.v_pop_empty:
                panelState = 1;
                selectedCunIndex = -1;
                searchIconView.setVisibility(View.GONE);
                rightLayout.setVisibility(View.VISIBLE);
                hideKeyboard();
                break;
            case R.id.bt_reload:
                loadFarmerList();
                break;
            case R.id.ll_search:
                // Villages are fetched lazily on the first panel open; when the reply arrives,
                // message 2 refills the grid that is built below.
                if (SampleApplication.getInstance().cunInfos == null || SampleApplication.getInstance().cunInfos.size() < 1) {
                    pageState = 3;
                    loadCunList();
                }
                if (panelState == 1) {
                    panelState = 2;
                    searchIconView.setVisibility(View.VISIBLE);
                    rightLayout.setVisibility(View.GONE);
                    refreshCunGrid();
                } else {
                    panelState = 1;
                    selectedCunIndex = -1;
                    searchIconView.setVisibility(View.GONE);
                    rightLayout.setVisibility(View.VISIBLE);
                    hideKeyboard();
                }
                break;
            case R.id.tv_title:
                // Tapping the title reloads with the current filters and page; the count in the
                // title is reset until the reply sets it again.
                totalCount = 0;
                titleText.setText("刷新养殖户(0)");
                loadFarmerList();
                break;
            case R.id.ll_right:
                // Resetting the index marks this as the add flow for onActivityResult.
                selectedFarmerIndex = -1;
                Intent it = new Intent(activity, AddFarmerInfoActivity.class);
                startActivityForResult(it, 2);
                break;
            // Restores the unfiltered state: it empties every input, clears the village highlight,
            // collapses the panel and reloads page 1.
            case R.id.ll_clear:
                clearLayout.setVisibility(View.GONE);
                searchIconLayout.setVisibility(View.VISIBLE);
                selectedCunIndex = -1;
                searchContentView.setText("");
                cunZuInput.setText("");
                farmerNameInput.setText("");
                if (cunAdapter != null)
                    cunAdapter.notifyDataSetChanged();
                panelState = 1;
                searchIconView.setVisibility(View.GONE);
                rightLayout.setVisibility(View.VISIBLE);
                hideKeyboard();

                pageIndex = 1;
                farmerName = "";
                pageState = 2;
                loadFarmerList();
                break;
            default:
                break;
        }
    }

    private void loadCunList() {
        requestType = 1;
        requestParams.clear();
        requestParams.put("api_method", "c.findcunbyxiangid.find");
        // The area is the logged-in user's address id, so the grid lists only that area's
        // villages.
        requestParams.put("a_id", SampleApplication.getInstance().getUserId());
        requestParams.put("areaId", SampleApplication.getInstance().getUserAddressId());
        requestWithCallback(ApiUrls.getInstance().getFindCunByXiangIdUrl(), requestParams, true, null);
    }

    private void loadFarmerList() {
        requestType = 0;
        requestParams.clear();
        requestParams.put("api_method", "c.farmerListOrFOne.list");
        requestParams.put("a_id", SampleApplication.getInstance().getUserId());
        requestParams.put("farmerName", farmerName);
        requestParams.put("farmerId", "");
        // The group filter is read live from its input, while farmerName is the value captured
        // when the search was confirmed (or blank after clearing).
        String cunZu = cunZuInput.getText().toString().trim();
        String cunName = "";
        // cunId is sent only for a valid selection; otherwise the key is absent because the map
        // was cleared.
        if (selectedCunIndex != -1 && SampleApplication.getInstance().cunInfos.size() > selectedCunIndex) {
            requestParams.put("cunId", SampleApplication.getInstance().cunInfos.get(selectedCunIndex).getCunId());
            cunName = SampleApplication.getInstance().cunInfos.get(selectedCunIndex).getCunName();
        }
        // Keeps the search summary in step with the filters actually sent, including on paging and
        // reloads.
        searchContentView.setText(farmerName + " " + cunName + " " + cunZu);
        if (!"".equals(cunZu))
            requestParams.put("farmerZu", cunZu);
        requestParams.put("pn", "" + pageIndex);
        // The page size sent is fixed at 20, while the handler compares replies against pageSize.
        requestParams.put("ps", "20");
        requestWithCallback(ApiUrls.getInstance().getFarmerListOrFOneUrl(), requestParams, true, null);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down always restarts at page 1, which replaces the list.
        pageIndex = 1;
        pageState = 3;
        loadFarmerList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Asks for the next page; if it comes back empty, the handler rolls pageIndex back.
        pageIndex++;
        pageState = 3;
        loadFarmerList();
    }

    private void onCunItemClick(AdapterView<?> parent, View v, int position, long id) {
        selectedCunIndex = position;
        // The adapter presumably reads selectedCunIndex (it is public) to highlight the chosen
        // cell, so notifying it redraws the highlight.
        cunAdapter.notifyDataSetChanged();
    }

    private void onFarmerItemClick(AdapterView<?> parent, View v, int position, long id) {
        Intent it;
        // A user degree of "1" opens one detail screen; every other degree opens the other.
        if ("1".equals(SampleApplication.getInstance().getUserDegree()))
            it = new Intent(activity, FarmerInfoDetailsActivity.class);
        else
            it = new Intent(activity, FarmerInfoDetailAllActivity.class);
        // List positions are one ahead of displayedFarmers indexes, so position 1 maps to the
        // first record.
        selectedFarmerIndex = position - 1;

        it.putExtra("info", displayedFarmers.get(selectedFarmerIndex));
        startActivityForResult(it, 1);
    }

    private void refreshCunGrid() {
        adjustCunGridHeight();
        if (cunAdapter == null) {
            // Built once over the shared village list; later refreshes only notify it, because
            // that list is refilled in place.
            cunAdapter = new FarmersInfoVillageAdapter(FarmersInfoActivity.this, SampleApplication.getInstance().cunInfos);
            cunGrid.setAdapter(cunAdapter);
        } else
            cunAdapter.notifyDataSetChanged();
        // The group input appears only once at least one village is known.
        if (SampleApplication.getInstance().cunInfos != null && SampleApplication.getInstance().cunInfos.size() > 0)
            cunZuLayout.setVisibility(View.VISIBLE);
    }

    private void adjustCunGridHeight() {
        // With more than 18 villages, the grid height is capped at 306dp so it scrolls; with
        // fewer, the layout's own height is kept, and a cap once applied is never undone here.
        if (SampleApplication.getInstance().cunInfos.size() > 18) {
            LayoutParams lp = (LayoutParams) cunGrid.getLayoutParams();
            lp.height = DensityUtil.dp2px(this, 306);
            cunGrid.setLayoutParams(lp);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Handles only the first down event of Back, so a held key does not close the panel and
        // then also finish the screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            if (panelState == 2) {
                panelState = 1;
                selectedCunIndex = -1;
                hideKeyboard();
                searchIconView.setVisibility(View.GONE);
                rightLayout.setVisibility(View.VISIBLE);
            } else
                finish();
            // Back is always consumed here; it either collapses the panel or finishes, and never
            // reaches the base class.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
