/*
 * Shows the building records for one farm application. The application row arrives as the "bean"
 * extra, its fields fill a header above a pull-to-refresh list, and the list rows come from a
 * paged request keyed by the row's id. loadList sends that request; handleSuccess and
 * showErrorDialog take its outcome under code 0 and update the shared rows list, which backs the
 * adapter. Pulling down, or a successful return from request 1000, leads back to loadList.
 */
package com.gallavik.hbvaccine.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.google.gson.Gson
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshListView
import com.gallavik.hbvaccine.adapter.HousingListAdapter
import com.gallavik.hbvaccine.application.ApiUrls
import com.gallavik.hbvaccine.bean.HousingBean
import com.gallavik.hbvaccine.bean.ZigeShenqingbaoInfo
import com.gallavik.jxvaccine.R
import app.constants.ResourceIds
import app.json.JsonUtils

class HousListDetailsActivity : BaseActivity(), PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * The adapter is built on this same list, so rows are changed in place and then
     * notifyDataSetChanged is called.
     */
    private val rows: ArrayList<HousingBean.Row> = ArrayList()
    private lateinit var bean: ZigeShenqingbaoInfo.Row
    private lateinit var adapter: HousingListAdapter

    /**
     * Reads bean.id, so bean must already be set from the intent, or the lateinit access throws.
     */
    private fun loadList() {
        val url = ApiUrls.getInstance().farmVacSubsidyListBuildingUrl
        val params: MutableMap<String, String> = LinkedHashMap()
        params["pn"] = pageIndex.toString()
        params["ps"] = pageSize.toString()
        params["a_id"] = bean.id
        params["orderby"] = "0"
        requestWithParams(url, params, false, 0, null)
    }

    private fun onBackClicked(view: View?) {
        finish()
    }


    private fun onReloadClicked(view: View?) {
        listView.setRefreshing()
    }

    override fun showErrorDialog(which: Int, e: Exception) {
        super.showErrorDialog(which, e)
        // Only the list request (code 0) gets the handling below.
        if (which == 0) {
            listView.onRefreshComplete()
            if (pageIndex != 1) {
                super.showErrorDialog(which, e)
            } else {
                // After a failed first page only pull-down stays enabled. The no-network view,
                // whose reload button refreshes the list, is installed only if no empty view is
                // set yet, so repeat failures do not inflate it again.
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START)
                if (!listView.isEmptyViewSet()) {
                    val errorView =
                        View.inflate(this, R.layout.base_no_network, null)
                    val btReload =
                        errorView.findViewById<View>(R.id.bt_reload)
                    btReload.setOnClickListener { v -> onReloadClicked(v) }
                    listView.setEmptyView(errorView)
                }
            }
        }
    }

    override fun handleSuccess(requestCode: Int, responseJsonString: String?) {
        super.handleSuccess(requestCode, responseJsonString)
        when (requestCode) {
            0 -> {
                val responseObject = Gson().fromJson(responseJsonString, HousingBean::class.java)
                val list: List<HousingBean.Row> = responseObject.rows
                // A later page with no rows means the end was reached. pageIndex steps back (for
                // example from 3 to 2), and the rows already shown stay as they are.
                if (pageIndex != 1 && list.isEmpty()) {
                    pageIndex--
                    showToast(getStringRes(R.string.noMoreData))
                    return
                }
                // Page 1 replaces what is shown, so a refresh does not duplicate earlier rows;
                // later pages append.
                if (pageIndex == 1 && !rows.isEmpty()) {
                    rows.clear()
                }
                rows.addAll(list)
                // The empty view appears only when nothing at all has been loaded.
                if (rows.isEmpty()) {
                    listView.setEmptyView(emptyView)
                }
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START)
                showToast(getStringRes(R.string.dataOver))
                adapter.notifyDataSetChanged()
                if (pageIndex == 1) listView.refreshableView.setSelection(0)
                listView.onRefreshComplete()
            }
            // Codes 1, 2 and 3 reload the list and show the server's "msg" field as a tip.
            1, 2, 3 -> {
                loadList()
                val jsonObject = JsonUtils.parseJSONObject(responseJsonString)
                showTipMessage(jsonObject.getString("msg"))
            }
            else -> { }
        }
    }

    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView?>?) {
        pageState = 3
        loadList()
    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView?>?) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            // A RESULT_OK from request 1000 puts the list into its refreshing state, so the rows
            // are loaded again.
            if (requestCode == 1000) {
                listView.setRefreshing()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        setContentView(R.layout.activity_hous_list_details)
        //设置标题
        findViewById<TextView>(R.id.tv_title).text = "养殖场栋舍信息"
        findViewById<ImageView>(ResourceIds.iv_back).setOnClickListener { v -> this.onBackClicked(v) }

        val intent = intent
        // The caller must supply a ZigeShenqingbaoInfo.Row under "bean"; a missing or different
        // extra makes this cast throw.
        bean = intent.getSerializableExtra("bean") as ZigeShenqingbaoInfo.Row
        val inflate = layoutInflater
        val headerView = inflate.inflate(R.layout.layout_farm_info, null)
        val tv_nianDU = headerView.findViewById<TextView>(R.id.tv_text1)
        tv_nianDU.visibility=View.VISIBLE
        tv_nianDU.text="年度申报："+bean.year+"年"
        headerView.findViewById<TextView>(R.id.et2).text =
            if (bean.farmName.isEmpty()) "养殖名为空请提醒养护前往设置页面添加养殖场名" else bean.farmName
        val et6=headerView.findViewById<TextView>(R.id.et6)
        var animalName = bean.animalKind
        // When animalKind is null, the name is looked up with getAnimalName from animalBreed's
        // string form.
        if (animalName==null){
            animalName=getAnimalName(bean.animalBreed.toString())
        }
        et6.text = animalName
        headerView.findViewById<TextView>(R.id.et3).text = bean.operator
        headerView.findViewById<TextView>(R.id.et4).text =
            bean.shengName + bean.shiName + bean.xianName + bean.farmAddress
        headerView.findViewById<TextView>(R.id.et5).text = bean.telephone
        loadList()
        listView = findViewById<View>(R.id.pulllv_hous_list) as PullToRefreshListView
        // Added as a non-selectable header, so it scrolls with the rows but ignores item clicks.
        listView.refreshableView.addHeaderView(headerView, null, false)
        initLoadingViews()
        initPullRefresh()
        listView.setOnRefreshListener(this)
        adapter = HousingListAdapter(this, rows)
        listView.setAdapter(adapter)

    }

    fun onNext(view: View) {
        if (isFastClick()) {
            return
        }
    }

}
