/*
 * Builds a home screen that links a grid of tiles to audit and report screens, runs a banner
 * carousel, shows a badge count, and accepts vaccine traceability codes in two ways. A camera QR
 * scan asks for permission through PermissionHelper, launches ScanUtil and comes back in
 * onActivityResult. A clipboard paste goes through an input dialog. Both paths keep the text
 * before the first full-width comma and pass it to submitVaccineRecord. The banner resumes in
 * onLoadData and pauses in onPause and onDestroy, and onDataSuccess turns the server's numeric msg
 * into the badge.
 */
package com.gallavik.hbvaccine.fragment

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.json.JsonUtils
import app.json.NetworkUtils
import app.permission.PermissionCallback
import app.permission.PermissionDialog
import app.permission.PermissionHelper
import app.constants.ResourceIds
import app.common.LogUtil
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.huawei.hms.ml.scan.HmsScanBase
import com.gallavik.animaleplib.activity.ApprovalActivity
import com.gallavik.animaleplib.activity.FarmVeterinarianAuditActivity
import com.gallavik.animaleplib.activity.ForcibleImmunizationReportListActivity
import com.gallavik.animaleplib.activity.FundsAuditActivity
import com.gallavik.animaleplib.activity.InvoiceUploadAuditActivity
import com.gallavik.animaleplib.activity.QuarantineCertificateListAuditActivity
import com.gallavik.animaleplib.activity.ThirdPartyTestReportListAuditActivity
import com.gallavik.hbvaccine.activity.BaseActivity
import com.gallavik.hbvaccine.activity.ConfigActivity
import com.gallavik.hbvaccine.activity.ElectronicFileBiaoActivity
import com.gallavik.hbvaccine.activity.TrialActivity
import com.gallavik.hbvaccine.application.SampleApplication
import com.gallavik.hbvaccine.widget.ImageCycleView
import com.gallavik.jxvaccine.R

/**
 * Hosts the home tiles and is registered as a click listener, although its own onClick body is
 * empty, so every tile sets its own lambda listener in initViews.
 */
class HomeFragment2 : BaseFragment(), View.OnClickListener {
    /**
     * onDataSuccess reads the response only while this is 0; the class starts it at 0 and only
     * reads it here.
     */
    private var responseFlag = 0

    /**
     * One helper serves the whole fragment, and onRequestPermissionsResult forwards grant results
     * to it, so the camera callback set in initViews depends on that forwarding.
     */
    private val permissionRequester = PermissionHelper()
    /**
     * Inflates fragment_province1 without attaching it to the container, which the fragment
     * framework does later; initViews then looks up the tiles in this view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_province1, container, false)
    }

    override fun initData() {
        super.initData()

    }

    override fun initListeners() {
        super.initListeners()

    }

    /**
     * Sets the title to appName and adds a hidden tap counter on it; clickCount lives in this
     * call's closure, so it starts again at 0 each time findViews runs.
     */
    override fun findViews() {
        super.findViews()
        titleText.text = appName
        var clickCount = 0
        titleText.setOnClickListener { v ->
            clickCount++
            if (clickCount == 5) {
                // Only the fifth tap checks the logged-in nickname, and the counter resets and
                // ConfigActivity opens only when it equals this exact value.
                if(SampleApplication.getInstance().nickname == "11000000002"){
                    showErrorMessage("点击了5下")
                    clickCount = 0
                    startActivity(Intent(context, ConfigActivity::class.java))
                }
            }
        }


    }

    override fun initViews() {
        super.initViews()
        // findViews is called here so the title and its tap listener are set when initViews wires
        // the rest of the views.
        findViews()
        // The !! makes this throw unless onCreateView has already produced the view, so initViews
        // must run after the view exists.
        val right0: ImageView = view?.findViewById<ImageView>(ResourceIds.iv_right0)!!
        right0.visibility = View.VISIBLE
        right0.setImageResource(R.drawable.ic_scan)
        // The scan button drops rapid repeat taps and stops when there is no network. Only then
        // does it request the camera permission, so a scan never starts offline.
        right0.setOnClickListener{ view->
            if (isDoubleClick()) return@setOnClickListener

            if (!NetworkUtils.isNetworkAvailable(activity)) {
                showErrorMessage(getString(R.string.no_netwoek_string))
                return@setOnClickListener
            }

            // Attaches the helper to this fragment, sets a callback, then requests CAMERA with
            // request code 100 and one rationale string; onGranted starts the QR scan.
            permissionRequester.attach(
                this
            ).setCallback(object : PermissionCallback {
                override fun onGranted() {
                    startScan()
                }

                // A denial only prints each denied permission name; the scan is not started and
                // the user gets no dialog from this code.
                override fun onDenied(deniedPermissions: Array<String?>, dialog: PermissionDialog) {
                    // 权限被拒绝
                    for (i in deniedPermissions.indices) {
                        println("${deniedPermissions[i]}权限被拒绝")
                    }
                }
            }).request(
                activity,
                100,
                arrayOf("当前应用需要相机权限"),
                Manifest.permission.CAMERA
            )
        }

        leftIcon.setVisibility(View.VISIBLE)
        leftIcon.setImageResource(R.drawable.ic_content_paste_24)
        // The paste button opens a dialog that is prefilled from the clipboard. The dialog is
        // built from activity, so if the fragment is detached, dialog is null and nothing is
        // shown.
        leftIcon.setOnClickListener { view ->
            if (isDoubleClick()) return@setOnClickListener

            if (!NetworkUtils.isNetworkAvailable(activity)) {
                showErrorMessage(getString(R.string.no_netwoek_string))
                return@setOnClickListener
            }

            //点击弹窗框进行粘贴板弹窗提示进行粘贴
            val dialog = activity?.let {
                androidx.appcompat.app.AlertDialog.Builder(
                    it
                )
            }?.create()
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_input_qrcode, null)
//            变更提示内容
            view.findViewById<TextView>(R.id.tv_tile).setText("粘贴瓶身二维码信息")
            val et_1 = view.findViewById<EditText>(R.id.et_1)
            // The cast requires the hosting activity to be a BaseActivity; any other host throws
            // ClassCastException here.
            val text = (activity as BaseActivity).getClipboardText()
            et_1.setText(text)
            // Places the cursor after the pasted text.
            et_1.setSelection(et_1.text.toString().length)
            // A non-empty clipboard locks the field so the pasted code is submitted as is; an
            // empty clipboard leaves it editable for typing.
            et_1.isEnabled = et_1.text.toString().length == 0
            view.findViewById<View>(R.id.umeng_update_id_ok).setOnClickListener { v: View? ->
                // 校验用户录入的追溯码
                val content = et_1.text.toString()
                var zsm = ""
                try {
                    if (content.contains("，")) {
                        // Keeps the text before the first full-width comma, for example
                        // "ABC…XYZ，batch" gives "ABC…XYZ". Input without that comma leaves zsm
                        // empty, so the length check below rejects it.
                        zsm = content.split("，").toTypedArray()[0].replace("，", "")
                    }
                } catch (e: Exception) {
                    println("扫码截取内容失败：$content")
                    e.printStackTrace()
                }
                // Empty input unlocks the field, colors the hint and shakes the content area. The
                // dialog stays open so the user can try again.
                if (et_1.text.toString().length == 0) {
                    et_1.isEnabled = true
                    et_1.setText("")
                    et_1.setHintTextColor(-0x10000)
                    val loadAnimation =
                        AnimationUtils.loadAnimation(activity, R.anim.shake)
                    view.findViewById<View>(R.id.ll_content).startAnimation(loadAnimation)
                } else {
                    // Codes shorter than 20 characters are refused: a 12-character part before the
                    // comma clears the field, sets an error hint and shakes, and the dialog stays
                    // open.
                    if (zsm.length < 20) {
                        et_1.isEnabled = true
                        et_1.setText("")
                        et_1.hint = "请输入合法的追溯码"
                        et_1.setHintTextColor(-0x10000)
                        val loadAnimation =
                            AnimationUtils.loadAnimation(activity, R.anim.shake)
                        view.findViewById<View>(R.id.ll_content).startAnimation(loadAnimation)
                        return@setOnClickListener
                    }
                    hideKeyboard()
                    // The keyboard is hidden and the dialog is closed before submitting, so the
                    // same code cannot be sent twice from this dialog.
                    if (dialog != null && dialog.isShowing()) dialog.dismiss()
                    submitVaccineRecord(zsm)
                }
            }
            view.findViewById<View>(R.id.umeng_update_id_cancel).setOnClickListener { v: View? ->
                if (dialog != null && dialog.isShowing()) dialog.dismiss()
            }
            // The custom view replaces the dialog body, and the listeners set above close over
            // both dialog and view.
            dialog?.setView(view)
            dialog?.show()


        }

        // 轮播图
        view?.findViewById<ImageCycleView>(ResourceIds.viewPagerShouYe)!!.setImages(bannerImages,bannerListener)

        // Every tile below follows the same guard order: ignore double taps, stop with a message
        // when offline, then open its screen with fixed extras.
        view?.findViewById<RelativeLayout>(ResourceIds.rl_zgsqb)!!.setOnClickListener { view ->
            // “重复点击”处理
            if (isDoubleClick()){
                return@setOnClickListener
            }
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                showErrorMessage(getString(R.string.no_netwoek_string))
                return@setOnClickListener
            }
            // ApprovalActivity gets the extra "a" as the Int 0; other tiles pass "a" as a Boolean,
            // so each target reads the type it expects.
            startActivity(
                Intent(
                    activity,
                    ApprovalActivity::class.java
                ).putExtra("a", 0)
            )
        }

        /**
         * 电子防疫档案
         */
        view?.findViewById<RelativeLayout>(ResourceIds.tl_wyssmy)!!.setOnClickListener { view ->
            // “重复点击”处理
            if (isDoubleClick()){
                return@setOnClickListener
            }
            // This tile opens ElectronicFileBiaoActivity with list display on, the filter on, a
            // page size of 150, a fixed title and the add button hidden.
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                showErrorMessage(getString(R.string.no_netwoek_string))
                return@setOnClickListener
            }
            // "电子防疫档案"
            startActivity(Intent(activity, ElectronicFileBiaoActivity::class.java)
                .putExtra("isDZFYDAlistShow", true)
                .putExtra("isShowScreen", true)
                .putExtra("pageSize", 150)
                .putExtra("title", "电子防疫档案")
                .putExtra("isHiddenAdd", true)
            )// 隐藏添加按钮
        }
        view?.findViewById<RelativeLayout>(ResourceIds.rl_ymchpz)!!.setOnClickListener { view ->
            // “重复点击”处理
            if (isDoubleClick()){
                return@setOnClickListener
            }
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                showErrorMessage(getString(R.string.no_netwoek_string))
                return@setOnClickListener
            }
            startActivity(
                Intent(
                    activity,
                    InvoiceUploadAuditActivity::class.java
                ).putExtra("a", 0)
            )
        }
        /**
         * 检测报告
         */
        view?.findViewById<RelativeLayout>(ResourceIds.rl_sfjcbg)!!.setOnClickListener { view ->
            // “重复点击”处理
            if (isDoubleClick()){
                return@setOnClickListener
            }
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                showErrorMessage(getString(R.string.no_netwoek_string))
                return@setOnClickListener
            }
            startActivity(
                Intent(
                    activity,
                    ThirdPartyTestReportListAuditActivity::class.java
                ).putExtra("a", 0)
            )
        }
        /**
         * 检疫证明
         */
        view?.findViewById<RelativeLayout>(ResourceIds.rl_jypz)!!.setOnClickListener { view ->
            // “重复点击”处理
            if (isDoubleClick()){
                return@setOnClickListener
            }
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                showErrorMessage(getString(R.string.no_netwoek_string))
                return@setOnClickListener
            }
            // QuarantineCertificateListAuditActivity is opened with a page size of 120 alongside
            // "a" set to 0.
            startActivity(
                Intent(
                    activity,
                    QuarantineCertificateListAuditActivity::class.java
                ).putExtra("pageSize", 120)
                    .putExtra("a", 0)
            )
        }
        view?.findViewById<RelativeLayout>(ResourceIds.rl_jcjg)!!.setOnClickListener { view ->
            // “重复点击”处理
            if (isDoubleClick()){
                return@setOnClickListener
            }

            if (!NetworkUtils.isNetworkAvailable(activity)) {
                showErrorMessage(getString(R.string.no_netwoek_string))
                return@setOnClickListener
            }
            // FarmVeterinarianAuditActivity gets "role" 0 and a page size of 50 instead of the "a"
            // extra.
            startActivity(
                Intent(
                    activity,
                    FarmVeterinarianAuditActivity::class.java
                ).putExtra("pageSize", 50)
                    .putExtra("role", 0)
            )
        }
        /**
         * 强免上报
         */
        view?.findViewById<RelativeLayout>(ResourceIds.rl_qzmy)!!.setOnClickListener { view ->
            // “重复点击”处理
            if (isDoubleClick()){
                return@setOnClickListener
            }

            if (!NetworkUtils.isNetworkAvailable(activity)) {
                showErrorMessage(getString(R.string.no_netwoek_string))
                return@setOnClickListener
            }

            startActivity(
                Intent(
                    activity,
                    ForcibleImmunizationReportListActivity::class.java
                ).putExtra("pageSize", 100)
                    .putExtra("a", true)
            )
        }

        view?.findViewById<RelativeLayout>(ResourceIds.rl_zbjf)!!.setOnClickListener { view ->
            // “重复点击”处理
            if (isDoubleClick()){
                return@setOnClickListener
            }

            if (!NetworkUtils.isNetworkAvailable(activity)) {
                showErrorMessage(getString(R.string.no_netwoek_string))
                return@setOnClickListener
            }

            startActivity(
                Intent(
                    activity,
                    FundsAuditActivity::class.java
                )
                    .putExtra("pageSize", 100)
                    .putExtra("a", true)
            )
        }
        view?.findViewById<RelativeLayout>(ResourceIds.rl_myss)!!.setOnClickListener { view ->
            // “重复点击”处理
            if (isDoubleClick()){
                return@setOnClickListener
            }

            if (!NetworkUtils.isNetworkAvailable(activity)) {
                showErrorMessage(getString(R.string.no_netwoek_string))
                return@setOnClickListener
            }

            // Unlike the other tiles, this one uses TrialActivity's own start2 helper and passes
            // no extras from here.
            TrialActivity.start2(activity)
        }

    }

    // 发起扫描
    private fun startScan() {
        // Opens the scanner for QR codes only, under request code 101, which onActivityResult
        // matches to handle the result.
        ScanUtil.startScan(activity, 101, HmsScanAnalyzerOptions.Creator().setHmsScanTypes(
            HmsScanBase.QRCODE_SCAN_TYPE
        ).create())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // -1 is Android's RESULT_OK value, so cancelled scans and other request codes are ignored.
        if (resultCode == -1 && requestCode == 101) {
            val obj: Parcelable? = data?.getParcelableExtra("SCAN_RESULT")
            var content = ""
            content = if (obj is HmsScan){
                obj.getOriginalValue()
            }
            else{
                // The scanner result is normally an HmsScan and its original text is used.
                // Otherwise the "result" string extra is read; a missing extra becomes the text
                // "null" through toString and is then rejected as having no comma.
                data?.getStringExtra("result").toString()
            }
            LogUtil.log("TAG--扫码结果-》$content")
            // 取中文逗号前的部分作为追溯码
            var zsm = ""
            try {
                if (content.contains("，")){
                    var split = content.split("，").toTypedArray()
                    // Same cut as the paste path: the part before the first full-width comma is
                    // the code. No length check is applied on this path, only an emptiness check.
                    zsm = split[0].replace("，", "")
                }
                else {
                    zsm = ""
                }
            } catch (e: Exception) {
                LogUtil.log("扫码截取内容失败：$content")
                e.printStackTrace()
            }
            if (zsm.isEmpty()) {
                // An unreadable code shows a dialog offering to close or to scan again; "继续扫码"
                // (continue scanning) calls startScan, so the loop repeats until a valid code is
                // found or the user closes the dialog.
                AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage("无法识别当前二维码内容,请重新核对当前二维码,或重新扫描当前二维码！！!")
                    .setPositiveButton("关闭") { dialog: DialogInterface?, which: Int -> dialog?.dismiss() }
                    .setNegativeButton(
                        "继续扫码"
                    ) { dialog: DialogInterface?, which: Int ->
                        dialog?.dismiss()
                        startScan()
                    }
                    .create().show()
                return
            }
            // The scanned code goes to the same submitVaccineRecord call that the paste dialog
            // uses.
            submitVaccineRecord(zsm)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 取消轮播
        view?.findViewById<ImageCycleView>(ResourceIds.viewPagerShouYe)?.pauseCycle()
    }

    override fun onPause() {
        super.onPause()
        // Pausing the carousel when the fragment leaves the foreground stops it cycling in the
        // background; onLoadData resumes it.
        view?.findViewById<ImageCycleView>(ResourceIds.viewPagerShouYe)?.pauseCycle()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Without this forwarding the helper never learns the result of request 100, and neither
        // onGranted nor onDenied runs.
        permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onLoadData() {
        super.onLoadData()
        // A detached fragment has no views to update, so loading stops here.
        if (isDetached) {
            return
        }
        view?.findViewById<ImageCycleView>(ResourceIds.viewPagerShouYe)?.resumeCycle()

        //显示上次的疫苗统计值
        SampleApplication.getInstance().vaccinesCount.takeIf{it.length > 0}?.let {
            // The stored value is read as "timestamp,count". The first field is epoch milliseconds
            // and the second is the number of bottles.
            var vaccinesCountToday = it.split(",").toTypedArray()
            // Shows the count only if it is less than 86,400,000 ms (one day) old and positive.
            // Saved 3 hours ago (10,800,000 ms) with 350 gives "本省免疫总数≈350瓶" (approximate
            // province-wide immunization total in bottles); older or zero values leave the text
            // hidden.
            if (System.currentTimeMillis() - vaccinesCountToday[0].toLong() < 86400000 && vaccinesCountToday[1].toLong() > 0){
                view?.findViewById<TextView>(ResourceIds.tv_vaccine_count)?.let {
                    it.visibility = View.VISIBLE
                    it.text = "本省免疫总数≈" + vaccinesCountToday[1] + "瓶"
                }
            }
        }
    }

    override fun onDataSuccess(r: String) {
        super.onDataSuccess(r)
        if (isDetached) {
            return
        }
        // Parses the response as JSON and reads its integer "msg" field as a pending count.
        if (responseFlag == 0) {
            val json = JsonUtils.parseJSONObject(r)
            // A positive msg such as 3 shows the badge with "3"; zero or a negative value hides
            // the badge with GONE.
            if (JsonUtils.getInt(json, "msg") > 0) {
                getView()?.findViewById<TextView>(ResourceIds.tv_zgsqb)!!.visibility = View.VISIBLE
                getView()?.findViewById<TextView>(ResourceIds.tv_zgsqb)!!.text =
                    JsonUtils.getInt(json, "msg").toString()
            } else {
                getView()?.findViewById<TextView>(ResourceIds.tv_zgsqb)!!.visibility = View.GONE
            }
        }
    }

    /**
     * 按钮单击事件
     */
    override fun onClick(view: View) {


    }
}
