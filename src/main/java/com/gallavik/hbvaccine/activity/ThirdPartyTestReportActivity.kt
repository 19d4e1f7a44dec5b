/*
 * Drives a screen for creating or viewing a third-party test report. In create mode the user adds
 * report photos from the camera or gallery; each photo is compressed, uploaded, and its server
 * file name kept, and the names are then saved for the current year. When launched with a "bean"
 * extra, the screen shows the report read-only, first from the passed row and then from the
 * server's copy, and may offer a delete button. Every server call passes a request type that
 * handleSuccess dispatches on: -1 detail, 0 image upload, 1 save, 2 delete.
 */
package com.gallavik.hbvaccine.activity

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.gallavik.hbvaccine.adapter.ImageAdapter
import com.gallavik.hbvaccine.application.ApiUrls
import com.gallavik.hbvaccine.application.SampleApplication
import com.gallavik.hbvaccine.bean.ImageBean
import com.gallavik.hbvaccine.bean.InvoiceUploadBean
import com.gallavik.hbvaccine.bean.ThirdPartyTestReportListBean
import com.gallavik.jxvaccine.R
import app.permission.PermissionCallback
import app.permission.PermissionDialog
import app.permission.PermissionHelper
import app.json.JsonUtils
import java.io.File
import java.io.FileOutputStream
import java.util.Calendar

class ThirdPartyTestReportActivity : BaseActivity() {

    private val reportRows: MutableList<InvoiceUploadBean.Row> = ArrayList()

    /**
     * Backing list shared with ImageAdapter. Uploads and detail loads insert at index 0 and then
     * notify the adapter, and the save step reads each entry's fileName.
     */
    private val images: MutableList<ImageBean> = ArrayList()

    /**
     * Kept as a field because onRequestPermissionsResult must forward results to the same helper
     * that issued the request.
     */
    private val permissionHelper: PermissionHelper = PermissionHelper()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the soft keyboard closed when the screen opens, even though it contains EditText
        // fields.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        setContentView(R.layout.activity_third_party_test_report)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerview)
        // Four thumbnails per row.
        recyclerView.layoutManager = GridLayoutManager(this, 4)
        recyclerView.itemAnimator = DefaultItemAnimator()
        val adapter = ImageAdapter(images, 32)
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            // An item without a path is the "add image" entry
            if (adapter.images[position].path.isEmpty()) {
                // The dialog offering camera or gallery opens only after both storage and camera
                // permissions are granted. The two message strings pair in order with the two
                // permissions, under request code 100.
                permissionHelper.attach(activity).setCallback(object : PermissionCallback {
                    override fun onGranted() {
                        val view = layoutInflater.inflate(R.layout.layout_dialog_add_images, null)
                        val dialog = AlertDialog.Builder(activity).setView(view).create()
                        dialog.show()
                        view.findViewById<TextView>(R.id.tv_paizhao).setOnClickListener {
                            dialog.dismiss()
                            startCameraCapture()
                        }
                        view.findViewById<TextView>(R.id.tv_xiangce).setOnClickListener {
                            dialog.dismiss()
                            startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                                    273)
                        }
                    }

                    // Denial only logs each refused permission, so tapping the add entry again
                    // simply repeats the request.
                    override fun onDenied(deniedPermissions: Array<out String?>, dialog: PermissionDialog) {
                        deniedPermissions.forEach { item ->
                            println("$item 权限被拒绝")
                        }
                    }
                }).request(activity, 100, arrayOf("当前应用需要存储权限", "当前应用需要相机权限"),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
            } else {
                // Only entries with a non-empty path are sent to the viewer as URLs, and the
                // tapped adapter position is passed as the starting index.
                startActivity(Intent(baseContext, PhotoViewActivity::class.java)
                        .putExtra("currentPosition", position)
                        .putExtra("isNet", true)
                        .putStringArrayListExtra("urls",
                                ArrayList(adapter.images.map { it.path }.filter { it.isNotEmpty() })))
            }
        }
        recyclerView.adapter = adapter
        // A "bean" extra switches to detail mode. Without it, the header shows the current
        // calendar year for a new declaration.
        if (intent.hasExtra("bean")) {
            findViewById<TextView>(R.id.tv_title).text = "第三方检测报告详情"
            val bean = intent.getSerializableExtra("bean") as ThirdPartyTestReportListBean.Row
            showReportDetail(bean)
        } else {
            findViewById<TextView>(R.id.tv_title).text = "第三方检测报告"
            findViewById<TextView>(R.id.tv_text1).text = "年度申报:${Calendar.getInstance().get(Calendar.YEAR)}年"
        }
        findViewById<TextView>(R.id.tv_login).setOnClickListener { it ->
            if (isFastClick()) {
                return@setOnClickListener
            }
            val tvLogin = it as TextView
            // The button label is set by fillReportFields to a delete text only for returned
            // reports, so the label decides between delete and save. The row to delete comes from
            // the button's tag, set in the same place.
            if (tvLogin.text.toString().contains("删除")) {
                val selectSpotcheckDeleteUrl = ApiUrls.getInstance().spotcheckDeleteUrl

                val orderParamMap: MutableMap<String, String> = LinkedHashMap()
                orderParamMap["a_dataid"] = (tvLogin.tag as ThirdPartyTestReportListBean.Row).id
                orderParamMap["a_id"] = SampleApplication.getInstance().userId
                requestWithParams(selectSpotcheckDeleteUrl, orderParamMap, true, 2, null)
            } else {
                // A list of one or fewer entries is treated as no uploaded report.
                if (images.size <= 1) {
                    showToast("请上传检测报告")
                    return@setOnClickListener
                }
                androidx.appcompat.app.AlertDialog.Builder(activity).setTitle("提示").setMessage("数据保存之后将无法修改，请确认填写的信息准确无误(包括图片),您确认要保存数据吗？")
                    .setNegativeButton("再检查检查") { di, _ -> di.dismiss() }.setPositiveButton("确认无误") { di, _ ->
                        di.dismiss()
                        val selectSpotcheckSaveUrl = ApiUrls.getInstance().spotcheckSaveUrl

                        val orderParamMap: MutableMap<String, String> = LinkedHashMap()
                        orderParamMap["farmSpotcheck.year"] = Calendar.getInstance().get(Calendar.YEAR).toString()
                        // Joins the non-empty file names with commas. For example, names "a" and
                        // "b" build ",a,b", and substring(1) turns that into "a,b".
                        val str = images.let {
                            var str1 = ""
                            it.map { it.fileName }.filter { it.isNotEmpty() }.forEach {
                                str1 += ",$it"
                            }
                            str1.substring(1)
                        }
                        orderParamMap["farmSpotcheck.fileName"] = str
                        orderParamMap["a_id"] = SampleApplication.getInstance().userId
                        requestWithParams(selectSpotcheckSaveUrl, orderParamMap, true, 1, null)
                    }.setCancelable(false).create().show()
            }
        }
    }

    /**
     * Fills the fields from the passed row at once, then requests the full record by id as type
     * -1. handleSuccess calls fillReportFields again with the server's row.
     */
    private fun showReportDetail(bean: ThirdPartyTestReportListBean.Row) {
        fillReportFields(bean)
        val showOrderDetailUrl = ApiUrls.getInstance().selectSpotcheckByIdUrl
        val paramMap: MutableMap<String, String> = LinkedHashMap()
        paramMap["a_id"] = SampleApplication.getInstance().userId
        paramMap["a_listid"] = bean.id
        requestWithParams(showOrderDetailUrl, paramMap, true, -1, null)
    }

    /**
     * Shows the read-only farm fields and disables editing. It rebuilds the image list from the
     * comma-separated fileName, and chooses the bottom button according to isback.
     */
    private fun fillReportFields(bean: ThirdPartyTestReportListBean.Row) {
        findViewById<TextView>(R.id.tv_text1).text = "年度申报：${bean.year}年(创建时间:${dateTimeFormat.format(bean.optime)})"
        findViewById<TextView>(R.id.tv_farm_name).visibility = View.VISIBLE
        val editText = findViewById<EditText>(R.id.et1)
        editText.visibility = View.VISIBLE
        editText.isEnabled = false
        editText.setText(bean.farmName)
        findViewById<TextView>(R.id.tv_farm_address).visibility = View.VISIBLE
        val et2 = findViewById<EditText>(R.id.et2)
        et2.visibility = View.VISIBLE
        et2.isEnabled = false
        et2.setText("${bean.shengName}${bean.shiName}${bean.xianName}")
        findViewById<TextView>(R.id.tv_fram_legal_person).visibility = View.VISIBLE
        val et3 = findViewById<EditText>(R.id.et3)
        et3.visibility = View.VISIBLE
        et3.isEnabled = false
        et3.setText(bean.operator)
        images.clear()
        // Each name is inserted at index 0, so the list ends up in reverse order. "x,y" becomes
        // [y, x], each with the URL baseUrl + "jxvaccine/" + filePath + name.
        bean.fileName?.split(",")?.forEach {
            images.add(0, ImageBean(ApiUrls.getInstance().baseUrl + "jxvaccine/" + bean.filePath + it, 0, it, false))
        }
        findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()
        // Only when isback is "2" does the screen show backmsg (or "无" if it is empty) and the
        // delete button. The caller can still hide that button with the "isHidden" extra.
        if (bean.isback == "2") {
            findViewById<TextView>(R.id.tv9).visibility = View.VISIBLE
            findViewById<EditText>(R.id.et9).visibility = View.VISIBLE
            findViewById<EditText>(R.id.et9).isEnabled = false
            findViewById<EditText>(R.id.et9).setText(if (!bean.backmsg.isNullOrEmpty()) bean.backmsg else "无")
            val tvLogin = findViewById<TextView>(R.id.tv_login)
            tvLogin.visibility = if (intent.getBooleanExtra("isHidden", false)) View.GONE else View.VISIBLE
            tvLogin.text = "已知晓并删除"
            tvLogin.tag = bean
        } else {
            findViewById<TextView>(R.id.tv9).visibility = View.GONE
            findViewById<EditText>(R.id.et9).visibility = View.GONE
            findViewById<TextView>(R.id.tv_login).visibility = View.GONE
        }
    }

    /**
     * The camera writes its photo into the file from getImageFile. Request code 1001 later reads
     * back getImageFile to find it.
     */
    private fun startCameraCapture() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Below Android N a plain file URI is passed. From N on, the URI comes from FileProvider
        // under the given authority, and the camera app is granted read access to it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getImageFile(baseContext)))
        } else {
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(baseContext, "com.gallavik.jxvaccine.fileprovider", getImageFile(baseContext)
                            ))
        }
        startActivityForResult(intent, 1001)
    }

    /**
     * The detail (-1) and delete (2) responses are judged by result == "success", while the upload
     * (0) and save (1) responses are judged by code == "200".
     */
    override fun handleSuccess(requestType: Int, res: String?) {
        super.handleSuccess(requestType, res)
        when (requestType) {
            -1 -> {
                val jo = JsonUtils.parseJSONObject(res)
                if (JsonUtils.getString(jo, "result") == "success") {
                    // "rows" holds a single row object here, not an array, and it is parsed
                    // straight into one Row.
                    val rowString = jo.getString("rows")
                    fillReportFields(Gson().fromJson(rowString, ThirdPartyTestReportListBean.Row::class.java))
                }
            }
            0 -> {
                val jo = JsonUtils.parseJSONObject(res)
                if (JsonUtils.getString(jo, "code") == "200") {
                    val data = JsonUtils.getJSONObject(jo, "data")
                    val fileName = data.getString("imgName")
                    // The image URL is baseUrl + data.path + imgName. The bare imgName becomes the
                    // fileName that the save step later joins.
                    val path = ApiUrls.getInstance().baseUrl + data.getString("path") + fileName
                    images.add(0, ImageBean(path, 0, fileName))
                    findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()
                } else {
                    showToast("上传检测报告失败，请重新上传")
                }
            }
            1 -> {
                val jo = JsonUtils.parseJSONObject(res)
                if (JsonUtils.getString(jo, "code") == "200") {
                    showToast(JsonUtils.getString(jo, "msg"))
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
            2 -> {
                val jo = JsonUtils.parseJSONObject(res)
                if (JsonUtils.getString(jo, "result") == "success") {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
    }

    /**
     * If the inherited save returns an empty path, the bitmap is written here as JPEG at quality
     * 50, and the file's absolute path is returned.
     */
    override fun saveBitmapToFile(mBitmap: Bitmap, file: File): String {
        var savePath: String = super.saveBitmapToFile(mBitmap, file)
        if (savePath.isEmpty()) {
            try {
                val fos = FileOutputStream(file)
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos)
                fos.flush()
                fos.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            savePath = file.absolutePath
        }
        return savePath
    }

    /**
     * Results other than RESULT_OK are ignored. Code 1001 is the camera capture and 273 is the
     * gallery pick, and both compress the image off the main thread and then upload it as request
     * type 0.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            // Photo taken with the camera
            1001 -> {
                showLoadingDialog()
                // Decoding and compressing run on a background thread. The UI work and the upload
                // are posted back with runOnUiThread.
                Thread {
                    var savePath = ""
                    // This looks up the same file location that startCameraCapture gave the camera
                    // as EXTRA_OUTPUT.
                    val file = getImageFile(baseContext)
                    if (file != null) {
                        val bitmap: Bitmap? = decodeBitmapFromPath(file.absolutePath)
                        if (bitmap == null) {
                            runOnUiThread { showTipMessage("获取bitmap资源失败") }
                            return@Thread
                        }
                        if (file.absolutePath != null) {
                            val file1: File = getTempImageFile(baseContext)
                            val savePath1: String? = saveBitmapToFile(bitmap, file1)
                            savePath = savePath1 ?: ""
                        }
                    }
                    runOnUiThread {
                        dismissLoadingDialog()
                        if (savePath.isNotEmpty()) {
                            val url = ApiUrls.getInstance().spotcheckSaveImgUrl
                            val orderParamMap: MutableMap<String, String> = LinkedHashMap()
                            orderParamMap["a_id"] = SampleApplication.getInstance().userId
                            // Uploads with request type 0, so handleSuccess adds the returned
                            // image to the list.
                            uploadFile(url, orderParamMap, true, savePath, 0, null)
                        } else {
                            showTipMessage("检测报告拍照压缩图片失败，请重试！！！")
                        }
                    }
                }.start()
            }
            1000 -> listView.setRefreshing()
            // Image picked from the gallery
            273 -> {
                showLoadingDialog()
                var path = ""
                data?.data?.let { selectedImage ->
                    val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
                    // Resolves the picked content URI to a file path through the MediaStore DATA
                    // column, reading only the first row.
                    val cursor: Cursor? = contentResolver?.query(selectedImage, filePathColumn, null, null, null)
                    cursor?.moveToFirst()
                    path = cursor?.let { it.getString(it.getColumnIndex(filePathColumn[0])) }.toString()
                    cursor?.close()
                }
                if (path.isNotEmpty()) {
                    Thread {
                        val bitmap = decodeBitmapFromPath(path)
                        if (bitmap == null) {
                            runOnUiThread { showTipMessage("获取bitmap资源失败") }
                            return@Thread
                        }
                        val tempFile: File = getTempImageFile(baseContext)
                        val compressedPath = saveBitmapToFile(bitmap, tempFile)
                        runOnUiThread {
                            dismissLoadingDialog()
                            if (!compressedPath.isNullOrEmpty()) {
                                val spotcheckSaveImgUrl = ApiUrls.getInstance().spotcheckSaveImgUrl
                                val orderParamMap: MutableMap<String, String> = LinkedHashMap()
                                orderParamMap["a_id"] = SampleApplication.getInstance().userId
                                uploadFile(spotcheckSaveImgUrl, orderParamMap, true, compressedPath, 0, null)
                            } else {
                                showTipMessage("检测报告相册压缩图片失败，请重试！！！")
                            }
                        }
                    }.start()
                } else {
                    dismissLoadingDialog()
                    showTipMessage("检测报告相册获取图片失败，请重试！！！")
                }
            }
        }
    }

    companion object {
        private val TAG: String = this.javaClass.name
    }

    /**
     * Passes results on to permissionHelper so that the callback set in onCreate fires.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
