/*
 * Builds the vaccine home screen, a hub of entry points that each open a list or audit screen,
 * plus two ways to enter a vaccine bottle's QR code. Every entry handler first returns if
 * isDoubleClick is set, then shows an error and stops if no network is available. A scan goes
 * through the camera permission flow in permissionRequester, launches ScanActivity, and comes back
 * in onActivityResult, which cuts the code at the first full-width comma and posts it for
 * verification, with the reply handled by ResultCallback. A paste opens a dialog pre-filled from
 * the clipboard and checks the code in onQrCodeConfirm. The banner cycling is paused in onPause
 * and onDestroy and resumed in onLoadData.
 */
package com.gallavik.hbvaccine.fragment

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog as AppCompatAlertDialog
import app.json.JsonUtils
import app.json.NetworkUtils
import app.common.LogUtil
import app.permission.PermissionCallback
import app.permission.PermissionDialog
import app.permission.PermissionHelper
import com.gallavik.animaleplib.activity.ApprovalActivity
import com.gallavik.animaleplib.activity.FarmVeterinarianAuditActivity
import com.gallavik.animaleplib.activity.ForcibleImmunizationReportListActivity
import com.gallavik.animaleplib.activity.FundsAuditActivity
import com.gallavik.animaleplib.activity.InvoiceUploadAuditActivity
import com.gallavik.animaleplib.activity.QuarantineCertificateListAuditActivity
import com.gallavik.animaleplib.activity.ThirdPartyTestReportListAuditActivity
import com.gallavik.hbvaccine.activity.BaseActivity
import com.gallavik.hbvaccine.activity.ElectronicFileBiaoActivity
import com.gallavik.hbvaccine.activity.ScanActivity
import com.gallavik.hbvaccine.application.ApiUrls
import com.gallavik.hbvaccine.application.SampleApplication
import com.gallavik.hbvaccine.widget.ImageCycleView
import com.gallavik.jxvaccine.R

class VaccineHomeFragment : BaseFragment(), View.OnClickListener {


    /**
     * Gates the badge update in onDataSuccess. It starts at 0 and this class never assigns it.
     */
    private var requestState2 = 0

    /**
     * Shared by the title-bar scan icon; the same checks run in every other entry handler below.
     */
    private fun onScanClick(v: View?) {
        if (isDoubleClick) {
            return
        }

        if (!NetworkUtils.isNetworkAvailable(activity)) {
            showErrorMessage(getString(R.string.no_netwoek_string))
            return
        }
        // The camera permission request is tied to code 100, the same code onActivityResult
        // checks. onGranted and onDenied fire only because onRequestPermissionsResult forwards to
        // permissionRequester.
        permissionRequester.attach(this)
            .setCallback(object : PermissionCallback {
                override fun onGranted() {
                    //权限申请成功
                    startActivityForResult(Intent(activity, ScanActivity::class.java), 100)
                }

                // Prints each denied permission. With an empty array, i is -1 and the loop body
                // never runs; with two permissions, a takes the values 0 and 1.
                override fun onDenied(permissions: Array<String>, dialog: PermissionDialog) {
                    //权限申请被拒绝
                    var a = 0
                    val i = permissions.size - 1
                    while (i >= 0 && a <= i) {
                        println(permissions[a] + " 权限被拒绝")
                        a++
                    }
                }
            }).request(
                activity, 100, arrayOf("当前应用需要相机权限"),
                Manifest.permission.CAMERA
            )


    }




    private fun onInvoiceUploadClick(v: View?) {
        if (isDoubleClick) {
            return
        }

        if (!NetworkUtils.isNetworkAvailable(activity)) {
            showErrorMessage(getString(R.string.no_netwoek_string))
            return
        }

        // The audit screens opened here and by the next three handlers get an Int extra "a" = 1,
        // while the forcible-report and funds screens get a Boolean "a" = true. A receiver must
        // read the same type it was sent.
        startActivity(Intent(activity, InvoiceUploadAuditActivity::class.java).putExtra("a",1))
    }

    private fun onTestReportClick(v: View?) {
        if (isDoubleClick) {
            return
        }

        if (!NetworkUtils.isNetworkAvailable(activity)) {
            showErrorMessage(getString(R.string.no_netwoek_string))
            return
        }

        startActivity(Intent(activity, ThirdPartyTestReportListAuditActivity::class.java ).putExtra("a",1))
    }

    private fun onCertificateClick(v: View?) {
        if (isDoubleClick) {
            return
        }

        if (!NetworkUtils.isNetworkAvailable(activity)) {
            showErrorMessage(getString(R.string.no_netwoek_string))
            return
        }

        startActivity(Intent(activity, QuarantineCertificateListAuditActivity::class.java ).putExtra("a",1))
    }

    private fun onVeterinarianClick(v: View?) {
        if (isDoubleClick) {
            return
        }

        if (!NetworkUtils.isNetworkAvailable(activity)) {
            showErrorMessage(getString(R.string.no_netwoek_string))
            return
        }

        startActivity(Intent(activity, FarmVeterinarianAuditActivity::class.java ).putExtra("role",1))
    }

    private fun onForcibleReportClick(v: View?) {
        if (isDoubleClick) {
            return
        }

        if (!NetworkUtils.isNetworkAvailable(activity)) {
            showErrorMessage(getString(R.string.no_netwoek_string))
            return
        }


        startActivity(Intent(activity,
            ForcibleImmunizationReportListActivity::class.java).putExtra("a", true))

    }

    private fun onFundsClick(v: View?) {
        if (isDoubleClick) {
            return
        }

        if (!NetworkUtils.isNetworkAvailable(activity)) {
            showErrorMessage(getString(R.string.no_netwoek_string))
            return
        }
        startActivity(Intent(activity,
            FundsAuditActivity::class.java).putExtra("a", true))
    }

    /**
     * Shared by onScanClick, which attaches it and starts a request, and
     * onRequestPermissionsResult, which feeds it the system result.
     */
    private val permissionRequester = PermissionHelper()

    override fun initData() {
        super.initData()
    }

    /**
     * findViews runs first, so the title text is set before the icons and listeners are wired.
     */
    override fun initViews() {
        super.initViews()
        findViews()
        val rightIcon = rightIcon
        rightIcon.visibility = View.VISIBLE
        rightIcon.setImageResource(R.drawable.ic_scan)
        rightIcon.setOnClickListener(View.OnClickListener { v -> onScanClick(v) })

        val leftIcon = leftIcon
        leftLayout.visibility=View.VISIBLE
        leftIcon.visibility = View.VISIBLE
        leftIcon.setImageResource(R.drawable.ic_content_paste_24)
        leftIcon.setOnClickListener(View.OnClickListener { v -> onPasteQrCodeClick(v) })

        // Banner images and click handling come from bannerImages and bannerListener. Cycling is
        // later paused or resumed through the same view id.
        requireView().findViewById<ImageCycleView>(R.id.viewPagerShouYe).setImages(bannerImages,bannerListener)

        requireView().findViewById<RelativeLayout>(R.id.rl_zgsqb).setOnClickListener { v -> onApprovalClick(v) }

        requireView().findViewById<RelativeLayout>(R.id.rl_ymchpz).setOnClickListener { v -> onInvoiceUploadClick(v) }

        requireView().findViewById<RelativeLayout>(R.id.rl_sfjcbg).setOnClickListener { v -> onTestReportClick(v) }

        requireView().findViewById<RelativeLayout>(R.id.rl_jypz).setOnClickListener { v -> onCertificateClick(v) }

        requireView().findViewById<RelativeLayout>(R.id.rl_jcjg).setOnClickListener { v -> onVeterinarianClick(v) }

        requireView().findViewById<RelativeLayout>(R.id.rl_qzmy).setOnClickListener { v -> onForcibleReportClick(v) }

        requireView().findViewById<RelativeLayout>(R.id.rl_zbjf).setOnClickListener { v -> onFundsClick(v) }

        // Each card has its own lambda listener, so the empty onClick is never the route for these
        // views.
        requireView().findViewById<RelativeLayout>(R.id.tl_wyssmy).setOnClickListener { v -> onElectronicFileClick(v) }
    }

    private fun onPasteQrCodeClick(v: View?) {
        if (isDoubleClick) {
            return
        }

        if (!NetworkUtils.isNetworkAvailable(activity)) {
            showErrorMessage(getString(R.string.no_netwoek_string))
            return
        }

        // dialog is null when the fragment has no activity. In that case the setView and show
        // calls further down are skipped.
        val dialog = activity?.let { AppCompatAlertDialog.Builder(it).create() }
        val inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_input_qrcode, null)
        val tv_tile = inflate.findViewById<TextView>(R.id.tv_tile)
        tv_tile.text = "粘贴瓶身二维码信息"
        val et_1 = inflate.findViewById<EditText>(R.id.et_1)
        // The !! means the host activity must be a BaseActivity and attached, or this line throws.
        val clipboardText = (activity as BaseActivity?)!!.clipboardText
        et_1.setText(clipboardText)
        // Puts the cursor at the end of the pre-filled text.
        et_1.setSelection(et_1.text.toString().length)
        // The field is editable only when the clipboard gave nothing. A pasted code is locked, and
        // the user can only confirm or cancel.
        et_1.isEnabled = et_1.text.toString().length == 0
        inflate.findViewById<View>(R.id.umeng_update_id_ok).setOnClickListener { v1 -> onQrCodeConfirm(et_1, inflate, dialog, v1) }
        inflate.findViewById<View>(R.id.umeng_update_id_cancel).setOnClickListener { v1 -> onQrCodeCancel(dialog, v1) }
        if (dialog != null) {
            dialog.setView(inflate)
        }
        if (dialog != null) {
            dialog.show()
        }
    }

    /**
     * Extracts the part before the first full-width comma as midCode. For "AAAA，BBBB", midCode is
     * "AAAA". Input with no full-width comma leaves midCode empty.
     */
    private fun onQrCodeConfirm(et_1: EditText, inflate: View, dialog: AppCompatAlertDialog?, v: View) {
        val vaccineId = et_1.text.toString()
        var midCode = ""
        var vacCode: String
        try {
            if (vaccineId.contains("，")) {
                // Split by comma and take the first part
                vacCode = vaccineId.split("，")[0]
                // Remove the comma character
                vacCode = vacCode.replace("，", "")
                midCode = vacCode
            }
        } catch (e: Exception) {
            println("扫码截取内容失败：$vaccineId")
            e.printStackTrace()
        }



        // Empty input turns the hint red and shakes ll_content, leaving the dialog open.
        if (et_1.text.toString().length == 0) {
            et_1.isEnabled = true
            et_1.setText("")
            et_1.setHintTextColor(Color.RED)
            inflate.findViewById<View>(R.id.ll_content)
                .startAnimation(
                    android.view.animation.AnimationUtils.loadAnimation(
                        activity,
                        R.anim.shake
                    )
                )
        } else if (midCode.length < 20) {
            et_1.isEnabled = true
            et_1.setText("")
            et_1.hint = "请输入合法的追溯码"
            et_1.setHintTextColor(Color.RED)
            inflate.findViewById<View>(R.id.ll_content)
                .startAnimation(
                    android.view.animation.AnimationUtils.loadAnimation(
                        activity,
                        R.anim.shake
                    )
                )
        } else {
            // Only a code that passed both checks closes the dialog and is passed on to
            // submitVaccineRecord.
            hideKeyboard()
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss()
            }

            submitVaccineRecord(midCode)

        }
    }

    /**
     * Cancel only dismisses; nothing from the field is kept.
     */
    private fun onQrCodeCancel(dialog: AppCompatAlertDialog?, v: View) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss()
        }


    }

    override fun findViews() {
        super.findViews()
        titleText.text = appName
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // -1 is Activity.RESULT_OK, and 100 is the request code used for ScanActivity in both
        // launch sites.
        if (resultCode == -1 && requestCode == 100) {

            // Assumes ScanActivity returns a "result" extra. A null data intent or a missing extra
            // throws a NullPointerException here.
            val content = data?.getStringExtra("result")!!
            var vacCode: String
            var midCode = ""
            // Uses the same comma-cutting rule as onQrCodeConfirm, but here only an empty midCode
            // is rejected; there is no 20-character minimum.
            try {
                if (content.contains("，")) {
                    // Split by comma and take the first part
                    vacCode = content.split("，")[0]
                    // Remove the comma character
                    vacCode = vacCode.replace("，", "")
                    midCode = vacCode
                }
            } catch (e: Exception) {
                LogUtil.log("扫码截取内容失败：$content")
                e.printStackTrace()
            }

            // 识别结果不包含二维码内容
            if (midCode.length==0){
                AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage("无法识别当前二维码内容,请重新核对当前二维码，或重新扫描当前二维码！！")
                    .setPositiveButton("关闭") { dialog, which ->
                        if (dialog!=null){
                            dialog.dismiss()
                        }
                    }
                    .setNegativeButton("继续扫码"){ dialog, which ->
                        if (dialog!=null){
                            dialog.dismiss()
                        }
                        // Relaunches the scanner with code 100, so the next result comes back
                        // through this method again.
                        startActivityForResult(Intent(activity, ScanActivity::class.java), 100)
                    }
                    .create().show()
                return
            }

            val vacId = ApiUrls.getInstance().vacRecordCodeVerificationUrl
            // LinkedHashMap keeps the form fields in insertion order: a_vacid first, then a_id.
            val tokenParams: MutableMap<String, String> = LinkedHashMap()
            tokenParams["a_vacid"] = midCode
            tokenParams["a_id"] = SampleApplication.getInstance().userId
            // The reply goes to ResultCallback rather than onDataSuccess.
            postFormRequest(vacId, tokenParams, true, ResultCallback())


            LogUtil.log("TAG--扫码结果-》$content")

        }

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_city1, container, false)
    }

    /**
     * Stops the banner so it does not keep cycling after the fragment is destroyed. view may
     * already be null, hence the safe calls.
     */
    override fun onDestroy() {
        super.onDestroy()
        view?.findViewById<ImageCycleView>(R.id.viewPagerShouYe)?.pauseCycle()

    }

    /**
     * Pauses cycling while the fragment is not in the foreground; onLoadData resumes it.
     */
    override fun onPause() {
        super.onPause()
        view?.findViewById<ImageCycleView>(R.id.viewPagerShouYe)?.pauseCycle()

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Without this forwarding, the onGranted and onDenied callbacks set in onScanClick would
        // never run.
        permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onClick(v: View) {
        // Each entry has its own listener, set in initViews
    }

    private fun onApprovalClick(v: View?) {
        if (isDoubleClick) {
            return
        }

        if (!NetworkUtils.isNetworkAvailable(activity)) {
            showErrorMessage(getString(R.string.no_netwoek_string))
            return
        }

        startActivity(Intent(activity, ApprovalActivity::class.java).putExtra("a",1))
    }

    private fun onElectronicFileClick(v: View?) {
        if (isDoubleClick) {
            return
        }

        if (!NetworkUtils.isNetworkAvailable(activity)) {
            showErrorMessage(getString(R.string.no_netwoek_string))
            return
        }
        // Opens the electronic-file list with a page size of 80, a fixed title and the add action
        // hidden.
        val intent = Intent(activity, ElectronicFileBiaoActivity::class.java)
            .putExtra("pageSize", 80)
            .putExtra("title", "电子防疫档案").putExtra("isHiddenAdd", true)
        startActivity(intent)
    }

    override fun onLoadData() {
        super.onLoadData()
        view?.findViewById<ImageCycleView>(R.id.viewPagerShouYe)?.resumeCycle()
    }

    /**
     * Reads "msg" as an integer count for the approval badge tv_zgsqb. For example, 3 shows the
     * badge with "3", while 0 or less hides it.
     */
    override fun onDataSuccess(res: String) {
        super.onDataSuccess(res)

        if (requestState2 == 0) {
            val jsonObject = JsonUtils.parseJSONObject(res)
            if (JsonUtils.getInt(jsonObject, "msg") > 0) {
                requireView().findViewById<TextView>(R.id.tv_zgsqb).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_zgsqb).text = JsonUtils.getInt(jsonObject, "msg").toString()
            }else{
                requireView().findViewById<TextView>(R.id.tv_zgsqb).visibility = View.GONE
            }

        }
    }


    /**
     * Handles the verification reply. A result of "success" shows msg in a dialog with a close
     * button; any other result shows msg through showErrorMessage.
     */
    inner class ResultCallback : ApiCallback() {
        override fun onResponse(response: String?) {
            val jsonObject = JsonUtils.parseJSONObject(response)

            val result = jsonObject.getString("result")
            val msg = jsonObject.getString("msg")
            if (result.equals("success")) {

                AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage(msg)
                    .setPositiveButton("关闭") { dialog, which ->
                        if (dialog!=null){
                            dialog.dismiss()
                        }
                    }
                    .create().show()
            } else {
                showErrorMessage(msg)
            }
        }
    }

}
