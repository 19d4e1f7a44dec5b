/*
 * Shows a paged, pull-to-refresh list of Row records for the current user and lets some users
 * approve or reject entries. Every network response comes back through onDataLoaded, and the
 * requestType field decides how it is read: 0 means a list page and 1 means an approval result. A
 * tap on an item opens a choice dialog. The first choice opens ChennuoShuAddActivity to show
 * details, and the other two post an approval status. The add button starts ChennuoShuAddActivity
 * with request code 1000, and an OK result from it makes onActivityResult refresh the list.
 */
package com.gallavik.hbvaccine.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import app.json.JsonUtils
import app.constants.ResourceIds
import com.google.gson.Gson
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshListView
import com.gallavik.hbvaccine.adapter.ChennuoShuAdapter
import com.gallavik.hbvaccine.application.ApiUrls
import com.gallavik.hbvaccine.application.SampleApplication
import com.gallavik.hbvaccine.bean.ChenNuoShuInfo
import com.gallavik.hbvaccine.bean.ChenNuoShuInfo.Row
import com.gallavik.jxvaccine.R

class ChennuoShuActivity : BaseActivity(), PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * The adapter holds this same list, so rows is cleared and filled in place and never replaced;
     * notifyDataSetChanged then shows the change.
     */
    private val rows = ArrayList<Row>()
    private lateinit var adapter: ChennuoShuAdapter
    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

		setContentView(R.layout.activity_chengnuoshu)
        this.findViewById<TextView>(R.id.tv_title).text = "先打后补承诺书"
        findViewById<ImageView>(ResourceIds.iv_back).setOnClickListener { finish() }
        val tv_right = findViewById<TextView>(R.id.tv_right)
        // Callers can pass isHiddenAdd=true to remove the add button, for example when the list is
        // shown for viewing only.
        if(intent.getBooleanExtra("isHiddenAdd",false)){
            tv_right.visibility = View.GONE
        }
        tv_right.setOnClickListener {
            startActivityForResult(Intent(activity, ChennuoShuAddActivity::class.java),1000)
        }
        emptyView = findViewById(R.id.empty1)
        listView = findViewById(R.id.pulllv_noticeinfos)
        initLoadingViews()
        initPullRefresh()
        adapter = ChennuoShuAdapter(this@ChennuoShuActivity,rows)
        listView.setAdapter(adapter)
        listView.setOnItemClickListener { parent, view, position, id ->
            val row = rows[position-1]
            val items:MutableList<String> = ArrayList()
            items.add("查看详情")
            // Approve and reject are offered only to users whose userDegree is "3", and only for
            // rows whose approvalStatus is still "0".
            if(SampleApplication.getInstance().userDegree == "3" && row.approvalStatus == "0"){
                items.add("审核通过")
                items.add("审核不通过")
            }
            // A one-element array holds the choice so the dialog lambda can write to it; its
            // default of 0 matches the item that is preselected.
            val index = intArrayOf(0)
            val dialog = AlertDialog.Builder(this@ChennuoShuActivity)
                .setTitle("提示")
                .setSingleChoiceItems(items.toTypedArray(), 0
                ) { dialogInterface, i -> index[0] = i }
                .setNegativeButton("取消"
                ) { dialogInterface, i -> dialogInterface.dismiss() }
                .setPositiveButton("确定"
                ) { dialogInterface, i ->
                    dialogInterface.dismiss()
                    if(index[0] == 0){
                        // The row goes along as the "bean" extra, and its presence puts
                        // ChennuoShuAddActivity into read-only detail mode.
                        startActivity(Intent().setClass(baseContext,ChennuoShuAddActivity::class.java).putExtra("bean",row))
                    }else if(index[0] == 1){
                        // requestType has to be set before the request is sent, so that
                        // onDataLoaded reads the response as an approval result.
                        requestType = 1
                        val url = ApiUrls.getInstance().vacscertificateApprovalStatusUrl
                        val vs: MutableMap<String, String> = java.util.LinkedHashMap()
                        // Approving sends status "1", and the reject branch below sends "2" to the
                        // same URL.
                        vs["approvalStatus"] = "1"
                        vs["id"] = row.id
                        vs["a_id"] = SampleApplication.getInstance().userId
                        requestWithCallback(url, vs, true, null)
                    }else if(index[0] == 2){
                        requestType = 1
                        val url = ApiUrls.getInstance().vacscertificateApprovalStatusUrl
                        val vs: MutableMap<String, String> = java.util.LinkedHashMap()
                        vs["approvalStatus"] = "2"
                        vs["id"] = row.id
                        vs["a_id"] = SampleApplication.getInstance().userId
                        requestWithCallback(url, vs, true, null)
                    }
                }.setCancelable(false).create()
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }
        this.findViewById<PullToRefreshListView>(ResourceIds.pulllv_noticeinfos).setOnRefreshListener(this)
        // The first page is loaded on creation using the inherited pageIndex and pageSize.
        requestType = 0
        val url = ApiUrls.getInstance().vacscertificateListUrl
        val vs: MutableMap<String, String> = java.util.LinkedHashMap()
        vs["pn"] = pageIndex.toString()
        vs["ps"] = pageSize.toString()
        vs["a_id"] = SampleApplication.getInstance().userId
        requestWithCallback(url, vs, true, null)
	}

    @Override
    override fun onDataLoaded(res: String) {
        super.onDataLoaded(res)
        if(requestType == 0){
            val chenNuoShuInfo = Gson().fromJson(res,ChenNuoShuInfo::class.java)
            // When a page after the first comes back empty, pageIndex is stepped back so the next
            // pull-up asks for the same page again; for example, an empty page 3 leaves pageIndex
            // at 2.
            if(pageIndex != 1 && chenNuoShuInfo.rows.isEmpty()){
                pageIndex--
                showToast(getStringRes(R.string.noMoreData))
                return
            }
            // Page 1 replaces what is already in the list, and later pages append to it.
            if(pageIndex == 1 && rows.isNotEmpty()){
                rows.clear()
            }
            rows.addAll(chenNuoShuInfo.rows)
            if(rows.isEmpty())
                listView.setEmptyView(emptyView)
            // The check uses the size of the whole accumulated list. With pageSize 10, a first
            // page of 6 rows turns off pull-up. Two pages of 10 and 4 rows give 14, so the mode
            // stays BOTH.
            if(rows.size < pageSize){
                listView.mode = PullToRefreshBase.Mode.PULL_FROM_START
                showToast(getStringRes(R.string.dataOver))
            }else{
                listView.mode = PullToRefreshBase.Mode.BOTH
            }
            adapter.notifyDataSetChanged()
        }else if(requestType == 1){
            // The msg field of the approval response is shown. requestType is set back to 0 before
            // setRefreshing, so the next response is read as a list page.
            showToast(JsonUtils.parseJSONObject(res).getString("msg"))
            requestType = 0
            listView.setRefreshing()
        }

    }
    @Override
    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView?>?) {
        // pageIndex is advanced before the request; onDataLoaded steps it back if the page comes
        // back empty.
        pageIndex++
        pageState = 3
        val url = ApiUrls.getInstance().vacscertificateListUrl
        val vs = java.util.LinkedHashMap<String, String>()
        vs["pn"] = pageIndex.toString()
        vs["ps"] = pageSize.toString()
        vs["a_id"] = SampleApplication.getInstance().userId

        requestWithCallback(url, vs, true, null)
    }
    // 0 = list query, 1 = approval update
    var requestType = 0

    @Override
    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView?>?) {
        // Setting the page back to 1 makes onDataLoaded clear the old rows before adding the new
        // ones.
        pageIndex = 1
        pageState = 3
        val url = ApiUrls.getInstance().vacscertificateListUrl
        val vs = java.util.LinkedHashMap<String, String>()
        vs["pn"] = pageIndex.toString()
        vs["ps"] = pageSize.toString()
        vs["a_id"] = SampleApplication.getInstance().userId
        requestWithCallback(url, vs, true, null)

    }
    @Override
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1000 matches the one the add button uses, so only a successful submission
        // triggers a reload.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            requestType = 0
            listView.setRefreshing()

        }
    }
    companion object{
        private val TAG= javaClass.name
    }
}
