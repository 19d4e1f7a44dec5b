/*
 * Builds a home screen that shows a banner carousel, hides a farm-info card and a prompt line, and
 * wires a scan tile and a pull-to-refresh scroll view. Setup runs through initViews, which calls
 * findViews itself; both look views up with requireView, so they must run only after onCreateView
 * has inflated the layout. A pull-down posts a farm check and also requests a pending-approval
 * count whose value drives a badge. If the farm check succeeds, the hosting MainActivity switches
 * to its fragment at index 0. The carousel pauses in onPause and onDestroy and resumes when the
 * base class calls onLoadData.
 */
package com.gallavik.hbvaccine.fragment

import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.json.JsonUtils
import app.json.NetworkUtils
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshScrollView
import com.gallavik.hbvaccine.activity.MainActivity
import com.gallavik.hbvaccine.activity.MyFarmsInfoActivity
import com.gallavik.hbvaccine.application.ApiUrls
import com.gallavik.hbvaccine.application.SampleApplication
import com.gallavik.hbvaccine.common.CommonState
import com.gallavik.hbvaccine.widget.ImageCycleView
import com.gallavik.hbvaccine.widget.MarqueeAppCompatTextView
import com.gallavik.jxvaccine.R
import okhttp3.Request

class SelfImmuneFragment3 : BaseFragment(), View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
    /**
     * Only MsgReceiver reads this; it copies the unread count into unreadCount, which nothing in
     * this class reads.
     */
    private var infoCache: CommonState? = null
    private var unreadCount: Int = 0
    override fun initData() {
        super.initData()
    }
    override fun initListeners() {
        super.initListeners()
    }
    override fun findViews() {
        super.findViews()
        titleText.setText(appName)
        // The prompt is hidden, but its text is still set so it is ready if the view is made
        // visible later.
        requireView().findViewById<MarqueeAppCompatTextView>(R.id.tv_prompt)!!.setVisibility(View.GONE)
        requireView().findViewById<MarqueeAppCompatTextView>(R.id.tv_prompt)!!.setText("温馨提示：如果申请先打后补养殖场审核已通过，请尝试下拉刷新本页面！！！")
    }
    override fun initViews() {
        super.initViews()
        findViews()
        //设置轮播图
        requireView().findViewById<ImageCycleView>(R.id.viewPagerShouYe)!!.setImages(bannerImages, bannerListener)
        /**
         * 隐藏我的养殖场信息模块
         */
        requireView().findViewById<CardView>(R.id.cv_wdyzcxx)!!.setVisibility(View.GONE)
        // The listener is attached even though the card is hidden, so it works if the card is
        // shown again.
        requireView().findViewById<CardView>(R.id.cv_wdyzcxx)!!.setOnClickListener({ view -> onFarmsInfoClick(view) })
        requireView().findViewById<RelativeLayout>(R.id.rl_saomaruku)!!.setOnClickListener({ view -> onScanClick(view) })
        requireView().findViewById<PullToRefreshScrollView>(R.id.scroll_view)!!.setOnRefreshListener(this)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 100 shows the "result" extra in a dialog; with no data the dialog opens
        // with a null message.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            val result: String? = if (data != null) data.getStringExtra("result") else null
            val builder: AlertDialog.Builder = AlertDialog.Builder(requireActivity())
            builder.setTitle("提示").setMessage(result).create().show()
            "扫码结果-》" + result
        }
    }
    private fun onFarmsInfoClick(view: View) {
        // A rapid second tap is ignored before the network is checked, so no error toast is shown
        // for the duplicate tap.
        if (isDoubleClick()) return
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            showErrorMessage(getString(R.string.no_netwoek_string))
            return
        }
        startActivity(Intent(requireActivity(), MyFarmsInfoActivity::class.java))
    }

    private fun onScanClick(view: View) {
        if (isDoubleClick()) return
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            showErrorMessage(getString(R.string.no_netwoek_string))
            return
        }
        // With a network present, the scan tile only shows a notice that the feature is not yet
        // open.
        showErrorMessage("功能暂时未对外开放使用")
    }
    /**
     * 请求先打后补审批数量并显示角标
     */
    private fun requestSelfImmuneList() {
        requestState = 3
        val url: String = ApiUrls.getInstance().getFarmVacSubsidyBackApprovalCountUrl()
        val params: MutableMap<String, String> = LinkedHashMap()
        val accountId: String = SampleApplication.getInstance().getUserId()
        params.put("a_id",accountId)
        // The only parameter is a_id, taken from the logged-in user id in SampleApplication.
        postJsonRequest(url, params, null, false, object : ApiCallback() {
            override fun onError(request: Request?, e: Exception?) {
                super.onError(request, e)
                // On a failed request the badge is hidden, so no stale count stays on screen.
                requireView().findViewById<TextView>(R.id.tv_sqxdhb)!!.setVisibility(View.GONE)
            }
            override fun onResponse(response: String?) {
                super.onResponse(response)
                println("=response=$response")
                // An empty or null body returns early and leaves the badge in its current state.
                if ("" == response || null == response) {
                    return
                }
                // The count is read from the "msg" field. With result "success" and msg 5, the
                // badge becomes visible and shows "5". With msg 0 it is hidden. With msg 120 it
                // becomes visible, but its text is not changed.
                val count: Int = JsonUtils.parseJSONObject(response).getInt("msg")
                val isSuc: Boolean = JsonUtils.parseJSONObject(response).getString("result") == "success"
                if (isSuc && count > 0) {
                    requireView().findViewById<TextView>(R.id.tv_sqxdhb)!!.setVisibility(View.VISIBLE)
                    if (count < 99) {
                        requireView().findViewById<TextView>(R.id.tv_sqxdhb)!!.setText(count.toString())
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.tv_sqxdhb)!!.setVisibility(View.GONE)
                }

            }
        })
    }
    override fun onPullUpToRefresh(base: PullToRefreshBase<ScrollView>?) {

    }
    override fun onPullDownToRefresh(base: PullToRefreshBase<ScrollView>?) {
        requestState=3
        // The farm check posts an empty parameter map to the farm-check URL.
        postFormRequest(ApiUrls.getInstance().getIsFarmUrl(),HashMap<String, String>(),true,object :ApiCallback() {
            override fun onResponse(response: String) {
                println("=response=$response")
                // onRefreshComplete() is called before the empty check, so it runs on every success, including an
                // empty body. It is also called on failure.
                requireView().findViewById<PullToRefreshScrollView>(R.id.scroll_view)!!.onRefreshComplete()
                if ("" == response) {
                    return
                }
                val isSu = JsonUtils.parseJSONObject(response).getString("result") == "success"
                if (isSu){
                    (activity as MainActivity).let {
                        val mainActivity = it as MainActivity
                        // Index 0 replaces this screen with MainActivity's first fragment.
                        mainActivity.replaceFragment(0)
                    }
                }
            }
            override fun onError(request: Request?, e: Exception?) {
                super.onError(request, e)
                requireView().findViewById<PullToRefreshScrollView>(R.id.scroll_view)!!.onRefreshComplete()
            }
        })
        // This request is sent right after the farm check is posted, not after it answers, so both
        // requests are in flight together.
        requestSelfImmuneList()
    }
    override fun onClick(v: View) {
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_self_immune3, container, false)
    }
    override fun onDestroy() {
        super.onDestroy()
        // 停止轮播图
        view?.findViewById<ImageCycleView>(R.id.viewPagerShouYe)?.pauseCycle()
    }
    /**
     * The carousel is paused here and again in onDestroy; view is null-checked because either call
     * may come after the view is gone.
     */
    override fun onPause() {
        super.onPause()
        // 停止轮播图
        view?.findViewById<ImageCycleView>(R.id.viewPagerShouYe)?.pauseCycle()
    }
    protected override fun onLoadData() {
        super.onLoadData()
        view?.findViewById<ImageCycleView>(R.id.viewPagerShouYe)?.resumeCycle()
    }

    inner class MsgReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // infoCache must already be set when a broadcast arrives, because !! throws if it is
            // still null.
            unreadCount = infoCache!!.getUnreadCount()
        }
    }
}
