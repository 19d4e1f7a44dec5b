/*
 * Builds and drives a home-screen fragment: a banner carousel, a row of entry tiles that open
 * other activities, badge counters and server-driven notice dialogs. initViews wires the tiles and
 * pull-to-refresh, initData requests the scrolling notice, and onLoadData or a pull-down calls
 * loadCounts to fire three count requests and one location check in parallel. Each request has its
 * own inner ApiCallback. Each callback first checks that the fragment is still added, attached and
 * visible, then updates its own badge or shows a dialog. The callbacks share no state with each
 * other; only the notice callback writes values others read (the prompt text and application-level
 * fields).
 */
package com.gallavik.hbvaccine.fragment

import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import app.constants.ResourceIds
import app.json.JsonUtils
import app.json.NetworkUtils
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshScrollView
import com.gallavik.hbvaccine.activity.ElectronicFileBiaoActivity
import com.gallavik.hbvaccine.activity.InvoiceUploadActivity
import com.gallavik.hbvaccine.activity.MyFarmsInfoActivity
import com.gallavik.hbvaccine.activity.QuarantineCertificateListActivity
import com.gallavik.hbvaccine.activity.SettingActivity1
import com.gallavik.hbvaccine.activity.SubsidyFundsListActivity
import com.gallavik.hbvaccine.activity.ThirdPartyTestReportListActivity
import com.gallavik.hbvaccine.application.ApiUrls
import com.gallavik.hbvaccine.application.SampleApplication
import com.gallavik.hbvaccine.common.CommonState
import com.gallavik.hbvaccine.widget.ImageCycleView
import com.gallavik.hbvaccine.widget.MarqueeAppCompatTextView
import com.gallavik.jxvaccine.R
import com.orhanobut.logger.Logger
import okhttp3.Request
import java.util.LinkedHashMap

/**
 * 自主免疫
 */
class SelfImmuneFragment2 : BaseFragment(), View.OnClickListener,
    PullToRefreshBase.OnRefreshListener2<ScrollView> {
    /**
     * Holds the unread count copied in by MsgReceiver; it stays 0 until a broadcast arrives.
     */
    private var pendingCount: Int = 0
    /**
     * Source that MsgReceiver reads the unread count from; while it is null, the count is reset to
     * 0 instead.
     */
    private var commonInfo: CommonState? = null

    /**
     * Broadcast receiver that refreshes pendingCount from commonInfo on each broadcast. It touches
     * no views.
     */
    inner class MsgReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            pendingCount = if (commonInfo == null) {
                0
            } else {
                commonInfo!!.getUnreadCount()
            }
        }
    }


    /**
     * Pull-down reruns every count request. The three count callbacks each call onRefreshComplete,
     * so the indicator stops as soon as the first of them returns, on success or on error.
     */
    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ScrollView>?) {
        loadCounts()

    }

    /**
     * Requests the scrolling notice and popup settings once at setup. MarqueeNoticeCallback fills
     * tv_prompt, which the subsidy tile later passes on as an extra.
     */
    override fun initData() {
        super.initData()
        val url = ApiUrls.getInstance().tanchuangUrl
        postFormRequest(url, null, true, MarqueeNoticeCallback())
    }

    override fun initListeners() {
        super.initListeners()
    }

    override fun findViews() {
        super.findViews()
        // Replaces the title with the application name after the base class has located its views.
        titleText.text = appName
    }

    /**
     * 初始化控件
     */
    override fun initViews() {
        super.initViews()
        // Runs findViews again after the base initViews, so the title is set even if the base does
        // not call it.
        findViews()
        // The carousel may be missing from the layout; the safe call then skips it silently.
        view?.findViewById<ImageCycleView?>(ResourceIds.viewPagerShouYe)?.setImages(bannerImages, bannerListener)

        // endDay is forced non-null here. An empty string skips the reminder. A non-empty value
        // must parse with dateFormat, and the dialog only appears when the parsed time is still in
        // the future; for example, an end day tomorrow shows it and yesterday's does not.
        val endDayString = SampleApplication.getInstance().endDay
        if (endDayString!!.length > 0 && dateFormat!!.parse(endDayString).time > System.currentTimeMillis()) {
            // This return exits initViews itself, so when the fragment is not attached none of the
            // tile and refresh listeners below get registered.
            if (!this@SelfImmuneFragment2.isAdded || isDetached() || activity == null) {
                return
            }
            // The reminder is posted one second later. It cannot be dismissed by back or an
            // outside touch; the user must press the only button.
            Handler().postDelayed({
                AlertDialog.Builder(activity).setTitle("提示")
                    .setMessage("您已在整改期间，请在$endDayString" + "前完成整改")
                    .setPositiveButton("关闭") { di, i ->
                        if (di != null) {
                            di.dismiss()
                        }
                    }.setCancelable(false).create().also {
                        it.setCanceledOnTouchOutside(false)
                        it.show()
                    }
            }, 1000)

        }

        // Every tile follows the same order: drop rapid repeat taps, stop with an error message
        // when there is no network, then start the target activity. The network check runs before
        // the activity so that no screen opens while offline.
        view!!.findViewById<RelativeLayout>(ResourceIds.rl_wdyzcxx).setOnClickListener {
            if (isDoubleClick()) {
                return@setOnClickListener
            }
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                showErrorMessage(getString(R.string.no_netwoek_string))
                return@setOnClickListener
            }
            val i1 = Intent(activity, MyFarmsInfoActivity::class.java)
            startActivity(i1)
        }
        // This tile also needs a farm name. A null, empty or whitespace-only name shows a blocking
        // dialog and stops before the network check.
        view!!.findViewById<RelativeLayout>(ResourceIds.tl_wyssmy).setOnClickListener {
            if (isDoubleClick()) {
                return@setOnClickListener
            }
            val farmName = SampleApplication.getInstance().farmName
            if (farmName == null || farmName.isBlank()) {
                val dialog =
                    AlertDialog.Builder(activity).setTitle("提示").setMessage("您的养殖场名称为空,请前往“我的”->修改信息填写养殖场名称")
                        .setPositiveButton("关闭") { di, i ->
                            if (di != null) {
                                di.dismiss()
                            }
                        }.setCancelable(false).create()
                dialog.setCanceledOnTouchOutside(false)
                dialog.show()
                return@setOnClickListener
            }
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                showErrorMessage(getString(R.string.no_netwoek_string))
                return@setOnClickListener
            }
            val intent = Intent(activity, ElectronicFileBiaoActivity::class.java)
            startActivity(intent)
        }
        // Same tap, network and launch sequence as the first tile, opening the upload screen.
        view!!.findViewById<RelativeLayout>(ResourceIds.rl_ymchpz).setOnClickListener {
            if (isDoubleClick()) {
                return@setOnClickListener
            }
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                showErrorMessage(getString(R.string.no_netwoek_string))
                return@setOnClickListener
            }
            val intent = Intent(activity, InvoiceUploadActivity::class.java)
            startActivity(intent)
        }
        // Same sequence, opening the test report list.
        view!!.findViewById<RelativeLayout>(ResourceIds.rl_sfjcbg).setOnClickListener {
            if (isDoubleClick()) {
                return@setOnClickListener
            }
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                showErrorMessage(getString(R.string.no_netwoek_string))
                return@setOnClickListener
            }
            val intent = Intent(activity, ThirdPartyTestReportListActivity::class.java)
            startActivity(intent)
        }
        // Same sequence, opening the certificate list.
        view!!.findViewById<RelativeLayout>(ResourceIds.rl_jypz).setOnClickListener {
            if (isDoubleClick()) {
                return@setOnClickListener
            }
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                showErrorMessage(getString(R.string.no_netwoek_string))
                return@setOnClickListener
            }
            val intent = Intent(activity, QuarantineCertificateListActivity::class.java)
            startActivity(intent)
        }
        // Like the second tile, it requires a non-blank farm name before the network check.
        view!!.findViewById<RelativeLayout>(ResourceIds.rl_zbjf).setOnClickListener {
            if (isDoubleClick()) {
                return@setOnClickListener
            }

            val farmName = SampleApplication.getInstance().farmName
            if (farmName == null || farmName.isBlank()) {
                val dialog =
                    AlertDialog.Builder(activity).setTitle("提示").setMessage("您的养殖场名称为空,请前往“我的”->修改信息填写养殖场名称")
                        .setPositiveButton("关闭") { di, i ->
                            if (di != null) {
                                di.dismiss()
                            }
                        }.setCancelable(false).create()
                dialog.setCanceledOnTouchOutside(false)
                dialog.show()
                return@setOnClickListener
            }

            if (!NetworkUtils.isNetworkAvailable(activity)) {
                showErrorMessage(getString(R.string.no_netwoek_string))
                return@setOnClickListener
            }

            // Forwards the marquee text currently shown. If the notice response has not arrived
            // yet, this is whatever text the layout started with.
            val intent = Intent(activity, SubsidyFundsListActivity::class.java)
                .putExtra("tv_prompt",view!!.findViewById<MarqueeAppCompatTextView>(ResourceIds.tv_prompt).text.toString())
            startActivity(
                intent
            )
        }

        // Registers this fragment for both refresh directions. Only pull-down does any work;
        // pull-up is left empty.
        view!!.findViewById<PullToRefreshScrollView>(ResourceIds.scroll_view).setOnRefreshListener(
            this
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results that arrive while the fragment is hidden or detached are dropped before super is
        // called, so nested fragments do not see them either.
        if (!this@SelfImmuneFragment2.isAdded || isDetached() || activity == null || !this@SelfImmuneFragment2.isVisible()) {
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 100 with RESULT_OK reacts. It shows the "result" extra in a dialog,
        // and a missing extra gives a dialog with no message. All other codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                100 -> {
                    val dialog = AlertDialog.Builder(activity).setTitle("提示")
                        .setMessage(data?.getStringExtra("result")).create()
                    dialog.show()
                }

                else -> {}
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates without attaching; the container attaches the view itself.
        return inflater.inflate(R.layout.fragment_self_immune2, container, false)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops the carousel's automatic paging when the fragment is destroyed.
        view?.findViewById<ImageCycleView?>(ResourceIds.viewPagerShouYe)?.pauseCycle()
    }

    override fun onPause() {
        super.onPause()
        // Pausing also stops paging; onLoadData resumes it.
        view?.findViewById<ImageCycleView?>(ResourceIds.viewPagerShouYe)?.pauseCycle()
    }

    /**
     * Called by the base class to refresh data. It reloads every count and restarts the carousel
     * paused in onPause.
     */
    override fun onLoadData() {
        super.onLoadData()
        loadCounts()
        view?.findViewById<ImageCycleView?>(ResourceIds.viewPagerShouYe)?.resumeCycle()

    }

    private fun loadCounts() {
        // Sets the base-class requestState before the batch starts.
        requestState = 3
        // The three count requests send the same body, a_id set to the current user id, and go out
        // without waiting on one another. Their replies can come back in any order, and each
        // callback writes only its own badge, so the order does not matter.
        run {
            val url = ApiUrls.getInstance().submitCheckProofBackCountUrl
            val params = LinkedHashMap<String, String>()
            params["a_id"] = SampleApplication.getInstance().userId
            postJsonRequest(url, params, null, false, OrderCountCallback())
        }
        run {
            val url = ApiUrls.getInstance().voucherBackCountUrl
            val params = LinkedHashMap<String, String>()
            params["a_id"] = SampleApplication.getInstance().userId
            postJsonRequest(url, params, null, false, TrainingCountCallback())
        }
        run {
            val url = ApiUrls.getInstance().spotcheckBackCountUrl
            val params = LinkedHashMap<String, String>()
            params["a_id"] = SampleApplication.getInstance().userId
            postJsonRequest(url, params, null, false, InspectionCountCallback())
        }
        // Form request that checks whether the farm has location data; LocationSyncCallback
        // decides whether to prompt.
        run {
            val url = ApiUrls.getInstance().ifGpsNullUrl
            postFormRequest(url, null, true, LocationSyncCallback())
        }
    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ScrollView>?) {
    }


    /**
     * Drives the tv_xqjypz badge from the first count request.
     */
    private inner class OrderCountCallback : ApiCallback() {
        override fun onError(request: Request?, e: Exception?) {
            // The guard runs before onRefreshComplete, so if the fragment is hidden when the reply
            // arrives, this callback leaves the refresh indicator running.
            if (!this@SelfImmuneFragment2.isAdded || isDetached() || activity == null || !this@SelfImmuneFragment2.isVisible()) {
                return
            }
            super.onError(request, e)
            view?.findViewById<PullToRefreshScrollView?>(ResourceIds.scroll_view)?.onRefreshComplete()
            // Any failure hides the badge rather than leaving a stale number.
            view?.findViewById<TextView?>(ResourceIds.tv_xqjypz)?.visibility = View.GONE
        }

        override fun onResponse(response: String?) {
            if (!this@SelfImmuneFragment2.isAdded || isDetached() || activity == null || !this@SelfImmuneFragment2.isVisible()) {
                return
            }
            super.onResponse(response)
            Logger.d("=response=$response")
            view?.findViewById<PullToRefreshScrollView?>(ResourceIds.scroll_view)?.onRefreshComplete()
            // A null or empty body changes nothing, and the badge keeps its previous state.
            if (null != response && "" != response) {
                val jsonObject = JsonUtils.parseJSONObject(response)
                val result = jsonObject.getString("result")
                // The count is shown only when result is "success" and msg exists. Any other reply
                // hides the badge.
                if (result == "success" && jsonObject.has("msg")) {
                    val count = jsonObject.getInt("msg")
                    // A count of 0 or less leaves the visibility unchanged, so a badge shown by an
                    // earlier refresh stays visible with its old number.
                    if (count > 0) {
                        view?.findViewById<TextView?>(ResourceIds.tv_xqjypz)?.visibility = View.VISIBLE

                        // Numbers are capped for display: 7 shows "7", 99 shows "99", and 150
                        // shows "99+".
                        if (count > 99) {
                            view?.findViewById<TextView?>(ResourceIds.tv_xqjypz)?.text = "99+"
                        } else {
                            view?.findViewById<TextView?>(ResourceIds.tv_xqjypz)?.text = count.toString()
                        }

                    }
                } else {
                    view?.findViewById<TextView?>(ResourceIds.tv_xqjypz)?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Same handling as OrderCountCallback, applied to the tv_tjymcgpz badge for the second count
     * request.
     */
    private inner class TrainingCountCallback : ApiCallback() {
        override fun onError(request: Request?, e: Exception?) {
            if (!this@SelfImmuneFragment2.isAdded || isDetached() || activity == null || !this@SelfImmuneFragment2.isVisible()) {
                return
            }
            super.onError(request, e)
            view?.findViewById<PullToRefreshScrollView?>(ResourceIds.scroll_view)?.onRefreshComplete()
            view?.findViewById<TextView?>(ResourceIds.tv_tjymcgpz)?.visibility = View.GONE
        }

        override fun onResponse(response: String?) {
            if (!this@SelfImmuneFragment2.isAdded || isDetached() || activity == null || !this@SelfImmuneFragment2.isVisible()) {
                return
            }
            super.onResponse(response)
            Logger.d("=response=$response")
            view?.findViewById<PullToRefreshScrollView?>(ResourceIds.scroll_view)?.onRefreshComplete()
            if (null != response && "" != response) {
                val jsonObject = JsonUtils.parseJSONObject(response)
                val result = jsonObject.getString("result")
                // Success with msg present shows the count. The same rules apply: values ≤0 leave
                // the badge untouched and values >99 show "99+".
                if (result == "success" && jsonObject.has("msg")) {
                    val count = jsonObject.getInt("msg")
                    if (count > 0) {
                        view?.findViewById<TextView?>(ResourceIds.tv_tjymcgpz)?.visibility =
                            View.VISIBLE

                        if (count > 99) {
                            view?.findViewById<TextView?>(ResourceIds.tv_tjymcgpz)?.text = "99+"
                        } else {
                            view?.findViewById<TextView?>(ResourceIds.tv_tjymcgpz)?.text = count.toString()
                        }

                    }
                } else {
                    view?.findViewById<TextView?>(ResourceIds.tv_tjymcgpz)?.visibility =
                        View.GONE
                }
            }
        }
    }

    /**
     * Same handling again, for the tv_sfjcbg badge fed by the third count request.
     */
    private inner class InspectionCountCallback : ApiCallback() {
        override fun onError(request: Request?, e: Exception?) {
            if (!this@SelfImmuneFragment2.isAdded || isDetached() || activity == null || !this@SelfImmuneFragment2.isVisible()) {
                return
            }
            super.onError(request, e)
            view?.findViewById<PullToRefreshScrollView?>(ResourceIds.scroll_view)?.onRefreshComplete()
            view?.findViewById<TextView?>(ResourceIds.tv_sfjcbg)?.visibility = View.GONE
        }

        override fun onResponse(response: String?) {
            if (!this@SelfImmuneFragment2.isAdded || isDetached() || activity == null || !this@SelfImmuneFragment2.isVisible()) {
                return
            }
            super.onResponse(response)
            Logger.d("=response=$response")
            view?.findViewById<PullToRefreshScrollView?>(ResourceIds.scroll_view)?.onRefreshComplete()
            if (null != response && "" != response) {
                val jsonObject = JsonUtils.parseJSONObject(response)
                val result = jsonObject.getString("result")
                // Follows the same success, msg and cap rules as the other two count callbacks.
                if (result == "success" && jsonObject.has("msg")) {
                    val count = jsonObject.getInt("msg")
                    if (count > 0) {
                        view?.findViewById<TextView?>(ResourceIds.tv_sfjcbg)?.visibility =
                            View.VISIBLE

                        if (count > 99) {
                            view?.findViewById<TextView?>(ResourceIds.tv_sfjcbg)?.text = "99+"
                        } else {
                            view?.findViewById<TextView?>(ResourceIds.tv_sfjcbg)?.text = count.toString()
                        }

                    }
                } else {
                    view?.findViewById<TextView?>(ResourceIds.tv_sfjcbg)?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Checks the location-status reply. Any result other than "success" leads to a prompt after
     * one second, offering to open settings.
     */
    private inner class LocationSyncCallback : ApiCallback() {
        override fun onResponse(response: String) {
            if (!this@SelfImmuneFragment2.isAdded || isDetached() || activity == null || !this@SelfImmuneFragment2.isVisible()) {
                return
            }
            // A missing result key or a reply that is not "success" both count as "no location",
            // so the prompt is shown.
            val result = JsonUtils.getString(JsonUtils.parseJSONObject(response), "result")
            if (result != "success") {
                Handler().postDelayed({
                    val dialog = androidx.appcompat.app.AlertDialog.Builder(activity!!).setTitle("提示")
                        .setMessage("该养殖场未上传定位信息，请前往设置中同步养殖场位置信息？")
                        .setPositiveButton("前往同步") { dialog, which ->
                            dialog?.dismiss()
                            // Both boolean extras are set so the settings screen opens with its
                            // cancellation and location options shown.
                            val locationIntent = Intent(activity, SettingActivity1::class.java)
                                .putExtra("isShowCancellation", true)
                                .putExtra("isShowLocation", true)
                            startActivity(locationIntent)
                        }
                        .setNegativeButton("暂不同步") { dialog, which ->
                            dialog?.dismiss()
                        }.create()
                    // The prompt can only be closed through its two buttons.
                    dialog.setCanceledOnTouchOutside(false)
                    dialog.setCancelable(false)
                    dialog.show()
                }, 1000)

            }
        }

        /**
         * Location-check failures are ignored, and no prompt is shown.
         */
        override fun onError(request: Request?, e: Exception?) {
        }
    }

    /**
     * Handles the notice reply: scrolling prompt text, a one-off popup and the app status string.
     * Each key is applied only when present.
     */
    private inner class MarqueeNoticeCallback : ApiCallback() {
        override fun onResponse(response: String) {
            ("-滚动提示->$response")
            if (!this@SelfImmuneFragment2.isAdded || isDetached() || activity == null || !this@SelfImmuneFragment2.isVisible()) {
                return
            }
            val jsonObject = JsonUtils.parseJSONObject(response)

            // Without msg1 the prompt keeps its layout visibility and text.
            if (jsonObject.has("msg1")) {
                view!!.findViewById<MarqueeAppCompatTextView>(ResourceIds.tv_prompt).visibility = View.VISIBLE
                view!!.findViewById<MarqueeAppCompatTextView>(ResourceIds.tv_prompt).text =
                    "温馨提示：" + jsonObject.getString("msg1")
            }

            // The popup appears only when str equals "1" and the application counter is still
            // below 1. The counter lives on the application object, so it carries over to every
            // later notice response in the same process.
            if (jsonObject.has("str") && jsonObject.getString("str") == "1" && SampleApplication.getInstance().tanchuangCount < 1) {
                Handler().postDelayed({
                    val dialog = androidx.appcompat.app.AlertDialog.Builder(activity!!).setTitle("提示")
                        .setMessage(if (jsonObject.has("msg2")) jsonObject.getString("msg2") else "弹窗提示内容不能为空")
                        .setPositiveButton("已知晓(拒绝提示)") { dialog, which ->
                            SampleApplication.getInstance().tanchuangCount = 1
                            dialog?.dismiss()
                        }
                        .setNegativeButton("已知晓") { dialog, which ->
                            dialog?.dismiss()
                        }.create()
                    dialog.setCanceledOnTouchOutside(false)
                    dialog.setCancelable(false)
                    dialog.show()
                }, 600)
            }

            // Copies the start value into the application-wide appStatus for other screens to
            // read.
            if (jsonObject.has("start")) {
                SampleApplication.getInstance().appStatus = jsonObject.getString("start")
            }
        }

        /**
         * Notice failures are ignored, and the prompt keeps its current state.
         */
        override fun onError(request: Request?, e: Exception?) {
        }
    }

    override fun onClick(v: View) {
    }
}
