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
import com.gallavik.hbvaccine.adapter.SubsidyFundsAdapter
import com.gallavik.hbvaccine.application.ApiUrls
import com.gallavik.hbvaccine.application.SampleApplication
import com.gallavik.hbvaccine.bean.SubsidyFundsListBean
import com.gallavik.hbvaccine.widget.MarqueeAppCompatTextView
import java.text.ParseException
import java.util.Calendar

/**
 *
 * 申请直补经费
 */
class SubsidyFundsListActivity : BaseActivity(), PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Backing list for the adapter, shared by reference: pages are appended to it or it is cleared
     * in place, then the adapter is notified, so it must never be reassigned.
     */
    private val rows= mutableListOf<SubsidyFundsListBean.Row>()
    /**
     * Created in onCreate before the list view is wired up, so handleSuccess and
     * DeleteResultCallback can use it without a check.
     */
    private lateinit var mAdapter:SubsidyFundsAdapter

    /**
     * Base title text; each successful list response rebuilds the header from it plus the total,
     * so the count never piles up.
     */
    private var title = "申请直补经费列表"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.gallavik.jxvaccine.R.layout.activity_subsidy_funds_list)
        findViewById<TextView>(ResourceIds.tv_title1).setText(title)
        findViewById<ImageView>(ResourceIds.iv_back).setOnClickListener {
            finish()
        }
        // The prompt banner is shown only when the launching intent supplies text for it;
        // otherwise it keeps its layout visibility.
        if (intent.hasExtra("tv_prompt")){
            findViewById<MarqueeAppCompatTextView>(ResourceIds.tv_prompt).visibility=View.VISIBLE
            findViewById<MarqueeAppCompatTextView>(ResourceIds.tv_prompt).text=intent.getStringExtra("tv_prompt")
        }
        initLoadingViews()
        initPullRefresh()
        mAdapter = SubsidyFundsAdapter(this,rows)

        // Starts with pull-down only; pull-up paging is enabled later by handleSuccess, once it
        // knows whether more rows exist.
        listView = findViewById<PullToRefreshListView>(com.gallavik.jxvaccine.R.id.pulllv_noticeinfos).apply {
            setAdapter(mAdapter)
            setOnRefreshListener(this@SubsidyFundsListActivity)
            mode = PullToRefreshBase.Mode.PULL_FROM_START
            emptyView = View.inflate(this@SubsidyFundsListActivity, com.gallavik.jxvaccine.R.layout.base_empty, null)
        }

        // The first page is requested as request type 0, the same type used by both pull handlers,
        // so every list response goes through the type 0 branch of handleSuccess and
        // showErrorDialog.
        val url = ApiUrls.getInstance().getAutomaticOutlayListUrl()
        val params = mutableMapOf<String, String>()
        params["pn"] = pageIndex.toString()
        params["ps"] = pageSize.toString()
        params["a_id"] = SampleApplication.getInstance().userId
        requestWithParams(url, params, true, 0, null)
    }

    /**
     * Request types follow the fourth argument of requestWithParams: 0 is the list load and 2 is
     * the delete.
     */
    override fun showErrorDialog(requestType: Int, e: Exception) {
        super.showErrorDialog(requestType, e)
        when (requestType) {
            0 -> {
                listView.apply {
                    mode = PullToRefreshBase.Mode.PULL_FROM_START
                    // The no-network view is installed only when no empty view is set yet; its
                    // reload button starts the list's refresh again.
                    if(!isEmptyViewSet()) {
                        val view = View.inflate(this@SubsidyFundsListActivity, com.gallavik.jxvaccine.R.layout.base_no_network,null)
                        view.findViewById<View>(com.gallavik.jxvaccine.R.id.bt_reload).setOnClickListener {reload ->
                            listView.setRefreshing()
                        }
                        setEmptyView(view)
                    }
                }
            }
            2 ->{
                showToast("删除接口失败！！！")
            }
        }
    }

    override fun handleSuccess(requestType: Int, res: String?) {
        super.handleSuccess(requestType, res)
        when (requestType) {
            0 -> {
                // Parses the whole response as SubsidyFundsListBean; only a result of "success"
                // updates rows, and any other result shows the no-network empty view.
                val listBean= Gson().fromJson(res,SubsidyFundsListBean::class.java)
                if (listBean.result=="success"){
                    findViewById<TextView>(ResourceIds.tv_title1).setText(title+"(总数量:"+listBean.total+")")
                    // A later page that comes back empty rolls pageIndex back, so the next pull-up
                    // asks for the same page again. For example, page 3 empty sets pageIndex to 2,
                    // and the next pull-up requests 3 again.
                    if (pageIndex != 1 && listBean.rows.isEmpty()){
                        pageIndex--
                        showToast(getStringRes(com.gallavik.jxvaccine.R.string.noMoreData))
                        return
                    }

                    // Page 1 replaces the list rather than adding to it, so a pull-down or a
                    // refresh after adding or deleting shows no duplicate rows.
                    if (pageIndex == 1 && rows.isNotEmpty()){
                        rows.clear()
                    }
                    rows.addAll(listBean.rows)
                    try {
                        // appStatus is parsed with the base class's dateTimeFormat; if it does not
                        // parse, the apply button is disabled and hidden, the same as before the
                        // time has passed.
                        val parse = dateTimeFormat.parse(SampleApplication.getInstance().appStatus)
                        val date1 = parse.time
                        // Applying is only offered once the configured time has passed
                        val handledDate=   Calendar.getInstance().timeInMillis-date1>0
                        if (handledDate) {
                            // Past that time with no rows at all, the screen sends the user
                            // straight to the add screen with type 0 and closes itself.
                            if (rows.isEmpty()){
                                listView.setEmptyView(emptyView)
                                startActivity(Intent(this, SubsidyFundsAddActivity::class.java).putExtra("type",0))
                                finish()
                                return
                            }
                            findViewById<TextView>(ResourceIds.tv_shenqing).isEnabled = true
                        }else{
                            findViewById<TextView>(ResourceIds.tv_shenqing).apply {
                                isEnabled = false
                                visibility=View.GONE
                            }
                        }
                    } catch (e: ParseException) {
                        e.printStackTrace()
                        findViewById<TextView>(ResourceIds.tv_shenqing).apply {
                            isEnabled = false
                            visibility=View.GONE
                        }
                    }
                    // The click listener is set after every successful load, but whether the
                    // button can be used depends on the enabled state set above. Request code 1000
                    // is matched in onActivityResult.
                    findViewById<TextView>(ResourceIds.tv_shenqing).setOnClickListener {
                        startActivityForResult(Intent(this, SubsidyFundsAddActivity::class.java).putExtra("type",0), 1000)
                    }

                    // Pull-up stays on while fewer rows are held than the server total. For
                    // example, a total of 25 with 20 rows loaded allows BOTH; at 25 rows only
                    // pull-down remains and a data-over toast is shown.
                    if (rows.size < listBean.total) {
                        listView.mode = PullToRefreshBase.Mode.BOTH
                    } else {
                        listView.mode = PullToRefreshBase.Mode.PULL_FROM_START
                        showToast(getStringRes(com.gallavik.jxvaccine.R.string.dataOver))
                    }
                    mAdapter.notifyDataSetChanged()
                }else{
                    listView.apply {
                        mode = PullToRefreshBase.Mode.PULL_FROM_START
                        if(!isEmptyViewSet()) {
                            val view = View.inflate(this@SubsidyFundsListActivity, com.gallavik.jxvaccine.R.layout.base_no_network, null)
                            view.findViewById<View>(com.gallavik.jxvaccine.R.id.bt_reload).setOnClickListener {
                                listView.setRefreshing()
                            }
                            setEmptyView(view)
                        }
                    }
                }

            }
            // Type 1 responses carry a "msg" field that is shown as a toast, and then the list is
            // refreshed.
            1 -> {
                val jsonObject = JsonUtils.parseJSONObject(res)
                showToast(jsonObject.getString("msg"))
                listView.setRefreshing()
            }
        }
    }

    /**
     * 下拉刷新
     */
    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>?) {
        // Pull-down always restarts from page 1, which makes handleSuccess clear rows before
        // adding the new page.
        pageIndex = 1
        pageState = 3
        val url = ApiUrls.getInstance().getAutomaticOutlayListUrl()
        val params = mutableMapOf<String, String>()
        params["pn"] = pageIndex.toString()
        params["ps"] = pageSize.toString()
        params["a_id"] = SampleApplication.getInstance().userId
        requestWithParams(url, params, true, 0, null)
    }

    /**
     * 上拉加载更多
     */
    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>?) {
        // The page number is advanced before the request; handleSuccess rolls it back if that page
        // turns out empty.
        pageIndex++
        pageState=3;
        val url = ApiUrls.getInstance().getAutomaticOutlayListUrl()
        val params = mutableMapOf<String, String>()
        params["pn"] = pageIndex.toString()
        params["ps"] = pageSize.toString()
        params["a_id"] =  SampleApplication.getInstance().userId
        requestWithParams(url, params, true, 0, null)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the add screen, which was started with code 1000, reloads the
        // list.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            listView.setRefreshing()
        }
    }

    /**
     * position is captured now and used when the delete succeeds, so it indexes the adapter as it
     * was when the delete was started.
     */
    fun deleteItem(a_dataid: String, position:Int){
        pageState = 1
        val url = ApiUrls.getInstance().getAutomaticOutlayDeleteUrl()
        val params = mutableMapOf<String, String>()
        params["a_dataid"] = a_dataid
        params["a_id"] =  SampleApplication.getInstance().userId
        // Sent as request type 2 with its own callback, so a failure shows the delete-failed toast
        // in showErrorDialog.
        requestWithParams(url, params, true, 2,DeleteResultCallback(this,position))
    }

    // Removes the deleted row and then triggers the apply button
    inner class DeleteResultCallback (private val activity: SubsidyFundsListActivity,private val position: Int): ResponseCallback(){
        /**
         * Hides the loading view before changing the list, then removes the row through the
         * adapter, not through rows directly.
         */
        override fun onSuccess(response: String?) {
            super.onSuccess(response)
            activity.dismissLoading()
            activity.mAdapter.removeItem(position)
            activity.findViewById<TextView>(ResourceIds.tv_shenqing).performClick()

        }
    }



}
