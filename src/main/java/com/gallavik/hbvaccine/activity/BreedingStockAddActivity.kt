/*
 * Collects a new stock record (animal type, quarantine count, current stock, monthly outflow,
 * month) and posts it to the server. It can also scan a QR code to submit a vaccination record.
 * Both requests answer through onDataLoaded, and requestType tells them apart: 1 for the save, 0
 * for the scan. A successful save sets RESULT_OK and finishes, which the list screen uses to
 * reload.
 */
package com.gallavik.hbvaccine.activity

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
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
import java.util.Calendar

class BreedingStockAddActivity : BaseActivity() {

    companion object {
        private val className = this::class.java.name
    }

    private var requestType: Int = 0
    /**
     * Both coordinates stay 0.0, so every scan submission sends a_x and a_y as "0.0".
     */
    val latitude: Double = 0.0
    val longitude: Double = 0.0
    private var selectedType = 0
    /**
     * Labels for the type picker; the chosen label, not its index, is what onSave sends as
     * breedName.
     */
    val types = arrayOf("猪", "牛", "羊", "鸡（蛋）", "鸡（肉）", "鸭（蛋）", "鸭（肉）", "鹅（蛋）", "鹅（肉）")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_breeding_stock_add)
        findViewById<TextView>(R.id.tv_title).text = "新增养殖场存栏量信息"
        findViewById<ImageView>(ResourceIds.iv_back).setOnClickListener {
            finish()
        }
        if (intent.hasExtra("bean")) {
            intent.getSerializableExtra("bean")
        }
    }

    fun onDateClick(v: View) {
        val calendar = Calendar.getInstance()
        // DatePicker months are zero-based, so one is added before formatting. No zero padding is
        // applied, so day 5 of month index 0 is written as "$year-1-5".
        DatePickerDialog(this, DatePickerDialog.OnDateSetListener { datePicker, year, month, day ->
            var Tmonth = month
            Tmonth++
            val dayString = "$year-$Tmonth-$day"
            (findViewById(ResourceIds.et_6) as EditText).setText(dayString)
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onStop() {
        super.onStop()
    }

    fun onSave(v: View) {
        // Each field is checked only for emptiness, in this order, and the first empty one stops
        // the save with its own prompt; numeric content is not checked here.
        if ((this.findViewById(ResourceIds.et_4) as EditText).text.toString().length == 0) {
            showToast("请选择畜禽类型")
            return
        }
        if ((this.findViewById(ResourceIds.et_2) as EditText).text.toString().length == 0) {
            showToast("请输入检疫数量")
            return
        }
        if ((this.findViewById(ResourceIds.et_3) as EditText).text.toString().length == 0) {
            showToast("请输入当前存栏量")
            return
        }
        if ((this.findViewById(ResourceIds.et_5) as EditText).text.toString().length == 0) {
            showToast("请输入本月出栏数量")
            return
        }
        if ((this.findViewById(ResourceIds.et_6) as EditText).text.toString().length == 0) {
            showToast("请点击选择日期")
            return
        }
        // Marks the pending reply as a save result so onDataLoaded can finish the screen on
        // success.
        requestType = 1
        val url = ApiUrls.getInstance().farmInInformationAddSaveUrl
        val params = mutableMapOf<String, String>()
        params["breedName"] = (this.findViewById(ResourceIds.et_4) as EditText).text.toString()
        params["inFenceNum"] = (this.findViewById(ResourceIds.et_3) as EditText).text.toString()
        params["outFenceNum"] = (this.findViewById(ResourceIds.et_5) as EditText).text.toString()
        params["checkNum"] = (this.findViewById(ResourceIds.et_2) as EditText).text.toString()
        params["inMonth"] = (this.findViewById(ResourceIds.et_6) as EditText).text.toString()
        params["a_id"] = SampleApplication.getInstance().userId
        requestWithCallback(url, params, true, null)
    }

    fun onScan(v: View) {
        // Reuses this activity's own intent, retargeted to ScanActivity, so any extras it carries
        // travel along; request code 100 is matched in onActivityResult.
        startActivityForResult(intent.setClass(this, ScanActivity::class.java),
                100)
    }

    fun setSelectedType(selectedType: Int) {
        this.selectedType = selectedType
    }

    fun onSelectType(v: View) {
        AlertDialog.Builder(this)
                .setTitle("选择畜禽类型")
                .setSingleChoiceItems(types, 0) { dialogInterface, which ->
                    setSelectedType(which + 1)
                    (findViewById(ResourceIds.et_4) as EditText).setText(types[which])
                    dialogInterface?.dismiss()
                }.create().show()
    }

    override fun onDataLoaded(res: String) {
        super.onDataLoaded(res)
        // Scan replies are shown in a dialog whatever the result. It can only be closed with its
        // button, since outside taps and back are disabled.
        if (requestType == 0) {
            val json = JsonUtils.parseJSONObject(res)
            val builder = AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage(JsonUtils.getString(json, "msg"))
                    .setPositiveButton("关闭",
                            DialogInterface.OnClickListener { dialog, id -> dialog?.dismiss() })
            var alert = builder.create()
            alert.setCanceledOnTouchOutside(false)
            alert.setCancelable(false)
            alert.show()

        } else if (requestType == 1) {
            val json = JsonUtils.parseJSONObject(res)
            // On a non-success result nothing happens and the screen stays open for another try. A
            // success without msg falls back to a fixed toast.
            if (JsonUtils.getString(json, "result").equals("success")) {
                val msg = JsonUtils.getString(json, "msg")
                if (msg.isEmpty()) {
                    showToast("添加成功过")
                } else {
                    showToast(msg)
                }
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            // The scanner must return a result extra; the !! throws if data or the extra is
            // missing.
            val result = data?.getStringExtra("result")!!
            var numbers = ""
            try {
                // Only the text before the first full-width comma is used as the vaccine id, so
                // "123，abc" gives "123". Text without that comma leaves numbers empty.
                numbers = if (result.contains("，")) {
                    result.split("，")[0].replace("，", "")
                } else {
                    ""
                }
            } catch (e: Exception) {
                println("扫码截取内容失败：" + result)
                e.printStackTrace()
            }
            // An empty id, from a missing comma or a leading comma, stops here with a dialog
            // instead of a request.
            if (numbers.isEmpty()) {
                val builder = AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("无法识别当前二维码内容,请重新核对当前二维码，或重新扫描当前二维码！！")
                        .setPositiveButton("关闭",
                                DialogInterface.OnClickListener { dialog, id -> dialog?.dismiss() })
                val alert = builder.create()
                alert.show()
                return
            }

            //扫码
            requestType = 0
            // requestType was set to 0 just above so the reply is shown in a dialog. The request
            // carries the id, the fixed coordinates and the user id.
            val url = ApiUrls.getInstance().vacRecordAddUrl
            val params = mutableMapOf<String, String>()
            params["a_vacid"] = numbers
            params["a_x"] = longitude.toString()
            params["a_y"] = latitude.toString()
            params["a_id"] = SampleApplication.getInstance().userId
            requestWithCallback(url, params, true, null)
            val i = "扫码结果-》" + result
        }
    }

}
