/*
 * Shows a paged, pull-to-refresh list of purchase voucher rows for the current user, optionally
 * for another operator passed as operatorId. onCreate and both pull handlers build the same pn,
 * ps, a_id and optional a_thisId parameters for the voucher list URL, differing only in how
 * pageIndex is set. onDataLoaded dispatches on requestType. Type 0 parses the reply into
 * InvoiceUploadBean and merges its rows into the list the adapter reads. Type 1 only shows the
 * reply's msg and then triggers a pull-down refresh. Every list request sets requestType to 0
 * first, so its reply goes to the list branch.
 */
package com.gallavik.hbvaccine.activity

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
import com.gallavik.hbvaccine.adapter.PurchaseDetailAdapter
import com.gallavik.hbvaccine.application.ApiUrls
import com.gallavik.hbvaccine.application.SampleApplication
import com.gallavik.hbvaccine.bean.InvoiceUploadBean
import com.gallavik.jxvaccine.R

/**
 * 疫苗采购情况详情
 */
class YiMiaoCaiGouDetailsActivity : BaseActivity(), PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Shared with PurchaseDetailAdapter; it is changed in place and redrawn with
     * notifyDataSetChanged.
     */
    private val rows = mutableListOf<InvoiceUploadBean.Row>()

    private lateinit var mAdapter: PurchaseDetailAdapter

    //0 默认查询详情  1 显示返回消息并刷新列表
    private var requestType = 0

    override fun onDataLoaded(res: String) {
        super.onDataLoaded(res)
        // requestType decides how the reply string is read, so it must be set before each request
        // is sent.
        if (requestType == 0) {
            listView.onRefreshComplete()
            val bean = Gson().fromJson(res, InvoiceUploadBean::class.java)
            if (bean.result == "success") {
                // An empty page after the first means the end was reached, so the index steps back
                // and pull-up is turned off. For example, an empty page 4 leaves pageIndex at 3.
                if (pageIndex != 1 && bean.rows.isEmpty()) {
                    pageIndex--
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START)
                    showToast(getStringRes(R.string.noMoreData))
                    return
                }
                if (pageIndex == 1 && rows.isNotEmpty()) {
                    rows.clear()
                }
                rows.addAll(bean.rows)
                // With no rows at all, paging stops and an empty-state view is shown. The method
                // then returns before notifyDataSetChanged is called.
                if (rows.isEmpty()) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START)
                    listView.setEmptyView(View.inflate(this, R.layout.base_empty, null))
                    return
                }
                // Pull-up stays on only while rows.size is below total. For example, 20 rows of a
                // total of 45 keeps BOTH, while 45 of 45 allows only pull-down.
                if (rows.size < bean.total) {
                    listView.setMode(PullToRefreshBase.Mode.BOTH)
                } else {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START)
                    showToast(getStringRes(R.string.dataOver))
                }
                mAdapter.notifyDataSetChanged()
            } else {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START)
                val view: View = View.inflate(this, R.layout.base_no_network, null)
                view.findViewById<View>(R.id.bt_reload).setOnClickListener { listView.setRefreshing() }
                listView.setEmptyView(view)
            }
        } else if (requestType == 1) {
            // The reply is read as a plain JSON object and its msg field is shown. requestType
            // goes back to 0 before setRefreshing, so the reply to the refresh is parsed as a
            // list.
            showToast(JsonUtils.parseJSONObject(res).getString("msg"))
            requestType = 0
            listView.setRefreshing()
        }
    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>?) {
        pageIndex++
        pageState = 3
        requestType = 0
        val url: String = ApiUrls.getInstance().voucherListUrl
        val maps = mutableMapOf<String, String>()
        maps["pn"] = "$pageIndex"
        maps["ps"] = "$pageSize"
        maps["a_id"] = SampleApplication.getInstance().getUserId()
        // a_thisId is added only when the operatorId extra was passed.
        intent.getStringExtra("operatorId")?.run {
            maps["a_thisId"] = this
        }
        requestWithCallback(url, maps, true, null)
    }

    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>?) {
        pageIndex = 1
        pageState = 3
        requestType = 0
        val url: String = ApiUrls.getInstance().voucherListUrl
        val maps = mutableMapOf<String, String>()
        maps["pn"] = "$pageIndex"
        maps["ps"] = "$pageSize"
        maps["a_id"] = SampleApplication.getInstance().getUserId()
        intent.getStringExtra("operatorId")?.run {
            maps["a_thisId"] = this
        }
        requestWithCallback(url, maps, true, null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when(requestCode) {
                1000 -> {
                    //手动刷新列表
                    requestType = 0
                    // requestType was reset just before this refresh, so a returning OK result
                    // reloads the list instead of running the message branch.
                    listView.setRefreshing()
                }
                else -> { }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_yimiaocaigou_details)
        (findViewById<TextView>(R.id.tv_title)).text = "疫苗采购情况详情"
        findViewById<ImageView>(ResourceIds.iv_back).setOnClickListener { finish() }
        listView = findViewById<PullToRefreshListView>(R.id.pulllv_noticeinfos)
        listView.apply {
            initLoadingViews()
            initPullRefresh()
            mAdapter = PurchaseDetailAdapter(this@YiMiaoCaiGouDetailsActivity, rows)
            setAdapter(mAdapter)
            setOnRefreshListener(this@YiMiaoCaiGouDetailsActivity)
        }
        requestType = 0
        val url: String = ApiUrls.getInstance().voucherListUrl
        val maps = mutableMapOf<String, String>()
        maps["pn"] = "$pageIndex"
        maps["ps"] = "$pageSize"
        intent.getStringExtra("operatorId")?.run {
            maps["a_thisId"] = this
        }
        maps["a_id"] = SampleApplication.getInstance().getUserId()
        requestWithCallback(url, maps, true, null)
    }

}
