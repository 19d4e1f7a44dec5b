/*
 * Shows the current user's audit-opinion records as a paged pull-to-refresh list, and opens
 * ShenheyijianbiaoAddAndPreviewActivity to add a record or preview an existing one. onCreate,
 * pull-down and pull-up all send the same pn/ps/a_id request to veterinarianAuditListUrl and
 * differ only in pageIndex. The inherited requestWithCallback delivers the response to
 * onDataLoaded, which parses it and merges it into rows, the list the adapter displays. pageIndex,
 * pageSize, pageState, listView and emptyView come from BaseActivity. An add screen that finishes
 * with RESULT_OK starts a refresh.
 */
package com.gallavik.hbvaccine.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.google.gson.Gson
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshListView
import com.gallavik.hbvaccine.adapter.ShenheyijianAdapter
import com.gallavik.hbvaccine.application.ApiUrls
import com.gallavik.hbvaccine.application.SampleApplication
import com.gallavik.hbvaccine.bean.ShenheyijianbiaoBean
import com.gallavik.jxvaccine.R

public class ShenheyijianbiaoActivity : BaseActivity(), PullToRefreshBase.OnRefreshListener2<ListView> {

    companion object {
        private val TAG = this.javaClass.name
    }

    private lateinit var adapter: ShenheyijianAdapter
    /**
     * Shared with the adapter by reference: change it here, then call notifyDataSetChanged.
     */
    private val rows = arrayListOf<ShenheyijianbiaoBean.Row>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shenheyijianbiao)
        findViewById<TextView>(R.id.tv_title).text = " 畜牧兽医管理部门审核意见"
        findViewById<ImageView>(app.constants.ResourceIds.iv_back).setOnClickListener { finish() }
        // The add button shows unless the caller passes isHiddenAdd true.
        findViewById<TextView>(R.id.tv_right).visibility = if (intent.getBooleanExtra("isHiddenAdd", false)) View.GONE else View.VISIBLE
        // Request code 1000 is the one onActivityResult checks before refreshing.
        findViewById<TextView>(R.id.tv_right).setOnClickListener { startActivityForResult(Intent(activity, ShenheyijianbiaoAddAndPreviewActivity::class.java), 1000) }
        emptyView = findViewById(R.id.empty1) // 空白页
        listView = findViewById<PullToRefreshListView>(R.id.pulllv_noticeinfos)
        initLoadingViews() // 初始化加载
        initPullRefresh()
        adapter = ShenheyijianAdapter(this, rows)
        listView.setAdapter(adapter)
        listView.setOnItemClickListener { _, _, position, _ ->
            val row = rows[position - 1]
            startActivity(Intent(this, ShenheyijianbiaoAddAndPreviewActivity::class.java)
                    .putExtra("bean", row))
        }
        listView.setOnRefreshListener(this)
        // 请求数据
        val url = ApiUrls.getInstance().veterinarianAuditListUrl
        val params = mutableMapOf<String, String>()
        // The first load always asks for page 1.
        params["pn"] = pageIndex.toString()
        params["ps"] = pageSize.toString()
        params["a_id"] = SampleApplication.getInstance().userId
        requestWithCallback(url, params, true, null)
    }

    /**
     * 功能： 下拉刷新
     */
    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>) {
        // Resetting to page 1 makes onDataLoaded replace the rows instead of appending.
        pageIndex = 1
        pageState = 3
        val url = ApiUrls.getInstance().veterinarianAuditListUrl
        val params = mutableMapOf<String, String>()
        params["pn"] = pageIndex.toString()
        params["ps"] = pageSize.toString()
        params["a_id"] = SampleApplication.getInstance().userId
        requestWithCallback(url, params, true, null)
    }

    /**
     * 功能： 上拉加载
     */
    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>) {
        // Moves to the next page; onDataLoaded undoes this if the page comes back empty.
        pageIndex++
        pageState = 3
        // 请求数据
        val url = ApiUrls.getInstance().veterinarianAuditListUrl
        val params = mutableMapOf<String, String>()
        params["pn"] = pageIndex.toString()
        params["ps"] = pageSize.toString()
        params["a_id"] = SampleApplication.getInstance().userId
        requestWithCallback(url, params, true, null)
    }

    override fun onDataLoaded(res: String) {
        super.onDataLoaded(res)
        val bean = Gson().fromJson(res, ShenheyijianbiaoBean::class.java)
        // Example: if page 3 is empty, pageIndex goes back to 2, so the next pull-up asks for page
        // 3 again; rows stay untouched.
        if (pageIndex != 1 && bean.rows.isEmpty()) {
            pageIndex--
            showToast(getStringRes(R.string.noMoreData))
            return
        }
        if (pageIndex == 1 && rows.isNotEmpty()) rows.clear() // 刷新
        rows.addAll(bean.rows)
        if (rows.isEmpty()) listView.setEmptyView(emptyView) // 设置有无数据
        // Compares the accumulated total, not this page's count: with pageSize 10 and 7 rows from
        // page 1, only pull-down stays enabled.
        if (rows.size < pageSize) { // 加载完所有数据
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START)
            showToast(getStringRes(R.string.dataOver))
        } else {
            listView.setMode(PullToRefreshBase.Mode.BOTH)
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * 功能： 结果回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            // Starts the refresh, which reloads page 1 through onPullDownToRefresh.
            listView.setRefreshing()  // 刷新
        }
    }
}
