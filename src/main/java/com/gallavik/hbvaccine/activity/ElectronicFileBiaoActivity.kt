/*
 * Shows a paged, pull-to-refresh list of records from the query-records endpoint, optionally
 * filtered by two cascading region spinners. When the filter bar is shown, loadRegions fetches the
 * first region level, and RegionCallback fills the first spinner and then calls loadList. Choosing
 * in that spinner fetches the second level, and choosing in the second reloads page 1 with both
 * ids. onDataLoaded parses record responses, replaces or appends rowList, updates the title counts
 * and decides whether pulling up may load more. pageIndex, pageState and requestType are shared
 * state that each path sets before calling the loaders.
 */
package com.gallavik.hbvaccine.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.Spinner
import app.constants.ResourceIds
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshListView
import com.gallavik.hbvaccine.adapter.ElectronicFileHistoryAdapter
import com.gallavik.hbvaccine.adapter.SpinnerItemAdapter
import com.gallavik.hbvaccine.application.ApiUrls
import com.gallavik.hbvaccine.application.SampleApplication
import com.gallavik.hbvaccine.bean.DQbean
import com.gallavik.hbvaccine.bean.ElectronicFileBean
import com.gallavik.jxvaccine.R
import okhttp3.Request
import java.util.ArrayList
import java.util.Calendar
import kotlin.math.abs

class ElectronicFileBiaoActivity : BaseActivity(), PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Number of loaded records whose vacsDate lies within a day of now. It is reset on page 1,
     * summed across later pages, shown in the title and passed to the adapter.
     */
    private var todayAddedCount = 0
    private lateinit var adapter: ElectronicFileHistoryAdapter
    /**
     * Backing list shared with the adapter. Page 1 replaces its contents and later pages append to
     * it, so adapter rows follow its order.
     */
    private val rowList = ArrayList<ElectronicFileBean.Row>()
    /**
     * Filled once at construction from the application's cached "millis,count" string (see init).
     */
    private var cachedVaccineCount: Long = 0

    /**
     * Options for the two region spinners. shiList is filled when requestType is 0 and xianList
     * when it is -2.
     */
    private val shiList = ArrayList<DQbean.S>()
    private val xianList = ArrayList<DQbean.S>()
    /**
     * Both selections must be non-null before loadList sends any region id.
     */
    private var selectedShi: DQbean.S? = null
    private var selectedXian: DQbean.S? = null
    /**
     * Chooses which spinner RegionCallback fills: 0 (the start value) fills shiList and -2, set
     * after a shi selection, fills xianList. Any other value leaves both lists alone.
     */
    private var requestType = 0
    /**
     * 标题
     */
    private var title: String= ""
    /**
     * Builds the query for page pageIndex. Region ids are sent only when both spinners have a
     * selection, and only for ids above zero; otherwise shiId and xianId are sent as empty
     * strings.
     */
    private fun loadList() {
        var shiId = ""
        var xianId = ""
        if (selectedShi != null && selectedXian != null) {
            if (selectedShi!!.id > 0) {
                shiId += selectedShi!!.id.toString()
            }
            if (selectedXian!!.id > 0) {
                xianId += selectedXian!!.id.toString()
            }
        }
        val url = ApiUrls.getInstance().getQueryRecordsUrl()
        val map = LinkedHashMap<String?, String?>()
        map["pn"] = pageIndex.toString()
        // Page size comes from the "pageSize" extra, falling back to the inherited pageSize.
        map["ps"] = intent.getIntExtra("pageSize", pageSize).toString()
        // An "a_id" extra overrides the logged-in userId. If the resulting value is null, the key
        // is left out of the query.
        val aId = if (intent.hasExtra("a_id")) {
            intent.getStringExtra("a_id")
        } else {
            SampleApplication.getInstance().userId
        }
        if (aId != null) {
            map["a_id"] = aId
        }
        map["shiId"] = shiId
        map["xianId"] = xianId
        // No callback is passed here, unlike loadRegions, so this response is not handled by
        // RegionCallback.
        requestWithCallback(
            url,
            map,
            false,
            null
        )
    }

    /**
     * Requests the child regions of parentId, and RegionCallback uses requestType to decide which
     * spinner receives them.
     */
    private fun loadRegions(parentId: String) {
        // Any parentId other than "63476" sets pageState to 3 before the request; calls with
        // "63476" leave pageState unchanged.
        if (parentId != "63476") {
            pageState = 3
        }
        val url = ApiUrls.getInstance().getAreaListByParentIdUrl()
        val map = HashMap<String, String>()
        map["parentId"] = parentId
        requestWithCallback(
            url,
            map,
            false,
            RegionCallback(this)
        )
    }

    /**
     * The refresh indicator is always stopped. Errors on later pages use the inherited dialog. A
     * failed first page instead limits the list to pull-down and installs a reload view, only
     * once, because isEmptyViewSet skips it when a view is already set.
     */
    override fun showErrorDialog(requestType: Int, e: Exception) {
        listView.onRefreshComplete()
        if (pageIndex != 1) {
            super.showErrorDialog(requestType, e)
        } else {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START)
            if (!listView.isEmptyViewSet()) {
                val view = View.inflate(this, R.layout.base_no_network, null)
                val btn = view.findViewById<View>(R.id.bt_reload)
                btn.setOnClickListener {
                    // Retry reloads the first region level when the filter bar is visible and
                    // shiList is still empty, so records then load through RegionCallback.
                    // Otherwise retry just refreshes the list.
                    if (findViewById<RelativeLayout>(ResourceIds.rl_ssx).visibility == View.VISIBLE && shiList.isEmpty()) {
                        loadRegions("63476")
                    } else {
                        listView.setRefreshing()
                    }
                }
                listView.setEmptyView(view)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onDataLoaded(res: String?) {
        super.onDataLoaded(res)
        listView.onRefreshComplete()
        //进行解析
        val bean: ElectronicFileBean = Gson().fromJson(
            res,
            ElectronicFileBean::class.java
        )
        val isSuccess = bean.result == "success"
        if (isSuccess) {
            // abs is used, so dates up to a day ahead also count. With a 86,400,000 ms limit, a
            // record 10 h old counts and one 25 h old does not. If any vacsDate fails to parse,
            // the whole sum is skipped and the count keeps its previous value.
            try {
                if (pageIndex == 1) {
                    todayAddedCount = 0
                }
                // Caches "millis,vaccinesCount" in the application, the same format init reads
                // back by splitting on the comma.
                SampleApplication.getInstance().vaccinesCount = System.currentTimeMillis().toString() + "," + bean.vaccinesCount
                // 统计接种日期距现在不超过一天的记录
                todayAddedCount += bean.rows.filter { abs(dateFormat.parse(it.vacsDate).time - Calendar.getInstance().timeInMillis) <= 24 * 3600 * 1000}.size
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // For example, title "A", total 45 and todayAddedCount 3 give "A(总数量:45,今日新增:3)". With
            // a count of 0, the second part is left out.
            titleText.text = title + "(总数量:" + bean.total + (if (todayAddedCount > 0) ",今日新增:$todayAddedCount" else "") + ')'

            //如果不是第一页来的数据为0，则是后面的页已经没有数据了
            if (pageIndex != 1 && bean.rows.isEmpty()) {
                // Undoes the increment from onPullUpToRefresh, so the next pull-up asks for the
                // same page again. Returning here leaves the list and its mode unchanged.
                pageIndex--
                showToast(getStringRes(R.string.noMoreData))
                return
            }
            //如果是第一页的数据
            if (pageIndex == 1 && rowList.isNotEmpty()) {
                // A first-page result replaces the old rows, so pull-down refreshes and filter
                // changes do not duplicate entries.
                rowList.clear()
            }
            rowList.addAll(bean.rows)
            if (rowList.isEmpty()) { //rowList为空的时候，显示无内容界面
                listView.setEmptyView(emptyView)
            }
            // Pull-up stays enabled only while rows remain: with 20 of 45 loaded the mode is BOTH,
            // and with 45 of 45 only pull-down remains and the end toast shows.
            if (rowList.size < bean.total) {
                listView.mode = PullToRefreshBase.Mode.BOTH
            } else {
                listView.mode = PullToRefreshBase.Mode.PULL_FROM_START
                showToast(getStringRes(R.string.dataOver))
            }
            // Passes the recent-record count computed above to the adapter before redrawing.
            adapter.setSelectedPosition(todayAddedCount)
            adapter.notifyDataSetChanged()
            if (pageIndex == 1) {
                // Only a first-page load jumps back to the top; appended pages keep the scroll
                // position.
                listView.refreshableView.setSelection(0)
            }
        } else {
            // A non-success result restricts the list to pull-down and installs the reload view
            // once, as a failed first page does.
            listView.mode = PullToRefreshBase.Mode.PULL_FROM_START
            if (!listView.isEmptyViewSet()) {
                val view = View.inflate(this, R.layout.base_no_network, null)
                val btn = view.findViewById<View>(R.id.bt_reload)
                btn.setOnClickListener { listView.setRefreshing() }
                listView.setEmptyView(view)
            }
        }
    }

    /**
     * Requests the next page. onDataLoaded decrements pageIndex again if that page comes back
     * empty.
     */
    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>?) {
        //上拉加载更多
        pageIndex++
        pageState = 3
        loadList()
    }

    /**
     * Restarts from page 1. It also retries the first region level if the filter bar is shown but
     * shiList was never filled.
     */
    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>?) {
        //下拉刷新
        pageIndex = 1
        pageState = 3
        loadList()
        if (findViewById<RelativeLayout>(ResourceIds.rl_ssx).visibility == View.VISIBLE && shiList.isEmpty()) {
            loadRegions("63476")
        }
    }

    //从下一页传来信息
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1000 is the request code used by the add button in onCreate, and only a RESULT_OK return
        // from there refreshes the list.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            listView.setRefreshing()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_electronic_file_biao)

        initTitleViews()
        val titleExtra = intent.getStringExtra("title")
        // Falls back to a fixed title when the "title" extra is missing or empty. onDataLoaded
        // appends the counts to this base value.
        title = if (titleExtra.isNullOrEmpty()) "我要实施免疫列表" else titleExtra
        titleText.text = title
        findViewById<ImageView>(ResourceIds.iv_back).setOnClickListener { finish() }
        emptyView = findViewById(R.id.empty1)
        adapter = ElectronicFileHistoryAdapter(this, rowList)
        listView = findViewById(R.id.pulllv_noticeinfos)
        listView.setAdapter(adapter)
        // position - 1 maps the click onto rowList, so list position 1 opens rowList[0].
        // isFastClick drops rapid repeat taps.
        listView.setOnItemClickListener { _, _, position, _ ->
            if (isFastClick) {
                return@setOnItemClickListener
            }
            startActivity(
                Intent(
                    this@ElectronicFileBiaoActivity,
                    SaoMaRuKuActivity::class.java
                )
                    .putExtra(
                        "isDZFYDAlistShow",
                        intent.getBooleanExtra("isDZFYDAlistShow", false)
                    )
                    .putExtra("title", "电子防疫档案详情").putExtra("bean", rowList[position - 1])
            )
        }
        listView.setOnRefreshListener(this)
        listView.setOnScrollListener(
            object : AbsListView.OnScrollListener {
                @SuppressLint("RestrictedApi")
                override fun onScroll(
                    view: AbsListView, firstVisibleItem: Int,
                    visibleItemCount: Int, totalItemCount: Int
                ) {
                    // The back-to-top button is hidden while the first item is visible and shown
                    // otherwise. The visibility checks avoid setting it again on every scroll
                    // callback.
                    if (firstVisibleItem == 0) {
                        if (findViewById<FloatingActionButton>(ResourceIds.float_top).visibility != View.GONE) {
                            findViewById<FloatingActionButton>(ResourceIds.float_top).visibility =
                                View.GONE
                        }
                    } else {
                        if (findViewById<FloatingActionButton>(ResourceIds.float_top).visibility != View.VISIBLE) {
                            findViewById<FloatingActionButton>(ResourceIds.float_top).visibility =
                                View.VISIBLE
                        }
                    }
                }

                override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {}
            })
        findViewById<FloatingActionButton>(ResourceIds.float_top).setOnClickListener {
            listView.refreshableView.smoothScrollToPosition(
                0
            )
        }
        initLoadingViews()
        initPullRefresh()
        // With "isShowScreen", records load only after the first region level arrives, because
        // RegionCallback calls loadList when requestType is 0. Without it, the filter bar is
        // hidden and the list loads at once.
        if (intent.getBooleanExtra("isShowScreen", false)) {
            findViewById<RelativeLayout>(ResourceIds.rl_ssx).visibility = View.VISIBLE
            loadRegions("63476")
        } else {
            findViewById<RelativeLayout>(ResourceIds.rl_ssx).visibility = View.GONE
            loadList()
        }
        val shi = findViewById<Spinner>(ResourceIds.tv_shi)
        shi.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View,
                position: Int,
                id: Long
            ) {
                // Switching requestType to -2 makes the coming region response fill the xian
                // spinner instead of shiList.
                selectedShi = shiList[position]
                requestType = -2
                pageState = 1
                loadRegions(selectedShi?.id.toString() + "")
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                com.orhanobut.logger.Logger.e(parent.toString())
            }
        }
        val xian = findViewById<Spinner>(ResourceIds.tv_xian)
        xian.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View,
                position: Int,
                id: Long
            ) {
                // A xian choice completes the region pair, so the list reloads from page 1 with
                // both ids.
                selectedXian = xianList[position]
                pageState = 1
                pageIndex = 1
                loadList()
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
                com.orhanobut.logger.Logger.e(parent.toString())
            }
        }
        val select = findViewById<CheckBox>(ResourceIds.cb_right)
        // With "isHiddenAdd", the checkbox toggles ll_content and switches the adapter's view type
        // between 1 and 0. Otherwise it acts as an add button that opens SaoMaRuKuActivity with
        // request code 1000, and an OK result from there refreshes the list.
        if (intent.getBooleanExtra("isHiddenAdd", false)) {
            select.setButtonDrawable(R.drawable.checkbox_selector1)
            select.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    findViewById<View>(R.id.ll_content).visibility = View.VISIBLE
                    adapter.setViewType(1)
                } else {
                    findViewById<View>(R.id.ll_content).visibility = View.GONE
                    adapter.setViewType(0)
                }
            }
        } else {
            select.setButtonDrawable(R.drawable.add)
            select.setOnClickListener {
                val intent =
                    Intent(activity, SaoMaRuKuActivity::class.java)
                startActivityForResult(intent, 1000)
            }
        }
    }

    /**
     * Handles region responses through an explicit activity reference. It reads requestType when
     * the response arrives, not when the request was sent.
     */
    inner class RegionCallback(private val activity: ElectronicFileBiaoActivity) : ResponseCallback() {
        override fun onError(request: Request, e: Exception) {
            super.onError(request, e)
        }

        override fun onSuccess(response: String) {
            // component1() takes the first property of the parsed DQbean, which is used as the
            // region list.
            val regionList = Gson().fromJson(
                response,
                DQbean::class.java
            ).component1()
            // Each response replaces the chosen list and rebinds its spinner with a new adapter.
            // Only the first-level case goes on to load records; the second-level case waits for a
            // xian selection.
            if (activity.requestType == 0) {
                if (activity.shiList.isNotEmpty()) {
                    activity.shiList.clear()
                }
                activity.shiList.addAll(regionList)
                activity.findViewById<Spinner>(ResourceIds.tv_shi).adapter =
                    SpinnerItemAdapter(activity.shiList, activity.activity)
                activity.loadList()
            } else if (activity.requestType == -2) {
                if (activity.xianList.isNotEmpty()) {
                    activity.xianList.clear()
                }
                activity.xianList.addAll(regionList)
                activity.findViewById<Spinner>(ResourceIds.tv_xian).adapter =
                    SpinnerItemAdapter(activity.xianList, activity.activity)
            }
        }
    }

    companion object {
        /**
         * Inside the companion object, this refers to the companion itself, so TAG holds the
         * companion class's name.
         */
        private val TAG: String = this.javaClass.name
    }

    /**
     * Runs during construction, before onCreate. The cached string is expected as "millis,count",
     * and the part after the comma becomes cachedVaccineCount: a value ending in ",42" gives 42,
     * and an empty string gives 0.
     */
    init {
        cachedVaccineCount = SampleApplication.getInstance().vaccinesCount.let {
            if (it.isNotEmpty()) {
                it.split(",")[1].toLong()
            } else {
                0
            }
        }
    }
}
