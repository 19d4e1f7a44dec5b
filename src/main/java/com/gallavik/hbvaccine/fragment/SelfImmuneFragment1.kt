/*
 * Runs a home-screen fragment with a banner carousel, two tiles that open other screens, a
 * scrolling notice and a count badge. onLoadData calls loadData, which posts the user id, and
 * ApplyCountCallback then shows or hides the tv_sqxdhb badge based on the reply. A pull-down
 * refresh posts to the IsFarm URL and reloads the badge; on a "success" reply the host activity
 * replaces fragment 0. The banner cycle resumes in onLoadData and pauses in onPause and onDestroy.
 * initViews looks its views up through requireView, so it needs the inflated layout to exist.
 */
package com.gallavik.hbvaccine.fragment

import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import app.constants.ResourceIds
import app.json.JsonUtils
import app.json.NetworkUtils

import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshScrollView
import com.gallavik.hbvaccine.activity.MainActivity
import com.gallavik.hbvaccine.activity.MyFarmsInfoActivity
import com.gallavik.hbvaccine.activity.ZiGeshenqingbiaoActivity
import com.gallavik.hbvaccine.application.ApiUrls
import com.gallavik.hbvaccine.application.SampleApplication
import com.gallavik.hbvaccine.common.CommonState
import com.gallavik.hbvaccine.widget.ImageCycleView
import com.gallavik.hbvaccine.widget.MarqueeAppCompatTextView
import com.gallavik.jxvaccine.R

import okhttp3.Request

class SelfImmuneFragment1 : BaseFragment(), View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
    private var userData: CommonState? = null
    private var unreadCount = 0

    /**
     * Views are looked up through owner.view when the reply arrives, so a reply that comes after
     * the view is gone finds null and changes nothing.
     */
    private inner class ApplyCountCallback(private val owner: SelfImmuneFragment1) : ApiCallback() {
        override fun onError(request: Request?, ex: Exception?) {
            super.onError(request, ex)
            val tv: TextView? = owner.view?.findViewById(ResourceIds.tv_sqxdhb)
            if (tv != null) {
                tv.visibility = View.GONE
            }
        }

        override fun onResponse(response: String?) {
            super.onResponse(response)
            // A null or empty reply leaves the badge exactly as it was.
            if (response != null && response != "") {
                // The reply is parsed twice, once for the integer "msg" and once for "result". For
                // example, result "success" with msg 5 shows the badge with text "5". A msg of 0,
                // or any other result, hides it.
                val count = JsonUtils.parseJSONObject(response).getInt("msg")
                val result = JsonUtils.parseJSONObject(response).getString("result")
                val flag = result == "success"
                if (flag && count > 0) {
                    val tv: TextView? = owner.view?.findViewById(ResourceIds.tv_sqxdhb)
                    if (tv != null) {
                        tv.visibility = View.VISIBLE
                    }
                    // For a count of 99 or more the badge is made visible, but its text is not
                    // changed and keeps whatever it held before.
                    if (count < 99) {
                        val tv2: TextView? = owner.view?.findViewById(ResourceIds.tv_sqxdhb)
                        if (tv2 != null) {
                            tv2.setText(count.toString())
                        }
                    }
                } else {
                    val tv: TextView? = owner.view?.findViewById(ResourceIds.tv_sqxdhb)
                    if (tv != null) {
                        tv.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Requests the count shown on the apply badge
     */
    private fun loadData() {
        // Sets requestState to 3 before posting, the same value that the pull-down refresh sets.
        requestState = 3
        val params: MutableMap<String, String> = LinkedHashMap()
        val a_id: String = SampleApplication.getInstance().getUserId()
        params.put("a_id", a_id)
        postJsonRequest(ApiUrls.getInstance().getFarmVacSubsidyBackApprovalCountUrl(), params, null, false, ApplyCountCallback(this))
    }

    override fun onClick(v: View) {
    }

    /**
     * 查看我的所有场页面
     */
    private fun onMyFarmsClick(view: View) {
        // Both tile handlers use the same order: a repeated tap is ignored first, then a missing
        // network shows an error and stops, and only then is the screen started.
        if (isDoubleClick()) {
            return
        }
        //无网络先提示
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showErrorMessage(getString(R.string.no_netwoek_string))
            return
        }
        startActivity(Intent(getActivity(), MyFarmsInfoActivity::class.java))
    }

    /**
     * 申请页面
     */
    private fun onApplyClick(view: View) {
        if (isDoubleClick()) {
            return
        }
        //无网络先提示
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            showErrorMessage(getString(R.string.no_netwoek_string))
            return
        }
        startActivity(Intent(getActivity(), ZiGeshenqingbiaoActivity::class.java))
    }

    private fun showPrompt() {
        val appUrl: String = SampleApplication.getInstance().getAppUrl()
        val tv_prompt: MarqueeAppCompatTextView = requireView().findViewById(ResourceIds.tv_prompt)
        // If appUrl is non-empty and contains the fixed marker text, a fixed notice is inserted in
        // its place. Otherwise appUrl itself goes between the prefix and the suffix, so an empty
        // appUrl joins the two directly. This replaces the default text that findViews set.
        tv_prompt.setText("温馨提示：" + (if (appUrl.length > 0 && appUrl.contains("江西先打后补")) "应广大市县和养殖户要求，直补资格登记延期到6月1日，请还未登记的企业尽快到系统登记！！！" else appUrl) + "如果申请先打后补养殖场审核已通过，请尝试下拉刷新本页面！！！")
        val handler = Handler()
        // Handler() with no argument binds to the looper of the calling thread, so the dialog
        // opens on that thread 800 ms after the prompt is set.
        handler.postDelayed({ showAlertDialog(appUrl) }, 800)
    }

    private fun showAlertDialog(appUrl: String) {
        val dialog: AlertDialog.Builder = AlertDialog.Builder(getActivity())
                .setTitle("提示")
        // Uses the same choice rule as showPrompt, with a different suffix appended.
        val alertDialog: AlertDialog = dialog.setMessage((if (appUrl.length > 0 && appUrl.contains("江西先打后补")) "应广大市县和养殖户要求，直补资格登记延期到6月1日，请还未登记的企业尽快到系统登记" else appUrl) + ",还未审核成为先打后补养殖场的用户请及时申请！！！")
                .setPositiveButton("关闭"
                ) { dialog, which -> dismissDialog(dialog, which) }.create()
        // Because outside touches and back presses cannot cancel the dialog, only the close button
        // dismisses it.
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setCancelable(false)
        alertDialog.show()
    }

    private fun dismissDialog(dialog: DialogInterface?, which: Int) {
        if (dialog != null) {
            dialog.dismiss()
        }
    }

    override fun onPullDownToRefresh(base: PullToRefreshBase<ScrollView>) {
        requestState = 3
        val maps: Map<String, String> = HashMap()
        // Sends an empty form body. Only this request's callback stops the refresh indicator; the
        // badge request started next runs independently.
        postFormRequest(ApiUrls.getInstance().getIsFarmUrl(), maps, true, ScrollRefreshCallback(this))
        loadData()
    }

    private inner class ScrollRefreshCallback(private val owner: SelfImmuneFragment1) : ApiCallback() {
        override fun onError(request: Request?, ex: Exception?) {
            super.onError(request, ex)
            val scroll_view: PullToRefreshScrollView? = owner.view?.findViewById(ResourceIds.scroll_view)
            if (scroll_view != null) {
                scroll_view.onRefreshComplete()
            }
        }

        /**
         * The indicator is stopped before the reply is checked, so it also stops when the reply is
         * empty.
         */
        override fun onResponse(response: String) {
            println("=response=" + response)
            val scroll_view: PullToRefreshScrollView? = owner.view?.findViewById(ResourceIds.scroll_view)
            if (scroll_view != null) {
                scroll_view.onRefreshComplete()
            }
            if (response == "") {
                return
            }
            val result = JsonUtils.parseJSONObject(response).getString("result")
            if (result == "success") {
                // The cast requires the host activity to be MainActivity; on "success" it swaps in
                // fragment 0.
                val activity: FragmentActivity? = owner.getActivity()
                (activity as MainActivity).replaceFragment(0)
            }
        }
    }

    override fun onPullUpToRefresh(base: PullToRefreshBase<ScrollView>) {
    }

    override fun initData() {
        super.initData()
    }

    override fun initListeners() {
        super.initListeners()
    }

    override fun findViews() {
        super.findViews()
        // titleText and appName come from BaseFragment.
        titleText.setText(appName)
        val tv_prompt: MarqueeAppCompatTextView = requireView().findViewById(ResourceIds.tv_prompt)
        tv_prompt.setText("温馨提示：如果申请先打后补养殖场审核已通过，请尝试下拉刷新本页面！！！")
    }

    override fun initViews() {
        super.initViews()
        // initViews calls findViews itself, so the default notice is set first and is then
        // overwritten by showPrompt at the end of this method.
        findViews()

        //广告栏
        val viewPagerShouYe: ImageCycleView = requireView().findViewById(ResourceIds.viewPagerShouYe)
        viewPagerShouYe.setImages(bannerImages, bannerListener)

        //查看我的所有场页面
        val rl_wdyzcxx: RelativeLayout = requireView().findViewById(ResourceIds.rl_wdyzcxx)
        rl_wdyzcxx.setOnClickListener(View.OnClickListener { v -> onMyFarmsClick(v) })

        //申请先打补疫
        val rl_sqxdhbyzc: RelativeLayout = requireView().findViewById(ResourceIds.rl_sqxdhbyzc)
        rl_sqxdhbyzc.setOnClickListener(View.OnClickListener { v -> onApplyClick(v) })

        val scroll_view: PullToRefreshScrollView = requireView().findViewById(ResourceIds.scroll_view)
        // The fragment itself receives the pull events: onPullDownToRefresh refreshes, and
        // onPullUpToRefresh does nothing.
        scroll_view.setOnRefreshListener(this)

        showPrompt()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //处理扫描结果（在界面上显示）
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            val bundle: String? = data?.getStringExtra("result")
            val builder = AlertDialog.Builder(getActivity())
                    .setTitle("提示")
            val dialog: AlertDialog = builder.setMessage(bundle).create()
            dialog.show()
            val msgsc = "扫码结果-》" + bundle
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_self_immune1, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view can already be null at this point, so the lookup is nullable and the pause is
        // skipped if the view is gone.
        val viewPagerShouYe: ImageCycleView? = view?.findViewById(ResourceIds.viewPagerShouYe)
        if (viewPagerShouYe != null)
            viewPagerShouYe.pauseCycle()
    }

    override fun onPause() {
        super.onPause()
        val viewPagerShouYe: ImageCycleView? = view?.findViewById(ResourceIds.viewPagerShouYe)
        if (viewPagerShouYe != null)
            viewPagerShouYe.pauseCycle()
    }

    override fun onLoadData() {
        super.onLoadData()
        // Every load both refreshes the badge count and restarts the banner cycle that onPause
        // stopped.
        loadData()

        val viewPagerShouYe: ImageCycleView? = view?.findViewById(ResourceIds.viewPagerShouYe)
        if (viewPagerShouYe != null)
            viewPagerShouYe.resumeCycle()
    }

    inner class MsgReceiver : BroadcastReceiver() {
        /**
         * owner must be assigned before any broadcast arrives, because onReceive reads it directly
         * to copy the unread count from userData.
         */
        lateinit var owner: SelfImmuneFragment1
        override fun onReceive(context: Context, intent: Intent) {
            owner.unreadCount = owner.userData!!.getUnreadCount()
        }
    }
}
