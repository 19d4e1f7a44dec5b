/*
 * Shows the qualification application form, either read-only for a row passed as "bean" or blank
 * for a new application for the current year. onSelectType fills et_5 from animalTypes. onSave
 * checks the required inputs, sets requestType to 1 and posts the form to farmVacSubsidySaveUrl.
 * onDataLoaded then reads the reply according to requestType. A "success" reply to a save ends the
 * screen with RESULT_OK.
 */
package com.gallavik.hbvaccine.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.constants.ResourceIds
import app.json.JsonUtils
import com.gallavik.hbvaccine.application.ApiUrls
import com.gallavik.hbvaccine.application.SampleApplication
import com.gallavik.hbvaccine.bean.ZigeShenqingbaoInfo
import com.gallavik.jxvaccine.R
import java.util.Calendar

/**
 * 资格申请表
 */
class ZiGeshenqingbiaoAddActivity : BaseActivity() {


    override fun onDataLoaded(res: String?) {
        super.onDataLoaded(res)
        // Shows the server's msg in a dialog that can only be closed with its button.
        if (requestType == 0) {
            var jsonObject = JsonUtils.parseJSONObject(res)
            val dialog = AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage(JsonUtils.getString(jsonObject, "msg"))
                    .setPositiveButton("关闭") { dialog, which -> dialog?.dismiss() }.create()
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.show()
        } else if (requestType == 1) {
            var jsonObject = JsonUtils.parseJSONObject(res)
            var result = JsonUtils.getString(jsonObject, "result")
            // Only a "success" result toasts and finishes. Any other result, such as "fail",
            // leaves the form open with nothing shown from this branch.
            if (result == "success") {
                var msg: String = JsonUtils.getString(jsonObject, "msg")
                // An empty msg falls back to a fixed toast text.
                if (msg.isEmpty()) {
                    showToast("添加成功过")
                } else {
                    showToast(msg)
                }
                // A caller that started this screen for a result receives RESULT_OK after a
                // successful save.
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    companion object {
        private val className = this.javaClass.name
    }

    /**
     * Stays 0 until onSave sets it to 1 just before its request.
     */
    private var requestType = 0  //用于区分网络请求 1保存


    private fun finishOnClick(v: View) {
        finish()
    }


    /**
     * The order matters because onSelectType uses the tapped index to pick the text.
     */
    val animalTypes = arrayOf("猪", "牛", "羊", "鸡（蛋）", "鸡（肉）", "鸭（蛋）", "鸭（肉）", "鹅（蛋）", "鹅（肉）")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zigeshengqingbiao_add)
        findViewById<ImageView>(ResourceIds.iv_back).setOnClickListener { v -> finishOnClick(v) }
        // Detail mode: each field is filled from the passed row and locked by clearing its
        // background and focusability.
        if (this.intent.hasExtra("bean")) {
            findViewById<TextView>(R.id.tv_title).text = "先打后补资格申请表详情"
            // The cast throws if the extra is not a Row. The list screen passes the tapped row
            // under "bean".
            var bean: ZigeShenqingbaoInfo.Row = this.intent.getSerializableExtra("bean") as ZigeShenqingbaoInfo.Row
            findViewById<TextView>(ResourceIds.tv_year).text = "申报年度:${bean.year}"
            findViewById<EditText>(ResourceIds.et_1).background = null
            findViewById<EditText>(ResourceIds.et_1).isFocusable = false
            findViewById<EditText>(ResourceIds.et_1).setText(bean.farmName)
            findViewById<EditText>(ResourceIds.et_2).background = null
            findViewById<EditText>(ResourceIds.et_2).isFocusable = false
            findViewById<EditText>(ResourceIds.et_2).setText(bean.legalPerson)
            findViewById<EditText>(ResourceIds.et_3).background = null
            findViewById<EditText>(ResourceIds.et_3).isFocusable = false
            findViewById<EditText>(ResourceIds.et_3).setText(bean.farmAddress)
            findViewById<EditText>(ResourceIds.et_4).background = null
            findViewById<EditText>(ResourceIds.et_4).isFocusable = false
            findViewById<EditText>(ResourceIds.et_4).setText(bean.telephone)
            findViewById<EditText>(ResourceIds.et_5).background = null
            findViewById<EditText>(ResourceIds.et_5).isFocusable = false
            findViewById<EditText>(ResourceIds.et_7).background = null
            findViewById<EditText>(ResourceIds.et_7).isFocusable = false
            findViewById<EditText>(ResourceIds.et_7).setText(bean.animalNumbers)
            findViewById<EditText>(ResourceIds.et_8).background = null
            findViewById<EditText>(ResourceIds.et_8).isFocusable = false
            findViewById<EditText>(ResourceIds.et_8).setText(bean.animalOutNumbers)
        } else {
            // New application: the year is the current one and the farm name is prefilled from the
            // application object.
            findViewById<TextView>(R.id.tv_title).text = "先打后补资格申请表"
            findViewById<TextView>(ResourceIds.tv_year).text = "申报年度:${Calendar.getInstance().get(Calendar.YEAR)}"
            findViewById<EditText>(ResourceIds.et_1).setText(SampleApplication.getInstance().farmName)
        }
    }

    fun onSave(v: View) {
        // Checks run in order and stop at the first failure, each with its own toast. et_1 and
        // et_6 are not checked, and at least one of the two checkboxes must be ticked.
        if (findViewById<EditText>(ResourceIds.et_2).text.toString().length == 0) {
            showToast("请输入法人代表")
            return
        }
        if (findViewById<EditText>(ResourceIds.et_3).text.toString().length == 0) {
            showToast("请输入养殖场地址")
            return
        }
        if (findViewById<EditText>(ResourceIds.et_4).text.toString().length == 0) {
            showToast("请输入联系电话")
            return
        }
        if (findViewById<EditText>(ResourceIds.et_5).text.toString().length == 0) {
            showToast("请选择畜禽类型")
            return
        }
        if (!findViewById<CheckBox>(ResourceIds.ck_1).isChecked && !findViewById<CheckBox>(ResourceIds.ck_2).isChecked) {
            showToast("请选择自购疫苗种类")
            return
        }
        // Set before sending so that onDataLoaded treats the reply as a save result.
        requestType = 1
        val url = ApiUrls.getInstance().farmVacSubsidySaveUrl
        val params = LinkedHashMap<String, String>()
        params["breedName"] = findViewById<EditText>(ResourceIds.et_4).text.toString() as String
        params["inFenceNum"] = findViewById<EditText>(ResourceIds.et_3).text.toString() as String
        params["outFenceNum"] = findViewById<EditText>(ResourceIds.et_5).text.toString() as String
        params["checkNum"] = findViewById<EditText>(ResourceIds.et_2).text.toString() as String
        params["inMonth"] = findViewById<EditText>(ResourceIds.et_6).text.toString() as String
        params["a_id"] = SampleApplication.getInstance().userId
        requestWithCallback(url, params, true, null)
    }

    /**
     * 创建选择畜禽类型弹出框
     */
    fun onSelectType(v: View) {
        // Index 0 is shown as preselected, but et_5 is filled only when an item is tapped. For
        // example, tapping index 2 writes "羊" and closes the dialog.
        val dialog = AlertDialog.Builder(this)
                .setTitle("选择畜禽类型")
                .setSingleChoiceItems(animalTypes, 0, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        findViewById<EditText>(ResourceIds.et_5).setText(animalTypes[which])
                        dialog?.dismiss()
                    }
                })
        dialog.create().show()
    }

}
