/*
 * Lets a user file a new yearly direct-subsidy funding application or edit an existing one, with
 * the mode taken from the integer "type" intent extra. onCreate fills the form and installs a
 * validating submit handler. It then starts a data query and picks which livestock count fields
 * are visible. Each server call goes through requestWithParams with a request code that
 * handleSuccess later switches on: 1 for a save, 0 for an update and 2 for the data query. The
 * query's reply fills the figure fields that a new application sends back with its save. A
 * successful save or update sets RESULT_OK and closes the screen.
 */
package com.gallavik.hbvaccine.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.json.JsonUtils
import app.constants.ResourceIds.et10
import app.constants.ResourceIds.et11
import app.constants.ResourceIds.et12
import app.constants.ResourceIds.et13
import app.constants.ResourceIds.et14
import app.constants.ResourceIds.et15
import app.constants.ResourceIds.et16
import app.constants.ResourceIds.et17
import app.constants.ResourceIds.et18
import app.constants.ResourceIds.et7
import app.constants.ResourceIds.et8
import app.constants.ResourceIds.et9
import app.constants.ResourceIds.iv_back
import app.constants.ResourceIds.ll16
import app.constants.ResourceIds.ll17
import app.constants.ResourceIds.tv_10
import app.constants.ResourceIds.tv_14
import app.constants.ResourceIds.tv_15
import app.constants.ResourceIds.tv_prompt
import app.constants.ResourceIds.tv_text1
import app.constants.ResourceIds.tv_title1
import com.gallavik.hbvaccine.application.ApiUrls
import com.gallavik.hbvaccine.application.SampleApplication
import com.gallavik.hbvaccine.bean.ImageBean
import com.gallavik.hbvaccine.bean.InvoiceUploadBean
import com.gallavik.hbvaccine.bean.SubsidyFundsListBean
import com.gallavik.hbvaccine.widget.MarqueeAppCompatTextView
import com.gallavik.jxvaccine.R
import java.util.ArrayList
import java.util.Calendar
import java.util.LinkedHashMap

/**
 * 申请或修改直补经费
 */
@Suppress("DEPRECATION")
class SubsidyFundsAddActivity : BaseActivity() {

    private val invoiceRows: MutableList<InvoiceUploadBean.Row> = ArrayList()
    private val imageBeans: MutableList<ImageBean> = ArrayList()

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // SOFT_INPUT_STATE_HIDDEN keeps the keyboard closed when the window first gains focus,
        // even though the branches below may request focus on a field.
        this.window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        )
        setContentView(R.layout.activity_subsidy_funds_add)

        findViewById<ImageView>(iv_back).setOnClickListener {
            finish()
        }

        // A missing extra reads as 0, the new-application mode. Any value other than 0 or 1
        // matches no branch, so the title, year text and submit button keep their layout defaults
        // and the button gets no click listener.
        when (intent.getIntExtra("type", 0)) {
            0 -> {
                findViewById<TextView>(tv_title1).text = "申请直补经费"
                // The year comes from the device calendar at the moment the screen opens. Edit
                // mode instead shows the year stored in the record.
                findViewById<TextView>(tv_text1).text = "年度申报:" + Calendar.getInstance().get(Calendar.YEAR) + "年"
                // The three bank fields are prefilled from values held on the application
                // singleton, so a returning user usually only has to enter the counts.
                findViewById<EditText>(et7).setText(SampleApplication.getInstance().bankName)
                findViewById<EditText>(et8).setText(SampleApplication.getInstance().bankManName)
                findViewById<EditText>(et9).setText(SampleApplication.getInstance().banNumber)
                // Focus goes to the first empty field among et7, et8, et9 and et10, in that order.
                // et10 is never prefilled in this branch, so once the three bank fields hold text,
                // focus lands on et10.
                if (findViewById<EditText>(et7).text.toString().isEmpty()) {
                    findViewById<EditText>(et7).isFocusable = true
                    findViewById<EditText>(et7).isFocusableInTouchMode = true
                    findViewById<EditText>(et7).requestFocus()
                } else if (findViewById<EditText>(et8).text.toString().isEmpty()) {
                    findViewById<EditText>(et8).isFocusable = true
                    findViewById<EditText>(et8).isFocusableInTouchMode = true
                    findViewById<EditText>(et8).requestFocus()
                } else if (findViewById<EditText>(et9).text.toString().isEmpty()) {
                    findViewById<EditText>(et9).isFocusable = true
                    findViewById<EditText>(et9).isFocusableInTouchMode = true
                    findViewById<EditText>(et9).requestFocus()
                } else if (findViewById<EditText>(et10).text.toString().isEmpty()) {
                    findViewById<EditText>(et10).isFocusable = true
                    findViewById<EditText>(et10).isFocusableInTouchMode = true
                    findViewById<EditText>(et10).requestFocus()
                }
                // Validation stops at the first empty required field and shows that field's hint
                // as a toast. et10, et14 and et15 count only while VISIBLE. Their visibility is
                // set at the end of onCreate, before any tap is possible, so the check follows the
                // animal type. For example, when et10 is GONE an empty et10 passes, but an empty
                // et14 shows et14's hint.
                findViewById<TextView>(R.id.tv_login).setOnClickListener {
                    if (findViewById<EditText>(et7).text.toString().isEmpty()) {
                        showToast(findViewById<EditText>(et7).hint.toString())
                    } else if (findViewById<EditText>(et8).text.toString().isEmpty()) {
                        showToast(findViewById<EditText>(et8).hint.toString())
                    } else if (findViewById<EditText>(et9).text.toString().isEmpty()) {
                        showToast(findViewById<EditText>(et9).hint.toString())
                    } else if (findViewById<EditText>(et10).visibility == VISIBLE && findViewById<EditText>(
                            et10
                        ).text.toString().isEmpty()
                    ) {
                        showToast(findViewById<EditText>(et10).hint.toString())
                    } else if (findViewById<EditText>(et14).visibility == VISIBLE && findViewById<EditText>(
                            et14
                        ).text.toString().isEmpty()
                    ) {
                        showToast(findViewById<EditText>(et14).hint.toString())
                    } else if (findViewById<EditText>(et15).visibility == VISIBLE && findViewById<EditText>(
                            et15
                        ).text.toString().isEmpty()
                    ) {
                        showToast(findViewById<EditText>(et15).hint.toString())
                    } else {
                        // The dialog cannot be cancelled, so only its two buttons close it, and
                        // only the positive button sends the save. The message warns that saved
                        // data cannot be changed afterwards.
                        AlertDialog.Builder(this).setTitle("提示")
                            .setMessage("数据保存之后将无法修改，请确认填写的信息准确无误(包括图片),您确认要保存数据吗？")
                            .setNegativeButton("再检查检查") { dialog, _ -> dialog.dismiss() }
                            .setPositiveButton("确认无误") { dialog, _ ->
                                dialog.dismiss()
                                val url = ApiUrls.getInstance().automaticOutlaySaveUrl
                                // LinkedHashMap keeps insertion order, so the parameters go out in
                                // the order they are written here.
                                val maps: MutableMap<String, String> = LinkedHashMap()
                                maps["a_accountsBank"] = findViewById<EditText>(et7).text.toString()
                                maps["a_usersName"] = findViewById<EditText>(et8).text.toString()
                                maps["a_manuFacturer"] = findViewById<EditText>(et9).text.toString()
                                // All three count fields are sent whatever their visibility. A
                                // hidden field adds whatever text it holds, which is empty here
                                // because these fields are not prefilled in this mode.
                                maps["a_yearLivestockNumber"] =
                                    findViewById<EditText>(et10).text.toString()
                                maps["a_yearLivestockEggNumber"] =
                                    findViewById<EditText>(et14).text.toString()
                                maps["a_yearLivestockMeatNumber"] =
                                    findViewById<EditText>(et15).text.toString()
                                maps["a_id"] = SampleApplication.getInstance().userId
                                // These four values come from the code 2 query reply, written in
                                // handleSuccess. A save made before that reply arrives sends
                                // whatever text the fields hold at that moment.
                                maps["oldsum"] = findViewById<EditText>(et18).text.toString()
                                maps["a_avg"] = findViewById<EditText>(et11).text.toString()
                                maps["a_out"] = findViewById<EditText>(et12).text.toString()
                                maps["a_real"] = findViewById<EditText>(et13).text.toString()
                                // Code 1 routes the reply to the save branch of handleSuccess.
                                // This call passes null where the data query passes
                                // ErrorResponseHandler.
                                requestWithParams(
                                    url,
                                    maps,
                                    true,
                                    1,
                                    null
                                )
                            }.setCancelable(false).create().show()
                    }
                }
            }
            1 -> {
                // An as-cast to a non-nullable type throws if the "bean" extra is absent or of
                // another type, so callers using type 1 must supply a SubsidyFundsListBean.Row.
                val item = intent.getSerializableExtra("bean") as SubsidyFundsListBean.Row
                findViewById<TextView>(tv_title1).text = "修改申请直补经费"
                findViewById<TextView>(tv_text1).text =
                    "年度申报:" + item.year + "年"
                findViewById<EditText>(et7).setText(item.accountsBank)
                findViewById<EditText>(et8).setText(item.usersName)
                findViewById<EditText>(et9).setText(item.bankNumber)
                // All three count fields are filled from the record, but the visibility step at
                // the end of onCreate shows only one set of them.
                findViewById<EditText>(et10).setText(item.yearLivestockNumber)
                findViewById<EditText>(et14).setText(item.yearLivestockEggNumber)
                findViewById<EditText>(et15).setText(item.yearLivestockMeatNumber)
                findViewById<TextView>(R.id.tv_login).text = "修改"
                // This runs the same validation chain as the new-application handler. Once it
                // passes, the update is sent at once, with no confirmation dialog.
                findViewById<TextView>(R.id.tv_login).setOnClickListener {
                    if (findViewById<EditText>(et7).text.toString().isEmpty()) {
                        showToast(findViewById<EditText>(et7).hint.toString())
                    } else if (findViewById<EditText>(et8).text.toString().isEmpty()) {
                        showToast(findViewById<EditText>(et8).hint.toString())
                    } else if (findViewById<EditText>(et9).text.toString().isEmpty()) {
                        showToast(findViewById<EditText>(et9).hint.toString())
                    } else if (findViewById<EditText>(et10).visibility == VISIBLE && findViewById<EditText>(
                            et10
                        ).text.toString().isEmpty()
                    ) {
                        showToast(findViewById<EditText>(et10).hint.toString())
                    } else if (findViewById<EditText>(et14).visibility == VISIBLE && findViewById<EditText>(
                            et14
                        ).text.toString().isEmpty()
                    ) {
                        showToast(findViewById<EditText>(et14).hint.toString())
                    } else if (findViewById<EditText>(et15).visibility == VISIBLE && findViewById<EditText>(
                            et15
                        ).text.toString().isEmpty()
                    ) {
                        showToast(findViewById<EditText>(et15).hint.toString())
                    } else {
                        val url = ApiUrls.getInstance().automaticOutlayUpdateSaveUrl
                        val maps: MutableMap<String, String> = LinkedHashMap()
                        // a_dateid names the record being changed. Unlike the save, the update
                        // does not send the oldsum, a_avg, a_out or a_real figures.
                        maps["a_dateid"] = item.id
                        maps["a_accountsBank"] = findViewById<EditText>(et7).text.toString()
                        maps["a_usersName"] = findViewById<EditText>(et8).text.toString()
                        maps["a_manuFacturer"] = findViewById<EditText>(et9).text.toString()
                        maps["a_yearLivestockNumber"] =
                            findViewById<EditText>(et10).text.toString()
                        maps["a_yearLivestockEggNumber"] =
                            findViewById<EditText>(et14).text.toString()
                        maps["a_yearLivestockMeatNumber"] =
                            findViewById<EditText>(et15).text.toString()
                        maps["a_id"] = SampleApplication.getInstance().userId
                        // Code 0 routes the reply to the update branch of handleSuccess.
                        requestWithParams(
                            url,
                            maps,
                            true,
                            0,
                            null
                        )
                    }
                }
            }
        }
        // The scrolling prompt warns that computed figures can differ slightly from reality
        // because the system uses fixed reference doses per immunisation: 1.5 ml for egg poultry
        // and 0.7 ml for meat poultry.
        findViewById<MarqueeAppCompatTextView>(tv_prompt).apply {
            visibility = VISIBLE
            text =
                "温馨提示:实际数据无法做到与现实中百分百一致，如系统中蛋禽的参考免疫量（多次）是1.5毫升、肉禽是0.7毫升，现实中剂量与之不符就会出现一点误差。"
        }

        // The figures query runs in both modes and is keyed only by the user id. It is the one
        // request here that attaches ErrorResponseHandler.
        val customUrl = ApiUrls.getInstance().automaticOutlaySelectDatasUrl
        val customMap: MutableMap<String, String> = LinkedHashMap()
        customMap["a_id"] = SampleApplication.getInstance().userId
        requestWithParams(
            customUrl,
            customMap,
            true,
            2,
            ErrorResponseHandler()
        )

        // The isLivestock result chooses one of two layouts: et10 with its label alone, or et14
        // and et15 with their labels. The submit validation reads exactly these visibilities.
        if (isLivestock(SampleApplication.getInstance().animalName)) {
            findViewById<TextView>(tv_10).visibility = VISIBLE
            findViewById<EditText>(et10).visibility = VISIBLE
            findViewById<TextView>(tv_14).visibility = GONE
            findViewById<EditText>(et14).visibility = GONE
            findViewById<TextView>(tv_15).visibility = GONE
            findViewById<EditText>(et15).visibility = GONE
        } else {
            findViewById<TextView>(tv_10).visibility = GONE
            findViewById<EditText>(et10).visibility = GONE
            findViewById<TextView>(tv_14).visibility = VISIBLE
            findViewById<EditText>(et14).visibility = VISIBLE
            findViewById<TextView>(tv_15).visibility = VISIBLE
            findViewById<EditText>(et15).visibility = VISIBLE
        }
    }

    /**
     * The base handler runs first. The request code passed to requestWithParams then picks the
     * branch, and each branch parses result with JsonUtils.
     */
    override fun handleSuccess(which: Int, result: String?) {
        super.handleSuccess(which, result)
        when (which) {
            // 修改申请的返回
            0 -> {
                val json =
                    JsonUtils.parseJSONObject(result)
                val msg = JsonUtils.getString(json, "msg")
                // A "success" update shows the server's msg, reports RESULT_OK and finishes. Any
                // other result shows msg in a dialog that cannot be cancelled, and the form stays
                // open so the user can correct it.
                if (JsonUtils.getString(
                        json,
                        "result"
                    ) == "success"
                ) {
                    showToast(msg)
                    setResult(RESULT_OK)
                    finish()
                } else {
                    AlertDialog.Builder(this).setTitle("提示").setMessage(msg)
                        .setPositiveButton("关闭") { dialog, _ ->
                            dialog?.dismiss()
                        }.create().apply {
                            setCanceledOnTouchOutside(false)
                            setCancelable(false)
                        }.show()
                }
            }
            // 保存申请的返回
            1 -> {
                val json =
                    JsonUtils.parseJSONObject(result)
                // Any result other than "success" leads to no action in this branch.
                if (JsonUtils.getString(
                        json,
                        "result"
                    ) == "success"
                ) {
                    val msg = JsonUtils.getString(json, "msg")
                    // The screen closes only when msg equals the exact save-succeeded text. A
                    // "success" result with any other msg is shown in a dialog that cannot be
                    // cancelled, and the form stays open.
                    if (msg == "保存成功") {
                        showToast(msg)
                        setResult(RESULT_OK)
                        finish()
                    } else {
                        AlertDialog.Builder(this).setTitle("提示").setMessage(msg)
                            .setPositiveButton("关闭") { dialog, _ ->
                                dialog?.dismiss()
                            }.create().apply {
                                setCanceledOnTouchOutside(false)
                                setCancelable(false)
                            }.show()
                    }
                }
            }
            // 经费数据查询的返回
            2 -> {
                val json =
                    JsonUtils.parseJSONObject(result)
                if (JsonUtils.getString(
                        json,
                        "result"
                    ) == "success"
                ) {
                    // Each figure falls back to "0" when its string is empty. For example, an avg
                    // of "" shows "0", while "12.5" is shown as is. oldsum fills et18, avg fills
                    // et11, outNumber fills et12 and count fills et13, and a new application sends
                    // these back as oldsum, a_avg, a_out and a_real.
                    val oldsum = JsonUtils.getString(json, "oldsum")
                    findViewById<EditText>(et18).setText(
                        if (oldsum.isEmpty()) {
                            "0"
                        } else {
                            oldsum
                        }
                    )
                    val a_avg = JsonUtils.getString(json, "avg")
                    findViewById<EditText>(et11).setText(
                        if (a_avg.isEmpty()) {
                            "0"
                        } else {
                            a_avg
                        }
                    )
                    val a_out = JsonUtils.getString(json, "outNumber")
                    findViewById<EditText>(et12).setText(
                        if (a_out.isEmpty()) {
                            "0"
                        } else {
                            a_out
                        }
                    )
                    val a_real = JsonUtils.getString(json, "count")
                    findViewById<EditText>(et13).setText(
                        if (a_real.isEmpty()) {
                            "0"
                        } else {
                            a_real
                        }
                    )
                    // has() checks only that the key is present, so a present key with an empty
                    // value still reveals the row with empty text. Nothing in this code hides ll16
                    // or ll17 again.
                    if (json.has("sumnewcount")) {
                        findViewById<LinearLayout>(ll16).visibility = VISIBLE
                        findViewById<EditText>(et16).setText(JsonUtils.getString(json, "sumnewcount"))
                    }
                    if (json.has("sumvac")) {
                        findViewById<LinearLayout>(ll17).visibility = VISIBLE
                        findViewById<EditText>(et17).setText(JsonUtils.getString(json, "sumvac"))
                    }
                } else {
                    // A failed query explains that no immunisation data has been entered yet. The
                    // dialog's only button opens SaoMaRuKuActivity, and this activity stays open
                    // beneath it.
                    AlertDialog.Builder(this).setTitle("提示")
                        .setMessage("您没有录入实施免疫数据，无法申请直补经费").setPositiveButton(
                            "去录入"
                        ) { dialog, _ ->
                            dialog?.dismiss()
                            startActivity(Intent(activity,SaoMaRuKuActivity::class.java))
                        }.create().apply {
                            setCanceledOnTouchOutside(false)
                            setCancelable(false)
                        }.show()
                }
            }
        }
    }

    /**
     * The base onSuccess runs first. This handler then reacts only when result is exactly "error",
     * and closing its dialog finishes the activity.
     */
    private inner class ErrorResponseHandler : ResponseCallback() {
        override fun onSuccess(result: String?) {
            super.onSuccess(result)
            val json =
                JsonUtils.parseJSONObject(result)
            if (JsonUtils.getString(
                    json,
                    "result"
                ).equals("error")
            ) {
                AlertDialog.Builder(activity).setTitle("提示")
                    .setMessage(JsonUtils.getString(json, "msg")).setPositiveButton("关闭") { dialog, _ ->
                        if (null != dialog) {
                            dialog.dismiss()
                        }
                        finish()
                    }.create().apply {
                        // Together these two settings keep back presses and outside taps from
                        // dismissing the dialog, so its close button is the only way out.
                        setCanceledOnTouchOutside(false)
                        setCancelable(false)
                    }.show()
            }
        }
    }

    /**
     * Clears only the six fields the user types into, et7 to et10, et14 and et15. The
     * server-filled figures in et11 to et13 and et16 to et18 keep their values. The public
     * signature that takes a View matches the form Android uses for an android:onClick handler
     * declared in a layout.
     */
    fun onClear(view: View) {
        findViewById<EditText>(et7).setText("")
        findViewById<EditText>(et8).setText("")
        findViewById<EditText>(et9).setText("")
        findViewById<EditText>(et10).setText("")
        findViewById<EditText>(et14).setText("")
        findViewById<EditText>(et15).setText("")
    }
}
