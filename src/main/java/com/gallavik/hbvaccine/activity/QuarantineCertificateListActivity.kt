/*
 * Lists the current user's quarantine certificates page by page in a pull-to-refresh list, and
 * lets the user open one or start a new one. onCreate wires the title, add button, adapter and
 * item clicks, then requests page 1. Pull-down resets pageIndex to 1 and pull-up advances it.
 * Every response lands in onDataLoaded, which merges into the shared rows list and chooses the
 * list's pull mode. The add button's tag holds the last response's isback value, and a non-empty
 * value blocks adding. Screens started with request code 1000 trigger a refresh when they return
 * RESULT_OK.
 */
package com.gallavik.hbvaccine.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import app.constants.ResourceIds
import com.google.gson.Gson
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase
import com.gallavik.hbvaccine.adapter.QuarantineCertificateAdapter
import com.gallavik.hbvaccine.application.ApiUrls
import com.gallavik.hbvaccine.application.SampleApplication
import com.gallavik.hbvaccine.bean.QuarantineCertificate
import com.gallavik.jxvaccine.R
import com.gallavik.popupmenu.ArrowRectangleView
import com.gallavik.popupmenu.PopupMenuWindow

//畜禽检验检疫证明开具
class QuarantineCertificateListActivity : BaseActivity(), PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Backs the adapter and is changed in place, so each change must be followed by
     * notifyDataSetChanged.
     */
    private val rows = mutableListOf<QuarantineCertificate.Row>()
    private lateinit var mAdapter: QuarantineCertificateAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quarantine_certificate_list)
        initTitleViews()
        titleText.text = "畜禽检疫凭证列表"
        val ivBack = findViewById<ImageView>(ResourceIds.iv_back)
        ivBack.setOnClickListener { finish() }
        rightText.apply {
            // When the "isHiddenAdd" extra is true, the add button is hidden entirely.
            if (intent.getBooleanExtra("isHiddenAdd", false)) {
                visibility = View.GONE
            }
            setOnClickListener {
                if (isFastClick()) {
                    return@setOnClickListener
                }
                // The tag is written in onDataLoaded. Until the first response arrives it is null,
                // so the menu opens.
                if (tag != null && tag.toString().isNotEmpty()) {
                    //有已驳回的检验检疫证明，不充许添加
                    AlertDialog.Builder(this@QuarantineCertificateListActivity)
                        .setTitle("提示")
                        .setMessage("您有已驳回的畜禽检疫凭证数据,请点击已驳回选项查看并删除之后在重新添加畜禽检疫凭证")
                        .setPositiveButton("确定") { dialog, _ -> dialog.dismiss() }
                        .show()
                } else {
                    showPopupMenu(this)
                }
            }
        }
        emptyView = findViewById(R.id.empty1) // 初始化缺省值
        listView = findViewById(R.id.pulllv_noticeinfos)

        initLoadingViews()
        initPullRefresh()


        mAdapter = QuarantineCertificateAdapter(this, rows)
        listView.setAdapter(mAdapter)
        listView.setOnItemClickListener { _, _, position, _ ->
            val row = rows[position - 1]
            startActivityForResult(
                Intent(this, QuarantineCertificateActivity::class.java).putExtra("bean", row),
                1000
            )
        }
        listView.setOnRefreshListener(this)
        val urls = ApiUrls.getInstance().submitCheckProofListUrl
        val params = mutableMapOf<String, String>()
        params["pn"] = pageIndex.toString()
        params["ps"] = pageSize.toString()
        val id = SampleApplication.getInstance().userId
        params["a_id"] = id
        // The first load uses the pageIndex and pageSize held by BaseActivity.
        requestWithCallback(urls, params, true, null)
    }

    override fun onDataLoaded(res: String) {
        super.onDataLoaded(res)
        // The refresh indicator is stopped before parsing, whatever the result turns out to be.
        listView.onRefreshComplete()
        val bean = Gson().fromJson(res, QuarantineCertificate::class.java)
        //查出来的数据 如果有已驳回的，设置标记
        rightText.tag = bean.isback
        if (bean.result == "success") {
            titleText.text = "畜禽检疫凭证列表(总数量:" + bean.total + ")"
            // An empty page after page 1 means no more data. The counter is rolled back, for
            // example from 4 to 3, so the next pull-up asks for page 4 again.
            if (pageIndex != 1 && bean.rows.isEmpty()) {
                pageIndex--
                showToast(getStringRes(R.string.noMoreData))
                return
            }
            // Only a page-1 response replaces the list. Later pages append to it.
            if (pageIndex == 1 && rows.isNotEmpty()) {
                rows.clear()
            }
            rows.addAll(bean.rows)
            if (rows.isEmpty()) {
                listView.setEmptyView(emptyView)
            }
            // With a total of 25 and 20 rows loaded, pull-up stays available. Once all 25 are
            // loaded, only pull-down remains and the "data over" toast shows.
            if (rows.size < bean.total) {
                listView.mode = PullToRefreshBase.Mode.BOTH
            } else {
                listView.mode = PullToRefreshBase.Mode.PULL_FROM_START
                showToast(getStringRes(R.string.dataOver))
            }
            mAdapter.notifyDataSetChanged()
        } else {
            // On a non-success result, paging is disabled and a reload view with a retry button
            // becomes the empty view.
            listView.mode = PullToRefreshBase.Mode.PULL_FROM_START
            val nonet = View.inflate(this, R.layout.base_no_network, null)
            nonet.findViewById<View>(R.id.bt_reload).setOnClickListener {
                //不用区分是下拉或者加载更多，都是刷新
                listView.setRefreshing()
            }
            listView.setEmptyView(nonet)
        }
    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>) {
        // The page number advances before the request. onDataLoaded rolls it back if the page
        // comes back empty.
        pageIndex += 1
        pageState = 3
        val urls = ApiUrls.getInstance().submitCheckProofListUrl
        val params = mutableMapOf<String, String>()
        params["pn"] = pageIndex.toString()
        params["ps"] = pageSize.toString()
        val id = SampleApplication.getInstance().userId
        params["a_id"] = id
        requestWithCallback(urls, params, true, null)
    }

    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>) {
        // A pull-down always restarts from page 1, and its response replaces the current rows.
        pageIndex = 1
        pageState = 3
        val urls = ApiUrls.getInstance().submitCheckProofListUrl
        val params = mutableMapOf<String, String>()
        params["pn"] = pageIndex.toString()
        params["ps"] = pageSize.toString()
        val id = SampleApplication.getInstance().userId
        params["a_id"] = id
        requestWithCallback(urls, params, true, null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The detail screen and both menu entries use request code 1000, so any of them returning
        // RESULT_OK reloads the list.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            listView.setRefreshing()
        }
    }

    @SuppressLint("InflateParams")
    private fun showPopupMenu(v: View) {
        val contentView = layoutInflater.inflate(R.layout.toolbar_menu, null)
        contentView as ViewGroup
        // Measuring with 0, 0 (unspecified) gives the menu's natural width, which is used later to
        // position it.
        contentView.measure(0, 0)
        val bg = contentView.findViewById<ArrowRectangleView>(R.id.popu_arv)
        val value = TypedValue()
        // The popup's arrow background takes the theme's bg_title colour.
        theme.resolveAttribute(R.attr.bg_title, value, true)
        bg.setmBackgroundColor(value.data)
        val menu = PopupMenuWindow(contentView)
        menu.setSelectedColor(-0x4e207d)
        menu.setShadowColor(0x22000000)
        menu.setOnItemClickListener {
            when (it.id) {
                // Opens the certificate form empty, with no "bean" extra, unlike an item click.
                R.id.tv_dj -> {
                    //登记
                    startActivityForResult(
                        Intent(activity, QuarantineCertificateActivity::class.java),
                        1000
                    )
                }

                R.id.tv_hg -> {
                    startActivityForResult(Intent(activity, AnimalHealthActivity::class.java), 1000)
                }
            }
        }
        if (menu.isShowing) {
            menu.dismiss()
        } else {
            val xoffset = 0f
            val yoffset = 0f
            // The x offset is v.width minus the menu width, which right-aligns the menu with the
            // button. For example, a 120px button and a 300px menu give -180.
            menu.showAt(v, (v.width - xoffset - contentView.measuredWidth).toInt(), yoffset.toInt())
        }


    }

    companion object {
        private val TAG: String = this.javaClass.name
    }
}
