/*
 * Shows a read-only detail screen for one direct-subsidy funding record. onCreate takes a first
 * row from the launching Intent and binds it at once through bindBean. It then posts a detail
 * request keyed by that row's id. When the reply arrives, handleSuccess with requestType 0 copies
 * it into a SubsidyFundsListBean.Row and calls bindBean again, so server values overwrite the
 * Intent values. Three text buttons open related screens, each passing the row's operatorId, and
 * requestType 1 handles a save-style result reply.
 */
package com.gallavik.hbvaccine.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.json.JsonUtils
import com.google.gson.Gson
import com.gallavik.animaleplib.activity.QuarantineCertificateListAuditActivity
import com.gallavik.hbvaccine.application.ApiUrls
import com.gallavik.hbvaccine.application.SampleApplication
import com.gallavik.hbvaccine.bean.SubsidyFundsListBean
import com.gallavik.hbvaccine.bean.SubsidyFundsListBean1
import com.gallavik.jxvaccine.R
import java.util.LinkedHashMap

/**
 * Every view is looked up with findViewById on each use. No state is kept beyond the local row
 * captured by the click lambdas in onCreate.
 */
class SubsidyFundsDetailsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 默认隐藏软键盘
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        setContentView(R.layout.activity_subsidy_funds_details)

        // 顶部栏
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_title).text = "直补经费详情"
        // The JSON extra "jsonBean" is checked before the serialized extra "bean". With neither
        // extra present the row is null: bindBean then fills empty fields, and the request below
        // needs a non-null id.
        val json = if (intent.hasExtra("jsonBean")) {
            Gson().fromJson(intent.getStringExtra("jsonBean"), SubsidyFundsListBean.Row::class.java)
        } else if (intent.hasExtra("bean")) {
            // The cast expects a SubsidyFundsListBean.Row. Any other serialized type throws
            // ClassCastException here.
            intent.getSerializableExtra("bean") as SubsidyFundsListBean.Row
        } else {
            null
        }
        // This button is always made visible. It opens the quarantine certificate list for this
        // row's operatorId, with "a" set to 1 and a page size of 100.
        findViewById<TextView>(R.id.tv_lookJYPZ).apply {
            visibility = View.VISIBLE
        }.setOnClickListener {
            // The tap is ignored while isFastClick is true.
            if (isFastClick) {
                return@setOnClickListener
            }
            // This local intent shadows the Activity's own intent inside the lambda.
            val intent = Intent(
                baseContext,
                QuarantineCertificateListAuditActivity::class.java
            )
                .putExtra("a_id", json?.operatorId)
                .putExtra("a", 1)
                .putExtra("pageSize", 100)
            startActivity(intent)
        }
        // The caller decides visibility through the boolean extra "isDZFYDAlistShow", which
        // defaults to false and so hides the view.
        findViewById<TextView>(R.id.tv_dzfyda_list).apply {
            visibility = if (intent.getBooleanExtra("isDZFYDAlistShow", false)) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }.setOnClickListener {
            if (isFastClick) {
                return@setOnClickListener
            }
            val intent = Intent(
                baseContext,
                ElectronicFileBiaoActivity::class.java
            )
                .putExtra("title", "电子防疫档案列表")
            // "a_id" is null when no row was passed. "isHiddenAdd" is set to true.
            intent.putExtra("a_id", json?.operatorId)
                .putExtra("isHiddenAdd", true)
                .putExtra("pageSize", 100)
            startActivity(intent)
        }
        // The Intent data is bound first, so the form is filled while the detail request is in
        // flight.
        bindBean(json)

        // 请求详情数据，结果在 requestType 0 中处理
        requestWithParams(
            ApiUrls.getInstance().automaticOutlayInfoUrl, LinkedHashMap<String, String>().apply {
                // The !! needs the row and its id to be non-null. "a_dateid" carries the record id
                // and "a_id" carries the logged-in user's id. The 0 passed below is the
                // requestType that handleSuccess matches.
                put("a_dateid", json?.id!!)
                put("a_id", SampleApplication.getInstance().userId)
            }, true, 0, null
        )

        // This screen receives the operatorId under the key "operatorId", not "a_id" as the other
        // two buttons use.
        findViewById<TextView>(R.id.tv_details).setOnClickListener {
            if (isFastClick) {
                return@setOnClickListener
            }
            val intent = Intent(this, YiMiaoCaiGouDetailsActivity::class.java)
            intent.putExtra("operatorId", json?.operatorId)
            startActivity(intent)
        }
    }

    /**
     * The requestType chosen at request time decides which branch parses res1.
     */
    override fun handleSuccess(requestType: Int, res1: String?) {
        super.handleSuccess(requestType, res1)
        when (requestType) {
            0 -> {
                // rows is a single object, not a list. Each null field turns into "" through
                // orEmpty, except oldsum, which becomes "0" because bindBean calls toInt on it
                // without a blank check.
                val bean = Gson().fromJson(res1, SubsidyFundsListBean1::class.java)
                val rows = bean.rows
                // The arguments are positional, so their order must match Row's parameter order
                // exactly. A swapped pair of Strings would still compile but would show values in
                // the wrong fields.
                val bean1 = SubsidyFundsListBean.Row(
                    rows.accountsBank.orEmpty(),
                    rows.address.orEmpty(),
                    rows.approvalStatus.orEmpty(),
                    rows.bankNumber.orEmpty(),
                    rows.yearLivestockNumber.orEmpty(),
                    rows.yearLivestockEggNumber.orEmpty(),
                    rows.yearLivestockMeatNumber.orEmpty(),
                    rows.oldsum ?: "0",
                    rows.farmName.orEmpty(),
                    rows.farmVoucherId.orEmpty(),
                    rows.governmentSubsidy.orEmpty(),
                    rows.id.orEmpty(),
                    rows.livestockBarely.orEmpty(),
                    rows.egglivestockBarely.orEmpty(),
                    rows.meatlivestockBarely.orEmpty(),
                    rows.livestockNumber.orEmpty(),
                    rows.livestockType.orEmpty(),
                    rows.operator.orEmpty(),
                    rows.operatorId.orEmpty(),
                    rows.priceCounts.orEmpty(),
                    rows.purchaseNumberCounts.orEmpty(),
                    rows.reportNumber.orEmpty(),
                    rows.shiId.orEmpty(),
                    rows.stockCountAve.orEmpty(),
                    rows.usersName.orEmpty(),
                    rows.xianId.orEmpty(),
                    rows.year.orEmpty()
                )
                bindBean(bean1)
            }

            // Only a "success" result is handled. The exact message "保存成功" shows a toast, returns
            // RESULT_OK and closes the screen. Any other success message is shown in a dialog, and
            // a non-success result does nothing.
            1 -> {
                val obj = JsonUtils.parseJSONObject(res1)
                if (JsonUtils.getString(obj, "result") == "success") {
                    val msg = JsonUtils.getString(obj, "msg")
                    if (msg  == "保存成功") {
                        showToast(msg)
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage(msg )
                            .setPositiveButton("关闭") { d, _ ->
                                d?.dismiss()
                            }
                            .create()
                            .apply {
                                // With both flags false, only the "关闭" button can close the
                                // dialog.
                                setCanceledOnTouchOutside(false)
                                setCancelable(false)
                            }
                            .show()
                    }
                }
            }
        }
    }

    /**
     * A null bean is accepted. String templates then show "null", so "年度申报：${bean?.year}年" renders
     * as "年度申报：null年".
     */
    fun bindBean(bean: SubsidyFundsListBean.Row?) {
        val tvStatus = findViewById<TextView>(R.id.textView_status)
        // Status codes map as follows: "0" is approved and green, "1" is pending and orange, "2"
        // is rejected and red. Any other value leaves the status text as it was.
        when (bean?.approvalStatus) {
            "0" -> {
                tvStatus.text = "审核状态：审核通过"
                tvStatus.setTextColor(resources.getColor(R.color.font_green))
            }

            "1" -> {
                tvStatus.text = "审核状态：待审核"
                tvStatus.setTextColor(resources.getColor(R.color.font_orange))
            }

            "2" -> {
                tvStatus.text = "审核状态：审核未通过"
                tvStatus.setTextColor(resources.getColor(R.color.font_red))
            }

            else -> {}
        }

        findViewById<TextView>(R.id.tv_text1).text = "年度申报：${bean?.year}年"
        findViewById<EditText>(R.id.et1).setText(SampleApplication.getInstance().farmName)
        // The second setText replaces the application-level value set just above it. A null bean
        // field leaves the EditText empty, and the same holds for the three pairs that follow.
        findViewById<EditText>(R.id.et1).setText(bean?.farmName)
        findViewById<EditText>(R.id.et11).setText(SampleApplication.getInstance().userName)
        findViewById<EditText>(R.id.et11).setText(bean?.operator)
        findViewById<EditText>(R.id.et3).setText(SampleApplication.getInstance().address)
        findViewById<EditText>(R.id.et3).setText(bean?.address)
        findViewById<EditText>(R.id.et2).setText(SampleApplication.getInstance().animalName)
        findViewById<EditText>(R.id.et2).setText(bean?.livestockType)
        findViewById<EditText>(R.id.et4).setText(bean?.stockCountAve.orEmpty())
        findViewById<TextView>(R.id.tv_average_stock).apply {
            text = SpannableStringBuilder()
                .append("种用(蛋用)畜禽平均存栏量(${if (isLivestock(bean?.livestockType)) "头" else "羽"})【根据系统填报自动计算平均值】")
                .apply {
                    // The span starts at index 13, the "(" of the unit, so "(头)【…】" or "(羽)【…】" is
                    // drawn at 11dp.
                    setSpan(AbsoluteSizeSpan(11, true), 13, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
        }
        findViewById<TextView>(R.id.tv_slaughter_volume).apply {
            text = SpannableStringBuilder()
                .append("本年度申报检疫数量(${if (isLivestock(bean?.livestockType)) "头" else "羽"})")
        }
        findViewById<EditText>(R.id.et5).setText(bean?.reportNumber.orEmpty())
        findViewById<EditText>(R.id.et6).setText(bean?.purchaseNumberCounts.orEmpty())
        findViewById<EditText>(R.id.et7).setText(bean?.priceCounts.orEmpty())
        findViewById<EditText>(R.id.et8).setText(bean?.livestockNumber.orEmpty())
        findViewById<TextView>(R.id.tv_actual_immunity).apply {
            text = SpannableStringBuilder()
                .append("实际免疫畜禽数量(${if (isLivestock(bean?.livestockType)) "头" else "羽"})【根据疫苗使用情况逆推的可免疫畜禽数量】")
                .apply {
                    // Index 11 falls just after "实际免疫畜禽数量(头)", so only the 【…】 note is drawn at
                    // 11dp.
                    setSpan(AbsoluteSizeSpan(11, true), 11, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
        }

        // The livestock case shows the tv9/et9 and tv10/et10 rows. Otherwise the egg and meat rows
        // _9 to _12 are shown. Inside each branch the unit test always yields "头" or always yields
        // "羽".
        if (isLivestock(bean?.livestockType)) {
            findViewById<TextView>(R.id.tv9).apply {
                text = SpannableStringBuilder()
                    .append("年免疫畜禽数量(${if (isLivestock(bean?.livestockType)) "头" else "羽"})+跨年出栏的数量")
                visibility = View.VISIBLE
            }
            findViewById<EditText>(R.id.et9).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_9).visibility = View.GONE
            findViewById<EditText>(R.id.et_9).visibility = View.GONE
            findViewById<TextView>(R.id.tv_10).visibility = View.GONE
            findViewById<EditText>(R.id.et_10).visibility = View.GONE

            findViewById<TextView>(R.id.tv10).visibility = View.VISIBLE
            findViewById<EditText>(R.id.et10).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_11).visibility = View.GONE
            findViewById<EditText>(R.id.et_11).visibility = View.GONE
            findViewById<TextView>(R.id.tv_12).visibility = View.GONE
            findViewById<EditText>(R.id.et_12).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv9).visibility = View.GONE
            findViewById<EditText>(R.id.et9).visibility = View.GONE
            findViewById<TextView>(R.id.tv_9).apply {
                text = SpannableStringBuilder()
                    .append("年免疫蛋用畜禽数量(${if (isLivestock(bean?.livestockType)) "头" else "羽"})")
                visibility = View.VISIBLE
            }
            findViewById<EditText>(R.id.et_9).apply {
                visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.tv_10).apply {
                text = SpannableStringBuilder()
                    .append("本年度肉禽数量(${if (isLivestock(bean?.livestockType)) "头" else "羽"})+跨年出栏的数量")
                visibility = View.VISIBLE
            }
            findViewById<EditText>(R.id.et_10).apply {
                visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.tv10).visibility = View.GONE
            findViewById<EditText>(R.id.et10).visibility = View.GONE
            findViewById<TextView>(R.id.tv_11).apply {
                visibility = View.VISIBLE
            }
            findViewById<EditText>(R.id.et_11).apply {
                visibility = View.VISIBLE
            }
            findViewById<EditText>(R.id.et_12).apply {
                visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.tv_12).apply {
                visibility = View.VISIBLE
            }
        }

        // 本年数量 + 跨年出栏数量(oldsum)，空值按 0 计算
        val year = bean?.yearLivestockNumber?.let {
            if (it.isBlank()) "0" else bean.yearLivestockNumber
        }?.toInt() ?: 0
        // oldsum has no blank check. A row built from the server reply has "0" for a null oldsum,
        // but a blank value from the Intent row throws.
        val old = bean?.oldsum?.toInt() ?: 0
        findViewById<EditText>(R.id.et9).apply {
            setText("$year+$old=${year + old}")
        }
        findViewById<EditText>(R.id.et_9).apply {
            // For server rows this fallback never applies, because orEmpty already turned null
            // into "". It only appears for a null bean or a null field in the Intent row.
            setText(bean?.yearLivestockEggNumber ?: "暂无数据")
        }
        val year1 = bean?.yearLivestockMeatNumber?.let {
            if (it.isBlank()) "0" else bean.yearLivestockMeatNumber
        }?.toInt() ?: 0
        // The same carried-over oldsum is added to the meat count as well. Both et9 and et_10 get
        // their sums even when their rows are hidden.
        val old1 = bean?.oldsum?.toInt() ?: 0
        findViewById<EditText>(R.id.et_10).apply {
            setText("$year1+$old1=${year1 + old1}")
        }

        findViewById<EditText>(R.id.et10).apply {
            setText(bean?.livestockBarely ?: "暂无数据")
        }
        findViewById<EditText>(R.id.et_11).apply {
            setText(bean?.meatlivestockBarely ?: "暂无数据")
        }
        findViewById<EditText>(R.id.et_12).apply {
            // This field falls back to "0" instead of "暂无数据".
            setText(bean?.egglivestockBarely ?: "0")
        }

        // The subsidy amount, bank, account number and user name follow the same null-to-"暂无数据"
        // rule.
        findViewById<EditText>(R.id.et101).apply {
            setText(bean?.governmentSubsidy ?: "暂无数据")
        }
        findViewById<EditText>(R.id.et102).apply {
            setText(bean?.accountsBank ?: "暂无数据")
        }
        findViewById<EditText>(R.id.et104).apply {
            setText(bean?.bankNumber ?: "暂无数据")
        }
        findViewById<EditText>(R.id.et103).apply {
            setText(bean?.usersName ?: "暂无数据")
        }
    }
}
