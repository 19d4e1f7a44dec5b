/*
 * Shows a paged, pull-to-refresh list of vaccine detail rows for the key passed in as "a_vacKey".
 * onCreate requests the first page, pulling down resets to page 1, and pulling up asks for the
 * next page. Each reply comes back through onDataLoaded, which merges it into rows. The adapter
 * holds that same rows list, so onDataLoaded edits it in place and then calls
 * notifyDataSetChanged. A RESULT_OK return from the add screen under request code 1000 puts the
 * list back into refresh.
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
import com.google.gson.Gson
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshListView
import com.gallavik.hbvaccine.adapter.VaccineDetailsAdapter
import com.gallavik.hbvaccine.application.ApiUrls
import com.gallavik.hbvaccine.application.SampleApplication
import com.gallavik.hbvaccine.bean.ElctronicFileVaccineDetailsBean
import com.gallavik.jxvaccine.R

@Suppress("LocalVariableName", "PrivatePropertyName", "PropertyName", "DEPRECATION", "UnnecessaryVariable",
    "UNUSED_VALUE", "UNUSED_VARIABLE", "JoinDeclarationAndAssignment", "RedundantVisibilityModifier")
public final class ElectronicFileVaccineDetailsActivity : BaseActivity(),
    PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Shared with the adapter by reference; it is only cleared and appended to, so the list view
     * keeps seeing every change.
     */
    private val rows = mutableListOf<ElctronicFileVaccineDetailsBean.Row>()
    private lateinit var adapter: VaccineDetailsAdapter

    /**
     * Filled from the launching Intent in onCreate and sent as a_vacKey with every page request.
     */
    private var vaccineKey = ""

    @Override
    override fun onDataLoaded(response: String) {
        super.onDataLoaded(response)

        val bean = Gson().fromJson(response, ElctronicFileVaccineDetailsBean::class.java)
        // Inside apply, a bare rows means the parsed page, so the screen's accumulated list is
        // reached through the qualified this.
        bean.apply {
            // An empty page after the first means the end was reached; stepping pageIndex back
            // makes the next pull-up ask for the same page again.
            if (pageIndex != 1 && rows.isEmpty()) {
                pageIndex--
                // No more data: go back to the previous page index
                showToast(getStringRes(R.string.noMoreData))
                return
            }
            // A page-1 reply is a refresh, so earlier rows are dropped before the new ones are
            // appended.
            if (pageIndex == 1 && this@ElectronicFileVaccineDetailsActivity.rows.isNotEmpty()) {
                this@ElectronicFileVaccineDetailsActivity.rows.clear()
            }
            this@ElectronicFileVaccineDetailsActivity.rows.addAll(this.rows)
            if (this@ElectronicFileVaccineDetailsActivity.rows.isEmpty()) {
                listView.setEmptyView(emptyView)
            }
            // Compares the accumulated count, not this page's count, with pageSize; e.g. with
            // pageSize 10 and a first page of 7 rows, 7 < 10, so pull-up is switched off and only
            // pull-down remains.
            if (this@ElectronicFileVaccineDetailsActivity.rows.size < pageSize) {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START)
                showToast(getStringRes(R.string.dataOver))
            } else {
                listView.setMode(PullToRefreshBase.Mode.BOTH)
            }
            adapter.notifyDataSetChanged()
        }
    }

    @Override
    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>) {
        // The page number is advanced before the request; onDataLoaded steps it back if that page
        // comes back empty.
        pageIndex++
        pageState = 3
        val url: String
        url = ApiUrls.getInstance().getQueryVacByVacKeyUrl()

        val params: MutableMap<String, String> = LinkedHashMap()
        params["pn"] = pageIndex.toString()
        params["ps"] = pageSize.toString()
        params["a_vacKey"] = vaccineKey
        params["a_id"] = SampleApplication.getInstance().userId
        requestWithCallback(url, params, true, null)
    }

    @Override
    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>) {
        // Resetting to 1 makes onDataLoaded clear the old rows when the reply arrives.
        pageIndex = 1
        pageState = 3
        val url: String
        url = ApiUrls.getInstance().getQueryVacByVacKeyUrl()

        val params: MutableMap<String, String> = LinkedHashMap()
        params["pn"] = pageIndex.toString()
        params["ps"] = pageSize.toString()
        params["a_vacKey"] = vaccineKey
        params["a_id"] = SampleApplication.getInstance().userId
        requestWithCallback(url, params, true, null)
    }

    @Override
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    1000 -> {
                        // Puts the list into its refreshing state after a record was added on the
                        // add screen.
                        listView.setRefreshing()
                    }
                }
            }
        }
    }

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_electronic_file_vaccine_details)

        findViewById<TextView>(R.id.tv_title).text = "先打后补疫苗详情"

        findViewById<ImageView>(ResourceIds.iv_back).setOnClickListener {
            finish()
        }
        findViewById<View>(R.id.linear_layout).visibility = View.GONE
        val addButton = findViewById<TextView>(R.id.tv_right)
        // The button is hidden, but its listener still opens the add screen with request code
        // 1000, which onActivityResult watches for.
        addButton.visibility = View.GONE

        addButton.setOnClickListener {
            startActivityForResult(Intent(activity, ElectronicFileBiaoAddActivity::class.java), 1000)
        }

        // Both views are assigned before initLoadingViews and initPullRefresh run.
        emptyView = findViewById(R.id.empty1)
        listView = findViewById<PullToRefreshListView>(R.id.pulllv_noticeinfos)

        initLoadingViews()
        initPullRefresh()

        adapter = VaccineDetailsAdapter(this@ElectronicFileVaccineDetailsActivity, rows)
        listView.setAdapter(adapter)

        // The position is shifted by one because the pull-to-refresh list counts its header as
        // position 0.
        listView.setOnItemClickListener { _, _, position, _ ->
            //<editor-fold desc="处理点击事件">
            val bean = rows[position - 1]
            //</editor-fold>
        }
        listView.setOnRefreshListener(this)
        // Defaults to empty when the extra is absent; it must be set before the first request
        // below.
        vaccineKey = intent.getStringExtra("a_vacKey") ?: ""

        //<editor-fold desc="请求列表数据">
        val url: String = ApiUrls.getInstance().getQueryVacByVacKeyUrl()

        // Same parameters as the pull handlers, with pn taken from the current pageIndex.
        val tempParams = mutableMapOf<String, String>()
        tempParams["pn"] = pageIndex.toString()
        tempParams["ps"] = pageSize.toString()
        tempParams["a_vacKey"] = vaccineKey
        tempParams["a_id"] = SampleApplication.getInstance().userId

        requestWithCallback(url, tempParams, true, null)
        //</editor-fold>
    }

    companion object {
        private val TAG: String = this.javaClass.name
    }
}
