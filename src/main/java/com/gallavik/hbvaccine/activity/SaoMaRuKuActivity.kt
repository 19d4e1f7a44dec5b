/*
 * Runs the vaccine-bottle intake screen, which has two modes picked by whether the launching
 * intent carries a "bean" extra. With the extra, an electronic file row is bound read-only, its
 * details are re-requested from the server (reply type -1), and all scanning and photo controls
 * are hidden. Without it, onResume loads the house list (reply type 0), and the user picks a house
 * through onSelectType or the search screen (request 273). That pick stores an index in et2's tag
 * and sets et2's text, whose watcher then requests the house's status (reply type -11). Codes then
 * come from ScanActivity (request 100) or from manual input, and bottle photos are uploaded (reply
 * type 3) into imageBeans before onNext submits everything (reply type -100001). Every
 * house-dependent call reads bean.rows at et2's tag, so bean must already be loaded from the type
 * 0 reply.
 */
package com.gallavik.hbvaccine.activity

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.orhanobut.logger.Logger
import app.json.JsonUtils
import app.permission.PermissionCallback
import app.permission.PermissionDialog
import app.permission.PermissionHelper
import app.constants.ResourceIds

import com.google.gson.Gson
import com.gallavik.hbvaccine.adapter.ImageAdapter
import com.gallavik.hbvaccine.application.ApiUrls
import com.gallavik.hbvaccine.application.SampleApplication
import com.gallavik.hbvaccine.bean.ElectronicFileBean
import com.gallavik.hbvaccine.bean.HousingBean
import com.gallavik.hbvaccine.bean.ImageBean
import com.gallavik.hbvaccine.bean.SYBean
import com.gallavik.jxvaccine.R

import java.io.File
import java.io.FileOutputStream

/**
 * 扫码入库页面
 */
class SaoMaRuKuActivity : BaseActivity() {
    /**
     * Bottle count that goes to ScanActivity as "count" and comes back from it; it is shown in et4
     * and set back to 0 by resetForm.
     */
    private var scanCount = 0
    /**
     * Long value that goes to ScanActivity as "a_count2" and is read back from its type 2 reply;
     * resetForm sets it back to 0.
     */
    private var scanTime = 0L
    /**
     * Assigned only in the type 0 branch of handleSuccess; reading it earlier (picking a house,
     * scanning or saving before the list arrives) throws UninitializedPropertyAccessException.
     */
    lateinit var bean: HousingBean
    /**
     * Kept parallel to bean.rows: index i here is the name of bean.rows[i], and both are indexed
     * by et2's tag.
     */
    private val buildingNames = arrayListOf<String>()
    /**
     * The same list instance is handed to ImageAdapter, so each change made here must be followed
     * by a notify call on the adapter.
     */
    private val imageBeans = ArrayList<ImageBean>()//疫苗空瓶图片
    private val syBeans = arrayListOf<SYBean>()//扫描成功的二维码数据
    /**
     * Replaced as a whole from each type 2 ScanActivity reply and rendered key by key into
     * tv_result.
     */
    private val scanResults = hashMapOf<String, Int>()//所有扫描的结果
    /**
     * A single instance, so that removeTextChangedListener in the -11 branch detaches the same
     * object that addTextChangedListener attached.
     */
    private val mirrorWatcher = MirrorTextWatcher()
    lateinit var syBean: SYBean
    /**
     * Sets up the image grid first, because both modes use it; then it either enters detail mode
     * and returns early, or sets up house selection for entry mode.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置外部界面上推
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        setContentView(R.layout.activity_saomaruku)
        initTitleViews()
        findViewById<ImageView>(ResourceIds.iv_back).setOnClickListener { finish() }
        //加载空瓶图片
        val recyclerview = findViewById<RecyclerView>(ResourceIds.recyclerview)
        // Four image tiles per row.
        recyclerview.layoutManager = GridLayoutManager(this, 4)
        recyclerview.itemAnimator = DefaultItemAnimator()
        val adapter = ImageAdapter(imageBeans)
        // Every tile tap asks for storage and camera permissions first; only after they are
        // granted does the tap either offer camera or gallery for an empty tile, or open the
        // viewer for a tile that has an image.
        adapter.setOnItemClickListener { holder, data, position ->
            permissionHelper.attach(activity)
                .setCallback(object : PermissionCallback {
                    override fun onGranted() {
                        // An empty path marks the tile used for adding a new photo.
                        if (adapter.images[position].path.isEmpty()) {
                            val contentView = layoutInflater.inflate(R.layout.layout_dialog_add_images, null)
                            val dialog = AlertDialog.Builder(activity)
                                .setView(contentView)
                                .create()
                            dialog.show()
                            contentView.findViewById<TextView>(R.id.tv_paizhao).setOnClickListener {
                                dialog.dismiss()
                                //利用系统自带的相机应用:拍照,解决android 7.0进行拍照报错
                                val intentCamera = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                if (Build.VERSION.SDK_INT < 24) {
                                    intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getImageFile(baseContext)))
                                } else {
                                    // The authority string has to equal the authority of a
                                    // FileProvider declared for this app, or getUriForFile throws
                                    // IllegalArgumentException.
                                    val contentUri = FileProvider.getUriForFile(baseContext, "com.gallavik.jxvaccine.fileprovider", getImageFile(baseContext))
                                    intentCamera.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, contentUri)
                                }
                                // The camera writes to getImageFile's path, and the 1001 branch of
                                // onActivityResult reads that same path back, so both calls must
                                // resolve to the same file.
                                startActivityForResult(intentCamera, 1001)
                            }
                            contentView.findViewById<TextView>(R.id.tv_xiangce).setOnClickListener {
                                dialog.dismiss()
                                //取手机图库选择页面
                                val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                                // The picked image comes back as request 272, where its file path
                                // is looked up and the image is uploaded.
                                startActivityForResult(intent, 272)
                            }
                        } else {
                            // The viewer gets only the non-empty paths, so the add tile never
                            // appears among the viewed images.
                            startActivity(Intent(baseContext, PhotoViewActivity::class.java)
                                .putExtra("currentPosition", position)
                                .putExtra("isNet", true)
                                .putStringArrayListExtra("urls", ArrayList(adapter.images.map { it.path }.filter { it.isNotEmpty() })))
                        }
                    }

                    // A denial is only printed, one line per denied permission; nothing else on
                    // screen changes.
                    override fun onDenied(deniedPermissions: Array<String>, dialog: PermissionDialog) {
                        for (i in 0 until deniedPermissions.size) {
                            println(deniedPermissions[i] + " 权限被拒绝")
                        }
                    }
                })
                .request(activity, 100, arrayOf("当前应用需要存储权限", "当前应用需要相机权限"), Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        }
        recyclerview.adapter = adapter

        // Detail mode: the row to show comes from the "bean" extra.
        if (intent.hasExtra("bean")) {
            // A missing or empty "title" extra falls back to the default detail title.
            titleText.text = intent.getStringExtra("title").run {
                if (this.isNullOrEmpty()) "我要实施免疫详情" else this
            }
            findViewById<TextView>(ResourceIds.tv_search_house).visibility = View.GONE
            // The cast requires the extra to be an ElectronicFileBean.Row, or a ClassCastException
            // is thrown here.
            requestFileDetail(intent.getSerializableExtra("bean") as ElectronicFileBean.Row)
            // The early return skips the et2 watcher. onResume then skips the house list as well,
            // because this title differs from the entry-mode title, unless the intent's title is
            // exactly that text.
            return
        }
        titleText.text = "我要实施免疫"
        findViewById<TextView>(ResourceIds.tv_search_house).visibility = View.VISIBLE
        findViewById<EditText>(ResourceIds.et2).apply {
            // Starts at index 0 so that onSelectType has a valid checked item before the user has
            // picked anything.
            tag = 0
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // The placeholder is written by the type 0 branch of handleSuccess; returning
                    // on it keeps that write from requesting house info before the user has
                    // chosen.
                    if ("请点击选择免疫栋舍" == s.toString())  return

                    // Callers set tag before they call setText, so the index read here already
                    // belongs to the newly chosen house.
                    requestHouseInfo(bean.rows[tag as Int].id)
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        }
        // Prefills the animal name kept for the current user on the application object.
        findViewById<EditText>(ResourceIds.et3).setText(SampleApplication.getInstance().animalName)//默认当前用户与之关联的畜禽名
    }

    /**
     * 加载电子档案的数据详情
     */
    private fun bindFileRow(bean: ElectronicFileBean.Row) {
        // The farm-name line appears only when names has non-blank text; otherwise it keeps the
        // visibility set in the layout.
        if (!bean.names.isNullOrBlank()) {
            findViewById<TextView>(ResourceIds.tv_text1).apply {
                visibility = View.VISIBLE
                text = "养殖场名：${bean.names}"
            }
        }
        findViewById<EditText>(ResourceIds.et2).apply {
            isEnabled = false
            setText(bean.livestockHomeName)
        }
        findViewById<EditText>(ResourceIds.et3).apply {
            isEnabled = false
            setText(getAnimalName(bean.livestockType))
        }
        findViewById<EditText>(ResourceIds.et4).apply {
            isEnabled = false
            setText(bean.vacCount)
        }
        findViewById<TextView>(ResourceIds.tv_details).apply {
            visibility = View.VISIBLE
            setOnClickListener {
                startActivity(Intent(baseContext, VaccinesDetailsListActivity::class.java)
                    .putExtra("isHiddenAdd", true)
                    .putExtra("a_dataid", bean.id))
            }
        }
        findViewById<EditText>(ResourceIds.et5).apply {
            isEnabled = false
            setText(bean.immuneCount)
        }

        findViewById<EditText>(ResourceIds.et6).apply {
            isEnabled = false
            setText(bean.homeKind)
        }
        findViewById<EditText>(ResourceIds.et7).apply {
            isEnabled = false
            setText(bean.homeCount)
        }
        findViewById<EditText>(ResourceIds.et_5).apply {
            isEnabled = false
            setText(bean.meat)
        }
        findViewById<EditText>(ResourceIds.et_4).apply {
            isEnabled = false
            setText(bean.eggs)
        }
        findViewById<TextView>(ResourceIds.tv_image).text = "本次使用完毕的疫苗空瓶拍照取证的图片"
        // Clearing first lets the second bind replace the images from the first instead of adding
        // to them.
        imageBeans.clear()
        // Each comma-separated name is inserted at index 0, which reverses the order. For example,
        // "a.jpg,b.jpg" yields [b.jpg, a.jpg], with URLs built as baseUrl + "jxvaccine/" +
        // filePath + name. A null fileName leaves the list empty.
        bean.fileName?.split(",")?.forEach {
            imageBeans.add(0, ImageBean(ApiUrls.getInstance().baseUrl + "jxvaccine/" + bean.filePath + it, 0, it, false))
        }

        (findViewById<RecyclerView>(ResourceIds.recyclerview)).adapter?.notifyDataSetChanged()
        findViewById<FrameLayout>(ResourceIds.fl_increase).visibility = View.GONE
        findViewById<FrameLayout>(ResourceIds.fl_scan).visibility = View.GONE
        findViewById<LinearLayout>(ResourceIds.ll_scan).visibility = View.GONE
        // Scrolls back to the top so the bound fields are seen first.
        findViewById<NestedScrollView>(ResourceIds.scroll_view).scrollTo(0, 0)

        findViewById<TextView>(ResourceIds.tv_lookYM).setOnClickListener {
            startActivity(Intent(baseContext, VaccinesDetailsListActivity::class.java)
                .putExtra("isHiddenAdd", true)
                .putExtra("a_dataid", bean.id))
        }
    }

    /**
     * 重置提交的数据
     */
    private fun resetForm() {
        findViewById<EditText>(ResourceIds.et4).setText("")
        // When the mirror watcher is attached, clearing et5 also writes the empty text into et9.
        findViewById<EditText>(ResourceIds.et5).setText("")
        findViewById<EditText>(ResourceIds.et9).setText("")
        findViewById<EditText>(ResourceIds.et7).setText("")
        findViewById<EditText>(ResourceIds.et6).setText("")
        findViewById<EditText>(ResourceIds.et_5).setText("")
        findViewById<EditText>(ResourceIds.et_4).setText("")
        scanCount = 0
        scanTime = 0
        syBeans.clear()
        findViewById<TextView>(ResourceIds.tv_result).text = ""
        ((findViewById<RecyclerView>(ResourceIds.recyclerview)).adapter as ImageAdapter).retainLastImage()
    }

    /**
     * 获取电子档案详情
     */
    private fun requestFileDetail(bean: ElectronicFileBean.Row) {
        bindFileRow(bean)
        val params = linkedMapOf<String, String>()
        params["pn"] = pageIndex.toString()
        params["ps"] = pageSize.toString()
        params["a_id"] = SampleApplication.getInstance().userId
        params["a_listid"] = bean.id
        // Reply type -1 is handled by the matching branch in handleSuccess.
        requestWithParams(ApiUrls.getInstance().queryRecordsByIdUrl, params, true, -1, null)
    }

    /**
     * 获取免疫栋舍列表数据-只获取一次
     */
    private fun requestHousingList() {
        val params = linkedMapOf<String, String>()
        params["pn"] = pageIndex.toString()
        params["ps"] = pageSize.toString()
        params["a_id"] = SampleApplication.getInstance().userId
        params["a_degree"] = SampleApplication.getInstance().userDegree
        params["orderby"] = "1"
        // Reply type 0 fills bean and buildingNames.
        requestWithParams(ApiUrls.getInstance().farmVacSubsidyListBuildingUrl, params, true, 0, null)
    }

    /**
     * 根据栋舍id,获取当前栋舍状态信息-主要查看当前栋舍是否存在首免,禁用,或   启用新增免疫数量的填写
     */
    private fun requestHouseInfo(houseid: String) {
        val params = linkedMapOf<String, String>()
        params["a_id"] = SampleApplication.getInstance().userId
        params["houseid"] = houseid
        // Routed to the -11 branch of handleSuccess.
        requestWithParams(ApiUrls.getInstance().farmVacSubsidyIfFirstUrl, params, true, -11, null)
    }

    /**
     * Shared by every permission request in this screen; onRequestPermissionsResult forwards
     * results to it so that the registered callbacks run.
     */
    private val permissionHelper = PermissionHelper()

    /**
     * Dispatches on the clicked view's id among the house search, the scan options and manual code
     * input; any other id, or a null view, does nothing.
     */
    fun onScan(v: View?) {
        when (v?.id) {
            R.id.tv_search_house -> {
                // The search screen gets the whole house list; its choice comes back as request
                // 273, where it is turned back into an index into bean.rows.
                startActivityForResult(Intent(this, SearchHouseActivity::class.java)
                    .putExtra("bean", bean)
                    , 273)
            }
            R.id.fl_scan -> {
                // Reuses the photo-source dialog layout and relabels its two options as live
                // scanning and reading a code from a gallery image.
                val contentView = layoutInflater.inflate(R.layout.layout_dialog_add_images, null)
                val dialog = AlertDialog.Builder(activity)
                    .setView(contentView)
                    .create()
                dialog.show()
                contentView.findViewById<TextView>(R.id.tv_paizhao).apply {
                    this.text = "手动实时扫码"
                    setOnClickListener {
                        dialog.dismiss()
                        permissionHelper.attach(activity)
                            .setCallback(object : PermissionCallback {
                                // The house id sent to the scanner is read from bean.rows at et2's
                                // current tag.
                                override fun onGranted() {
                                    // The scan result is handled under request code 100. Type 2 scans bottle after
                                    // bottle into the chosen house and hands this screen's scan state back.
                                    startActivityForResult(Intent(baseContext, ScanActivity::class.java).putExtra("type", 2)
                                        .putExtra("a_homeid", bean.rows[this@SaoMaRuKuActivity.findViewById<EditText>(ResourceIds.et2).tag as Int].id)
                                        .putExtra("syBeanz", syBeans).putExtra("syBeans", scanResults)
                                        .putExtra("count", scanCount).putExtra("a_count2", scanTime), 100)
                                }

                                // A denial is only printed, one line per denied permission.
                                override fun onDenied(deniedPermissions: Array<String>, dialog: PermissionDialog) {
                                    for (i in 0 until deniedPermissions.size) {
                                        println(deniedPermissions[i] + " 权限被拒绝")
                                    }
                                }
                            }).request(activity, 100, arrayOf("当前应用需要相机权限"), Manifest.permission.CAMERA)
                    }
                }

                contentView.findViewById<TextView>(R.id.tv_xiangce).apply {
                    this.text = "识别本手机疫苗瓶身二维码图片"
                    setOnClickListener {
                        dialog.dismiss()
                        permissionHelper.attach(activity)
                            .setCallback(object : PermissionCallback {
                                override fun onGranted() {
                                    //取手机图库选择页面
                                    startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 274)
                                }

                                // A denial is only printed, one line per denied permission.
                                override fun onDenied(deniedPermissions: Array<String>, dialog: PermissionDialog) {
                                    for (i in 0 until deniedPermissions.size) {
                                        println(deniedPermissions[i] + " 权限被拒绝")
                                    }
                                }
                            }).request(activity, 100, arrayOf("当前应用需要存储权限"), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    }
                }
            }

            R.id.tv_input -> {
                // Manual code entry. The reply comes back as type 2, so it is shown the same way
                // as a scanned code.
                val contentView = LayoutInflater.from(this)
                    .inflate(R.layout.dialog_input_qrcode, null)
                val dialog = androidx.appcompat.app.AlertDialog.Builder(this).create()
                contentView.findViewById<TextView>(R.id.tv_tile).text = "提示"
                contentView.findViewById<EditText>(R.id.et_1).apply {
                    // The field is prefilled from the clipboard and stays editable only when that
                    // gave empty text; a rejected entry clears the field and enables it again.
                    setText(getClipboardContent(this@SaoMaRuKuActivity))
                    setSelection(text.toString().length)
                    isEnabled = text.toString().isEmpty()
                }
                contentView.findViewById<View>(R.id.umeng_update_id_ok).setOnClickListener {
                    var syBaseMa = ""
                    var editText = contentView.findViewById<EditText>(R.id.et_1)
                    try {
                        // The text must hold at least five parts separated by full-width commas.
                        // With fewer, indexing throws, the exception is caught, and syBaseMa stays
                        // empty.
                        if (editText.text.toString().contains("，")) {
                            val merchantArray = editText.text.toString().split("，")
                            syBean = SYBean(merchantArray[0], merchantArray[1], merchantArray[2], merchantArray[3], merchantArray[4])
                            syBaseMa = merchantArray[0].replace("，", "")
                        }
                        println(scanResults.toString())
                    } catch (ex: Exception) {
                        println("扫码截取内容失败：" + editText.text.toString())
                        ex.printStackTrace()
                    }
                    when {
                        editText.text.toString().isEmpty() -> {
                            editText.isEnabled = true
                            editText.setText("")
                            editText.setHintTextColor(Color.RED)
                            contentView.findViewById<View>(R.id.ll_content).apply {
                                startAnimation(AnimationUtils.loadAnimation(this@SaoMaRuKuActivity, R.anim.shake))
                            }
                            return@setOnClickListener
                        }
                        syBaseMa.length < 20 -> {
                            editText.isEnabled = true
                            editText.setText("")
                            editText.hint = "请输入合法的追溯码"
                            editText.setHintTextColor(Color.RED)
                            contentView.findViewById<View>(R.id.ll_content).apply {
                                startAnimation(AnimationUtils.loadAnimation(this@SaoMaRuKuActivity, R.anim.shake))
                            }
                            return@setOnClickListener
                        }
                    }
                    // The keyboard is hidden before the dialog closes, while the input field still
                    // has focus.
                    hideKeyboard()
                    if (dialog.isShowing)
                        dialog.dismiss()
                    if (syBaseMa.isEmpty()) {
                        AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage("无法识别当前二维码内容,请重新核对当前二维码，或重新扫描当前二维码！！")
                            .setPositiveButton("关闭") { dialog1, _ ->
                                dialog1?.dismiss()
                            }
                            .setNegativeButton("继续扫码") { dialog1, _ ->
                                dialog1?.dismiss()
                                startActivityForResult(Intent(baseContext, ScanActivity::class.java), 100)
                            }.create().show()
                        return@setOnClickListener
                    }
                    // Sends the code with the user's id and the chosen house's id; the server's
                    // "msg" is shown by the type 2 branch.
                    var params = linkedMapOf<String, String>()
                    params["a_vacid"] = syBaseMa
                    params["a_homeid"] = bean.rows[findViewById<EditText>(ResourceIds.et2).tag as Int].id
                    params["a_id"] = SampleApplication.getInstance().userId
                    requestWithParams(ApiUrls.getInstance().vacRecordAddUrl, params, true, 2, null)

                }
                contentView.findViewById<View>(R.id.umeng_update_id_cancel).setOnClickListener {
                    if (dialog.isShowing)
                        dialog.dismiss()
                }
                dialog.setView(contentView)
                dialog.show()
            }
        }
    }

    /**
     * 询问是否保存数据
     */
    fun onNext(v: View) {
        if (syBeans.isEmpty()) {
            showToast("请扫描瓶身二维码录入系统")
            return
        }

        androidx.appcompat.app.AlertDialog.Builder(this)
            .setTitle("提示")
            .setMessage("数据保存之后将无法修改，您确定要保存我要实施免疫数据吗？")
            .setNegativeButton("取消") { dialog, _ ->
                dialog.dismiss()
            }
            .setPositiveButton("确定") { dialog, _ ->
                dialog.dismiss()
                val params = linkedMapOf<String, String>()
                params["a_homeid"] = bean.rows[findViewById<EditText>(ResourceIds.et2).tag as Int].id
                // The animal name in et3 is turned into its code by getAnimalCode before it is
                // sent.
                params["a_lType"] = getAnimalCode(findViewById<EditText>(ResourceIds.et3).text.toString()).toString()
                params["a_vacC"] = findViewById<EditText>(ResourceIds.et4).text.toString()
                params["a_immuneC"] = findViewById<EditText>(ResourceIds.et5).text.toString()
                params["a_newC"] = findViewById<EditText>(ResourceIds.et9).text.toString()
                params["a_stockC"] = findViewById<EditText>(ResourceIds.et7).text.toString()
                params["kinds"] = findViewById<EditText>(ResourceIds.et6).text.toString()
                params["a_meat"] = findViewById<EditText>(ResourceIds.et_5).text.toString()
                params["eggs"] = findViewById<EditText>(ResourceIds.et_4).text.toString()
                // Joins the non-empty file names with commas; for example, names ["x.jpg", "",
                // "y.jpg"] give "x.jpg,y.jpg".
                params["a_f"] = imageBeans.map { it.fileName }.filter { it.isNotEmpty() }.joinToString(",")
                params["a_id"] = SampleApplication.getInstance().userId
                // The reply is handled as -100001.
                requestWithParams(ApiUrls.getInstance().vacRecordsUrl, params, true, -100001, null)
            }.setCancelable(false).create().show()
    }


    /**
     * Offers the building names with the current tag checked. On a pick, tag is set before
     * setText, because setText fires the et2 watcher, which reads tag to request that house's
     * status.
     */
    fun onSelectType(view: View?) {
        androidx.appcompat.app.AlertDialog.Builder(this)
            .setTitle("选择栋舍类型")
            .setSingleChoiceItems(buildingNames.toTypedArray(), findViewById<EditText>(ResourceIds.et2).tag as Int) { dialog: DialogInterface, which: Int ->
                findViewById<EditText>(ResourceIds.et2).apply {
                    tag = which
                    setText(buildingNames[which])
                }
                dialog.dismiss()
            }
            .create()
            .show()
    }

    /**
     * Stores the title and the seven numeric fields as strings under fixed keys;
     * onRestoreInstanceState reads back the same keys.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("title", intent.getStringExtra("title"))
        outState.putString("ymsyl", findViewById<EditText>(ResourceIds.et4).text.toString())
        outState.putString("mysl", findViewById<EditText>(ResourceIds.et5).text.toString())
        outState.putString("xzmysl", findViewById<EditText>(ResourceIds.et9).text.toString())
        outState.putString("zxqsl", findViewById<EditText>(ResourceIds.et7).text.toString())
        outState.putString("zysl", findViewById<EditText>(ResourceIds.et6).text.toString())
        outState.putString("rysl", findViewById<EditText>(ResourceIds.et_5).text.toString())
        outState.putString("dysl", findViewById<EditText>(ResourceIds.et_4).text.toString())
    }

    /**
     * Runs after onCreate, so these values overwrite whatever onCreate put in the title and the
     * fields.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        titleText.text = savedInstanceState.getString("title")
        findViewById<EditText>(ResourceIds.et4).setText(savedInstanceState.getString("ymsyl"))
        findViewById<EditText>(ResourceIds.et5).setText(savedInstanceState.getString("mysl"))
        findViewById<EditText>(ResourceIds.et9).setText(savedInstanceState.getString("xzmysl"))
        findViewById<EditText>(ResourceIds.et7).setText(savedInstanceState.getString("zxqsl"))
        findViewById<EditText>(ResourceIds.et6).setText(savedInstanceState.getString("zysl"))
        findViewById<EditText>(ResourceIds.et_5).setText(savedInstanceState.getString("rysl"))
        findViewById<EditText>(ResourceIds.et_4).setText(savedInstanceState.getString("dysl"))
    }

    /**
     * Fetches the house list only in entry mode and only while buildingNames is empty. When the
     * server has no houses the list stays empty, so coming back from the farm-info screen fetches
     * it again.
     */
    override fun onResume() {
        super.onResume()
        if (titleText.text == "我要实施免疫" && buildingNames.isEmpty()) {
            //查询本账户名下的畜禽所关联的所有栋舍id与名字
            requestHousingList()
        }
    }

    /**
     * Branches on the type code that was passed to requestWithParams or uploadFile; a code with no
     * branch is ignored.
     */
    override fun handleSuccess(type: Int, data: String?) {
        super.onDataLoaded(data)
        when (type) {
            //免疫栋舍列表数据
            0 -> {
                // Each type 0 reply replaces bean and rebuilds buildingNames from its rows in the
                // same order.
                bean = Gson().fromJson(data, HousingBean::class.java)
                if (buildingNames.isNotEmpty()) {
                    buildingNames.clear()
                }
                bean.rows.forEach {
                    buildingNames.add(it.buildingName)
                }
                // With no houses, a dialog that cannot be cancelled leaves only two ways out: open
                // the farm-info screen or close this one.
                if (buildingNames.isEmpty()) {
                    val dialog = AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("您未添加养殖场栋舍,请前往我的养殖场信息添加栋舍~")
                        .setPositiveButton("去添加") { dialog, _ ->
                            dialog?.dismiss()
                            startActivity(Intent(baseContext, MyFarmsInfoActivity::class.java))
                        }
                        .setNegativeButton("关闭") { dialog, _ ->
                            dialog?.dismiss()
                            finish()
                        }.create()
                    dialog.setCanceledOnTouchOutside(false)
                    dialog.setCancelable(false)
                    dialog.show()
                    return
                }
                // Writing the placeholder fires the et2 watcher, which returns at once on this
                // exact text.
                findViewById<EditText>(ResourceIds.et2).setText("请点击选择免疫栋舍")
            }
            //查询电子档案的详情信息
            -1 -> {
                JsonUtils.parseJSONObject(data).apply {
                    if (JsonUtils.getString(this, "result") == "success") {
                        // The "rows" field is parsed as a single Row and rebound over the row
                        // bound earlier.
                        val row: ElectronicFileBean.Row = Gson().fromJson(getString("rows"), ElectronicFileBean.Row::class.java)
                        bindFileRow(row)
                    }
                }
            }

            //根据栋舍id,查询指定的栋舍的免疫信息
            -11 -> {
                JsonUtils.parseJSONObject(data).apply json@{
                    if (JsonUtils.getString(this, "result") == "success") {
                        // The flag is read under the key "ifFist" as spelled. On "1", et9 is
                        // locked and mirrors et5; otherwise et9 is editable and the count the
                        // house already has is shown.
                        if ("1" == JsonUtils.getString(this, "ifFist")) {
                            findViewById<EditText>(ResourceIds.et9).isEnabled = false
                            //监听首免数量,并且同步到新增数量的填写
                            (findViewById<EditText>(ResourceIds.et5)).addTextChangedListener(mirrorWatcher)
                            findViewById<TextView>(ResourceIds.tv_conunt).visibility = View.GONE
                        } else {
                            findViewById<EditText>(ResourceIds.et9).isEnabled = true
                            //不同步首免数量到新增数量的填写
                            (findViewById<EditText>(ResourceIds.et5)).removeTextChangedListener(mirrorWatcher)
                            findViewById<TextView>(ResourceIds.tv_conunt).apply {
                                visibility = View.VISIBLE
                                text = "当前栋舍已录入的新增免疫数:${JsonUtils.getString(this@json, "count")}"
                            }
                        }
                        // Only a reply whose "result" is "success" resets the form; any other
                        // reply leaves the fields as they were.
                        resetForm()
                    }
                }
            }

            //操作结果的返回
            -100001 -> {
                JsonUtils.parseJSONObject(data).apply {
                    if (JsonUtils.getString(this, "result") == "success") {
                        val msg = JsonUtils.getString(this, "msg")
                        // A "success" result whose msg lacks the success word is shown in a dialog
                        // that cannot be cancelled, and the screen stays open.
                        if (msg.contains("成功")) {
                            showToast("操作成功")
                            // Tells the caller that a record was saved before this screen closes.
                            setResult(Activity.RESULT_OK)
                            finish()
                        } else {
                            AlertDialog.Builder(this@SaoMaRuKuActivity)
                                .setTitle("提示")
                                .setMessage(msg)
                                .setPositiveButton("关闭") { dialog, _ ->
                                    dialog?.dismiss()
                                }.create().apply {
                                    setCanceledOnTouchOutside(false)
                                    setCancelable(false)
                                    show()
                                }
                        }
                    }
                }
            }

            //疫苗空瓶图片上传
            3 -> {
                JsonUtils.parseJSONObject(data).apply {
                    // Upload success is judged by "code" being "200", unlike the other branches,
                    // which check "result".
                    if (JsonUtils.getString(this, "code") == "200") {
                        Logger.e("Tag-->上传疫苗空瓶图片成功")
                        val name = JsonUtils.getJSONObject(this, "data").getString("imgName")
                        val path = JsonUtils.getJSONObject(this, "data").getString("path")
                        val fileUrl = ApiUrls.getInstance().baseUrl + path + name
                        // The new image goes to the front of the shared list, ahead of the
                        // existing tiles.
                        imageBeans.add(0, ImageBean(fileUrl, 0, name))
                        // True only when the list has exactly 11 entries after this insert; for
                        // example, the 11th image triggers a full refresh, while the 5th triggers
                        // a single insert at position 0.
                        if ((imageBeans.size - 10) == 1) {
                            (findViewById<RecyclerView>(ResourceIds.recyclerview)).adapter?.apply {
                                notifyDataSetChanged()
                            }
                        } else {
                            (findViewById<RecyclerView>(ResourceIds.recyclerview)).adapter?.apply {
                                notifyItemInserted(0)
                            }
                        }
                        // Posted so that the scroll runs after the grid has laid out the new tile.
                        Handler().post { findViewById<NestedScrollView>(ResourceIds.scroll_view).fullScroll(View.FOCUS_DOWN) }
                    } else {
                        showToast("上传疫苗空瓶图片失败，请重新上传")
                    }
                }
            }

            //扫码请求的返回
            2 -> {
                Logger.e(data.toString())
                // Shows the server's "msg" for both the scanned and the manually entered code.
                showTipMessage(JsonUtils.getString(JsonUtils.parseJSONObject(data), "msg"))
            }
        }
    }

    /**
     * Falls back to writing the bitmap itself when the base implementation returns an empty path.
     * It compresses to JPEG at quality 50 into the given file.
     */
    override fun saveBitmapToFile(mBitmap: Bitmap, file: File): String {
        var path = super.saveBitmapToFile(mBitmap, file)
        if ("" == path) {
            try {
                val out = FileOutputStream(file)
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out)
                out.flush()
                out.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The file's path is returned even if the write above threw, so a non-empty result
            // does not by itself prove that the file was written.
            path = file.absolutePath
        }
        return path
    }

    /**
     * Only RESULT_OK results are handled; a cancelled camera, picker or scan leaves the screen
     * unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    100 -> {
                        // A type 2 reply carries the scan state back: the accepted bottles, the
                        // count per vaccine name and the summed doses and volume.
                        if (data?.getIntExtra("type", 0) == 2) {
                            // Copied before clearing: the reply may hold these very collections.
                            val scanned = ArrayList(data.getSerializableExtra("syBeanz") as ArrayList<SYBean>)
                            val counts = HashMap(data.getSerializableExtra("syBeans") as HashMap<String, Int>)
                            syBeans.clear()
                            syBeans.addAll(scanned)
                            scanResults.clear()
                            scanResults.putAll(counts)
                            // The count and the long value come back under the same keys they were
                            // sent with.
                            scanCount = data.getIntExtra("count", 0)
                            scanTime = data.getLongExtra("a_count2", 0)
                            // For example, {"X"=2} is rendered as the label followed by "\nX\t"
                            // and the quantity word with 2; the same count is written into et4.
                            findViewById<TextView>(ResourceIds.tv_result).text = "扫码结果：" + scanResults.map { "\n${it.key}\t数量：${it.value}" }.joinToString("")
                            findViewById<EditText>(ResourceIds.et4).setText(scanCount.toString())
                            return
                        }
                        // A reply that is not type 2 must carry a "result" string; if the data or
                        // the extra is missing, !! throws.
                        val scanResult = data?.getStringExtra("result")!!
                        var syBaseMa = ""//追溯码
                        try {
                            if (scanResult.contains("，")) {
                                val merchantArray = scanResult.split("，")
                                // Missing parts become empty strings, so unlike manual input,
                                // fewer than five parts do not throw. For example, "CODE，B" gives
                                // syBaseMa "CODE".
                                syBean = SYBean(merchantArray[0], if (merchantArray.size > 1) merchantArray[1] else "", if (merchantArray.size > 2) merchantArray[2] else "", if (merchantArray.size > 3) merchantArray[3] else "", if (merchantArray.size > 4) merchantArray[4] else "")
                                syBaseMa = merchantArray[0].replace("，", "")
                            }
                            Logger.e(scanResults.toString())
                        } catch (ex: Exception) {
                            Logger.e("扫码截取内容失败：${scanResult}")
                            ex.printStackTrace()
                        }
                        // Text with no full-width comma leaves syBaseMa empty. The negative button
                        // restarts ScanActivity without extras, so its next result comes back
                        // through this same branch.
                        if (syBaseMa.isEmpty()) {
                            AlertDialog.Builder(this)
                                .setTitle("提示")
                                .setMessage("无法识别当前二维码内容,请重新核对当前二维码，或重新扫描当前二维码！！")
                                .setPositiveButton("关闭") { dialog, _ ->
                                    dialog?.dismiss()
                                }
                                .setNegativeButton("继续扫码") { dialog, _ ->
                                    dialog?.dismiss()
                                    startActivityForResult(Intent(baseContext, ScanActivity::class.java), 100)
                                }.create().show()
                            return
                        }
                        var params = linkedMapOf<String, String>()
                        params["a_vacid"] = syBaseMa
                        params["a_id"] = SampleApplication.getInstance().userId
                        // Uses a different endpoint from manual input and sends no house id; the
                        // reply is still shown by the type 2 branch.
                        requestWithParams(ApiUrls.getInstance().addGovernmentBuyVacAddUrl, params, true, 2, null)
                        Logger.e("TAG--扫码结果-》$scanResult")
                    }

                    273 -> {
                        // The returned row is looked up in bean.rows with indexOf, which relies on
                        // the Row's equals; the index found is then stored in the tag before
                        // setText fires the et2 watcher.
                        val row = data?.let { it.getSerializableExtra("bean") } as HousingBean.Row
                        val index = bean.rows.indexOf(row)
                        findViewById<EditText>(ResourceIds.et2).apply {
                            tag = index
                            setText(buildingNames[index])
                        }
                    }

                    //直接拍照
                    1001 -> {
                        // Decodes the photo the camera wrote to getImageFile's path and re-encodes
                        // it into a temp file; the upload is sent only when a non-empty path comes
                        // back, and its reply is handled as type 3.
                        val bitmap = decodeBitmapFromPath(getImageFile(baseContext).absolutePath)!!
                        val file = getTempImageFile(baseContext)
                        val newImgFilePath = saveBitmapToFile(bitmap, file)
                        if (newImgFilePath?.isNotEmpty() == true) {
                            uploadFile(ApiUrls.getInstance().vacRecordSaveImgUrl, linkedMapOf<String, String>().apply {
                                this["a_id"] = SampleApplication.getInstance().userId
                            }, true, newImgFilePath, 3, null)
                        }
                    }

                    274 -> {
                        var path = ""
                        data?.data?.let { uri ->
                            val cursor = contentResolver?.query(uri, arrayOf("_data"), null, null, null)
                            cursor?.moveToFirst()
                            path = cursor?.getString(cursor.getColumnIndex("_data")).toString()
                            cursor?.close()
                        }
                        // ScanActivity is started in type 1 with the image path, and its result
                        // returns through request 100.
                        startActivityForResult(Intent(baseContext, ScanActivity::class.java)
                            .putExtra("imagePath", path)
                            .putExtra("type", 1), 100)
                    }

                    272 -> {
                        var path = ""
                        data?.data?.let { uri ->
                            val cursor = contentResolver?.query(uri, arrayOf("_data"), null, null, null)
                            cursor?.moveToFirst()
                            path = cursor?.getString(cursor.getColumnIndex("_data")).toString()
                            cursor?.close()
                        }
                        // Upload only happens when a path was found; the image is re-encoded
                        // through saveBitmapToFile first, as in the camera branch.
                        if (path.isNotEmpty()) {
                            val bitmap = decodeBitmapFromPath(path)!!
                            val file = getTempImageFile(baseContext)
                            val newImgFilePath = saveBitmapToFile(bitmap, file)
                            if (newImgFilePath?.isNotEmpty() == true) {
                                uploadFile(ApiUrls.getInstance().vacRecordSaveImgUrl, linkedMapOf<String, String>().apply {
                                    this["a_id"] = SampleApplication.getInstance().userId
                                }, true, newImgFilePath, 3, null)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Forwarding to permissionHelper is what lets the onGranted and onDenied callbacks set up in
     * this screen run.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * 数据监听,并更新新增数据到新增填写框
     */
    private inner class MirrorTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            findViewById<EditText>(ResourceIds.et9).setText(s)
        }
    }

}
