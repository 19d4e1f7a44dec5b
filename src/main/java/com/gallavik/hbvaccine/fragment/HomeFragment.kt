/*
 * Drives the home screen: initViews fills the title bar and banner and wires each icon and tile to
 * a handler. Every one of those tap handlers first drops a double tap, then stops with an error
 * message when the network is down, before opening a screen or dialog. A traceability code reaches
 * submitVaccineRecord by two paths, a camera scan returned through onActivityResult under request
 * code 100 or a clipboard paste checked in a dialog, and both keep only the text before the first
 * full-width comma. onLoadData posts two pending-count requests whose replies fill the tv_zgsqb
 * and tv_zbjf badges and resumes the banner, which onPause and onDestroy pause.
 */
package com.gallavik.hbvaccine.fragment

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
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
import com.gallavik.hbvaccine.widget.MarqueeAppCompatTextView
import com.gallavik.jxvaccine.R

import java.util.LinkedHashMap

class HomeFragment : BaseFragment(), View.OnClickListener {
    /**
     * Set to 0 by onLoadData and read by onDataSuccess, which updates the tv_zgsqb badge only in
     * that phase; no shown code sets any other value.
     */
    private var requestPhase = 0
    /**
     * Holds the camera permission request made in onScanClick; it learns the system's answer only
     * through the forwarding in onRequestPermissionsResult.
     */
    private val permissionHelper = PermissionHelper()
    private fun onScanClick(v: View) {
        if (isDoubleClick()) return
        if (!NetworkUtils.isNetworkAvailable(
                activity
            )
        ) {
            showErrorMessage(getString(R.string.no_netwoek_string))
            return
        }
        // The permission is requested under code 100, the same code under which ScanActivity is
        // started and which onActivityResult checks; the text array is the rationale shown to the
        // user ("the app needs camera permission").
        permissionHelper.attach(
            this
        ).setCallback(object : PermissionCallback {
            override fun onGranted() {
                startActivityForResult(
                    Intent(
                        activity,
                        ScanActivity::class.java
                    ), 100
                )
            }

            // A refusal is only printed per permission, and the passed dialog is not used, so the
            // user is not sent back to scanning.
            override fun onDenied(deniedPermissions: Array<String>, dialog: PermissionDialog) {
                for (s in deniedPermissions) println("${s}权限被拒绝")
            }

        }).request(
            activity, 100, arrayOf("当前应用需要相机权限"), Manifest.permission.CAMERA
        )
    }

    private fun onInvoiceUploadClick(v: View) {
        if (isDoubleClick()) return
        if (!NetworkUtils.isNetworkAvailable(
                activity
            )
        ) {
            showErrorMessage(getString(R.string.no_netwoek_string))
            return
        }
        startActivity(
            Intent(
                activity,
                InvoiceUploadAuditActivity::class.java
            )
        )
    }

    private fun onThirdPartyReportClick(v: View) {
        if (isDoubleClick()) return
        if (!NetworkUtils.isNetworkAvailable(
                activity
            )
        ) {
            showErrorMessage(getString(R.string.no_netwoek_string))
            return
        }
        startActivity(
            Intent(
                activity,
                ThirdPartyTestReportListAuditActivity::class.java
            )
        )
    }

    private fun onQuarantineClick(v: View) {
        if (isDoubleClick()) return
        if (!NetworkUtils.isNetworkAvailable(
                activity
            )
        ) {
            showErrorMessage(getString(R.string.no_netwoek_string))
            return
        }
        startActivity(
            Intent(
                activity,
                QuarantineCertificateListAuditActivity::class.java
            )
        )
    }

    private fun onFarmVetClick(v: View) {
        if (isDoubleClick()) return
        if (!NetworkUtils.isNetworkAvailable(
                activity
            )
        ) {
            showErrorMessage(getString(R.string.no_netwoek_string))
            return
        }
        // The farm veterinarian screen is opened with the "role" extra set to 2.
        startActivity(
            Intent(
                activity,
                FarmVeterinarianAuditActivity::class.java
            ).putExtra("role", 2)
        )
    }

    private fun onForcibleImmunizationClick(v: View) {
        if (isDoubleClick()) return
        if (!NetworkUtils.isNetworkAvailable(
                activity
            )
        ) {
            showErrorMessage(getString(R.string.no_netwoek_string))
            return
        }
        startActivity(
            Intent(
                activity,
                ForcibleImmunizationReportListActivity::class.java
            ).putExtra("a", true)
        )
    }

    private fun onFundsAuditClick(v: View) {
        if (isDoubleClick()) return
        if (!NetworkUtils.isNetworkAvailable(
                activity
            )
        ) {
            showErrorMessage(getString(R.string.no_netwoek_string))
            return
        }
        startActivity(
            Intent(
                activity,
                FundsAuditActivity::class.java
            )
        )
    }

    /**
     * Opens a dialog built from dialog_input_qrcode, titled "paste the bottle QR code information"
     * and prefilled from the clipboard. The clipboard is read through BaseActivity, so the cast
     * throws if this fragment is hosted by any other activity.
     */
    private fun onPasteQrClick(v: View) {
        if (isDoubleClick()) return
        if (!NetworkUtils.isNetworkAvailable(
                activity
            )
        ) {
            showErrorMessage(getString(R.string.no_netwoek_string))
            return
        }
        // dialog is null when the fragment has no activity; the view is still inflated and wired,
        // but nothing is set or shown.
        val dialog: androidx.appcompat.app.AlertDialog? =
            activity?.let { androidx.appcompat.app.AlertDialog.Builder(it).create() }
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.dialog_input_qrcode, null)
        (view.findViewById<View>(R.id.tv_tile) as TextView).text = "粘贴瓶身二维码信息"
        val etInput = view.findViewById<View>(R.id.et_1) as EditText
        etInput.setText((activity as BaseActivity).getClipboardText())
        etInput.setSelection(etInput.text.toString().length)
        // A prefilled field is locked so the pasted text is confirmed as it is; it becomes
        // editable only when the clipboard was empty or after onQrConfirm rejects and clears it.
        etInput.isEnabled = etInput.text.toString().isEmpty()
        // OK validates and submits, cancel only dismisses; both lambdas capture this dialog
        // instance.
        view.findViewById<View>(R.id.umeng_update_id_ok)
            .setOnClickListener { onQrConfirm(etInput, view, dialog, it) }
        view.findViewById<View>(R.id.umeng_update_id_cancel)
            .setOnClickListener { onQrCancel(dialog, it) }
        if (dialog != null) {
            dialog.setView(view)
        }
        if (dialog != null) {
            dialog.show()
        }
    }

    /**
     * Checks the entry in order: an empty field turns the hint red and shakes ll_content; a code
     * shorter than 20 characters clears and unlocks the field and asks for a valid traceability
     * code; otherwise it hides the keyboard, closes the dialog and submits. For example, 22
     * characters followed by "，lot" yield a 22-character code and are submitted, while the same 22
     * characters with no comma yield an empty code and are rejected.
     */
    private fun onQrConfirm(etInput: EditText, view: View, dialog: androidx.appcompat.app.AlertDialog?, v: View) {
        val s = etInput.text.toString()
        var result = ""
        try {
            // The traceability code is the part before the first full-width comma
            if (s.contains("，")) result = s.split("，").toTypedArray()[0].replace("，", "")
        } catch (e: Exception) {
            // On failure result stays empty, which the length check below rejects.
            println("扫码截取内容失败：$s")
            e.printStackTrace()
        }
        // The raw field is tested here, not result, so non-empty text with no full-width comma
        // falls into the length branch.
        if (etInput.text.toString().isEmpty()) {
            etInput.isEnabled = true
            etInput.setText("")
            etInput.setHintTextColor(Color.RED)
            view.findViewById<View>(R.id.ll_content).startAnimation(AnimationUtils.loadAnimation(
                    activity,
                    R.anim.shake
                )
            )
        } else if (result.length < 20) {
            etInput.isEnabled = true
            etInput.setText("")
            etInput.hint = "请输入合法的追溯码"
            etInput.setHintTextColor(Color.RED)
            view.findViewById<View>(R.id.ll_content).startAnimation(AnimationUtils.loadAnimation(
                    activity,
                    R.anim.shake
                )
            )
        } else {
            hideKeyboard()
            if (dialog != null && dialog.isShowing) {
                dialog.dismiss()
            }
            submitVaccineRecord(result)
        }
    }

    private fun onQrCancel(dialog: androidx.appcompat.app.AlertDialog?, view: View) {
        if (dialog != null) {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
    }

    private fun onApprovalClick(v: View) {
        if (isDoubleClick()) return
        if (!NetworkUtils.isNetworkAvailable(
                activity
            )
        ) {
            showErrorMessage(getString(R.string.no_netwoek_string))
            return
        }
        startActivity(
            Intent(
                activity,
                ApprovalActivity::class.java
            )
        )
    }

    private fun onElectronicFileClick(v: View) {
        if (isDoubleClick()) return
        if (!NetworkUtils.isNetworkAvailable(
                activity
            )
        ) {
            showErrorMessage(getString(R.string.no_netwoek_string))
            return
        }
        startActivity(
            Intent(
                activity,
                ElectronicFileBiaoActivity::class.java
            ).putExtra(
                "isDZFYDAlistShow",
                true
            ).putExtra("title", "电子防疫档案").putExtra("pageSize", 40).putExtra("isHiddenAdd", true)
        )
    }

    /**
     * Positive button of the unreadable-code dialog in onActivityResult; it only dismisses.
     */
    private fun onCloseDialog(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }

    /**
     * Negative button of that dialog: it reopens ScanActivity under code 100 directly, without
     * asking for the camera permission again and without the double-tap and network checks of
     * onScanClick.
     */
    private fun onContinueScanClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        startActivityForResult(
            Intent(
                activity,
                ScanActivity::class.java
            ), 100
        )
    }

    override fun initData() {
        super.initData()
    }

    override fun initListeners() {
        super.initListeners()
    }

    /**
     * Uses requireView, so it must run while the fragment has a view. The right title icon starts
     * a scan, the left one opens the paste dialog, and each of the eight RelativeLayout tiles
     * opens one screen.
     */
    override fun initViews() {
        super.initViews()
        requireView().findViewById<MarqueeAppCompatTextView>(ResourceIds.tv_title1).text =
            appName
        val ivRIght = requireView().findViewById<ImageView>(ResourceIds.iv_right0)
        ivRIght.visibility = View.VISIBLE
        ivRIght.setImageResource(R.drawable.ic_scan)
        ivRIght.setOnClickListener { onScanClick(it) }
        val iv = requireView().findViewById<ImageView>(ResourceIds.iv_left1)
        iv.visibility = View.VISIBLE
        iv.setImageResource(R.drawable.ic_content_paste_24)
        iv.setOnClickListener { onPasteQrClick(it) }

        // The banner images and their tap listener go to the cycling pager, which onLoadData
        // resumes and onPause and onDestroy pause; the lookup is skipped when view is null.
        val images = bannerImages
        val viewpager = view?.findViewById<ImageCycleView>(ResourceIds.viewPagerShouYe)
        viewpager?.setImages(images, bannerListener)
        requireView().findViewById<RelativeLayout>(ResourceIds.rl_zgsqb)
            .setOnClickListener { onApprovalClick(it) }
        requireView().findViewById<RelativeLayout>(ResourceIds.tl_wyssmy)
            .setOnClickListener { onElectronicFileClick(it) }
        requireView().findViewById<RelativeLayout>(ResourceIds.rl_ymchpz)
            .setOnClickListener { onInvoiceUploadClick(it) }
        requireView().findViewById<RelativeLayout>(ResourceIds.rl_sfjcbg)
            .setOnClickListener { onThirdPartyReportClick(it) }
        requireView().findViewById<RelativeLayout>(ResourceIds.rl_jypz)
            .setOnClickListener { onQuarantineClick(it) }
        requireView().findViewById<RelativeLayout>(ResourceIds.rl_jcjg)
            .setOnClickListener { onFarmVetClick(it) }
        requireView().findViewById<RelativeLayout>(ResourceIds.rl_qzmy)
            .setOnClickListener { onForcibleImmunizationClick(it) }
        requireView().findViewById<RelativeLayout>(ResourceIds.rl_zbjf)
            .setOnClickListener { onFundsAuditClick(it) }
    }



    /**
     * Acts only on an OK result for request 100, the scan started from onScanClick or
     * onContinueScanClick. Scanned text without a full-width comma, or with nothing before it,
     * leaves result1 empty and shows a dialog offering "close" or "continue scanning" instead of
     * submitting.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            // ScanActivity must return a "result" string extra; null data or a missing extra makes
            // the !! operator throw.
            val result = data?.getStringExtra("result")!!

            var result1 = ""
            try {
                if (result.contains("，")) result1 = result.split("，").toTypedArray()[0].replace("，", "")
            } catch (e: Exception) {
                LogUtil.log("扫码截取内容失败：$result")
                e.printStackTrace()
            }
            if(result1.isEmpty()){
                AlertDialog.Builder(activity).setTitle("提示").setMessage(
                        "无法识别当前二维码内容,请重新核对当前二维码，或重新扫描当前二维码！！")
                    .setPositiveButton(
                        "关闭"
                    ) { dialog, which -> onCloseDialog(dialog, which) }.setNegativeButton(
                        "继续扫码"
                    ) { dialog, which -> onContinueScanClick(dialog, which) }.create().show()
                return
            }

            submitVaccineRecord(result1)
            // The full scan, including the part after the comma, is logged only after the
            // submission call.
            LogUtil.log("TAG--扫码结果-》$result")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflates fragment_county1 without attaching it; the ResourceIds lookups elsewhere in
        // this class search this layout.
        return inflater.inflate(R.layout.fragment_county1, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The null-checked lookup does nothing when the fragment's view is already gone.
        val viewpager = view?.findViewById<ImageCycleView>(ResourceIds.viewPagerShouYe)
        viewpager?.pauseCycle()
    }

    override fun onPause() {
        super.onPause()
        val viewpager = view?.findViewById<ImageCycleView>(ResourceIds.viewPagerShouYe)
        viewpager?.pauseCycle()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the system's answer on to permissionHelper so the callback set in onScanClick can
        // run.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Resets requestPhase to 0, because onDataSuccess acts only in that phase. Both requests send
     * the current user id as a_id in an insertion-ordered map. The first request passes no
     * callback; the second passes ZbjfCallback, which fills the tv_zbjf badge. The banner cycle
     * paused in onPause is resumed here.
     */
    override fun onLoadData() {
        super.onLoadData()
        requestPhase = 0
        // Sets the requestState inherited from BaseFragment before the posts below.
        requestState = 3
        val url = ApiUrls.getInstance().farmVacSubsidyNoApprovalCountUrl
        val map: MutableMap<String, String> = LinkedHashMap()
        map["a_id"] = SampleApplication.getInstance().userId
        postJsonRequest(url, map, null, false, null)

        val url2 = ApiUrls.getInstance().automaticOutlayNoApprovalCountUrl
        val map2: MutableMap<String, String> = LinkedHashMap()
        map2["a_id"] = SampleApplication.getInstance().userId
        postJsonRequest(url2, map2, null, false, ZbjfCallback())


        val viewpager = view?.findViewById<ImageCycleView>(ResourceIds.viewPagerShouYe)
        viewpager?.resumeCycle()
    }

    /**
     * Reads "msg" as a count: above 0 the tv_zgsqb badge is shown with that number, so msg 3 shows
     * "3"; 0 or less hides it. It returns early once the fragment is detached, and the view?.
     * lookups skip the update when there is no view.
     */
    override fun onDataSuccess(res: String) {
        super.onDataSuccess(res)
        if (isDetached) return
        if (requestPhase == 0) {
            val jo = JsonUtils.parseJSONObject(res)
            if (JsonUtils.getInt(jo, "msg") > 0) {
                val tvZgsqb = view?.findViewById<TextView>(ResourceIds.tv_zgsqb)
                if (tvZgsqb != null) {
                    tvZgsqb.visibility = View.VISIBLE
                    tvZgsqb.text =
                        JsonUtils.getInt(jo, "msg").toString()
                }
            } else {
                val tvZgsqb = view?.findViewById<TextView>(ResourceIds.tv_zgsqb)
                tvZgsqb?.visibility = View.GONE
            }
        }
    }

    /**
     * Taps are routed through the lambdas set in initViews, so this override has no body.
     */
    override fun onClick(v: View) {}

    /**
     * Applies the same badge rule as onDataSuccess to tv_zbjf for the count from
     * automaticOutlayNoApprovalCountUrl: msg 5 shows "5", and 0 hides the badge. As an inner class
     * it reads this fragment's view and isDetached, and it stops once the fragment is detached.
     */
    private inner class ZbjfCallback :ApiCallback(){
        override fun onResponse(res: String) {
            if (isDetached) return
            val jo = JsonUtils.parseJSONObject(res)
            if (JsonUtils.getInt(jo, "msg") > 0) {
                view?.findViewById<TextView>(ResourceIds.tv_zbjf)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(ResourceIds.tv_zbjf)?.text =
                    JsonUtils.getInt(jo, "msg").toString()
            } else {
                view?.findViewById<TextView>(ResourceIds.tv_zbjf)?.visibility = View.GONE
            }
        }

    }
}
