/*
 * Drives a camera QR scan screen built on ZBarView and returns what it reads to the caller through
 * setResult. The intent extra "type" picks the mode. Type 1 decodes a bitmap from an image path.
 * Type 2 scans continuously: each code is split, posted to the vaccine record endpoint, and on
 * success added to a running list and per-name tally that the save button sends back. Any other
 * value returns the first decoded string. Camera start, stop and release follow onStart, onStop
 * and onDestroy, and scanning is restarted after each handled continuous scan.
 */
package com.gallavik.hbvaccine.activity

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Vibrator
import android.provider.MediaStore
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import app.constants.ResourceIds
import app.json.JsonUtils
import app.permission.PermissionCallback
import app.permission.PermissionDialog
import app.permission.PermissionHelper
import cn.nxt.mylibrary.QRCodeView
import cn.nxt.mylibrary.ZBarView
import com.gallavik.fingerprintlibrary.fingerprint.CommonDialog
import com.gallavik.hbvaccine.application.ApiUrls
import com.gallavik.hbvaccine.application.SampleApplication
import com.gallavik.hbvaccine.bean.SYBean
import com.gallavik.jxvaccine.R
import com.gallavik.swipebacklayout.SwipeBackHelper
import app.common.LogUtil

/**
 * Registered as the ZBarView delegate in onCreate, so scan results, camera errors and brightness
 * changes arrive in the overrides below.
 */
class ScanActivity : BaseActivity(), QRCodeView.Delegate {

    companion object {
        private val TAG = ScanActivity.javaClass.name
    }

    /**
     * 扫码类型
     */
    private var scanType = -1
    /**
     * Sent as a_homeid with every continuous-scan record; stays empty when the caller passes none.
     */
    private var homeId = ""
    /**
     * Accepted beans in continuous mode, assigned only in the type 2 branch; used for the
     * duplicate check and returned on save.
     */
    private lateinit var syBeanz: ArrayList<SYBean>
    /**
     * count sums the server "count" field of each accepted scan, and count2 sums "count2"; both
     * start from the values the caller passed in.
     */
    private var count = 0
    private var count2 = 0L
    /**
     * Bottle name to number of accepted scans with that name, shown in tv_result and returned on
     * save.
     */
    private var syBeans: HashMap<String, Int> = HashMap()
    private val permissionHelper = PermissionHelper()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
        setContentView(R.layout.activity_scan)
        // tv_save is only made visible after an accepted continuous scan, so its visibility marks
        // unsaved results; confirming triggers the save click, while cancelling closes without a
        // result.
        findViewById<ImageView>(ResourceIds.iv_back).setOnClickListener {
            if (findViewById<TextView>(ResourceIds.tv_save).visibility == View.VISIBLE) {
                CommonDialog(this@ScanActivity).setTitleText("提示")
                        .setMessage("您有已扫描录入系统的二维码未保存，您确定定要保存吗?")
                        .setButtonTexts("取消并关闭", "确定")
                        .setOnButtonClickListener(object : CommonDialog.OnButtonClickListener {
                            override fun onConfirm(v: View) {
                                findViewById<TextView>(ResourceIds.tv_save).performClick()
                            }

                            override fun onCancel(v: View) {
                                finish()
                            }
                        })
                        .show()
            } else {
                finish()
            }
        }
        // Returns type 2 with the list, tally and both counters so the caller can pass them back
        // in to resume a session.
        findViewById<TextView>(ResourceIds.tv_save)
                .setOnClickListener {
                    setResult(RESULT_OK, Intent().putExtra("type", 2).putExtra("syBeans",
                            syBeans).putExtra("count", count).putExtra("a_count2",
                            count2).putExtra("syBeanz", syBeanz))
                    finish()
                }
        findViewById<ImageView>(ResourceIds.iv_album).apply {
            visibility = if (intent.getBooleanExtra("showAlbum", false))
                View.VISIBLE
            else
                View.GONE
            setOnClickListener {
                // Storage permission is requested (request code 100) before the gallery picker
                // opens with request code 274; a denial only prints the denied names.
                permissionHelper.attach(activity)
                        .setCallback(object : PermissionCallback {
                            override fun onGranted() {
                                startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 274)
                            }

                            override fun onDenied(deniedPermissions: Array<String>, dialog: PermissionDialog) {
                                for (i in deniedPermissions.indices) {
                                    println("${deniedPermissions[i]} 权限被拒绝")
                                }
                            }
                        }).request(activity, 100, arrayOf("当前应用需要存储权限"), Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }
        findViewById<ZBarView>(ResourceIds.zbarview).setDelegate(this)

        // Decides both the startup work below and, through scanType, how onScanQRCodeSuccess
        // handles later results.
        val type = intent.getIntExtra("type", -1)
        when (type) {
            //从图片扫码识别
            1 -> {
                findViewById<TextView>(ResourceIds.tv_save).visibility = View.GONE
                try {
                    findViewById<ZBarView>(ResourceIds.zbarview).decodeQRCode(decodeSampledBitmap(intent.getStringExtra("imagePath")))
                } catch (e: Exception) {
                    e.printStackTrace()
                    showToast("识别本地二维码图片失败，请使用手动实时扫码功能！！！")
                }
            }
            //连续扫码顺推
            2 -> {
                homeId = intent.getStringExtra("a_homeid") ?: ""
                // Restores the caller's previous session so new scans add to its list, tally and
                // counters instead of starting over.
                syBeanz = intent.getSerializableExtra("syBeanz") as ArrayList<SYBean>
                count = intent.getIntExtra("count", 0)
                count2 = intent.getLongExtra("a_count2", 0)
                syBeans = intent.getSerializableExtra("syBeans") as HashMap<String, Int>
                val sb = StringBuilder()
                for ((key, value) in syBeans) {
                    sb.append("\n" + key + "\t数量：" + value)
                }
                findViewById<TextView>(ResourceIds.tv_result).text = "扫码结果：" + if (sb.isEmpty()) "无" else sb.toString()
            }
        }
        this@ScanActivity.scanType = type
        // Checking turns the flashlight on and unchecking turns it off, with the label swapped to
        // match.
        findViewById<CheckBox>(ResourceIds.cb_flashlight).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                findViewById<CheckBox>(ResourceIds.cb_flashlight).text = "轻触照亮"
                findViewById<ZBarView>(ResourceIds.zbarview).openFlashlight()
            } else {
                findViewById<CheckBox>(ResourceIds.cb_flashlight).text = "轻触关闭"
                findViewById<ZBarView>(ResourceIds.zbarview).closeFlashlight()
            }
        }
    }

    /**
     * Camera and spotting restart on every onStart, pairing with stopCamera in onStop.
     */
    override fun onStart() {
        super.onStart()
        findViewById<ZBarView>(ResourceIds.zbarview).apply {
            startCamera()
            startSpot()
        }
    }

    override fun onStop() {
        findViewById<ZBarView>(ResourceIds.zbarview).stopCamera()
        super.onStop()
    }

    override fun onDestroy() {
        findViewById<ZBarView>(ResourceIds.zbarview).destroy()
        super.onDestroy()
    }

    /**
     * Routes the system back key through the back icon so unsaved continuous scans get the same
     * confirmation dialog.
     */
    override fun onBackPressed() {
        findViewById<ImageView>(ResourceIds.iv_back).performClick()
    }

    /**
     * Used as the dialog's single-button listener so the click adds no action of its own;
     * CloseCountdownTimer dismisses the dialog if it is still showing and restarts scanning.
     */
    private fun ignoreClick(v: View) {}

    /**
     * 扫码结束时会调用
     *
     * @param result 扫码结果
     */
    override fun onScanQRCodeSuccess(result: String?) {
        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(200)

        val message = StringBuilder()
        message.append("扫描结果为：")
        message.append(result)
        LogUtil.log(message.toString())
        // Types -1 and 1 finish at once with the raw string under "result"; type 2 keeps the
        // screen open.
        when (scanType) {
            -1, 1 -> {
                val intent = Intent()
                intent.putExtra("result", result)
                setResult(RESULT_OK, intent)
                finish()
            }
            //连续扫码识别
            2 -> {
                var uuid = ""
                try {
                    // Fields are split on the full-width comma; for example "A，B，C" gives
                    // SYBean("A","B","C","","") and uuid "A". A result without that comma leaves
                    // uuid empty.
                    if (result?.contains("，") == true) {
                        val parseArray = result.split("，")
                        currentBean = SYBean(parseArray[0],
                                if (parseArray.size > 1) parseArray[1] else "",
                                if (parseArray.size > 2) parseArray[2] else "",
                                if (parseArray.size > 3) parseArray[3] else "",
                                if (parseArray.size > 4) parseArray[4] else "")
                        uuid = parseArray[0].replace("，", "")
                    }
                    LogUtil.log("存储内容：$syBeans")
                } catch (e: Exception) {
                    LogUtil.log("扫码截取内容失败：$result")
                    e.printStackTrace()
                }

                // An unreadable code shows a three-second auto-closing dialog instead of a
                // request; the timer restarts scanning when it ends.
                if (uuid.isEmpty()) {
                    val dialog = CommonDialog(this@ScanActivity).setSingleButton(true).setTitleText("提示")
                            .setMessage("无法识别当前二维码内容,请重新核对当前二维码，或重新扫描当前二维码！！")
                            .setOnSingleClickListener { v -> ignoreClick(v) }
                    dialog.show()
                    countDownTimer = CloseCountdownTimer(dialog, this@ScanActivity).start()
                    return
                }
                // The first field goes up as a_vacid with the home id and the current user id; the
                // response is handled by SubmitResultCallback.
                val params = LinkedHashMap<String, String>()
                params["a_vacid"] = uuid
                params["a_homeid"] = homeId
                params["a_id"] = SampleApplication.getInstance().userId
                val url = ApiUrls.getInstance().getVacRecordAddUrl()
                requestWithParams(url, params, true, 2, SubmitResultCallback())
            }
        }
    }

    /**
     * 上传疫苗信息结果响应对象
     */
    internal inner class SubmitResultCallback : ResponseCallback() {

        private fun dismissDialog(di: DialogInterface?, which: Int) {
            if (di != null) {
                di.dismiss()
            }
        }

        override fun onSuccess(response: String) {
            val jsonObject = JsonUtils.parseJSONObject(response)
            var msg = JsonUtils.getString(jsonObject, "msg")
            val countStr = JsonUtils.getString(jsonObject, "count")
            if (msg.contains("成功")) {
                // A bean already in syBeanz is not counted again, and only the message is replaced
                // by a duplicate warning.
                if (syBeanz.contains(currentBean)) {
                    msg = "请勿重复扫描同一个疫苗瓶身二维码！！！"
                } else {
                    try {
                        // An empty count adds 0; a non-numeric one shows a non-cancelable dialog
                        // and returns before count2, the list or the tally change.
                        count += if (countStr.isNullOrEmpty()) 0 else countStr.toInt()
                    } catch (e: Exception) {
                        val dialogMessage = AlertDialog.Builder(this@ScanActivity).setTitle("提示")
                                .setMessage("该瓶疫苗产品规格剂量参数生产厂家录入系统有问题，请及时联系相关人员处理！！！")
                                //添加"关闭按钮"
                                .setPositiveButton("关闭") { di, which -> dismissDialog(di, which) }
                                .create()
                        dialogMessage.setCanceledOnTouchOutside(false)
                        dialogMessage.setCancelable(false)
                        dialogMessage.show()
                        return
                    }
                    count2 += JsonUtils.getString(jsonObject, "count2").toLong()
                    val data = JsonUtils.getString(jsonObject, "id")
                    // A missing server id is stored as "-1".
                    currentBean.uuid = if (data.isEmpty()) "-1" else data
                    syBeanz.add(currentBean)

                    // Adds one per accepted bottle: {"A":2} becomes {"A":3} on another A, and a
                    // new name B starts at 1.
                    if (syBeans[currentBean.name] != null) {
                        val total = syBeans[currentBean.name]!! + 1
                        syBeans[currentBean.name] = total
                    } else {
                        syBeans[currentBean.name] = 1
                    }
                    val sb = StringBuilder()
                    for ((key, value) in syBeans) {
                        sb.append("\n" + key + "\t数量：" + value)
                    }
                    findViewById<TextView>(ResourceIds.tv_result).text = "扫码结果：" + if (sb.isEmpty()) "无" else sb.toString()
                    findViewById<TextView>(ResourceIds.tv_save).visibility = View.VISIBLE
                }
            }
            // The toast shows the server message or the duplicate warning; scanning restarts
            // whether or not the scan was accepted.
            showToast(msg)
            findViewById<ZBarView>(ResourceIds.zbarview).apply {
                startCamera()
                startSpot()
            }
        }
    }

    override fun onScanQRCodeOpenCameraError() {
        LogUtil.log("-" + TAG + "->打开相机出错")
        showTipMessage("打开相机出错")
    }

    /**
     * In the dark the flashlight box appears and the hint is appended once; in light the hint is
     * cut off again, and the box is hidden only if the flashlight is off so it can still be
     * switched off.
     */
    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
        val tipMsg = findViewById<ZBarView>(ResourceIds.zbarview).scanBoxView.tipText
        if (isDark) {
            findViewById<CheckBox>(ResourceIds.cb_flashlight).visibility = View.VISIBLE
            if (!tipMsg.contains("\n环境过暗，请打开闪光灯")) {
                findViewById<ZBarView>(ResourceIds.zbarview).scanBoxView.tipText = "$tipMsg\n环境过暗，请打开闪光灯"
            }
        } else {
            if (!findViewById<CheckBox>(ResourceIds.cb_flashlight).isChecked) {
                findViewById<CheckBox>(ResourceIds.cb_flashlight).visibility = View.GONE
            }
            if (tipMsg.contains("\n环境过暗，请打开闪光灯")) {
                findViewById<ZBarView>(ResourceIds.zbarview).scanBoxView.tipText = tipMsg.substring(0, tipMsg.indexOf("\n环境过暗，请打开闪光灯"))
            }
        }
    }

    /**
     * Runs three seconds with one-second ticks and then restarts the camera on the activity it was
     * given.
     */
    class CloseCountdownTimer internal constructor(private val dialog: CommonDialog?, private val activity: ScanActivity)
        : CountDownTimer(3000, 1000) {

        override fun onTick(millisUntilFinished: Long) {
            dialog?.let {
                // Counts down as 3, 2, 1, for example 2999 ms / 1000 + 1 = 3 and 999 ms / 1000 + 1
                // = 1.
                if (it.isShowing) it.setSingleButtonText("关闭(" + (millisUntilFinished / 1000 + 1) + ")")
            }
        }

        override fun onFinish() {
            dialog?.let {
                if (it.isShowing) it.dismiss()
            }
            activity.findViewById<ZBarView>(ResourceIds.zbarview).apply {
                startCamera()
                startSpot()
            }
        }
    }

    /**
     * Set when a continuous-scan result is parsed and read by SubmitResultCallback when the server
     * replies.
     */
    private lateinit var currentBean: SYBean

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only the gallery pick started with request code 274.
        if (resultCode == RESULT_OK && requestCode == 274) {
            val uri = data?.data
            val picturePath: String
            // The picked URI is resolved to a file path through the MediaStore DATA column; with
            // no URI the path is empty.
            picturePath = if (uri != null) {
                val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
                val cursor = contentResolver?.query(uri, filePathColumn, null, null, null)
                cursor?.moveToFirst()
                val columnIndex = cursor?.getColumnIndex(filePathColumn[0])
                cursor?.getString(columnIndex ?: 0).toString().also {
                    cursor?.close()
                }
            } else {
                ""
            }
            // A failed decode is caught and reported with a toast instead of closing the screen.
            try {
                findViewById<ZBarView>(ResourceIds.zbarview).decodeQRCode(decodeSampledBitmap(picturePath))
            } catch (e: Exception) {
                e.printStackTrace()
                showToast("识别本地二维码图片失败，请扫描二维码！！")
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards permission results to the helper so the callback set in the album click
        // listener gets called.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
