/*
 * Shows a paged, pull-to-refresh list of vaccine purchase invoice records from the voucher list
 * endpoint, and opens InvoiceUploadAddActivity to add or edit a record. onCreate wires the views
 * and adapter and then sends the first request. Pull-down resets to page 1 and pull-up moves to
 * the next page. Every response arrives in onDataLoaded, which merges its rows into invoiceRows,
 * the same list the adapter displays. The response's isback value, stored as rightText's tag,
 * decides whether adding is allowed.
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
import com.gallavik.hbvaccine.adapter.InvoiceUploadAdapter
import com.gallavik.hbvaccine.application.ApiUrls
import com.gallavik.hbvaccine.application.SampleApplication
import com.gallavik.hbvaccine.bean.InvoiceUploadBean
import com.gallavik.jxvaccine.R

class InvoiceUploadActivity : BaseActivity(),
    PullToRefreshBase.OnRefreshListener2<ListView?> {
    /**
     * The adapter holds this exact list instance, so it must be changed in place and never
     * reassigned, and each change is followed by notifyDataSetChanged.
     */
    private val invoiceRows = arrayListOf<InvoiceUploadBean.Row>()
    private lateinit var adapter: InvoiceUploadAdapter

    companion object {
        private val TAG: String = this::class.java.name
    }

    override fun onDataLoaded(res: String) {
        super.onDataLoaded(res)
        listView.onRefreshComplete()
        val bean = Gson().fromJson(res, InvoiceUploadBean::class.java)
        rightText.tag = bean.isback
        // Any other result leaves invoiceRows unchanged and shows a network-error view whose
        // reload button starts a refresh.
        if ("success" == bean.result) {
            // An empty later page means nothing is left; pageIndex is stepped back so the next
            // pull-up asks for the same page again (on page 3, it goes back to 2 and the next
            // pull-up requests 3 again).
            if (pageIndex != 1) {
                if (bean.rows.isEmpty()) {
                    pageIndex--
                    showToast(getStringRes(R.string.noMoreData))
                    return
                }
            } else {
                // Page 1 replaces the list instead of appending, so a pull-down refresh never
                // duplicates rows.
                if (invoiceRows.isNotEmpty()) {
                    invoiceRows.clear()
                }
            }
            invoiceRows.addAll(bean.rows)

            if (invoiceRows.isEmpty()) {
                //无数据
                listView.setEmptyView(emptyView)
            }
            // With total 25 and 20 rows loaded, pull-up stays enabled; once all 25 are held, only
            // pull-down remains and the end-of-data toast shows.
            if (invoiceRows.size < bean.total) {
                listView.setMode(PullToRefreshBase.Mode.BOTH)
            } else {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START)
                showToast(getStringRes(R.string.dataOver))
            }
            adapter.notifyDataSetChanged()
        } else {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START)
            val errorNodata =
                View.inflate(this@InvoiceUploadActivity, R.layout.base_no_network, null)
            errorNodata.findViewById<View>(R.id.bt_reload)
                .setOnClickListener { view: View? -> listView.setRefreshing() }
            listView.setEmptyView(errorNodata)
        }
    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView?>) {
        // The page is advanced before the response arrives; onDataLoaded undoes this step if the
        // page comes back empty.
        pageIndex++
        pageState = 0x03
        val params: MutableMap<String, String> = LinkedHashMap()
        params["pn"] = pageIndex.toString()
        params["ps"] = pageSize.toString()
        params["a_id"] = SampleApplication.getInstance().userId
        requestWithCallback(ApiUrls.getInstance().getVoucherListUrl(), params, true, null)
    }

    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView?>) {
        pageIndex = 1
        pageState = 0x03
        val params: MutableMap<String, String> = LinkedHashMap()
        params["pn"] = pageIndex.toString()
        params["ps"] = pageSize.toString()
        params["a_id"] = SampleApplication.getInstance().userId
        requestWithCallback(ApiUrls.getInstance().getVoucherListUrl(), params, true, null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1000 is used both for adding and for editing an item, so either screen
        // returning OK reloads the list.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            listView.setRefreshing()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invoice_upload)
        initTitleViews()
        titleText.text = "疫苗采购票证列表"

        findViewById<ImageView>(ResourceIds.iv_back).setOnClickListener { finish() }
        if (intent.getBooleanExtra("isHiddenAdd", false)) {
            rightText.visibility = View.GONE
        }

        rightText.setOnClickListener { v ->
            if (isFastClick()) {
                return@setOnClickListener
            }

            // The tag is null until the first response arrives, so adding is allowed before then;
            // a non-empty isback blocks adding and shows this dialog.
            if (v.tag != null && v.tag.toString().isNotEmpty()) {
                AlertDialog.Builder(this@InvoiceUploadActivity)
                    .setTitle("提示")
                    .setMessage("您有已驳回的疫苗采购票数据,请点击已驳回选项查看并删除之后在重新添加疫苗采购票")
                    .setPositiveButton("确定") { dialog, which -> dialog.dismiss() }
                    .show()
            } else {
                startActivityForResult(
                    Intent(activity, InvoiceUploadAddActivity::class.java),
                    1000
                )
            }
        }
        emptyView = findViewById(R.id.empty1)
        listView = findViewById(R.id.pulllv_noticeinfos)
        initLoadingViews()
        initPullRefresh()
        adapter = InvoiceUploadAdapter(
            this@InvoiceUploadActivity,
            invoiceRows
        )
        listView.setAdapter(adapter)
        listView.setOnItemClickListener { parent, view, position, id ->
            // position counts the pull-to-refresh header, hence the offset
            val bean = invoiceRows[position - 1]
            startActivityForResult(
                Intent(
                    this,
                    InvoiceUploadAddActivity::class.java
                ).putExtra("bean", bean), 1000
            )

        }
        listView.setOnRefreshListener(this@InvoiceUploadActivity)
        // The first load sends the same three parameters as the refresh handlers, using whatever
        // pageIndex holds at this point.
        val params: MutableMap<String, String> = LinkedHashMap()
        params["pn"] = pageIndex.toString()
        params["ps"] = pageSize.toString()
        params["a_id"] = SampleApplication.getInstance().userId
        requestWithCallback(ApiUrls.getInstance().getVoucherListUrl(), params, true, null)
    }
}
