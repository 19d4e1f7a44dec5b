/*
 * Shows a form for one vaccine purchase invoice: it either creates a new record or displays an
 * existing one read-only. Images are picked from the camera or gallery, compressed, uploaded one
 * at a time, and collected in imageList, which the grid adapter shares. Every network call reports
 * back through the single onDataLoaded callback, so requestType must be set before each request to
 * tell that callback how to read the reply. Saving checks the form, asks for confirmation and
 * posts the fields with the comma-joined image names. A rejected record instead offers a delete
 * action.
 */
package com.gallavik.hbvaccine.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Intent
import android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION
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
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.json.JsonUtils
import app.permission.PermissionCallback
import app.permission.PermissionDialog
import app.permission.PermissionHelper
import com.google.gson.Gson
import com.gallavik.hbvaccine.adapter.ImageAdapter
import com.gallavik.hbvaccine.application.ApiUrls
import com.gallavik.hbvaccine.application.SampleApplication
import com.gallavik.hbvaccine.bean.ImageBean
import com.gallavik.hbvaccine.bean.InvoiceUploadBean
import com.gallavik.jxvaccine.R
import java.io.File
import java.io.FileOutputStream
import java.util.Calendar

class InvoiceUploadAddActivity : BaseActivity() {
    /**
     * Tells onDataLoaded how to read the next reply: 0 is an image upload, 1 a save, -1 a detail
     * reload and 2 a delete. Only the latest value counts, so a reply that arrives after another
     * request has changed it is read the wrong way.
     */
    private var requestType = 0

    companion object {
        private val TAG = InvoiceUploadAddActivity::class.java.name
    }


    /**
     * The same list instance is given to ImageAdapter, so any change here must be followed by
     * notifyDataSetChanged on the grid's adapter. New images are inserted at index 0, which keeps
     * existing entries at the end.
     */
    private val imageList = mutableListOf<ImageBean>()

    @SuppressLint("SetTextI18n")
    private fun loadInvoice(bean: InvoiceUploadBean.Row) {
        fillForm(bean)
        setRequestType(-1)
        requestWithCallback(
            ApiUrls.getInstance().selectVoucherByIdUrl,
            linkedMapOf<String, String>().apply {
                this["a_id"] = SampleApplication.getInstance().userId
                this["a_listid"] = bean.id
            },
            true,
            null
        )
    }

    @SuppressLint("SetTextI18n")
    private fun fillForm(bean: InvoiceUploadBean.Row) {
        findViewById<TextView>(R.id.tv_text1).text = "年度申报：${bean.year}年(创建日期:${dateTimeFormat.format(bean.optime)})"
        findViewById<TextView>(R.id.tv_farm_name).visibility = View.VISIBLE
        findViewById<EditText>(R.id.et1).apply {
            visibility = View.VISIBLE
            isEnabled = false
            setText(bean.farmName)
        }
        findViewById<EditText>(R.id.et3).apply {
            isEnabled = false
            setText("${bean.shiName}${bean.xianName}")
        }
        findViewById<EditText>(R.id.et2).apply {
            isEnabled = false
            setText(dateFormat.format(bean.purchaseDate))
        }
        findViewById<EditText>(R.id.et4).apply {
            isEnabled = false
            setText(bean.manuFacturer)
        }
        findViewById<EditText>(R.id.et7).apply {
            isEnabled = false
            setText(bean.purchaseNumber)
        }
        findViewById<EditText>(R.id.et8).apply {
            isEnabled = false
            setText(bean.price)
        }
        /** 上传的图片*/
        imageList.clear()
        bean.fileName?.run {
            // fileName holds comma-separated names that share one filePath. Inserting each at
            // index 0 reverses their order, so "a.jpg,b.jpg" is listed as b.jpg then a.jpg.
            split(",").forEach {
                imageList.add(0, ImageBean(ApiUrls.getInstance().baseUrl + "jxvaccine/" + bean.filePath + it, 0, it, false))
            }
        }
        findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()
        // For a rejected record, the submit button is relabelled with text containing "删除". onSave
        // looks for that text to choose the delete path, and reads the record id from the button's
        // tag.
        if (bean.isback == "2") {//驳回
            findViewById<LinearLayout>(R.id.lll).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_clear).visibility = View.GONE
            findViewById<TextView>(R.id.tv9).visibility = View.VISIBLE
            findViewById<EditText>(R.id.et9).apply {
                visibility = View.VISIBLE
                isEnabled = false
                // Shows a placeholder when the server sent no rejection message, whether it is
                // null or empty.
                setText(if (bean.backmsg != null && bean.backmsg.isNotEmpty()) bean.backmsg else "无")
            }
            findViewById<TextView>(R.id.tv_login).apply {
                // The caller can pass isHidden to hide the delete button while the rejection
                // details stay visible.
                visibility = if (intent.getBooleanExtra("isHidden", false)) View.GONE else View.VISIBLE
                text = "已知晓并删除"
                tag = bean
            }
        } else {
            findViewById<TextView>(R.id.tv9).visibility = View.GONE
            findViewById<EditText>(R.id.et9).visibility = View.GONE
            findViewById<LinearLayout>(R.id.lll).visibility = View.GONE
        }
    }

    /**
     * With a "bean" extra the screen becomes a detail view; without one it starts a new entry with
     * today's date and the user's stored address.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        setContentView(R.layout.activity_invoice_upload_add)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<RecyclerView>(R.id.recyclerview).run {
            layoutManager = GridLayoutManager(this@InvoiceUploadAddActivity, 4)
            itemAnimator = DefaultItemAnimator()
            val adapter = ImageAdapter(imageList)
            // An entry with an empty path acts as the add-image slot and opens the permission
            // request and picker. Any other entry opens the full-screen viewer.
            adapter.setOnItemClickListener { _, _, position ->
                if (adapter.images[position].path.isEmpty())
                    // The storage and camera permissions are both requested with code 100. The two
                    // rationale strings line up with the two permissions in order.
                    permissionHelper.attach(activity)
                        .setCallback(object : PermissionCallback {
                            override fun onGranted() {
                                val dialogView = layoutInflater.inflate(R.layout.layout_dialog_add_images, null)
                                val dialog = AlertDialog.Builder(activity)
                                    .setView(dialogView)
                                    .create()
                                dialog.show()
                                dialogView.findViewById<TextView>(R.id.tv_paizhao).setOnClickListener {
                                    dialog.dismiss()
                                    // Takes a photo with request code 1001; that result is handled
                                    // in onActivityResult.
                                    launchCamera()
                                }
                                dialogView.findViewById<TextView>(R.id.tv_xiangce).setOnClickListener {
                                    dialog.dismiss()
                                    val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                                    // Picks from the gallery with request code 273; the chosen
                                    // content URI is turned into a file path in onActivityResult.
                                    startActivityForResult(intent, 273)
                                }
                            }

                            override fun onDenied(deniedPermissions: Array<out String>, dialog: PermissionDialog) {
                                deniedPermissions.forEach {
                                    println("$it 权限被拒绝")
                                }
                            }
                        }).request(
                            activity,
                            100,
                            arrayOf("当前应用需要存储权限", "当前应用需要相机权限"),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                        )
                else {
                    startActivity(
                        Intent(this@InvoiceUploadAddActivity.baseContext, PhotoViewActivity::class.java)
                            .putExtra("currentPosition", position)
                            .putExtra("isNet", true)
                            .putStringArrayListExtra("urls", ArrayList(adapter.images.map { it.path }.filter { it.isNotEmpty() }))
                    )
                }
            }
            setAdapter(adapter)
        }
        if (intent.hasExtra("bean")) {
            findViewById<TextView>(R.id.tv_title).text = "疫苗采购票证详情"
            val bean: InvoiceUploadBean.Row = intent.getSerializableExtra("bean") as InvoiceUploadBean.Row
            loadInvoice(bean)
        } else {
            findViewById<TextView>(R.id.tv_title).text = "疫苗采购票证"
            findViewById<TextView>(R.id.tv_text1).text = "年度申报:${Calendar.getInstance()[Calendar.YEAR]}年"
            findViewById<EditText>(R.id.et3).setText(SampleApplication.getInstance().address)
            findViewById<EditText>(R.id.et2).apply {
                setText(dateFormat.format(Calendar.getInstance().time))
                setOnClickListener {
                    val c = Calendar.getInstance()
                    val dialog = DatePickerDialog(
                        this@InvoiceUploadAddActivity,
                        DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                            setText("$year-${month + 1}-$dayOfMonth")
                        }
                        , c[Calendar.YEAR], c[Calendar.MONTH], c[Calendar.DAY_OF_MONTH]
                    )
                    // The picker cannot go past the current moment, so a purchase date can never
                    // be in the future.
                    dialog.datePicker.maxDate = c.timeInMillis
                    dialog.show()
                }
            }
        }
    }

    /**
     * onSave's delete path assigns requestType directly; all other requests set it through this
     * method.
     */
    fun setRequestType(requestType: Int) {
        this.requestType = requestType
    }

    /**
     * Initialized when the activity is constructed, so it is ready before onCreate registers the
     * click listener that uses it.
     */
    private val permissionHelper = PermissionHelper()

    /**
     * Forward the result so the helper can call onGranted or onDenied.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onDataLoaded(res: String?) {
        super.onDataLoaded(res)
        // A reply whose requestType has no branch here is ignored after the base handling.
        when (requestType) {
            0 -> {
                val json = JsonUtils.parseJSONObject(res)
                // An upload counts as successful only when "code" is "200". The image URL is then
                // built from baseUrl, then data.path, then data.imgName, and the name alone is
                // kept for the later save.
                if (JsonUtils.getString(json, "code") == "200") {
                    val imgName = JsonUtils.getJSONObject(json, "data").getString("imgName")
                    val path = ApiUrls.getInstance().baseUrl + JsonUtils.getJSONObject(json, "data").getString("path") + imgName
                    imageList.add(0, ImageBean(path, 0, imgName))
                    findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()
                } else {
                    showToast("上传票据失败，请重新上传")
                }
            }
            1 -> {
                val json = JsonUtils.parseJSONObject(res)
                // Save, reload and delete all test "result" == "success". When that fails these
                // branches give the user no message.
                if (JsonUtils.getString(json, "result") == "success") {
                    showToast(JsonUtils.getString(json, "msg"))
                    // RESULT_OK lets the calling screen know a record was added or removed.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
            -1 -> {
                val json = JsonUtils.parseJSONObject(res)
                if (JsonUtils.getString(json, "result") == "success") {
                    // "rows" holds a single record here, not an array, and Gson maps it straight
                    // to InvoiceUploadBean.Row.
                    fillForm(Gson().fromJson(json.getString("rows"), InvoiceUploadBean.Row::class.java))
                }
            }
            2 -> {
                val json = JsonUtils.parseJSONObject(res)
                if (JsonUtils.getString(json, "result") == "success") {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picker results are ignored, and so is the loading dialog, which is
        // shown only once a result has arrived.
        if (resultCode == Activity.RESULT_OK)
            when (requestCode) {
                1001 -> {
                    showLoadingDialog()
                    // Decoding and compressing run off the main thread; the upload and the dialog
                    // changes go back through runOnUiThread.
                    Thread {
                        var savePath = ""
                        // Reads the same file that launchCamera gave the camera as EXTRA_OUTPUT.
                        // If getImageFile returns null, savePath stays empty and the failure
                        // message is shown.
                        getImageFile(baseContext)?.absolutePath?.let {
                            val bitmap = decodeBitmapFromPath(it)
                            // The compressed copy goes to a separate temp file, so the camera's
                            // original file is not overwritten.
                            savePath = saveBitmapToFile(bitmap, getTempImageFile(baseContext))
                        }
                        runOnUiThread {
                            dismissLoadingDialog()
                            if (savePath.isNotEmpty()) {
                                setRequestType(0)
                                uploadFileWithCallback(
                                    ApiUrls.getInstance().voucherSaveImgUrl,
                                    linkedMapOf<String, String>().apply {
                                        this["a_id"] = SampleApplication.getInstance().userId
                                    },
                                    true,
                                    savePath,
                                    null
                                )
                            } else {
                                showTipMessage("疫苗采购拍照压缩图片失败，请重试！！！")
                            }
                        }
                    }.start()
                }
                273 -> {
                    showLoadingDialog()
                    // Looks up the file path for the picked content URI through the MediaStore
                    // DATA column. A missing intent or URI gives an empty path, which leads to the
                    // failure message below.
                    val path: String = data?.data?.run {
                        val cursor: Cursor? = contentResolver?.query(this, arrayOf(MediaStore.Images.Media.DATA), null, null, null)
                        cursor?.moveToFirst()
                        val columnIndex = cursor?.getColumnIndex(MediaStore.Images.Media.DATA)
                        val filePath = cursor?.getString(columnIndex!!)
                        cursor?.close()
                        filePath.toString()
                    } ?: ""
                    if (path.isNotEmpty()) {
                        Thread {
                            val bitmap = decodeBitmapFromPath(File(path).absolutePath)
                            // Unlike the camera branch, the compressed bitmap is written back to
                            // the picked file's own path.
                            val savePath = saveBitmapToFile(bitmap, File(path))
                            runOnUiThread {
                                dismissLoadingDialog()
                                if (savePath != null && savePath.isNotEmpty()) {
                                    setRequestType(0)
                                    uploadFileWithCallback(
                                        ApiUrls.getInstance().voucherSaveImgUrl,
                                        linkedMapOf<String, String>().apply {
                                            this["a_id"] = SampleApplication.getInstance().userId
                                        },
                                        true,
                                        savePath,
                                        null
                                    )

                                } else {
                                    showTipMessage("疫苗采购相册压缩图片失败，请重试！！！")
                                }
                            }
                        }.start()
                    } else {
                        dismissLoadingDialog()
                        showTipMessage("疫苗采购相册获取图片失败，请重试！！！")
                    }
                }
                1000 -> {
                    listView.setRefreshing()
                }
            }
    }

    private fun launchCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Before API 24 the camera gets a plain file URI. From API 24 on it gets a FileProvider
        // content URI under the fixed authority, plus a read grant.
        if (Build.VERSION.SDK_INT < 24) intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getImageFile(baseContext)))
        else {
            intent.flags = FLAG_GRANT_READ_URI_PERMISSION
            val uri = FileProvider.getUriForFile(baseContext, "com.gallavik.jxvaccine.fileprovider", getImageFile(baseContext))
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        }
        startActivityForResult(intent, 1001)
    }

    /**
     * Calls the base implementation first. Only when that returns an empty path does it write the
     * bitmap itself as JPEG at quality 50 into the given file, then return that file's absolute
     * path.
     */
    override fun saveBitmapToFile(
        mBitmap: Bitmap,
        file: File
    ): String {
        var internalPath = super.saveBitmapToFile(mBitmap, file)
        if (internalPath.isEmpty()) {
            try {
                val baos = FileOutputStream(file)
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                baos.flush()
                baos.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            internalPath = file.absolutePath

        }
        return internalPath
    }

    fun onSave(v: View) {
        // isFastClick stops quick repeated taps from sending the same request twice.
        if (isFastClick()) return
        val tv = v as TextView
        /** 删除这条驳回记录*/
        if (tv.text.toString().contains("删除")) {
            requestType = 2
            requestWithCallback(
                ApiUrls.getInstance().voucherDeleteUrl,
                linkedMapOf<String, String>().apply {

                    // The tag was set by fillForm for a rejected record. It is the only way this
                    // method learns which record to delete.
                    this["a_dataid"] = (tv.tag as InvoiceUploadBean.Row).id
                    this["a_id"] = SampleApplication.getInstance().userId
                },
                true,
                null
            )
            return
        }
        // Fields are checked in order (date, manufacturer, quantity, total price, images), and
        // only the first missing one is reported.
        if (findViewById<EditText>(R.id.et2).text.toString().isEmpty()) {
            showToast("请选择采购日期")
            return
        }
        if (findViewById<EditText>(R.id.et4).text.toString().isEmpty()) {
            showToast("请填写生产厂家")
            return
        }
        if (findViewById<EditText>(R.id.et7).text.toString().isEmpty()) {
            showToast("请填写采购数量")
            return
        }
        if (findViewById<EditText>(R.id.et8).text.toString().isEmpty()) {
            showToast("请填写本次采购总价")
            return
        }
        // At least two entries are required. Since the add slot is held in the same list, a single
        // entry is not enough.
        if (imageList.size <= 1) {
            showToast("请上传疫苗采购票据凭证")
            return
        }
        // The dialog cannot be dismissed by tapping outside. Its text warns that the data cannot
        // be edited once saved.
        AlertDialog.Builder(this@InvoiceUploadAddActivity)
            .setTitle("提示")
            .setMessage("数据保存之后将无法修改，请确认填写的信息准确无误(包括图片),您确认要保存数据吗？")
            .setNegativeButton("再检查检查") { di, _ ->
                di.dismiss()
            }
            .setPositiveButton("确认无误") { di, _ ->
                di.dismiss()
                setRequestType(1)
                requestWithCallback(
                    ApiUrls.getInstance().voucherSavePayUrl,
                    linkedMapOf<String, String>().apply {
                        // The year sent is the current calendar year, not a year chosen in the
                        // form.
                        this["a_year"] = Calendar.getInstance()[Calendar.YEAR].toString()
                        // Joins the non-empty file names with commas. The fold gives
                        // ",a.jpg,b.jpg", and substring(1) removes the leading comma to give
                        // "a.jpg,b.jpg".
                        this["a_af"] = imageList.map { it.fileName }.filter { it.isNotEmpty() }.fold("") { acc, s ->
                            "$acc,$s"
                        }.substring(1)
                        // The date text is sent with a midnight time appended, e.g. "2-3" date
                        // text becomes that text followed by " 00:00:00".
                        this["a_apDate"] = findViewById<EditText>(R.id.et2).text.toString() + " 00:00:00"
                        this["a_am"] = findViewById<EditText>(R.id.et4).text.toString()
                        this["a_apNumber"] = findViewById<EditText>(R.id.et7).text.toString()
                        this["a_apr"] = findViewById<EditText>(R.id.et8).text.toString()
                        this["a_id"] = SampleApplication.getInstance().userId
                    },
                    true,
                    null
                )
            }
            .setCancelable(false)
            .create()
            .show()
    }

    /**
     * Resets the date to today and empties the three text fields. Entries whose type is not 1 are
     * removed from the grid, but only when the list holds more than one entry.
     */
    fun onClear(v: View) {
        findViewById<EditText>(R.id.et2).setText(dateFormat.format(Calendar.getInstance().time))
        findViewById<EditText>(R.id.et4).setText("")
        findViewById<EditText>(R.id.et7).setText("")
        findViewById<EditText>(R.id.et8).setText("")
        if (imageList.size > 1) {
            imageList.removeAll {
                it.type != 1
            }
            findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()
        }
    }

}
