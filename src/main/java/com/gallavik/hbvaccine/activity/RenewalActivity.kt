/*
 * Collects livestock counts for a renewal form, makes the user wait out a 50-second reading
 * countdown before the pledge checkbox can be ticked, then submits the counts. onCreate wires the
 * back confirmation, signature capture, an extra breeding-stock field, the countdown, and the
 * submit button's checks. The visibility of ll_type set here is read again at submit time. It
 * decides whether et11 is required and what animalKindCount carries. The submit uses request type
 * 0, whose success response in handleSuccess opens MainActivity and closes this screen. Signature
 * capture uses request code 1000, and onActivityResult stores and displays the returned image.
 */
package com.gallavik.hbvaccine.activity

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.constants.ResourceIds
import app.json.DensityUtil
import app.json.JsonUtils
import cn.nxt.mylibrary.SignatureActivity
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase
import com.gallavik.hbvaccine.application.ApiUrls
import com.gallavik.hbvaccine.application.SampleApplication
import com.gallavik.jxvaccine.R
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask

//先打后补资格续签
class RenewalActivity : BaseActivity(), PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Only written in onActivityResult, from the signature screen's result.
     */
    private var signaturePath = ""//签名图片的存放路径

    //    认真阅读的倒计时,单位:毫秒
    private var millisInFuture = 50000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_renewal)
        findViewById<ImageView>(ResourceIds.iv_back)
            .setOnClickListener {
                // Leaving needs confirmation. setCancelable(false) means only the two buttons
                // dismiss the dialog.
                AlertDialog
                    .Builder(activity)
                    .setMessage("您确定要推出当前先打后补资格续签页面吗？")
                    .setNegativeButton("取消") { dialog, _ -> dialog.dismiss() }
                    .setPositiveButton("确定") { dialog, _ ->
                        dialog.dismiss()
                        finish()
                    }
                    .setCancelable(false)
                    .create()
                    .show()
            }
        findViewById<TextView>(R.id.tv_right)
            .setOnClickListener {

            }
        findViewById<TextView>(R.id.tv_title).text = "先打后补资格续签"
        findViewById<ImageView>(ResourceIds.image_view0)
            .setOnClickListener {
                // Request code 1000 is matched in onActivityResult, and "a.png" is passed as the
                // signature file name.
                startActivityForResult(
                    Intent(this, SignatureActivity::class.java)
                        .putExtra("isShowFullscreen", true)
                        .putExtra("signName", "a.png"),
                    1000
                )
            }
        val animalName = SampleApplication.getInstance().animalName
        // When isLivestock is true, the extra count row is shown with its label and hint naming
        // the current animal.
        if (isLivestock(animalName)) {
            //动态设置标题
            findViewById<LinearLayout>(ResourceIds.ll_type).visibility = View.VISIBLE
            findViewById<TextView>(ResourceIds.tv_type).text =
                "当前种" + animalName + "存栏数(头/羽)"
            findViewById<EditText>(ResourceIds.et11).hint =
                "请输入当前种" + animalName + "存栏数"
        } else {
            findViewById<LinearLayout>(ResourceIds.ll_type).visibility = View.GONE
        }
        val dataText: TextView = findViewById(ResourceIds.tv_data)
        // Fills in today's date using the shared chineseDateFormat.
        dataText.text = chineseDateFormat.format(
            Calendar.getInstance().time
        )

        val checkBox = findViewById<CheckBox>(ResourceIds.cb)
        // Starts disabled and is enabled only by the countdown below.
        checkBox.isEnabled = false

        // 每秒刷新一次倒计时
        Timer().schedule(object : TimerTask() {
            // Runs on the timer's thread every 1000 ms, starting at once, so all view changes are
            // posted through runOnUiThread.
            override fun run() {
                // 在 UI 线程中更新 TextView
                runOnUiThread {
                    // The first tick shows "50s", and each tick takes 1000 off. After 50 ticks the
                    // value reaches 0, and the next tick enables the checkbox, about 50 seconds
                    // after opening.
                    if (millisInFuture > 0) {
                        // 在倒计时过程中显示剩余秒数
                        checkBox.text = "请仔细阅读承诺书内容" + "(" + millisInFuture / 1000 + "s后可勾选)"
                        millisInFuture -= 1000
                    } else {
                        // 倒计时结束时，启用勾选框并更新文本
                        checkBox.text = "我已阅读并同意"
                        checkBox.isEnabled = true
                    }
                }
            }
        }, 0L, 1000L)

        val loginText = findViewById<TextView>(ResourceIds.tv_login)
        loginText.visibility = View.VISIBLE
        loginText.setOnClickListener {
            //网络提交
            var editable = findViewById<EditText>(ResourceIds.et7).text
            // Required fields are checked in screen order. The first empty or whitespace-only one
            // is reported and the submit stops.
            if (editable.isNullOrEmpty() || editable.isBlank()) {
                showToast("请输入上年末存栏数")
                return@setOnClickListener
            }
            editable = findViewById<EditText>(ResourceIds.et8).text
            if (editable.isNullOrEmpty() || editable.isBlank()) {
                showToast("请输入上年度出栏数")
                return@setOnClickListener
            }
            editable = findViewById<EditText>(ResourceIds.et9).text
            if (editable.isNullOrEmpty() || editable.isBlank()) {
                showToast("请输入当前存栏数，包含种畜禽")
                return@setOnClickListener
            }
            // et11 is required only when its row is visible, and its own hint becomes the error
            // message.
            if (findViewById<LinearLayout>(ResourceIds.ll_type).visibility == View.VISIBLE) {
                //单独处理种畜禽存栏数
                editable = findViewById<EditText>(ResourceIds.et11).text
                if (editable.isNullOrEmpty() || editable.isBlank()) {
                    val hint = findViewById<EditText>(ResourceIds.et11).hint
                    showToast(hint.trim().toString())
                    return@setOnClickListener
                }
            }

            //判断是否勾选了承诺书
            if (!findViewById<CheckBox>(ResourceIds.cb).isChecked) {
                showToast("请先同意承诺书协议在保存")
                return@setOnClickListener
            }
            val urls = ApiUrls.getInstance().farmVacSubsidyContinueSaveUrl
            val params = mutableMapOf<String, String>()

            // Values are trimmed before sending, so "  12 " goes out as "12".
            editable = findViewById<EditText>(ResourceIds.et9).text
            params["currentInventory"] = editable.trim().toString()
            //非必输数据需要单独处理
            var str: String
            // When the row is hidden, animalKindCount is sent as "0".
            if (findViewById<LinearLayout>(ResourceIds.ll_type).visibility != View.VISIBLE) {
                str = "0"
            } else {
                editable = findViewById<EditText>(ResourceIds.et11).text
                str = editable.trim().toString()
            }
            params["animalKindCount"] = str
            //上年年末存栏
            editable = findViewById<EditText>(ResourceIds.et7).text
            params["animalNumbers"] = editable.trim().toString()
            val id = SampleApplication.getInstance().userId
            params["a_id"] = id
            //上年度出栏
            editable = findViewById<EditText>(ResourceIds.et8).text
            params["animalOutNumbers"] = editable.trim().toString()
            // Request type 0 routes the response to the matching branch of handleSuccess.
            requestWithParams(urls, params, true, 0, null)
        }
    }


    override fun handleSuccess(requestType: Int, res: String) {
        super.handleSuccess(requestType, res)
        when (requestType) {
            0 -> {
                val jsonObject = JsonUtils.parseJSONObject(res)
                val result = JsonUtils.getString(jsonObject, "result")
                // Only a "success" result acts. It shows the server's msg, or a default text when
                // msg is empty, then opens MainActivity and finishes.
                if (result == "success") {
                    val message = JsonUtils.getString(jsonObject, "msg")
                    if (message.isEmpty()) {
                        showToast("操作成功")
                    } else {
                        showToast(message)
                    }
                    //返回到主页
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()
                }
            }
        }
    }

    /**
     * This screen does no paging, so both pull callbacks do nothing.
     */
    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>) {

    }

    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == 1000) {
            // If data is null, the null-safe call gives null and toString turns it into the text
            // "null".
            signaturePath = data?.getStringExtra("singPath").toString()
            val imageView = findViewById<ImageView>(ResourceIds.image_view0)
            // The preview is resized to 110 by 45 dp, and FIT_XY stretches the signature to fill
            // it.
            imageView.layoutParams.height = DensityUtil.dp2px(this, 45f)
            imageView.layoutParams.width = DensityUtil.dp2px(this, 110f)
            imageView.scaleType = ImageView.ScaleType.FIT_XY
            val filePath = signaturePath
            val parseOptions = BitmapFactory.Options().apply {
                inDensity = 2
            }
            imageView.setImageBitmap(BitmapFactory.decodeFile(filePath, parseOptions))
        }
    }
}
