/*
 * Lets the user add a vaccination electronic record in one of two ways: by filling in counts and
 * an animal type and saving, or by scanning a code whose leading segment is sent as a vaccine id.
 * Both paths call requestWithCallback with a LinkedHashMap of form parameters. requestType is set
 * just before each call and tells onDataLoaded how to read the reply: 0 is the scan submission,
 * answered with a blocking message dialog, and 1 is the form save, which on success returns
 * RESULT_OK and closes. onSelectType is what fills et_4 and vaccineType for the save.
 */
package com.gallavik.hbvaccine.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.constants.ResourceIds
import app.json.JsonUtils
import com.gallavik.hbvaccine.application.ApiUrls
import com.gallavik.hbvaccine.application.SampleApplication
import com.gallavik.jxvaccine.R
import org.json.JSONObject

@Suppress("PrivatePropertyName", "SpellCheckingInspection", "LocalVariableName", "DEPRECATION",
    "UNUSED_VALUE", "UNUSED_VARIABLE", "UnnecessaryVariable", "FunctionName", "RedundantVisibilityModifier")
public final class ElectronicFileBiaoAddActivity : BaseActivity() {

    /**
     * Selects the branch in onDataLoaded; it is overwritten right before each request, so only the
     * most recent request's type is remembered.
     */
    private var requestType: Int = 0

    /**
     * Sent as a_lType; it stays 0 until a type is picked, then holds the chosen index plus one,
     * e.g. picking 羊 at index 2 stores 3.
     */
    var vaccineType = 0

    /**
     * Sent with scan submissions as a_x and a_y through toString, so the default gives "0.0"; only
     * this class can change them.
     */
    var longitude = 0.0
        private set
    var latitude = 0.0
        private set

    /**
     * The position in this array decides the vaccineType code, and the label at that position is
     * written into et_4.
     */
    val animalTypes = arrayOf("猪", "牛", "羊", "鸡", "鸭", "鹅", "其他畜")

    override fun onStop() {
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Close button for the response dialog; because that dialog cannot be cancelled by touch or
     * back, this button is its only way out.
     */
    private class DismissDialogListener : DialogInterface.OnClickListener {
        @Override
        public override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
        }
    }

    @Override
    override fun onDataLoaded(response: String) {
        super.onDataLoaded(response)

        // Branches on the type of the last request sent; other values fall through with no action.
        when (requestType) {
            0 -> {
                //获取弹窗信息
                val json: JSONObject = JsonUtils.parseJSONObject(response)
                val dialog: AlertDialog = AlertDialog
                        .Builder(this)
                        .setTitle("提示")
                        .setMessage(JsonUtils.getString(json, "msg"))
                        .setPositiveButton("关闭", DismissDialogListener())
                        .create()
                // Together these keep the message on screen until the close button is tapped.
                dialog.setCanceledOnTouchOutside(false)
                dialog.setCancelable(false)
                dialog.show()
            }
            1 -> {
                //提交电子档案
                val json: JSONObject = JsonUtils.parseJSONObject(response)
                val result: String = JsonUtils.getString(json, "result")
                // Only "success" is handled; any other result leaves the screen open with no
                // feedback from here.
                when (result) {
                    "success" -> {
                        val message: String = JsonUtils.getString(json, "msg")
                        // Falls back to a fixed toast when the server sends no msg.
                        if (message.isEmpty()) {
                            showToast("添加成功过")
                        } else {
                            showToast(message)
                        }
                        // RESULT_OK lets the caller react; the details screen refreshes its list
                        // when it gets this for request code 1000.
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            }
        }
    }

    @Override
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful returns are handled, so a cancelled scan does nothing.
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    // 100 is the request code that onScan uses.
                    100 -> {
                        //扫码返回
                        val resultText = data?.getStringExtra("result")!!
                        var vacSequenceNumber = ""
                        try {
                            resultText.apply {
                                // Keeps only the text before the first full-width comma, e.g.
                                // "A123，lot" gives "A123"; with no such comma, or one at the very
                                // start, the id stays empty.
                                if (contains("，")) {
                                    vacSequenceNumber = split("，")[0].replace("，", "")
                                }
                            }
                        } catch (e: Exception) {
                            println("扫码截取内容失败：$resultText")
                            e.printStackTrace()
                        }
                        // An empty id means the code could not be parsed, so nothing is sent.
                        if (vacSequenceNumber.isEmpty()) {
                            //无法解析二维码,重新核对
                           AlertDialog.Builder(this)
                                    .setTitle("提示")
                                    .setMessage("无法识别当前二维码内容,请重新核对当前二维码，或重新扫描当前二维码！！")
                                    .setPositiveButton("关闭") { dialog, _ ->
                                        dialog?.dismiss()
                                    }
                                    .create()
                                    .show()
                        } else {
                            //请求服务器提交电子档案
                            requestType = 0
                            // requestType was set to 0 just above, so the reply is shown as a
                            // message dialog rather than handled as a save.
                            val url: String = ApiUrls.getInstance().getVacRecordAddUrl()

                            val params: MutableMap<String, String> = LinkedHashMap()
                            params["a_vacid"] = vacSequenceNumber
                            params["a_x"] = longitude.toString()
                            params["a_y"] = latitude.toString()
                            params["a_id"] = SampleApplication.getInstance().userId

                            requestWithCallback(url, params, true, null)
                        }
                    }
                }
            }
        }
    }

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_electronic_file_biao_add)

        findViewById<TextView>(R.id.tv_title).text = "添加先打后补电子档案"

        // Closing here sets no result, so the caller receives RESULT_CANCELED.
        findViewById<ImageView>(ResourceIds.iv_back).setOnClickListener {
            finish()
        }

        if (intent.hasExtra("bean")) {
            val bean = intent.getSerializableExtra("bean")
        }

    }

    /**
     * 保存点击
     */
    public fun onSave(view: View) {
        //判断内容是否填写完整
        if (findViewById<EditText>(ResourceIds.et_1).text.toString().isEmpty()) {
            // Checks run in this order and stop at the first empty field, so each tap shows at
            // most one toast; et_4 is checked last even though onSelectType fills it.
            showToast("请输入疫苗使用数量")
            return
        }
        if (findViewById<EditText>(ResourceIds.et_2).text.toString().isEmpty()) {
            showToast("请输入免疫数量")
            return
        }
        if (findViewById<EditText>(ResourceIds.et_3).text.toString().isEmpty()) {
            showToast("请输入当前存量")
            return
        }
        if (findViewById<EditText>(ResourceIds.et_5).text.toString().isEmpty()) {
            showToast("请输入出栏检疫数量")
            return
        }
        if (findViewById<EditText>(ResourceIds.et_4).text.toString().isEmpty()) {
            showToast("请选择畜禽类型")
            return
        }


        // Set before the request so that onDataLoaded takes the save branch.
        requestType = 1
        val url: String = ApiUrls.getInstance().getVacRecordsUrl()

        val params: MutableMap<String, String> = LinkedHashMap()
        params["a_immuneC"] = findViewById<EditText>(ResourceIds.et_2).text.toString()
        params["a_vacC"] = findViewById<EditText>(ResourceIds.et_1).text.toString()
        params["a_stockC"] = findViewById<EditText>(ResourceIds.et_3).text.toString()

        params["a_lType"] = vaccineType.toString()

        params["a_outCount"] = findViewById<EditText>(ResourceIds.et_5).text.toString()
        params["a_id"] = SampleApplication.getInstance().userId

        requestWithCallback(url, params, true, null)



    }

    public fun onScan(view: View) {
        // Retargets this activity's own launch Intent to ScanActivity, so any extras it carried,
        // such as "bean", go along; the result comes back with code 100.
        startActivityForResult(intent.setClass(this, ScanActivity::class.java), 100)

    }

    /**
     * Preselects the first item; tapping an item stores its code, shows its label in et_4 and
     * closes the list.
     */
    public fun onSelectType(view: View) {
        AlertDialog.Builder(this)
                .setTitle("选择畜禽类型")
                .setSingleChoiceItems(animalTypes, 0) { dialog, which ->
                    vaccineType = which + 1
                    findViewById<EditText>(ResourceIds.et_4).setText(animalTypes[which])
                    dialog?.dismiss()
                }
                .create()
                .show()
    }

    companion object {
        private val TAG: String = this.javaClass.name
    }
}
