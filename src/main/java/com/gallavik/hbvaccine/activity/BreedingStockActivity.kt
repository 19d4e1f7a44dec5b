/*
 * Lists a farm's livestock stock records page by page and lets the user confirm animals entering
 * or leaving the fence for a row. Every network reply arrives in the single onDataLoaded callback,
 * so requestType records what is pending: 0 for the list, 1 for an in/out confirmation. Paging
 * state (pageIndex, pageSize, listView, emptyView) is inherited from the base activity. Pull-down
 * reloads page 1, and pull-up appends the next page to the shared rows list that the adapter
 * displays. A successful save in BreedingStockAddActivity triggers a reload here.
 */
package com.gallavik.hbvaccine.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import app.constants.ResourceIds
import app.json.JsonUtils
import com.google.gson.Gson
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshListView
import com.gallavik.hbvaccine.adapter.BreedingStockAdapter
import com.gallavik.hbvaccine.application.ApiUrls
import com.gallavik.hbvaccine.application.SampleApplication
import com.gallavik.hbvaccine.bean.BreedingStockBean
import com.gallavik.jxvaccine.R

class BreedingStockActivity : BaseActivity(), PullToRefreshBase.OnRefreshListener2<ListView> {

    companion object {
        private val className = this::class.java.name
    }

    /**
     * Built in onCreate over the rows list itself, so every change to rows must be followed by
     * notifyDataSetChanged.
     */
    private lateinit var mAdapter: BreedingStockAdapter
    private val rows: MutableList<BreedingStockBean.Row> = mutableListOf()
    /**
     * Selects how onDataLoaded parses the next reply, so it must be set before starting the
     * matching request.
     */
    private var requestType: Int = 0

    override fun onDataLoaded(res: String) {
        super.onDataLoaded(res)
        if (requestType == 0) {
            val breedingStockBean = Gson().fromJson(res, BreedingStockBean::class.java)
            // A later page that comes back empty means the end was reached. pageIndex is rolled
            // back so the next pull-up asks for the same page again, and the existing rows stay
            // unchanged.
            if (pageIndex != 1 && breedingStockBean.rows.isEmpty()) {
                pageIndex--
                showToast(getStringRes(R.string.noMoreData))
                return
            }
            // Page 1 replaces everything, but old rows are dropped only when the fresh first page
            // arrives, so the old list stays visible while the reload is in flight.
            if (pageIndex == 1 && rows.isNotEmpty()) {
                rows.clear()
            }
            rows.addAll(breedingStockBean.rows)
            if (rows.isEmpty()) {
                listView.setEmptyView(emptyView)
            }
            // Compares the accumulated row count, not the last page. With a pageSize of 10, a
            // first page of 7 rows disables pull-up, while 10 rows enable both directions.
            if (rows.size < pageSize) {
                listView.mode = PullToRefreshBase.Mode.PULL_FROM_START
            } else {
                listView.mode = PullToRefreshBase.Mode.BOTH
            }
            mAdapter.notifyDataSetChanged()
        } else if (requestType == 1) {
            val json = JsonUtils.parseJSONObject(res)
            // requestType goes back to 0 before listView.setRefreshing(), so the next response is parsed as
            // list data. On a non-success result, requestType stays 1.
            if (JsonUtils.getString(json, "result") == "success") {
                requestType = 0
                listView.setRefreshing()
                showToast(JsonUtils.getString(json, "msg"))
            }
        }
    }

    fun setRequestType(requestType: Int) {
        this.requestType = requestType
    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>?) {
        // Advanced before the request; onDataLoaded undoes the step if this page turns out empty.
        pageIndex++
        pageState = 3
        val url = ApiUrls.getInstance().farmInInformationListUrl
        val params = mutableMapOf<String, String>()
        params["pn"] = "$pageIndex"
        params["ps"] = "$pageSize"
        params["a_id"] = SampleApplication.getInstance().userId
        requestWithCallback(url, params, true, null)
    }

    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>?) {
        pageIndex = 1
        pageState = 3
        val url = ApiUrls.getInstance().farmInInformationListUrl
        val params = mutableMapOf<String, String>()
        params["pn"] = "$pageIndex"
        params["ps"] = "$pageSize"
        params["a_id"] = SampleApplication.getInstance().userId
        requestWithCallback(url, params, true, null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 1000 matches the add screen started from tvRight, which returns RESULT_OK only
        // after a successful save.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            requestType = 0
            listView.setRefreshing()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_breeding_stock)
        findViewById<TextView>(R.id.tv_title).text = "养殖场存栏量信息"
        findViewById<ImageView>(ResourceIds.iv_back).setOnClickListener {
            finish()
        }
        val tvRight = findViewById<TextView>(R.id.tv_right)
        // Callers can pass isHiddenAdd to open the list without the add button.
        if (intent.getBooleanExtra("isHiddenAdd", false)) {
            tvRight.visibility = View.GONE
        }
        tvRight.setOnClickListener {
            startActivityForResult(Intent(activity, BreedingStockAddActivity::class.java), 1000)
        }
        emptyView = findViewById(R.id.empty1)
        listView = findViewById<PullToRefreshListView>(R.id.pulllv_noticeinfos) as PullToRefreshListView
        initLoadingViews()
        initPullRefresh()
        // The adapter calls back with an action type, a row position and the number typed for that
        // row. pos indexes rows directly; type 1 sends the number as inFenceNum and type 2 sends
        // it as outFenceNum.
        mAdapter = BreedingStockAdapter(this, rows) { type, pos, etText ->
            setRequestType(1)
            pageState = 3
            if (type == 1) {//入栏确认
                val url = ApiUrls.getInstance().farmInInformationAddAnimalUrl
                val params = mutableMapOf<String, String>()
                params["id"] = rows[pos].id
                params["inFenceNum"] = etText
                params["a_id"] = SampleApplication.getInstance().userId
                requestWithCallback(url, params, true, null)

            } else if (type == 2) {//出栏确认
                val url = ApiUrls.getInstance().farmInInformationOutAnimalUrl
                val params = mutableMapOf<String, String>()
                params["id"] = rows[pos].id
                params["outFenceNum"] = etText
                params["a_id"] = SampleApplication.getInstance().userId
                requestWithCallback(url, params, true, null)
            }
        }
        listView.setAdapter(mAdapter)
        listView.setOnItemClickListener { parent, view, position, id ->

        }
        val listView = findViewById<PullToRefreshListView>(ResourceIds.pulllv_noticeinfos)
        listView.setOnRefreshListener(this)

        // The first load runs as a list request, using whatever pageIndex the base class starts
        // from.
        requestType = 0
        val url = ApiUrls.getInstance().farmInInformationListUrl
        val params = mutableMapOf<String, String>()
        params["pn"] = "$pageIndex"
        params["ps"] = "$pageSize"
        params["a_id"] = SampleApplication.getInstance().userId
        requestWithCallback(url, params, true, null)
    }
}
