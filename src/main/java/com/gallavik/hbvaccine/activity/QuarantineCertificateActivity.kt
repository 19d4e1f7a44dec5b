/*
 * Shows a livestock quarantine certificate form in one of two modes. With a "bean" extra, it loads
 * a saved submission read-only: its certificate numbers become tappable links, and its proof
 * images and any return message are shown. Without it, the user types or scans certificate codes,
 * each code is checked for duplicates on the server and looked up through a gateway, and accepted
 * codes are collected as tags whose quantities add up to the out-of-fence count. Server calls
 * carry a numeric request type that handleSuccess switches on, and camera or gallery images come
 * back through onActivityResult before upload. The records and images lists are shared with the
 * tag layout and the image grid adapters, so every change to them is followed by a notify call.
 */
package com.gallavik.hbvaccine.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.format.NumberFormatter
import app.json.DensityUtil
import app.json.JsonUtils
import app.json.NetworkUtils
import app.common.LogUtil
import app.permission.PermissionCallback
import app.permission.PermissionDialog
import app.permission.PermissionHelper
import app.qrcode.QrCodeUtil
import com.google.gson.Gson
import com.gallavik.hbvaccine.adapter.ImageAdapter
import com.gallavik.hbvaccine.application.ApiUrls
import com.gallavik.hbvaccine.application.SampleApplication
import com.gallavik.hbvaccine.bean.DJInfoBean
import com.gallavik.hbvaccine.bean.ImageBean
import com.gallavik.hbvaccine.bean.QuarantineCertificate.Row
import com.gallavik.hbvaccine.widget.MarqueeAppCompatTextView
import com.gallavik.jxvaccine.R
import com.gallavik.view.flowlayout.FlowLayout
import com.gallavik.view.flowlayout.TagAdapter
import com.gallavik.view.flowlayout.TagFlowLayout
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import okhttp3.Request

class QuarantineCertificateActivity : BaseActivity() {
    /**
     * Fills the read-only detail layout from a saved Row. The creation time is parsed with an
     * English pattern such as "Jan 5, 2021 3:7:9 PM" and reformatted with dateTimeFormat. A
     * createTime in any other form makes parse throw; only the call made from handleSuccess sits
     * inside a try.
     */
    @SuppressLint("SetTextI18n")
    private fun fillDetails(bean: Row) {
        (findViewById<View>(R.id.tv_text1) as TextView).text = "年度申报：" + Calendar.getInstance()[Calendar.YEAR] + "年(创建时间:" + dateTimeFormat.format(SimpleDateFormat("MMM d, yyyy K:m:s a", Locale.ENGLISH)
                .parse(bean.createTime)) + ")"
        (findViewById<View>(R.id.tv_farm_name) as TextView).visibility = View.VISIBLE
        // The farm name, address and person fields are shown but disabled, so they display values
        // without accepting edits.
        val et1 = findViewById<View>(R.id.et1) as EditText
        et1.visibility = View.VISIBLE
        et1.isEnabled = false
        et1.setText(bean.plantName)
        (findViewById<View>(R.id.tv_farm_address) as TextView).visibility = View.VISIBLE
        val et2 = findViewById<View>(R.id.et2) as EditText
        et2.visibility = View.VISIBLE
        et2.isEnabled = false
        // The address is shengName, shiName and xianName joined with no separator; a null part
        // would appear as the text "null".
        et2.setText(bean.shengName + bean.shiName + bean.xianName)
        (findViewById<View>(R.id.tv_fram_legal_person) as TextView).visibility = View.VISIBLE
        val et3 = findViewById<View>(R.id.et3) as EditText
        et3.visibility = View.VISIBLE
        et3.isEnabled = false
        et3.setText(bean.realName)
        val et7 = findViewById<View>(R.id.et7) as EditText
        // Drops one leading '#' so that segment 0 starts at index 0, which the span offsets below
        // depend on; "#DA1...#DB2..." becomes "DA1...#DB2...".
        bean.proofId = if (bean.proofId.startsWith("#")) bean.proofId.substring(1) else bean.proofId
        val spannableString = SpannableStringBuilder(bean.proofId)
        try {
            // Links are only built when some segment contains 'D'; otherwise the numbers are shown
            // as plain text.
            if (bean.proofId.contains("D")) {
                val arr = bean.proofId.split("#").toTypedArray()
                for (i in arr.indices) {
                    // Segment i is assumed to start at i*13, that is 12 code characters plus one
                    // '#'. In "DA0000000001#DB0000000002", segment 1 gets the span 13..25. Codes
                    // of other lengths misplace the spans, and an end past the text makes setSpan
                    // throw, which the catch below absorbs.
                    if (arr[i].startsWith("D")) {
                        // Copies the index into a val so the click handler uses this segment's
                        // code.
                        val finalI = i
                        // Each certificate number takes 12 characters, separated by '#'
                        spannableString.setSpan(object : ClickableSpan() {
                            override fun updateDrawState(ds: TextPaint) {
                                ds.color = Color.parseColor("#3072F6")
                                ds.isUnderlineText = false
                            }

                            // A tap on a linked code looks it up again and shows the full
                            // certificate dialog rather than adding it.
                            override fun onClick(widget: View) {
                                queryRecord(arr[finalI], true)
                            }
                        }, i * 13, i * 13 + 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
                // LinkMovementMethod is what routes touches to the ClickableSpans; without it the
                // links are drawn but do nothing.
                et7.movementMethod = LinkMovementMethod.getInstance()
            }
        } catch (e: Exception) {
            // After an exception the text is still set below, with whatever spans were attached
            // before the failure.
            println(e)
            e.printStackTrace()
        }
        et7.text = spannableString
        // Turning off long-click and focus keeps taps on the links from opening selection or
        // editing.
        et7.isLongClickable = false
        et7.isFocusable = false
        val et7LayoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT)
        et7LayoutParams.weight = 1f
        et7LayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
        // Sizes the field to fit its text: for example, 3 lines at 40 px plus 16 px padding on
        // each side plus 10 gives 162 px. lineCount reflects the layout the view had when this
        // line runs.
        et7LayoutParams.height = et7.lineCount * et7.lineHeight + et7.paddingBottom + et7.paddingTop + 10
        et7.layoutParams = et7LayoutParams
        val et8 = findViewById<View>(R.id.et8) as EditText
        et8.isEnabled = false
        // A null or blank outFenceNum shows the "no data" placeholder instead.
        et8.setText(if (!bean.outFenceNum.isNullOrBlank()) bean.outFenceNum else "暂无数据")
        // Rebuilds images from scratch each time, so repeated calls (first from loadCertificate,
        // then from the -1 response) do not duplicate entries.
        if (images.isNotEmpty()) {
            images.clear()
        }
        if (bean.proofPath != null) {
            // Each comma-separated file name is inserted at index 0, so the order is reversed:
            // "a.jpg,b.jpg" becomes [b.jpg, a.jpg]. URLs are baseUrl + "jxvaccine/" + filePath +
            // name.
            for (i in bean.proofPath.split(",").toTypedArray()) {
                images.add(0, ImageBean(ApiUrls.getInstance().baseUrl + "jxvaccine/" + bean.filePath + i, 0, i, false))
            }
        }
        // With no images the label is hidden. Otherwise the grid adapter, which holds this same
        // images list, is told to redraw.
        if (images.isEmpty()) {
            (findViewById<View>(R.id.tv_jianyi) as TextView).visibility = View.GONE
        } else {
            val mRecyclerView = findViewById<View>(R.id.recyclerview) as RecyclerView
            mRecyclerView.adapter?.notifyDataSetChanged()
        }
        // isback "2" shows the return message (or "无" when empty) and turns tv_login into the
        // delete button. The Row is stored in its tag, and the onCreate click handler reads it
        // when the text contains "删除". The isHidden extra hides that button.
        if (bean.isback == "2") {
            (findViewById<View>(R.id.tv9) as TextView).visibility = View.VISIBLE
            (findViewById<View>(R.id.et9) as TextView).visibility = View.VISIBLE
            (findViewById<View>(R.id.et9) as TextView).isEnabled = false
            (findViewById<View>(R.id.et9) as TextView).text = if (!TextUtils.isEmpty(bean.backmsg) && bean.backmsg.length > 0) bean.backmsg else "无"
            (findViewById<View>(R.id.tv_login) as TextView).visibility = if (intent.getBooleanExtra("isHidden", false)) View.GONE else View.VISIBLE
            (findViewById<View>(R.id.tv_login) as TextView).text = "已知晓并删除"
            (findViewById<View>(R.id.tv_login) as TextView).tag = bean
        } else {
            (findViewById<View>(R.id.tv9) as TextView).visibility = View.GONE
            (findViewById<View>(R.id.et9) as TextView).visibility = View.GONE
            (findViewById<View>(R.id.tv_login) as TextView).visibility = View.GONE
        }
    }

    /**
     * Starts the camera with EXTRA_OUTPUT pointing at getImageFile. Below Android N a file Uri is
     * passed. From N on, a FileProvider content Uri is passed, since file Uris cannot be handed to
     * other apps there. The result arrives as 0x3e9 (1001), and that branch reads the same file
     * back.
     */
    private fun launchCamera() {
        val intent = Intent("android.media.action.IMAGE_CAPTURE")
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getImageFile(baseContext)))
        } else {
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(baseContext, "com.gallavik.jxvaccine.fileprovider", getImageFile(baseContext)))
        }
        startActivityForResult(intent, 0x3e9)
    }

    /**
     * Rejects a code already in records, comparing RECORD_DATA.code exactly. Otherwise it asks the
     * server whether the code was already submitted, using request type 3; that branch in
     * handleSuccess continues by calling queryRecord.
     */
    private fun addRecord(code: String) {
        val records = ArrayList<DJInfoBean>()
        for (bean in this@QuarantineCertificateActivity.records) if (bean.RECORD_DATA.code == code) records.add(bean)
        if (records.isNotEmpty()) {
            showToast("请勿添加重复的检疫合格证！！！")
            return
        }
        // The "a_p" key carries the code; a true reply leads to queryRecord with the server's
        // jyCode, not the local string.
        requestWithParams(ApiUrls.getInstance().submitCheckProofDuplicateUrl, linkedMapOf("a_p" to code), true, 3, null)
    }

    /**
     * Looks up one certificate through the gateway. The request body is a one-element JSON array
     * whose SYNC_ACT depends on whether the code starts with "DA"; every other prefix gets the
     * second action. isShowDialog picks between showing a detail dialog and appending the result
     * to records.
     */
    private fun queryRecord(code: String, isShowDialog: Boolean) {
        // The code is concatenated into the JSON text as is, so the body is built by string
        // joining rather than by Gson.
        requestWithCallback(ApiUrls.getInstance().spGateWayUrl, linkedMapOf("syncTransferData" to "[{\"SYNC_ACT\":\"" + (if (code.startsWith("DA")) "AIS-2018000500000002" else "AIS-2018000600000002") + "\",\"CODE\":\"" + code + "\"}]"), false, object : ResponseCallback() {
            // A transport failure shows the same message as a lookup that returned nothing.
            override fun onError(request: Request?, e: Exception?) {
                showTipMessage("当前检疫凭证单号暂无数据,请核对一下检疫单号是否输入有误！！！")
            }

            override fun onSuccess(response: String?) {
                LogUtil.log("-->$response")
                // A response without RECORD_DATA means the gateway knows no such certificate and
                // falls to the tip message in the else branch.
                val djInfoBean = Gson().fromJson<DJInfoBean>(response, DJInfoBean::class.java)
                if (null != djInfoBean.RECORD_DATA) {
                    if (isShowDialog) {
                        val dialog = androidx.appcompat.app.AlertDialog.Builder(activity).create()
                        // The dialog splits the code by position: "DA123" shows "(动物A)" from
                        // character 1 and "No.123" from index 2 on.
                        val dialogView = LayoutInflater.from(activity).inflate(R.layout.layout_dwjy_dialog, null)
                        (dialogView.findViewById<View>(R.id.tv_animal_type) as TextView).text = "(动物" + djInfoBean.RECORD_DATA.code.substring(1, 2) + ")"
                        (dialogView.findViewById<View>(R.id.tv_code) as TextView).text = "No." + djInfoBean.RECORD_DATA.code.substring(2)
                        (dialogView.findViewById<View>(R.id.tv_consignee_value) as TextView).text = djInfoBean.RECORD_DATA.consignee
                        val tvConsTel = dialogView.findViewById<View>(R.id.tv_cons_tel_value) as TextView
                        val consTel = djInfoBean.RECORD_DATA.consTel
                        // Tapping the phone number opens the dialer with the number filled in, but
                        // only when isMobileNumber accepts it; ACTION_DIAL places no call by
                        // itself.
                        tvConsTel.setOnClickListener {
                            if (isMobileNumber(consTel)) {
                                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$consTel"))
                                startActivity(intent)
                            } else {
                                showToast("当前手机号码不是一个合法的手机号码！")
                            }
                        }
                        tvConsTel.text = djInfoBean.RECORD_DATA.consTel
                        (dialogView.findViewById<View>(R.id.tv_kind_summary) as TextView).text = djInfoBean.RECORD_DATA.kindSummary
                        (dialogView.findViewById<View>(R.id.tv_purpose) as TextView).text = djInfoBean.RECORD_DATA.purpose
                        (dialogView.findViewById<View>(R.id.tv_num) as TextView).text = NumberFormatter.getInstance().format(djInfoBean.RECORD_DATA.num) + djInfoBean.RECORD_DATA.unit
                        val tvLeaveLocal = dialogView.findViewById<View>(R.id.tv_leave_local) as TextView
                        val sbLocal = StringBuilder()
                        // Each comma-separated place drops everything up to and including its
                        // first '_', and the parts are joined with no separator: "1_A,2_B" gives
                        // "AB". A part without '_' has indexOf -1, so it is kept whole.
                        for (local in djInfoBean.RECORD_DATA.leaveLocal.split(",").toTypedArray()) sbLocal.append(local.substring(local.indexOf("_") + 1))
                        tvLeaveLocal.text = sbLocal.toString()
                        val tvArrivalLocal = dialogView.findViewById<View>(R.id.tv_arriva_local) as TextView
                        val sbLocal1 = StringBuilder()
                        for (local in djInfoBean.RECORD_DATA.arrivalLocal.split(",").toTypedArray()) sbLocal1.append(local.substring(local.indexOf("_") + 1))
                        tvArrivalLocal.text = sbLocal1.toString()
                        (dialogView.findViewById<View>(R.id.tv_ear_tag_number) as TextView).text = djInfoBean.RECORD_DATA.earTagNumber
                        val tvCarrier = dialogView.findViewById<View>(R.id.tv_carrier) as TextView
                        tvCarrier.movementMethod = LinkMovementMethod.getInstance()
                        // The text is "carrier(carTel)", and the span covers the characters
                        // between the first '(' and the first ')', so only the phone number is a
                        // link.
                        val carrierNumber = SpannableStringBuilder(djInfoBean.RECORD_DATA.carrier + "(" + djInfoBean.RECORD_DATA.carTel + ")")
                        carrierNumber.setSpan(object : ClickableSpan() {
                            override fun updateDrawState(ds: TextPaint) {
                                ds.color = Color.parseColor("#3072F6")
                                ds.isUnderlineText = false
                            }

                            override fun onClick(widget: View) {
                                if (isMobileNumber(djInfoBean.RECORD_DATA.carTel)) {
                                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + djInfoBean.RECORD_DATA.carTel))
                                    startActivity(intent)
                                } else {
                                    showToast("当前手机号码不是一个合法的手机号码！")
                                }
                            }
                        }, carrierNumber.indexOf("(") + 1, carrierNumber.indexOf(")"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        tvCarrier.text = carrierNumber
                        (dialogView.findViewById<View>(R.id.tv_tran_mode_name) as TextView).text = djInfoBean.RECORD_DATA.tranModeName
                        (dialogView.findViewById<View>(R.id.tv_tran_tool_code) as TextView).text = djInfoBean.RECORD_DATA.tranToolCode
                        (dialogView.findViewById<View>(R.id.tv_tran_tool_ster) as TextView).text = "装运前经" + djInfoBean.RECORD_DATA.tranToolSter + "消毒"
                        val tvValidDate = dialogView.findViewById<View>(R.id.tv_valid_date) as TextView
                        // The fixed prefix "本批动物经检疫合格，应于" is 12 characters, so the span
                        // 12..12+length covers exactly the validDate value.
                        val sb = SpannableStringBuilder("本批动物经检疫合格，应于" + djInfoBean.RECORD_DATA.validDate + "日内到达有效。")
                        sb.setSpan(object : ClickableSpan() {
                            override fun updateDrawState(ds: TextPaint) {
                                ds.color = Color.GRAY
                                // These ClickableSpans have empty onClick methods; they only style
                                // the value gray, 14dp and underlined, like a filled-in blank.
                                ds.textSize = DensityUtil.dp2px(activity, 14f).toFloat()
                                ds.isUnderlineText = true
                            }

                            override fun onClick(widget: View) {}
                        }, 12, 12 + djInfoBean.RECORD_DATA.validDate.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        tvValidDate.text = sb
                        val tvVeterinarySign = dialogView.findViewById<View>(R.id.tv_veterinary_sign) as TextView
                        // The span starts at 7, the length of "官方兽医签字：", so only the signature is
                        // styled.
                        val sb_ = SpannableStringBuilder("官方兽医签字：" + djInfoBean.RECORD_DATA.veterinarySign)
                        sb_.setSpan(object : ClickableSpan() {
                            override fun updateDrawState(ds: TextPaint) {
                                ds.color = Color.GRAY
                                ds.textSize = DensityUtil.dp2px(activity, 14f).toFloat()
                                ds.isUnderlineText = true
                            }

                            override fun onClick(widget: View) {}
                        }, 7, sb_.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        tvVeterinarySign.text = sb_
                        val tvIssuedDate = dialogView.findViewById<View>(R.id.tv_issued_date) as TextView
                        // The span starts at 5, the length of "签发日期：", so only the date is styled.
                        val sb__ = SpannableStringBuilder("签发日期：" + djInfoBean.RECORD_DATA.issuedDate)
                        sb__.setSpan(object : ClickableSpan() {
                            override fun updateDrawState(ds: TextPaint) {
                                ds.color = Color.GRAY
                                ds.textSize = DensityUtil.dp2px(activity, 14f).toFloat()
                                ds.isUnderlineText = true
                            }

                            override fun onClick(widget: View) {}
                        }, 5, sb__.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        tvIssuedDate.text = sb__
                        val iv_qr = dialogView.findViewById<View>(R.id.iv_qr) as ImageView
                        // The QR image encodes the certificate code at 50dp square.
                        iv_qr.setImageBitmap(QrCodeUtil.getInstance().createQrCode(djInfoBean.RECORD_DATA.code, DensityUtil.dp2px(activity, 50f), Color.BLACK))
                        dialog.setView(dialogView)
                        dialog.show()
                    } else {
                        (findViewById<View>(R.id.et7) as EditText).text.clear()
                        // Resets the sum because notifyDataChanged makes the tag adapter's getView
                        // add every record's num again. Without the reset, earlier records would
                        // be counted twice.
                        outFenceCount = 0
                        // The code field is cleared first so a new code can be typed; its text
                        // watcher then hides the fetch button again.
                        records.add(djInfoBean)
                        (findViewById<View>(R.id.fl_getdata_records) as TagFlowLayout).adapter.notifyDataChanged()
                    }
                } else {
                    showTipMessage("当前检疫凭证单号暂无数据,请核对一下检疫单号是否输入有误！！！")
                }
            }
        })
    }

    /**
     * Shows the Row passed in the intent at once, then requests the stored details with type -1,
     * whose handler calls fillDetails again with the server's copy.
     */
    private fun loadCertificate(bean: Row) {
        fillDetails(bean)
        requestWithParams(ApiUrls.getInstance().submitCheckProofInfoUrl, linkedMapOf("a_id" to SampleApplication.getInstance().userId, "id" to bean.id), true, -1, null)
    }

    /**
     * Certificates gathered in entry mode. The tag layout adapter reads this list, and the save
     * step joins its codes.
     */
    private val records = ArrayList<DJInfoBean>()
    /**
     * Image grid entries, newest at index 0. The ImageAdapter created in onCreate holds this same
     * list, so only a notify call is needed after a change.
     */
    private val images = ArrayList<ImageBean>()
    /**
     * The total quantity shown in et8. getView rebuilds it, so it must be zeroed before each
     * redraw of the tags.
     */
    private var outFenceCount: Int = 0
    /**
     * Dispatches on the request type each call was given: 0 image upload, 1 save, 2 delete, 3
     * duplicate check, -1 detail load.
     */
    override fun handleSuccess(requestType: Int, response: String?) {
        super.handleSuccess(requestType, response)
        when (requestType) {
            0 -> {
                val jsonUpload = JsonUtils.parseJSONObject(response)
                if (JsonUtils.getString(jsonUpload, "code") == "200") {
                    val imgName = JsonUtils.getString(jsonUpload, "imgName")
                    val url = ApiUrls.getInstance().baseUrl + JsonUtils.getString(jsonUpload, "path") + imgName
                    // The uploaded image's URL is baseUrl + path + imgName, and the name is kept
                    // so the save step can send it in proofPath.
                    images.add(0, ImageBean(url, 0, imgName))
                    val mRecyclerView = findViewById<View>(R.id.recyclerview) as RecyclerView
                    mRecyclerView.adapter?.notifyDataSetChanged()
                } else {
                    showTipMessage("上传畜禽检疫凭证失败，请重新上传")
                }
            }
            1 -> {
                val jsonUpdate = JsonUtils.parseJSONObject(response)
                // After a successful save, the screen returns RESULT_OK to its caller and closes;
                // on any other result it stays open.
                if (JsonUtils.getString(jsonUpdate, "result") == "success") {
                    showTipMessage(JsonUtils.getString(jsonUpdate, "msg"))
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
            2 -> {
                val jsonDelData = JsonUtils.parseJSONObject(response)
                // A successful delete of a returned submission also closes with RESULT_OK.
                if (JsonUtils.getString(jsonDelData, "result") == "success") {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
            3 -> {
                val jsonRepeat = JsonUtils.parseJSONObject(response)
                // Only a "success" reply continues, and the jyCode it returns is looked up
                // silently so that it is appended to records.
                if (JsonUtils.getString(jsonRepeat, "result") == "success") queryRecord(JsonUtils.getString(jsonRepeat, "jyCode"), false)
            }
            -1 -> {
                val jsonInfo = JsonUtils.parseJSONObject(response)
                if (JsonUtils.getString(jsonInfo, "result") == "success") {
                    try {
                        // The Row arrives as a JSON string inside the submitCheckProof field. If
                        // parsing or filling throws, the screen reports the failure and closes.
                        val certificate = Gson().fromJson(jsonInfo.getString("submitCheckProof"), Row::class.java)
                        fillDetails(certificate)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showTipMessage("获取详情信息失败")
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            }
        }
    }

    /**
     * First tries the inherited saver. If it returns an empty path, the bitmap is written here as
     * JPEG at quality 50 over the given file, and the file's absolute path is returned. Because
     * the catch only logs, that path is returned even if the write threw.
     */
    override fun saveBitmapToFile(bitmap: Bitmap, file: File): String {
        var imagePath = super.saveBitmapToFile(bitmap, file)
        if (TextUtils.isEmpty(imagePath)) {
            try {
                val fos = FileOutputStream(file)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos)
                fos.flush()
                fos.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            imagePath = file.absolutePath
        }
        return imagePath
    }

    /**
     * Only RESULT_OK results are handled; cancelled scans, picks or photos are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                101 -> {
                    // 101 is the scanner started from tv_sys. Its "result" text goes through the
                    // same duplicate checks as a typed code; the !! throws if the data or the
                    // extra is absent.
                    addRecord(data?.getStringExtra("result")!!)
                }
                1000 -> {
                    listView.setRefreshing()
                }
                0x110 -> {
                    var path = ""
                    if (null != data?.data) {
                        // Resolves the picked content Uri to a file path through the MediaStore
                        // DATA column. With no Uri, path stays empty.
                        val cursor = contentResolver?.query(data.data!!, arrayOf(MediaStore.Images.Media.DATA), null, null, null)
                        cursor?.moveToFirst()
                        path = cursor?.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)).toString()
                        cursor?.close()
                    }
                    val bitmap = decodeBitmapFromPath(File(path).absolutePath)!!
                    // The picked image is passed to saveBitmapToFile with its own path as the
                    // target.
                    val imagePath = saveBitmapToFile(bitmap, File(path))
                    if (!TextUtils.isEmpty(imagePath)) {
                        val url = ApiUrls.getInstance().submitCheckProofGenerateImageUrl
                        val params = LinkedHashMap<String, String>()
                        params["a_id"] = SampleApplication.getInstance().userId
                        // Uploads with request type 0, whose handler adds the returned image to
                        // the grid.
                        uploadFile(url, params, true, imagePath, 0, null)
                    } else {
                        showTipMessage("图片压缩失败！！！")
                    }
                }
                0x3e9 -> {
                    // Reads the photo from the same getImageFile path launchCamera gave the camera
                    // and saves it to getTempImageFile before uploading. Unlike the gallery
                    // branch, an empty path shows no message.
                    val bitmap = decodeBitmapFromPath(getImageFile(baseContext).absolutePath)!!
                    val imagePath = saveBitmapToFile(bitmap, getTempImageFile(baseContext))
                    if (!TextUtils.isEmpty(imagePath)) {
                        val url = ApiUrls.getInstance().submitCheckProofGenerateImageUrl
                        val params = LinkedHashMap<String, String>()
                        params["a_id"] = SampleApplication.getInstance().userId
                        uploadFile(url, params, true, imagePath, 0, null)
                    }
                }
            }
        }
    }

    /**
     * One helper serves both the image-picker request and the scanner's camera request.
     * onRequestPermissionsResult forwards results to it so its callbacks fire.
     */
    private val permissionHelper = PermissionHelper()


    /**
     * Sets up the image grid, then picks detail mode or entry mode from the "bean" extra. The
     * tv_login and tv_sys handlers are wired in both modes.
     */
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        setContentView(R.layout.activity_quarantine_certiflcate)
        // Kept for dialog builders and permission calls inside listeners, where this would refer
        // to the listener object.
        val that = this
        val ivBack = findViewById<View>(R.id.iv_back) as ImageView
        ivBack.setOnClickListener { finish() }

        val mRecyclerView = findViewById<View>(R.id.recyclerview) as RecyclerView
        mRecyclerView.isFocusable = false
        // A 4-column grid that refuses vertical scrolling and auto-measures, so it grows to show
        // every row at full height.
        val mLayoutManager = object : GridLayoutManager(this, 4, LinearLayout.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        mLayoutManager.setSmoothScrollbarEnabled(true)
        mLayoutManager.setAutoMeasureEnabled(true)
        mRecyclerView.layoutManager = mLayoutManager
        mRecyclerView.setHasFixedSize(false)
        mRecyclerView.isNestedScrollingEnabled = false
        mRecyclerView.itemAnimator = DefaultItemAnimator()
        // The adapter holds the images list itself, which is why other methods only call
        // notifyDataSetChanged after changing images.
        val adapter = ImageAdapter(images, 32)
        // An item with an empty path opens the add-image flow; any other item opens the photo
        // viewer.
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.data[position].path.isEmpty()) {
                // Asks for storage and camera permission before showing the camera or gallery
                // choice. Without a network connection it stops with a toast, since the image
                // would have to be uploaded.
                permissionHelper.attach(activity).setCallback(object : PermissionCallback {
                    override fun onGranted() {
                        if (!NetworkUtils.isNetworkAvailable(activity)) {
                            showToast(getString(R.string.no_netwoek_string))
                            return
                        }
                        val dialogLayout = layoutInflater.inflate(R.layout.layout_dialog_add_images, null)
                        val dialog = AlertDialog.Builder(activity)
                                .setView(dialogLayout)
                                .create()
                        dialog.show()
                        (dialogLayout.findViewById<View>(R.id.tv_paizhao) as TextView).setOnClickListener {
                            dialog.dismiss()
                            launchCamera()
                        }
                        (dialogLayout.findViewById<View>(R.id.tv_xiangce) as TextView).setOnClickListener {
                            dialog.dismiss()
                            // The gallery pick returns as 0x110 (272), handled in
                            // onActivityResult.
                            startActivityForResult(Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 0x110)
                        }
                    }

                    override fun onDenied(deniedPermissions: Array<out String>, dialog: PermissionDialog) {
                        for (deniedPermission in deniedPermissions) {
                            println("$deniedPermission 权限被拒绝")
                        }
                    }
                }).request(activity, 100, arrayOf("当前应用需要存储权限", "当前应用需要相机权限"), Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
            } else {
                // The viewer gets only non-empty URLs plus the tapped adapter position as
                // currentPosition.
                startActivity(Intent(baseContext, PhotoViewActivity::class.java)
                        .putExtra("currentPosition", position)
                        .putExtra("isNet", true)
                        .putStringArrayListExtra(
                                "urls", ArrayList<String>().apply {
                            for (url in adapter.data
                                    .map { i -> i.path })
                                if (url.isNotEmpty()) add(url)
                        }))
            }
        }
        mRecyclerView.adapter = adapter
        // The "bean" extra switches to detail mode: different title, with the scrolling prompt and
        // the scan button hidden.
        if (intent.hasExtra("bean")) {
            (findViewById<View>(R.id.tv_title) as TextView).text = "畜禽检疫凭证详情"
            val bean = intent.getSerializableExtra("bean") as Row
            loadCertificate(bean)
            (findViewById<View>(R.id.tv_prompt) as MarqueeAppCompatTextView).visibility = View.GONE
            (findViewById<View>(R.id.tv_sys) as TextView).visibility = View.GONE
            (findViewById<View>(R.id.tv_jyp_help) as TextView).setCompoundDrawables(null, null, null, null)
        } else {
            (findViewById<View>(R.id.tv_title) as TextView).text = "畜禽检疫凭证"
            (findViewById<View>(R.id.tv_prompt) as MarqueeAppCompatTextView).visibility = View.VISIBLE
            (findViewById<View>(R.id.tv_prompt) as MarqueeAppCompatTextView).text = "温馨提示：动物检疫合格证明-动物A证使用DA开头,动物B证使用DB开头,后面数字请输入检疫证明右上角编号即可,最后点击同步数据按钮即可获取当前单个检疫证出栏量，如果动物检疫合格证明二维码清晰可见的话可以点击右边扫描图标扫码获取出栏量！！！"
            (findViewById<View>(R.id.tv_text1) as TextView).text = "年度申报：" + Calendar.getInstance()[Calendar.YEAR] + "年"
            (findViewById<View>(R.id.tv_sys) as TextView).visibility = View.VISIBLE
            (findViewById<View>(R.id.tv_jyp_help) as TextView).setOnClickListener {
                val helpDialog = androidx.appcompat.app.AlertDialog.Builder(that).create()
                val dialogLayout = LayoutInflater.from(that).inflate(R.layout.layout_help_dialog,
                        null)
                (dialogLayout.findViewById<View>(R.id.tv_tile) as TextView).text = "检疫凭证单号解释说明"
                (dialogLayout.findViewById<View>(R.id.umeng_update_content) as TextView).text =
                        "动物检疫合格证明-动物A证使用DA开头,动物B证使用DB开头,后面数字请输入检疫证明右上角编号即可,最后点击同步数据按钮即可获取当前单个检疫证出栏量"
                dialogLayout.findViewById<View>(R.id.umeng_update_id_cancel).setOnClickListener {
                    helpDialog.dismiss()
                }
                dialogLayout.findViewById<View>(R.id.umeng_update_id_ok).setOnClickListener { }
                helpDialog.setView(dialogLayout)
                helpDialog.show()
            }
            (findViewById<View>(R.id.tv_getdata) as TextView).setOnClickListener {
                // An empty field only shows a toast; otherwise the typed text goes through
                // addRecord's duplicate checks.
                if ((findViewById<View>(R.id.et7) as EditText).text.toString().isEmpty()) {
                    showToast("请输入检疫凭证单号")
                } else {
                    addRecord((findViewById<View>(R.id.et7) as EditText).text.toString())
                }
            }
            val et7 = (findViewById<View>(R.id.et7) as EditText)
            // The field's first laid-out height is captured once, and the listener removes itself.
            // Clearing the text restores this height.
            var et7_height = 0
            // Remember the initial height so it can be restored when the input is cleared
            et7.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    et7.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    et7_height = et7.height
                }
            })
            et7.tag = et7.hint.toString()
            et7.addTextChangedListener(object : TextWatcher {
                // On every edit the fetch button is hidden first. It is shown again only for text
                // starting with "DA" or "DB" that has no '#', so it never appears for the joined
                // multi-code text of detail mode.
                override fun afterTextChanged(s: Editable?) {
                    s?.apply {
                        val input = this.toString()
                        (findViewById<View>(R.id.tv_getdata) as TextView).visibility = View.GONE
                        if (TextUtils.isEmpty(input)) {
                            val et7LayoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT)
                            et7LayoutParams.weight = 1f
                            et7LayoutParams.height = et7_height
                            et7.layoutParams = et7LayoutParams
                        } else {
                            val et7 = findViewById<View>(R.id.et7) as EditText
                            val et7LayoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT)
                            et7LayoutParams.weight = 1f
                            // Grows the field with its text: 2 lines at 40 px plus 12 px padding
                            // on each side gives 104 px.
                            et7LayoutParams.height = et7.lineCount * et7.lineHeight + et7.paddingBottom + et7.paddingTop
                            et7.layoutParams = et7LayoutParams
                            if ((input.startsWith("DA")
                                            || input.startsWith("DB")) && !input.contains(
                                            "#")
                            ) {
                                (findViewById<View>(R.id.tv_getdata) as TextView).visibility =
                                    View.VISIBLE
                            }
                        }
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

            })
            // When animalName is set, isLivestock chooses the unit shown in the quantity label,
            // either 头 or 羽.
            var species = SampleApplication.getInstance().animalName
            if (species.trim().isNotEmpty()) {
                (findViewById<View>(R.id.tv_chulan) as TextView).text = "出栏量(" + (if (isLivestock(
                                species)
                ) "头" else "羽") + ")"
            }
            (findViewById<View>(R.id.tv_jianyi) as TextView).visibility = View.GONE
            (findViewById<View>(R.id.recyclerview) as RecyclerView).visibility = View.GONE
            val flTagView = (findViewById<View>(R.id.fl_getdata_records) as TagFlowLayout)
            // Renders one tag per record. Each getView adds that record's num to outFenceCount and
            // writes the running sum into et8, so after a reset, records of 30 and 20 end at 50.
            // The total is only right when getView runs once per record after a reset.
            flTagView.adapter = object : TagAdapter<DJInfoBean>(records) {
                override fun getView(parent: FlowLayout, position: Int, o: DJInfoBean?): View {
                    outFenceCount += o!!.RECORD_DATA.num
                    findViewById<EditText>(R.id.et8).setText(outFenceCount.toString())
                    val tv = LayoutInflater.from(activity).inflate(R.layout.tv_search_history, flTagView, false) as TextView
                    tv.text = "证号:${o!!.RECORD_DATA.code}(出栏量:${o!!.RECORD_DATA.num})"
                    return tv
                }
            }
            // Tapping a tag hides the keyboard and shows the certificate dialog without changing
            // records.
            flTagView.setOnTagClickListener { _, position, _ ->
                hideKeyboardFor(findViewById(R.id.et7))
                queryRecord(records[position].RECORD_DATA.code, true)
            }
            // A long press asks for confirmation, then removes the record and zeroes the total so
            // the redraw recounts the remaining tags.
            flTagView.setOnLongClickListener { _, position ->
                androidx.appcompat.app.AlertDialog.Builder(activity)
                        .setMessage("确定要删除该条记录？")
                        .setPositiveButton("确定") { dialog, _ ->
                            outFenceCount = 0
                            records.removeAt(position)
                            flTagView.adapter.notifyDataChanged()
                            dialog.dismiss()
                        }
                        .setNegativeButton("取消", null).create().show()
            }
            // Runs on every layout pass. The tag area is hidden while records is empty. The arrow
            // is shown when the layout is limited and overflowing, and tapping it lifts the limit
            // and redraws every tag.
            flTagView.viewTreeObserver.addOnGlobalLayoutListener {
                flTagView.visibility = if (flTagView.adapter.getCount() > 0) View.VISIBLE else View.GONE
                if (flTagView.isLimit() && flTagView.isOverFlow()) {
                    val ivArrow = findViewById<View>(R.id.iv_arrow) as ImageView
                    ivArrow.visibility = View.VISIBLE
                    ivArrow.setOnClickListener {
                        flTagView.setLimit(false)
                        flTagView.adapter.notifyDataChanged()
                    }
                } else {
                    (findViewById<View>(R.id.iv_arrow) as ImageView).visibility = View.GONE
                }
            }
        }

        (findViewById<View>(R.id.tv_login) as TextView).setOnClickListener {
            // Ignores rapid repeat taps so a save or delete is not sent twice.
            if (isFastClick()) return@setOnClickListener
            // In detail mode the button text contains "删除", and its tag holds the Row set by
            // fillDetails. The delete uses request type 2.
            if ((it as TextView).text.toString().contains("删除")) {
                requestWithParams(ApiUrls.getInstance().submitCheckProofDeleteUrl, linkedMapOf("a_dataid" to (it.tag as Row).id, "a_id" to SampleApplication.getInstance().userId), true, 2, null)
                return@setOnClickListener
            }
            // Saving needs at least one record, which also keeps the substring(1) below from
            // running on an empty string.
            if (records.isEmpty()) {
                showToast("请输入动物检疫合格证明单号")
            } else {
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    showToast(getString(R.string.no_netwoek_string))
                    return@setOnClickListener
                }
                androidx.appcompat.app.AlertDialog.Builder(that).setTitle("提示").setMessage("数据保存之后将无法修改，请确认填写的信息准确无误(包括图片),您确认要保存数据吗？")
                        .setNegativeButton("再检查检查") { dialog, _ ->
                            dialog.dismiss()
                        }
                        .setPositiveButton("确认无误") { dialog, _ ->
                            dialog.dismiss()
                            // Codes are joined with a leading '#' each, then the first '#' is
                            // dropped: [DA1, DB2] gives "DA1#DB2".
                            var codeList = ""
                            var proofPath = ""
                            for (djInfoBean in records) {
                                codeList += "#" + djInfoBean.RECORD_DATA.code
                            }
                            codeList = codeList.substring(1)
                            val params = LinkedHashMap<String, String>()
                            params["a_p"] = codeList
                            params["outFenceNum"] = (findViewById<View>(R.id.et8) as EditText).text.toString()
                            // proofPath is sent only when images has more than one entry.
                            // Non-empty file names are joined with commas, e.g. [b.jpg, a.jpg, ""]
                            // gives "b.jpg,a.jpg".
                            if (images.size > 1) {
                                val paths = ArrayList<String>()
                                for (image in images) paths.add(image.fileName)
                                val lists = ArrayList<String>()
                                for (img in paths) if (img.isNotEmpty()) lists.add(img)
                                for (s in lists) { proofPath += ",$s"
                                }
                                proofPath = proofPath.substring(1)
                                params["proofPath"] = proofPath
                            }
                            params["a_id"] = SampleApplication.getInstance().userId
                            // Saves with request type 1. A reply with result "error" shows a
                            // dialog naming the duplicate code and telling the user to long-press
                            // it; any other reply goes to the default handling and reaches branch
                            // 1 above.
                            requestWithParams(ApiUrls.getInstance().submitCheckProofAddSaveUrl, params, true, 1,
                                    object : ResponseCallback(1) {
                                        override fun onSuccess(responseInfo: String?) {
                                            val jsonAdd = JsonUtils.parseJSONObject(responseInfo)
                                            if (JsonUtils.getString(jsonAdd, "result") == "error") showTipDialog(
                                                    JsonUtils.getString(jsonAdd, "msg") + ",重复检疫证号为：" +
                                                            JsonUtils.getString(jsonAdd, "jyCode") +
                                                            ",请长按重复检疫证号删除", 10000)
                                            else super.onSuccess(responseInfo)
                                        }
                                    })
                        }.setCancelable(false).create().show()
            }
        }
        (findViewById<View>(R.id.tv_sys) as TextView).setOnClickListener {
            permissionHelper.attach(that).setCallback(object : PermissionCallback {
                override fun onGranted() {
                    // Retargets this activity's own Intent object to ScanActivity with setClass,
                    // so its extras go along. The scanned text returns as request 101.
                    startActivityForResult(intent.setClass(baseContext, ScanActivity::class.java), 101)
                }

                override fun onDenied(deniedPermissions: Array<out String>, dialog: PermissionDialog) {
                    for (deniedPermission in deniedPermissions) {
                        println("${deniedPermission}权限被拒绝")
                    }
                }
            }).request(activity, 100, arrayOf("当前应用需要相机权限"), Manifest.permission.CAMERA)
        }
    }

    /**
     * Results go first to the base class, then to permissionHelper, which decides whether
     * onGranted or onDenied runs.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
