/*
 * Shows the signed-in user's qualification applications as a paged pull-to-refresh list loaded
 * from farmVacSubsidyVacListUrl. onCreate requests the first page, onPullDownToRefresh starts
 * again from page 1, and onPullUpToRefresh asks for the next page. Every response arrives in
 * onDataLoaded, which merges the rows into the rows list that the adapter reads. The request
 * methods and onDataLoaded share pageIndex, pageSize and requestType, and requestType tells
 * onDataLoaded how to read the reply. When there are no applications at all, the screen opens
 * ZiGeshenqingbiaoActivity1 and closes itself.
 */
package com.gallavik.hbvaccine.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import app.constants.ResourceIds
import app.json.JsonUtils
import com.google.gson.Gson
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase
import com.gallavik.hbvaccine.adapter.ZiGeshenqingAdapter
import com.gallavik.hbvaccine.application.ApiUrls
import com.gallavik.hbvaccine.application.SampleApplication
import com.gallavik.hbvaccine.bean.ZigeShenqingbaoInfo
import com.gallavik.hbvaccine.widget.MarqueeAppCompatTextView
import com.gallavik.jxvaccine.R
import java.util.Calendar

/**
 * 资格申请表
 */
class ZiGeshenqingbiaoActivity : BaseActivity(), PullToRefreshBase.OnRefreshListener2<ListView> {


    /**
     * Built in onCreate over the same rows instance, so changes to rows only appear after
     * notifyDataSetChanged.
     */
    private lateinit var mAdapter: ZiGeshenqingAdapter
    private var requestType = 0  //用于区分网络请求 0获取列表
    /**
     * Holds every page loaded so far. It is a val because the adapter keeps this exact list, so it
     * must be changed in place and never replaced.
     */
    private val rows: MutableList<ZigeShenqingbaoInfo.Row> = mutableListOf()


    override fun onDataLoaded(res: String?) {
        super.onDataLoaded(res)
        if (requestType == 0) {
            var zigeShenqingbaoInfo: ZigeShenqingbaoInfo = Gson().fromJson(res, ZigeShenqingbaoInfo::class.java)
            // An empty later page means there is no more data. pageIndex steps back by one to undo
            // the increment made in onPullUpToRefresh, and the rows already shown stay
            // as they are.
            if (pageIndex != 1 && zigeShenqingbaoInfo.rows.isEmpty()) {
                pageIndex -= 1
                showToast(getStringRes(R.string.noMoreData))
                return
            }
            // Page 1 replaces the list, so after a pull-down the old rows are dropped before the
            // fresh ones are added. Later pages append.
            if (pageIndex == 1 && rows.isNotEmpty()) {
                rows.clear()
            }
            rows.addAll(zigeShenqingbaoInfo.rows)
            var cal = Calendar.getInstance()
            cal.set(cal.get(Calendar.YEAR), 5, 1, 0, 0, 0)
            // Reaching this with an empty list means page 1 returned nothing, because an empty
            // later page already returned above. The user has no application yet, so the form is
            // opened in place of this list.
            if (rows.isEmpty()) {
                listView.setEmptyView(emptyView)
                startActivity(Intent(this, ZiGeshenqingbiaoActivity1::class.java))
                finish()
                return
            } else {
                //申请过今年的资格证不可以继续申请
                val hasCurrentYearSQ = rows.any { it.year == "${Calendar.getInstance().get(Calendar.YEAR)}" }
                // The year field is compared as text with the current year. The click listener is
                // attached only here, so a gray button gets no listener from this code.
                if (!hasCurrentYearSQ) {
                    var tv_shenqing = findViewById<TextView>(ResourceIds.tv_shenqing)
                    tv_shenqing.setBackgroundColor(Color.parseColor("#197FEE"))
                    tv_shenqing.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            startActivity(Intent(this@ZiGeshenqingbiaoActivity, ZiGeshenqingbiaoActivity1::class.java))
                        }
                    })
                } else {
                    var tv_shenqing = findViewById<TextView>(ResourceIds.tv_shenqing)
                    tv_shenqing.setBackgroundColor(Color.parseColor("#CDCDCD"))
                }
                // rows.size counts all loaded pages, not only the latest one. With pageSize 10, a
                // first page of 7 rows turns pull-up off. Pages of 10 and then 3 give 13 rows, so
                // pull-up stays on, and the next empty page shows the noMoreData toast.
                if (rows.size < pageSize) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START)
                    showToast(getStringRes(R.string.dataOver))
                } else {
                    listView.setMode(PullToRefreshBase.Mode.BOTH)
                }
            }


            // A modal dialog appears for each rejected row (approvalStatus "2") of the current
            // year, so several such rows stack dialogs. Choosing "是" opens the form with that row
            // passed as "bean" so it can be resubmitted.
            for (row in rows) {
                if (row.approvalStatus == "2"&&row.year==Calendar.getInstance().get(Calendar.YEAR).toString()) {
                    val dialog = AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage("您先打后补养殖场资格申请审核未通过，您是否要根据审核原因修改申请材料并重新签字申请先打后补养殖场资格吗？")
                            .setPositiveButton("是") { dialog, which ->
                                dialog?.dismiss()
                                startActivity(Intent(this@ZiGeshenqingbiaoActivity, ZiGeshenqingbiaoActivity1::class.java).putExtra("bean", row))
                            }.setNegativeButton("否") { dialog, which -> dialog?.dismiss() }.create()
                    // Touching outside and the back key cannot close it, so the user must choose
                    // one of the two buttons.
                    dialog.setCanceledOnTouchOutside(false)
                    dialog.setCancelable(false)
                    dialog.show()
                }
            }

            // Runs after every rows change on the success path, including the page-1 replace.
            mAdapter.notifyDataSetChanged()
        } else if (requestType == 1) {
            var jsonObject = JsonUtils.parseJSONObject(res)
            showToast(jsonObject!!.getString("msg"))
            requestType = 0
            listView.setRefreshing()
        }
    }

    private fun finishOnClick(v: View) {
        finish()
    }

    companion object {
        private val className = this.javaClass.name
    }

    /**
     * Asks for the next page; onDataLoaded steps pageIndex back if it comes back empty.
     */
    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>) {
        pageState = 3
        requestType = 0
        val url = ApiUrls.getInstance().farmVacSubsidyVacListUrl
        val params = LinkedHashMap<String, String>()
        // Pre-increment, so the request carries the new page. For example, pageIndex 1 sends pn=2,
        // and onDataLoaded undoes this if the page is empty.
        params["pn"] = (++pageIndex).toString()
        params["ps"] = pageSize.toString()
        params["a_id"] = SampleApplication.getInstance().userId
        params["a_degree"] = SampleApplication.getInstance().userDegree
        requestWithCallback(url, params, true, null)
    }

    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>) {
        // Reset before the params are built, so onDataLoaded sees pageIndex == 1 and replaces rows
        // instead of appending.
        pageIndex = 1
        pageState = 3
        requestType = 0
        val url = ApiUrls.getInstance().farmVacSubsidyVacListUrl
        val params = LinkedHashMap<String, String>()
        params["pn"] = pageIndex.toString()
        params["ps"] = pageSize.toString()
        params["a_id"] = SampleApplication.getInstance().userId
        params["a_degree"] = SampleApplication.getInstance().userDegree
        requestWithCallback(url, params, true, null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // A RESULT_OK for request code 1000 reloads the list through the same pull-refresh
                // path.
                1000 -> {
                    requestType = 0
                    listView.setRefreshing()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zigeshengqingbiao)
        findViewById<TextView>(R.id.tv_title).text = "申请列表"
        findViewById<ImageView>(ResourceIds.iv_back).setOnClickListener { v -> finishOnClick(v) }
        // The scrolling prompt shows only when appUrl contains that text. Otherwise it is hidden.
        if (SampleApplication.getInstance().appUrl.let { it.isNotEmpty() && it.contains("江西先打后补") }) {
            findViewById<MarqueeAppCompatTextView>(ResourceIds.tv_prompt).text = "温馨提示：应广大市县和养殖户要求，直补资格登记延期到6月1日，请还未登记的企业尽快到系统登记！！！"
        } else {
            findViewById<MarqueeAppCompatTextView>(ResourceIds.tv_prompt).visibility = View.GONE
        }
        // listView must be assigned before the adapter, listeners and mode below are applied to
        // it.
        listView = this.findViewById(R.id.pulllv_noticeinfos)
        this.initLoadingViews()
        this.initPullRefresh()
        mAdapter = ZiGeshenqingAdapter(this@ZiGeshenqingbiaoActivity, rows)
        listView.setAdapter(mAdapter)
        listView.setOnItemClickListener { parent, view, position, id ->
            onItemClick(parent, view, position, id)
        }
        listView.setOnRefreshListener(this)
        // Starts with pull-down only. onDataLoaded switches to BOTH once at least a full page is
        // loaded.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START)
        listView.setEmptyView(View.inflate(this, R.layout.base_empty, null))
        requestType = 0
        val url = ApiUrls.getInstance().farmVacSubsidyVacListUrl
        val params = LinkedHashMap<String, String>()
        params["pn"] = pageIndex.toString()
        params["ps"] = pageSize.toString()
        // Only this first request sends api_method; the pull refreshes leave it out.
        params["api_method"] = "vacsubsidyList.action"
        params["a_id"] = SampleApplication.getInstance().userId
        params["a_degree"] = SampleApplication.getInstance().userDegree
        requestWithCallback(url, params, true, null)
    }

    private fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
    }

}
