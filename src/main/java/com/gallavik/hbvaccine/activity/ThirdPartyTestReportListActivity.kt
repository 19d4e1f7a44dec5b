/*
 * Shows a paged, pull-to-refresh list of third-party test reports and lets the user open one or
 * add a new one. onCreate sets up the title bar and the list, then requests the current page from
 * the spot-check list URL. Pull-down resets pageIndex to 1 and pull-up advances it; both send the
 * same pn, ps and a_id parameters through requestWithCallback. onDataLoaded parses each JSON reply
 * into ThirdPartyTestReportListBean, merges its rows into the shared rows list that the adapter
 * reads, and sets which pull directions stay enabled. Screens opened with request code 1000
 * trigger a fresh pull-down when they return RESULT_OK.
 */
package com.gallavik.hbvaccine.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import app.constants.ResourceIds
import com.google.gson.Gson
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshListView
import com.gallavik.hbvaccine.adapter.ThirdPartyTestReportAdapter
import com.gallavik.hbvaccine.application.ApiUrls
import com.gallavik.hbvaccine.application.SampleApplication
import com.gallavik.hbvaccine.bean.ThirdPartyTestReportListBean
import com.gallavik.jxvaccine.R

/**
 * 第三方检测报告列表和添加报告
 */
class ThirdPartyTestReportListActivity : BaseActivity(), PullToRefreshBase.OnRefreshListener2<ListView> {

    companion object {
        private val className = this.javaClass.name
    }

    /**
     * Backing list handed to the adapter in onCreate. It is changed in place and followed by
     * notifyDataSetChanged, so it must not be swapped for a new list.
     */
    private val rows = mutableListOf<ThirdPartyTestReportListBean.Row>()

    private lateinit var mAdapter: ThirdPartyTestReportAdapter

    override fun onDataLoaded(res: String) {
        super.onDataLoaded(res)
        listView.onRefreshComplete()
        val bean = Gson().fromJson(res, ThirdPartyTestReportListBean::class.java)
        // The rejected-data flag is kept on the add button's tag. The click handler in onCreate
        // reads it, and any non-empty value blocks adding.
        rightText.tag = bean.isback
        if (bean.result == "success") {
            // An empty page after the first means the end was passed, so the index steps back and
            // rows stay untouched. For example, an empty page 3 returns pageIndex to 2, and the
            // next pull-up asks for page 3 again.
            if (pageIndex != 1 && bean.rows.isEmpty()) {
                pageIndex--
                showToast(getStringRes(R.string.noMoreData))
                return
            }
            // Page 1 replaces the list, so a pull-down refresh drops the old rows before the new
            // ones are appended.
            if (pageIndex == 1 && rows.isNotEmpty()) {
                rows.clear()
            }
            rows.addAll(bean.rows)
            if (rows.isEmpty()) {
                listView.setEmptyView(emptyView)
            }
            // Pull-up stays on only while fewer rows are held than the server total. For example,
            // 10 of 25 rows gives BOTH, while 25 of 25 leaves only pull-down and shows the
            // end-of-data toast.
            if (rows.size < bean.total) {
                listView.mode = PullToRefreshBase.Mode.BOTH
            } else {
                listView.mode = PullToRefreshBase.Mode.PULL_FROM_START
                showToast(getStringRes(R.string.dataOver))
            }
            mAdapter.notifyDataSetChanged()
        } else {
            // Any result other than success disables paging and shows a retry view whose button
            // starts a pull-down refresh.
            listView.mode = PullToRefreshBase.Mode.PULL_FROM_START
            val view: View = View.inflate(this, R.layout.base_no_network, null)
            view.findViewById<View>(R.id.bt_reload).setOnClickListener { listView.setRefreshing() }
            listView.setEmptyView(view)
        }
    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>?) {
        pageIndex++
        pageState = 3
        val url: String = ApiUrls.getInstance().spotcheckListUrl
        val maps = mutableMapOf<String, String>()
        maps["pn"] = "$pageIndex"
        maps["ps"] = "$pageSize"
        maps["a_id"] = SampleApplication.getInstance().getUserId()
        requestWithCallback(url, maps, true, null)
    }

    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>?) {
        pageIndex = 1
        pageState = 3
        val url: String = ApiUrls.getInstance().spotcheckListUrl
        val maps = mutableMapOf<String, String>()
        maps["pn"] = "$pageIndex"
        maps["ps"] = "$pageSize"
        maps["a_id"] = SampleApplication.getInstance().getUserId()
        requestWithCallback(url, maps, true, null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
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
        setContentView(R.layout.activity_third_party_test_report_list)

        initTitleViews()
        titleText.text = "第三方检测报告列表"
        findViewById<ImageView>(ResourceIds.iv_back).setOnClickListener { finish() }

        rightText.apply {
            // Callers can hide the add button by passing the isHiddenAdd extra.
            if (intent.getBooleanExtra("isHiddenAdd", false)) {
                visibility = View.GONE
            }
            setOnClickListener {
                if (isFastClick) return@setOnClickListener
                // A null or empty tag means no rejected reports were flagged, so a blank report
                // form opens with request code 1000. Otherwise a dialog tells the user to view and
                // delete the rejected reports first.
                if (tag == null || tag.toString().isEmpty()) {
                    startActivityForResult(Intent(activity, ThirdPartyTestReportActivity::class.java), 1000)
                } else {
                    AlertDialog.Builder(this@ThirdPartyTestReportListActivity).setTitle("提示")
                            .setMessage("您有已驳回的第三方检测报告数据,请点击已驳回选项查看并删除之后在重新添加第三方检测报告")
                            .setPositiveButton("确定") { di, _ -> di.dismiss() }.show()
                }
            }
        }

        emptyView = findViewById(R.id.empty1)

        listView = findViewById<PullToRefreshListView>(R.id.pulllv_noticeinfos)
        listView.apply {
            initLoadingViews()
            initPullRefresh()
            mAdapter = ThirdPartyTestReportAdapter(this@ThirdPartyTestReportListActivity, rows)
            setAdapter(mAdapter)
            // The click position is one higher than the row index, so position 1 maps to rows[0].
            // The chosen row is passed to the report screen as the bean extra.
            setOnItemClickListener { _, _, position, _ ->
                val row = rows[position - 1]
                startActivityForResult(Intent(this@ThirdPartyTestReportListActivity, ThirdPartyTestReportActivity::class.java)
                        .putExtra("bean", row), 1000)
            }
            setOnRefreshListener(this@ThirdPartyTestReportListActivity)
        }
        val url = ApiUrls.getInstance().spotcheckListUrl
        val maps = mutableMapOf<String, String>()
        maps["pn"] = pageIndex.toString()
        maps["ps"] = pageSize.toString()
        maps["a_id"] = SampleApplication.getInstance().getUserId()
        requestWithCallback(url, maps, true, null)
    }

}
