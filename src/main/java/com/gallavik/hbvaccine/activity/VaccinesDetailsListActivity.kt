/*
 * Lists vaccine detail rows for the current user, optionally narrowed by an a_dataid extra, with
 * pull-to-refresh paging. loadData is the single request path for onCreate and both pull handlers,
 * which differ only in how they set pageIndex first. onDataLoaded parses the reply into
 * VaccinesDetailsListBean, writes the server total into the title, merges rows into the list the
 * adapter reads, and picks which pull directions remain. A right-hand checkbox opens
 * SaoMaRuKuActivity, and an OK result from it refreshes the list.
 */
package com.gallavik.hbvaccine.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ListView
import app.constants.ResourceIds
import com.google.gson.Gson
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshListView
import com.gallavik.hbvaccine.adapter.VaccinesDetailsAdapter
import com.gallavik.hbvaccine.application.ApiUrls
import com.gallavik.hbvaccine.application.SampleApplication
import com.gallavik.hbvaccine.bean.VaccinesDetailsListBean
import com.gallavik.jxvaccine.R

class VaccinesDetailsListActivity : BaseActivity(), PullToRefreshBase.OnRefreshListener2<ListView> {

    companion object {
        private val className = this.javaClass.name
    }

    private val rows = mutableListOf<VaccinesDetailsListBean.Row>()

    private lateinit var mAdapter: VaccinesDetailsAdapter

    private fun loadData() {
        val url: String = ApiUrls.getInstance().queryMsgByIdUrl
        val maps = mutableMapOf<String, String>()
        maps["pn"] = "$pageIndex"
        // The page size is fixed at 50 here instead of using pageSize.
        maps["ps"] = "50"
        maps["a_id"] = SampleApplication.getInstance().getUserId()
        // The a_dataid filter is sent only when that extra is present.
        intent.getStringExtra("a_dataid")?.run {
            maps["a_dataid"] = this
        }
        requestWithCallback(url, maps, true, null)
    }

    override fun onDataLoaded(res: String) {
        super.onDataLoaded(res)
        listView.onRefreshComplete()
        val bean = Gson().fromJson(res, VaccinesDetailsListBean::class.java)
        if (bean.result == "success") {
            // The title shows the server total, not the number of rows loaded so far.
            titleText.text = "疫苗详情列表(总数量:${bean.total})"
            // An empty page after the first rolls pageIndex back, so the next pull-up retries the
            // same page number and the loaded rows stay as they are.
            if (pageIndex != 1 && bean.rows.isEmpty()) {
                pageIndex--
                showToast(getStringRes(R.string.noMoreData))
                return
            }
            if (pageIndex == 1 && rows.isNotEmpty()) {
                rows.clear()
            }
            rows.addAll(bean.rows)
            if (rows.isEmpty()) {
                listView.setEmptyView(emptyView)
            }
            // With 50 rows per page and a total of 120, pull-up stays enabled after pages 1 and 2
            // (50 and 100 rows). It turns off once page 3 brings the list to 120.
            if (rows.size < bean.total) {
                listView.mode = PullToRefreshBase.Mode.BOTH
            } else {
                listView.mode = PullToRefreshBase.Mode.PULL_FROM_START
                showToast(getStringRes(R.string.dataOver))
            }
            mAdapter.notifyDataSetChanged()
        } else {
            listView.mode = PullToRefreshBase.Mode.PULL_FROM_START
            val view: View = View.inflate(this, R.layout.base_no_network, null)
            view.findViewById<View>(R.id.bt_reload).setOnClickListener { listView.setRefreshing() }
            listView.setEmptyView(view)
        }
    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>?) {
        pageIndex++
        pageState = 3
        loadData()
    }

    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>?) {
        pageIndex = 1
        pageState = 3
        loadData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1000 with RESULT_OK, as set when SaoMaRuKuActivity is opened, triggers
        // a refresh; other results are ignored.
        if (resultCode == RESULT_OK) {
            when(requestCode) {
                1000 -> {
                    //手动刷新列表
                    listView.setRefreshing()
                }
                else -> { }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vaccines_details_list)

        initTitleViews()
        titleText.text = "疫苗详情列表"
        findViewById<ImageView>(ResourceIds.iv_back).setOnClickListener { finish() }
        (findViewById<CheckBox>(ResourceIds.cb_right)).apply {
            // The isHiddenAdd extra hides the checkbox that opens SaoMaRuKuActivity.
            if (intent.getBooleanExtra("isHiddenAdd", false)) {
                visibility = View.GONE
            }
            setOnClickListener {
                startActivityForResult(Intent(activity, SaoMaRuKuActivity::class.java), 1000)
            }
        }

        emptyView = findViewById(R.id.empty1)

        listView = findViewById<PullToRefreshListView>(R.id.pulllv_noticeinfos)
        listView.apply {
            initLoadingViews()
            initPullRefresh()
            mAdapter = VaccinesDetailsAdapter(this@VaccinesDetailsListActivity, rows)
            setAdapter(mAdapter)
            setOnRefreshListener(this@VaccinesDetailsListActivity)
        }
        loadData()
    }

}
