/*
 * Runs a screen for entering and submitting a customs animal health certificate record, or for
 * viewing a saved one read-only. Without a "bean" extra it acts as a form. Codes that are typed or
 * scanned go to requestCertificate, whose RecordQueryCallback either shows the certificate in a
 * dialog or appends it to records. A TagFlowLayout draws records as tags and sums their counts
 * into et8. Photos are taken or picked, compressed on a worker thread, uploaded, and prepended to
 * images; submitting posts the codes, total and file names. Server replies reach handleSuccess,
 * keyed by the request type passed in: -1 load, 0 upload, 1 save, 2 delete.
 */
package com.gallavik.hbvaccine.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.gallavik.hbvaccine.adapter.ImageAdapter
import com.gallavik.hbvaccine.application.ApiUrls
import com.gallavik.hbvaccine.application.SampleApplication
import com.gallavik.hbvaccine.bean.DJInfoBean
import com.gallavik.hbvaccine.bean.ImageBean
import com.gallavik.hbvaccine.bean.QuarantineCertificate
import com.gallavik.hbvaccine.bean.QuarantineCertificate.Row
import com.gallavik.hbvaccine.widget.MarqueeAppCompatTextView
import com.gallavik.jxvaccine.R
import com.gallavik.view.flowlayout.FlowLayout
import com.gallavik.view.flowlayout.TagAdapter
import com.gallavik.view.flowlayout.TagFlowLayout
import app.json.DensityUtil
import app.json.JsonUtils
import app.json.NetworkUtils
import app.permission.PermissionCallback
import app.permission.PermissionDialog
import app.permission.PermissionHelper
import app.qrcode.QrCodeUtil
import app.format.NumberFormatter
import app.common.LogUtil

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlin.jvm.internal.Ref

import okhttp3.Request

/**
 * A single Activity holds both modes, so the same views and the tv_login button change meaning
 * depending on whether a "bean" extra was supplied.
 */
class AnimalHealthActivity : BaseActivity() {
    /**
     * Sum of RECORD_DATA.num over records. The tag adapter rebuilds it from zero on each redraw
     * and writes it into et8 as the output total.
     */
    private var totalOutFenceCount = 0
    private val permissionHelper = PermissionHelper()
    /**
     * Only RecordQueryCallback appends here, and only in list mode; deleteRecord removes entries.
     * addRecordByCode refuses a code that is already present, so codes stay unique.
     */
    private val records: MutableList<DJInfoBean> = mutableListOf()//动物检疫合格证号
    /**
     * This list is shared with the image grid's adapter. Uploads and loaded records insert at
     * index 0, and submit sends the non-empty fileName of each entry.
     */
    private val images: MutableList<ImageBean> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the soft keyboard hidden when the screen opens, even though et7 is an editable
        // field.
        window.setSoftInputMode(
            WindowManager.LayoutParams
                .SOFT_INPUT_STATE_HIDDEN
        )
        setContentView(R.layout.activity_animal_health)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackClicked(it) }
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerview)
        recyclerView.isFocusable = false
        //创建布局管理,一行显示4个东东
        val layoutManager = object : GridLayoutManager(this, 4) {
            // Vertical scrolling is switched off. Together with auto-measure and disabled nested
            // scrolling, this makes the grid lay out all its items instead of scrolling on its
            // own.
            override fun canScrollVertically(): Boolean = false
        }
        layoutManager.setSmoothScrollbarEnabled(true)
        layoutManager.setAutoMeasureEnabled(true)
        recyclerView.layoutManager = layoutManager
        recyclerView.setHasFixedSize(false)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.itemAnimator = DefaultItemAnimator()
        // The adapter is built over the same images list, so any change to images appears once
        // notifyDataSetChanged is called.
        val mImageAdapter = ImageAdapter(images, 32)
        mImageAdapter.setOnItemClickListener { adapter, view, position ->
            onImageItemClick(mImageAdapter, this, adapter, view, position)
        }
        recyclerView.adapter = mImageAdapter
        // The presence of the "bean" extra picks view mode; otherwise the screen starts as an
        // empty entry form.
        if (intent.hasExtra("bean")) {
            findViewById<TextView>(R.id.tv_title).text = "海关动物卫生凭证"
            // The cast throws ClassCastException if the extra is not a QuarantineCertificate.Row.
            val bean = intent.getSerializableExtra("bean") as QuarantineCertificate.Row
            loadCertificate(bean)
            findViewById<MarqueeAppCompatTextView>(R.id.tv_prompt).visibility = View.GONE
            findViewById<TextView>(R.id.tv_sys).visibility = View.GONE
            // Removes the help icon in view mode; the click listener is only attached in the form
            // branch.
            findViewById<TextView>(R.id.tv_jyp_help).setCompoundDrawables(null, null, null, null)
        } else {
            //刚加载 输入机读号进行查询
            findViewById<TextView>(R.id.tv_title).text = "海关动物卫生凭证"
            findViewById<MarqueeAppCompatTextView>(R.id.tv_prompt).apply {
                visibility = View.VISIBLE
                text = "温馨提示：动物卫生证书凭证直接输入凭证右上角编号即可，多张证书用#号隔开"
            }
            // Shows the current calendar year. fillCertificate later overwrites this label with
            // the creation time in view mode.
            findViewById<TextView>(R.id.tv_text1).text = "年度申报：${Calendar.getInstance().get(Calendar.YEAR)}年"
            findViewById<TextView>(R.id.tv_jyp_help).setOnClickListener { showHelpDialog(this, it) }
            findViewById<TextView>(R.id.tv_getdata).setOnClickListener { onGetDataClicked(this, it) }
            val et7 = findViewById<EditText>(R.id.et7)
            // The IntRef lets the layout listener and the text watcher share one height. It holds
            // 0 until the first layout pass has run.
            val tempEditTextHeight = Ref.IntRef()
            // EditTextHeightListener removes itself after one call, so it records the field's
            // height from the first layout only.
            et7.viewTreeObserver.addOnGlobalLayoutListener(EditTextHeightListener(et7, tempEditTextHeight))
            // The tag keeps a copy of the original hint text as a String.
            et7.tag = et7.hint.toString()
            et7.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Every edit first hides the get-data button. An emptied field returns to its
                // first measured height. Otherwise the height is set to fit the lines: for
                // lineHeight 40, lineCount 3 and paddings 10 and 10, the height becomes 140.
                override fun afterTextChanged(editable: Editable?) {
                    editable?.let { it ->
                        val code = it.toString() //动物检疫合格证明单号
                        findViewById<TextView>(R.id.tv_getdata).visibility = View.GONE
                        if (code.isEmpty()) {
                            findViewById<EditText>(R.id.et7).apply {
                                layoutParams = LinearLayout.LayoutParams(0, -2).apply {
                                    weight = 1f
                                    height = tempEditTextHeight.element
                                }
                            }
                        } else {
                            findViewById<EditText>(R.id.et7).apply {
                                layoutParams = LinearLayout.LayoutParams(0, -2).apply {
                                    weight = 1f
                                    height = lineHeight * lineCount + paddingBottom + paddingTop
                                }
                            }
                            // The get-data button shows only for a single code starting with DA or
                            // DB. "DA12" shows it, while "DA12#DB34" hides it because it contains
                            // '#'.
                            if ((code.startsWith("DA") || code.startsWith("DB")) && !code.contains("#")) {
                                findViewById<TextView>(R.id.tv_getdata).visibility = View.VISIBLE
                            }
                        }
                    }
                }
            })
            // The output-count label gets a unit from isLivestock only when animalName is not
            // blank; a blank name leaves the layout's label unchanged.
            var plantType = SampleApplication.getInstance().animalName
            if (plantType.trim().isNotEmpty()) {//禽及畜禽产品
                plantType = if (isLivestock(plantType)) "头" else "羽"
                findViewById<TextView>(R.id.tv_chulan).text = "出栏量($plantType)"
            }
            val fl = findViewById<TagFlowLayout>(R.id.fl_getdata_records)
            // The adapter is bound to the records list itself, so calling notifyDataChanged after
            // changing records redraws every tag and recomputes the total.
            fl.adapter = object : TagAdapter<DJInfoBean>(records) {
                override fun getView(parent: FlowLayout, position: Int, t: DJInfoBean?): View {
                    // The running total is rebuilt by redrawing the tags, and each getView adds
                    // one record's num. Callers must reset totalOutFenceCount to 0 before
                    // notifyDataChanged, as deleteRecord and the list branch of
                    // RecordQueryCallback do, or the counts are added again. A record whose
                    // RECORD_DATA is null throws here because of the '!!'.
                    totalOutFenceCount += t?.RECORD_DATA?.num!!
                    findViewById<EditText>(R.id.et8).setText(totalOutFenceCount.toString())
                    // Each tag is inflated from tv_search_history with attachToRoot false, because
                    // the flow layout adds the returned view itself.
                    return (LayoutInflater.from(this@AnimalHealthActivity.activity).inflate(
                        R.layout.tv_search_history,
                        fl,
                        false
                    ) as TextView).apply {
                        text = "证号:${t?.RECORD_DATA?.code}(出栏量:${t?.RECORD_DATA?.num})"
                    }
                }
            }.apply {
                // Tapping a tag hides the keyboard, then looks the certificate up again with
                // isShowDialog true, which opens the detail dialog instead of adding a record.
                fl.setOnTagClickListener { view, position, parent ->
                    hideKeyboardFor(findViewById<EditText>(R.id.et7))
                    requestCertificate(records[position].RECORD_DATA.code, true)
                    true
                }
                // A long press opens a confirmation dialog. Only its positive button removes the
                // record at that position.
                fl.setOnLongClickListener { view, position ->
                    showDeleteRecordDialog(this@AnimalHealthActivity, fl, view, position)
                    true
                }
            }

            // This listener is never removed, so the list's visibility and the expand arrow are
            // re-evaluated after every layout pass.
            fl.viewTreeObserver.addOnGlobalLayoutListener { updateExpandArrow(fl, this) }
        }
        // tv_login submits in form mode. In view mode, fillCertificate may relabel it to delete
        // the record, and onSubmitClicked tells the two apart by the button's text.
        findViewById<TextView>(R.id.tv_login).setOnClickListener { onSubmitClicked(this, it) }
        findViewById<TextView>(R.id.tv_sys).setOnClickListener { startScan(this, it) }
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    /**
     * The dialog's cancel button dismisses it. The OK button is wired to doNothing, whose body is
     * empty, so only cancel closes the dialog.
     */
    private fun showHelpDialog(context: AnimalHealthActivity, view: View) {
        AlertDialog.Builder(context).create().apply {
            val view = LayoutInflater.from(context).inflate(R.layout.layout_help_dialog, null)
            view.findViewById<TextView>(R.id.tv_tile).text = "海关动物卫生凭证单号解释说明"
            view.findViewById<TextView>(R.id.umeng_update_content).text = "动物卫生证书凭证直接输入凭证右上角编号即可，多张证书用#号隔开"
            view.findViewById<View>(R.id.umeng_update_id_cancel).setOnClickListener {
                dismissHelpDialog(this, it)
            }
            view.findViewById<View>(R.id.umeng_update_id_ok).setOnClickListener { doNothing(it) }
            setView(view)
            show()
        }
    }

    private fun dismissHelpDialog(it: AlertDialog, view: View) {
        it.dismiss()
    }

    private fun doNothing(view: View) {

    }

    /**
     * Reads et7 twice: once for the empty check and once for the code to add, which runs through
     * addRecordByCode's duplicate check.
     */
    private fun onGetDataClicked(context: AnimalHealthActivity, view: View) {
        if (context.findViewById<EditText>(R.id.et7).text.toString().isEmpty()) {
            context.showToast("请输入检疫凭证单号")
        } else {
            context.addRecordByCode(context.findViewById<EditText>(R.id.et7).text.toString())//保存动物检疫合格证
        }
    }

    /**
     * Runs after the get-data button and after a scan result. The duplicate test compares the
     * exact code string; only a new code triggers a lookup in list mode (isShowDialog false).
     */
    private fun addRecordByCode(certificateNo: String) {
        //添加重复的数据提示:
        //请勿添加重复的检疫合格证!!!
        if (!records.filter { it.RECORD_DATA.code == certificateNo }.isNullOrEmpty()) {
            showToast("请勿添加重复的检疫合格证！！！")
            return
        }
        requestCertificate(certificateNo, false)
    }

    private fun showDeleteRecordDialog(
        context: AnimalHealthActivity,
        flTagList: TagFlowLayout,
        view: View,
        position: Int
    ) {
        // The positive button calls deleteRecord with the position captured when the long press
        // happened.
        AlertDialog.Builder(context.activity)
            .setMessage("确定要删除该条记录？")
            .setPositiveButton("确定") { di, which ->
                deleteRecord(context, position, flTagList, di, which)
            }
            .setNegativeButton("取消", null)
            .create()
            .show()
    }

    /**
     * The total must be reset before notifyDataChanged, because each getView during the redraw
     * adds its record's num again. With counts 5 and 3, deleting the first leaves 3 rather than
     * 11.
     */
    private fun deleteRecord(context: AnimalHealthActivity, position: Int, flTagList: TagFlowLayout, di: DialogInterface, which: Int) {
        context.totalOutFenceCount = 0
        context.records.removeAt(position)
        flTagList.adapter.notifyDataChanged()
        di.dismiss()
    }

    /**
     * Hides the tag list when records is empty. The expand arrow appears only while the layout is
     * limited and its tags overflow.
     */
    private fun updateExpandArrow(flTagList: TagFlowLayout, context: AnimalHealthActivity) {
        flTagList.visibility = if (flTagList.adapter.count > 0) View.VISIBLE else View.GONE
        if (flTagList.isLimit() && flTagList.isOverFlow()) {
            context.findViewById<ImageView>(R.id.iv_arrow).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    expandRecords(flTagList, it)
                }
            }
        } else {
            context.findViewById<ImageView>(R.id.iv_arrow).visibility = View.GONE
        }
    }

    /**
     * Lifting the limit and redrawing shows every tag. On the next layout isLimit is false, so
     * updateExpandArrow hides the arrow.
     */
    private fun expandRecords(flTagList: TagFlowLayout, it: View) {
        flTagList.setLimit(false)
        flTagList.adapter.notifyDataChanged()
    }

    /**
     * Chooses between deleting and saving by the button's text: fillCertificate sets a text
     * containing 删除 for rejected records, and the form leaves the layout's default.
     */
    private fun onSubmitClicked(context: AnimalHealthActivity, view: View) {
        // Without a network, nothing else runs.
        if (!NetworkUtils.isNetworkAvailable(context)) return
        val tvSubmit = view as TextView
        if (tvSubmit.text.toString().contains("删除")) {
            val url = ApiUrls.getInstance().getSubmitCheckProofDeleteUrl()
            val map = LinkedHashMap<String, String>().apply {
                // The Row comes from the tag that fillCertificate put on the button; its id
                // identifies the record to delete.
                put("a_dataid", (tvSubmit.tag as Row).id)
                put("a_id", SampleApplication.getInstance().userId)
            }
            // Request type 2; handleSuccess closes the screen with RESULT_OK when the result is
            // "success".
            context.requestWithParams(url, map, true, 2, null)
        } else {
            //校验数据
            if (context.findViewById<EditText>(R.id.et7).text.toString().isEmpty()) {
                context.showToast("请输入动物海关卫生证书单号")
                return
            }
            val proofIds = context.findViewById<EditText>(R.id.et7).text.toString()
            // Every '#'-separated part must be at least 18 characters long. "abc#" splits into
            // "abc" and an empty part, so it fails either way.
            if (proofIds.contains("#")) {
                for (s in proofIds.split("#")) {
                    if (s.length < 18) {
                        context.showToast("请输入正确得动物海关卫生证书单号")
                        return
                    }
                }
            } else {
                if (proofIds.length < 18) {
                    context.showToast("请输入正确得动物海关卫生证书单号")
                    return
                }
            }

            if (context.findViewById<EditText>(R.id.et8).text.toString().isEmpty()) {
                context.showToast("请输入出栏总量")
                return
            }
            // Submission needs more than one entry in images; a single entry is rejected.
            if (context.images.size <= 1) {
                context.showToast("请上传畜禽海关的动物卫生证书凭证图片")
                return
            }
            if (!NetworkUtils.isNetworkAvailable(context.activity)) {
                context.showToast(context.getString(R.string.no_netwoek_string))
            } else {
                // The confirmation dialog cannot be cancelled by tapping outside it. Only the
                // positive button builds and sends the save request.
                AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("数据保存之后将无法修改，请确认填写的信息准确无误(包括图片),您确认要保存数据吗？")
                    .setNegativeButton("再检查检查") { di, _ ->
                        di.dismiss()
                    }
                    .setPositiveButton("确认无误") { di, _ ->
                        di.dismiss()
                        val url = ApiUrls.getInstance().getSubmitCheckProofAddSaveUrl()
                        val map = LinkedHashMap<String, String>().apply {
                            put(
                                "a_p",
                                context.findViewById<EditText>(R.id.et7).text.toString()
                            )//证书单号（多个证号用#号隔开）
                            put(
                                "outFenceNum",
                                context.findViewById<EditText>(R.id.et8).text.toString()
                            )//出栏数量
                            // File names are joined with commas by adding a leading comma to each
                            // and dropping the first character. For names a.jpg, an empty name and
                            // b.jpg, str becomes ",a.jpg,b.jpg" and the sent value is
                            // "a.jpg,b.jpg". If every name is empty, str stays empty and
                            // substring(1) throws.
                            if (context.images.size > 1) {
                                put("proofPath", context.images.map { image -> image.fileName }.filter { it.isNotEmpty() }.run {
                                    var str = ""
                                    forEach { str = "$str,$it" }
                                    str.substring(1)
                                })// 证明材料文件名（多个文件名逗号分割）
                            }
                            put("a_id", SampleApplication.getInstance().userId)
                        }
                        // Request type 1; on "success", handleSuccess shows the server message and
                        // finishes with RESULT_OK.
                        context.requestWithParams(url, map, true, 1, null)
                    }
                    .setCancelable(false)
                    .create()
                    .show()
            }
        }

    }

    /**
     * A grid entry whose path is empty acts as the add-picture tile: storage and camera permission
     * is requested, then the user chooses camera or album. Any other entry opens
     * PhotoViewActivity.
     */
    private fun onImageItemClick(
        mImageAdapter: ImageAdapter,
        context: AnimalHealthActivity,
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        val reImageBean = mImageAdapter.data[position] as ImageBean
        if (reImageBean.path.isEmpty()) {
            //地址为空，添加图片:拍照或者从相册中选取
            //申请存储和相机权限
            context.permissionHelper.attach(context.activity)
                .setCallback(object : PermissionCallback {
                    // The dialog is dismissed before launching the camera, whose result returns
                    // under request code 1001.
                    private fun openCameraFromDialog(dialog: android.app.AlertDialog, context: AnimalHealthActivity, view: View) {
                        dialog.dismiss()
                        context.launchCamera()
                    }

                    private fun pickImageFromAlbum(dialog: android.app.AlertDialog, context: AnimalHealthActivity, view: View) {
                        dialog.dismiss()
                        // Request code 272 matches the gallery branch in onActivityResult.
                        context.startActivityForResult(
                            Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                            272
                        )
                    }

                    // The chooser opens only with a network connection, because every chosen
                    // picture is uploaded straight away.
                    override fun onGranted() {
                        if (!NetworkUtils.isNetworkAvailable(context.activity)) {
                            context.showToast(context.getString(R.string.no_netwoek_string))
                        } else {
                            //点击条目后,弹出对话框使用拍照还是相册选择
                            val view1 = context.layoutInflater.inflate(R.layout.layout_dialog_add_images, null)
                            val mDialogFragment = android.app.AlertDialog.Builder(context.activity).setView(view1).create()
                            mDialogFragment.show()
                            view1.findViewById<TextView>(R.id.tv_paizhao).setOnClickListener { openCameraFromDialog(mDialogFragment, context, it) }
                            view1.findViewById<TextView>(R.id.tv_xiangce).setOnClickListener { pickImageFromAlbum(mDialogFragment, context, it) }
                        }
                    }

                    // Denied permissions are only printed to standard output; no message reaches
                    // the user.
                    override fun onDenied(deniedPermissions: Array<String>, dialog: PermissionDialog) {
                        for (permission in deniedPermissions.indices) {
                            println(deniedPermissions[permission] + "权限被拒绝")
                        }
                    }
                }).request(
                    context.activity,
                    100, arrayOf("当前应用需要存储权限", "当前应用需要相机权限"),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                )
        } else {
            // currentPosition is the adapter position of the tapped entry, while urls leaves out
            // entries whose path is empty.
            val bundle = Intent(context.baseContext, PhotoViewActivity::class.java).putExtra(
                "currentPosition", position
            ).putExtra(
                "isNet", true
            ).putStringArrayListExtra(
                "urls", ArrayList(
                    mImageAdapter.data
                        .map { image -> image.path }
                        .filter { it.isNotEmpty() }
                )
            )
            context.startActivity(bundle)
        }
    }

    // 记录输入框首次布局后的高度，清空内容时用来恢复
    class EditTextHeightListener(
        private val categorySearch: EditText,
        private val tempEditTextHeight: Ref.IntRef
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Removing the listener before reading the height makes this a one-shot measurement of the
         * field as first laid out.
         */
        override fun onGlobalLayout() {
            categorySearch.viewTreeObserver.removeOnGlobalLayoutListener(this)
            tempEditTextHeight.element = categorySearch.height
        }
    }

    /**
     * Puts a saved record into the form read-only. It runs once with the Row from the intent and
     * again when the type -1 reply arrives, so it clears images before refilling.
     */
    @SuppressLint("SetTextI18n")
    private fun fillCertificate(bean: Row) {
        // createTime is parsed with an English "MMM d, yyyy K:m:s a" pattern and re-shown with
        // dateFormat; text in another shape makes parse throw ParseException.
        findViewById<TextView>(R.id.tv_text1).text = "年度申报：${Calendar.getInstance()[Calendar.YEAR]}年(创建时间:${
        dateFormat.format(SimpleDateFormat("MMM d, yyyy K:m:s a", Locale.ENGLISH).parse(bean.createTime))})"
        findViewById<TextView>(R.id.tv_farm_name).visibility = View.VISIBLE
        findViewById<EditText>(R.id.et1).apply {
            visibility = View.VISIBLE
            isEnabled = false
            setText(bean.plantName)
        }
        findViewById<TextView>(R.id.tv_farm_address).visibility = View.VISIBLE
        findViewById<EditText>(R.id.et2).apply {
            visibility = View.VISIBLE
            isEnabled = false
            // The address is the province, city and county names joined with no separator.
            setText(bean.shengName + bean.shiName + bean.xianName)
        }
        findViewById<TextView>(R.id.tv_fram_legal_person).visibility = View.VISIBLE
        findViewById<EditText>(R.id.et3).apply {
            visibility = View.VISIBLE
            isEnabled = false
            setText(bean.realName)
        }
        // A leading '#' is stripped and written back into bean.proofId, so later reads see the
        // trimmed list.
        findViewById<EditText>(R.id.et7).run {
            var code = bean.proofId
            if (code.startsWith("#")) {
                code = code.substring(1)
            }
            bean.proofId = code
            val sp = SpannableStringBuilder(bean.proofId)
            try {
                if (bean.proofId.contains("D")) {
                    val split = bean.proofId.split("#")
                    // Span offsets assume every code is 12 characters long with a single '#'
                    // between codes: part 0 covers 0 to 12 and part 1 covers 13 to 25. Parts of
                    // another length give shifted spans, or an out-of-range error that the catch
                    // below absorbs.
                    for (i in split.indices) {
                        if (split[i].startsWith("D")) {
                            sp.setSpan(object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    // Tapping a linked code looks it up with isShowDialog true, so
                                    // the detail dialog opens without changing records.
                                    queryCertificateByCode(this@AnimalHealthActivity, split[i], true)
                                }

                                override fun updateDrawState(ds: TextPaint) {
                                    ds.color = Color.parseColor("#3072F6")
                                    ds.isUnderlineText = false
                                }
                            }, 12 * i + i, (i + 1) * 12 + i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        }
                    }
                    // LinkMovementMethod is what lets the ClickableSpans receive taps inside the
                    // non-focusable field.
                    movementMethod = LinkMovementMethod.getInstance()
                }
            } catch (e: Exception) {
                println(e)
                e.printStackTrace()
            }
            text = sp
            isLongClickable = false
            isFocusable = false
            // Width -1 (MATCH_PARENT) with weight 1 fills the row, and the height is sized from
            // the current line count plus padding and 10 extra pixels.
            layoutParams = LinearLayout.LayoutParams(0, -2).apply {
                weight = 1f
                width = -1
                height = lineHeight * lineCount + paddingBottom + paddingTop + 10
            }
        }
        findViewById<EditText>(R.id.et8).isEnabled = false
        // A null or blank outFenceNum shows a placeholder text instead of a number.
        findViewById<EditText>(R.id.et8).setText(if (bean.outFenceNum == null || bean.outFenceNum.isBlank()) {
            "暂无数据"
        } else {
            bean.outFenceNum
        })
        if (images.isNotEmpty()) {
            images.clear()
        }
        // Each comma-separated name is inserted at index 0, so the order is reversed: "a,b,c"
        // gives c, b, a. Each URL is baseUrl + "jxvaccine/" + filePath + name. A null proofPath
        // adds nothing.
        bean.proofPath.apply {
            this?.split(",")?.forEach { image ->
                images.add(
                    0, ImageBean(ApiUrls.getInstance().baseUrl + "jxvaccine/" + bean.filePath + image, 0, image, false)
                )
            }
        }

        // With no pictures the picture section's label is hidden; otherwise the grid is told to
        // redraw.
        if (images.isEmpty()) {
            findViewById<TextView>(R.id.tv_jianyi).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()
        }

        // Only isback "2" shows the back message (or a placeholder when it is empty) and turns
        // tv_login into the delete button, unless the caller passed isHidden true.
        if (bean.isback == "2") {
            findViewById<TextView>(R.id.tv9).visibility = View.VISIBLE
            findViewById<EditText>(R.id.et9).visibility = View.VISIBLE
            findViewById<EditText>(R.id.et9).isEnabled = false
            findViewById<EditText>(R.id.et9).setText(if (bean.backmsg.isNullOrEmpty()) "无" else bean.backmsg)
            findViewById<TextView>(R.id.tv_login).visibility = if (intent.getBooleanExtra("isHidden", false)) {
                View.GONE
            } else {
                View.VISIBLE
            }
            findViewById<TextView>(R.id.tv_login).apply {
                text = "已知晓并删除"
                // onSubmitClicked reads this tag back as the Row to delete.
                tag = bean
            }
        } else {
            findViewById<TextView>(R.id.tv9).visibility = View.GONE
            findViewById<EditText>(R.id.et9).visibility = View.GONE
            findViewById<TextView>(R.id.tv_login).visibility = View.GONE
        }
    }

    /************************************************** 拍照 -1  **************************************************/
    private fun launchCamera() {
        // Below API 24 a plain file Uri is handed to the camera. From 24 on, a FileProvider
        // content Uri with a read grant is used instead. Either way, compressCapturedImage reads
        // getImageFile(baseContext) back after result 1001.
        val intentFromCapture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (Build.VERSION.SDK_INT < 24) {
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getImageFile(baseContext)))//保存至指定路径
        } else {
            intentFromCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intentFromCapture.putExtra(
                MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(
                    baseContext,
                    "com.gallavik.jxvaccine.fileprovider",
                    getImageFile(baseContext)!!
                )
            )
        }
        // Request code 1001 matches the camera branch in onActivityResult.
        startActivityForResult(intentFromCapture, 1001)
    }

    /**
     * Used by the spans in fillCertificate to open the detail dialog for a single code.
     */
    private fun queryCertificateByCode(context: AnimalHealthActivity, p: String, isManager: Boolean) {
        context.requestCertificate(p, isManager)
    }

    /**
     * isShowDialog picks the outcome of a successful lookup: true shows a detail dialog, false
     * clears et7 and adds the record to the tag list.
     */
    inner class RecordQueryCallback(private val activity: AnimalHealthActivity, private val isShowDialog: Boolean) :
        ResponseCallback() {
        /**
         * ACTION_DIAL only opens the dialer with the number filled in. The number is checked with
         * isMobileNumber first.
         */
        private fun callCarrierPhone(activity: AnimalHealthActivity, consTel: String, view: View) {
            if (activity.isMobileNumber(consTel)) {
                activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + consTel)))
            } else {
                activity.showToast("当前手机号码不是一个合法的手机号码！")
            }
        }

        /**
         * Any request error shows the same "no data for this code" tip as a reply without
         * RECORD_DATA.
         */
        override fun onError(request: Request?, e: Exception?) {
            activity.showTipMessage("当前检疫凭证单号暂无数据,请核对一下检疫单号是否输入有误！！！")
        }

        override fun onSuccess(t: String?) {
            LogUtil.log("-->$t")
            // Gson returns null for a null reply string, and the next line then throws on
            // info.RECORD_DATA.
            val info = Gson().fromJson(t, DJInfoBean::class.java)
            if (info.RECORD_DATA == null) {
                activity.showTipMessage("当前检疫凭证单号暂无数据,请核对一下检疫单号是否输入有误！！！")
            } else {
                if (isShowDialog) {
                    AlertDialog.Builder(activity.activity).create().apply {
                        val view = LayoutInflater.from(activity.activity).inflate(R.layout.layout_dwjy_dialog, null)
                        val recordData = info.RECORD_DATA
                        // The second character of the code goes in the animal-type label and the
                        // rest after "No.": "DA123" shows A and "No.123".
                        view.findViewById<TextView>(R.id.tv_animal_type).text = "(动物${recordData.code.substring(1, 2)})"
                        view.findViewById<TextView>(R.id.tv_code).text = "No." + recordData.code.substring(2)
                        view.findViewById<TextView>(R.id.tv_consignee_value).text = recordData.consignee
                        view.findViewById<TextView>(R.id.tv_cons_tel_value).apply {
                            val consTel = recordData.consTel
                            setOnClickListener {
                                callCarrierPhone(activity, consTel, it)
                            }
                            text = recordData.consTel
                        }
                        view.findViewById<TextView>(R.id.tv_kind_summary).text = recordData.kindSummary
                        view.findViewById<TextView>(R.id.tv_purpose).text = recordData.purpose
                        view.findViewById<TextView>(R.id.tv_num).text =
                            NumberFormatter.getInstance().format(recordData.num) + recordData.unit
                        // Each comma-separated place keeps only the text after its first
                        // underscore, and the results are joined with no separator: "1_X,2_Y"
                        // shows "XY". A part without an underscore is kept whole, because indexOf
                        // gives -1.
                        view.findViewById<TextView>(R.id.tv_leave_local).text = StringBuilder().apply {
                            recordData.leaveLocal.split(",").forEach {
                                append(it.substring(it.indexOf("_") + 1))
                            }
                        }.toString()
                        view.findViewById<TextView>(R.id.tv_arriva_local).text = StringBuilder().apply {
                            recordData.arrivalLocal.split(",").forEach {
                                append(it.substring(it.indexOf("_") + 1))
                            }
                        }.toString()
                        view.findViewById<TextView>(R.id.tv_ear_tag_number).text = recordData.earTagNumber
                        view.findViewById<TextView>(R.id.tv_carrier).apply {
                            movementMethod = LinkMovementMethod.getInstance()
                            // The span covers only the phone number between the first "(" and the
                            // first ")" in the text, making just that part tappable.
                            val carrierInfoBuilder = SpannableStringBuilder(recordData.carrier + "(" + recordData.carTel + ")").apply {
                                setSpan(
                                    CarrierPhoneSpan(activity, recordData),
                                    indexOf("(") + 1,
                                    indexOf(")"),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                )
                            }
                            text = carrierInfoBuilder
                        }
                        view.findViewById<TextView>(R.id.tv_tran_mode_name).text = recordData.tranModeName
                        view.findViewById<TextView>(R.id.tv_tran_tool_code).text = recordData.tranToolCode
                        view.findViewById<TextView>(R.id.tv_tran_tool_ster).text = "装运前经" + recordData.tranToolSter + "消毒"
                        view.findViewById<TextView>(R.id.tv_valid_date).apply {
                            // Offset 12 is the length of the fixed prefix, so the span covers
                            // exactly the validDate text.
                            val validDateBuilder = SpannableStringBuilder("本批动物经检疫合格，应于" + recordData.validDate + "日内到达有效。").apply {
                                setSpan(ValidDateSpan(activity), 12, 12 + recordData.validDate.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            }
                            text = validDateBuilder
                        }
                        view.findViewById<TextView>(R.id.tv_veterinary_sign).apply {
                            val veterinarySignBuilder = SpannableStringBuilder("官方兽医签字：" + recordData.veterinarySign).apply {
                                // Offset 7 skips the fixed label so that only the signer's name is
                                // styled. The issued-date span below uses 5 in the same way.
                                setSpan(VeterinarySignSpan(activity), 7, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            }
                            text = veterinarySignBuilder
                        }
                        view.findViewById<TextView>(R.id.tv_issued_date).apply {
                            val issuedDateBuilder = SpannableStringBuilder("签发日期：" + recordData.issuedDate).apply {
                                setSpan(IssuedDateSpan(activity), 5, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            }
                            text = issuedDateBuilder
                        }
                        // The QR image encodes the certificate code at 50dp converted to pixels.
                        view.findViewById<ImageView>(R.id.iv_qr).setImageBitmap(
                            QrCodeUtil.getInstance().createQrCode(
                                recordData.code,
                                DensityUtil.dp2px(activity.activity, 50f),
                                Color.BLACK
                            )
                        )
                        setView(view)
                        show()
                    }
                } else {
                    // List mode: clear the input, reset the total so the redraw recounts it from
                    // zero, then append and redraw the tags.
                    activity.findViewById<EditText>(R.id.et7).text.clear()
                    activity.totalOutFenceCount = 0
                    activity.records.add(info)
                    activity.findViewById<TagFlowLayout>(R.id.fl_getdata_records).adapter.notifyDataChanged()
                }
            }
        }

        /**
         * This span and the two that follow have empty onClick bodies. They only draw their text
         * gray and underlined at 14dp, converted to pixels for TextPaint.
         */
        inner class ValidDateSpan(private val activity: AnimalHealthActivity) : ClickableSpan() {
            override fun onClick(widget: View) {

            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.GRAY
                ds.textSize = DensityUtil.dp2px(activity.activity, 14f).toFloat()
                ds.isUnderlineText = true
            }
        }

        inner class VeterinarySignSpan(private val activity: AnimalHealthActivity) : ClickableSpan() {
            override fun onClick(widget: View) {

            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.GRAY
                ds.textSize = DensityUtil.dp2px(activity.activity, 14f).toFloat()
                ds.isUnderlineText = true
            }
        }

        inner class IssuedDateSpan(private val activity: AnimalHealthActivity) : ClickableSpan() {
            override fun onClick(widget: View) {

            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.GRAY
                ds.textSize = DensityUtil.dp2px(activity.activity, 14f).toFloat()
                ds.isUnderlineText = true
            }
        }

        /**
         * Dials carTel only when isMobileNumber accepts it; otherwise a toast reports an invalid
         * mobile number.
         */
        inner class CarrierPhoneSpan(private val activity: AnimalHealthActivity, private val recordData: DJInfoBean.RECORDDATA) : ClickableSpan() {
            override fun onClick(widget: View) {
                if (activity.isMobileNumber(recordData.carTel)) {
                    activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + recordData.carTel)))
                } else {
                    activity.showToast("当前手机号码不是一个合法的手机号码！")
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#3072F6")
                ds.isUnderlineText = false
            }
        }
    }

    //查询检疫合格证
    private fun requestCertificate(certificateNo: String, isShowDialog: Boolean) {
        // The body is a one-element JSON array built by string concatenation. Codes starting with
        // DA get the first SYNC_ACT value and all other codes the second.
        val url = ApiUrls.getInstance().getSpGateWayUrl()
        val map = LinkedHashMap<String, String>().apply {
            put("syncTransferData",
                "[{\"SYNC_ACT\":\"" + (if (certificateNo.startsWith("DA")) {
                    "AIS-2018000500000002"
                } else {
                    "AIS-2018000600000002"
                }) + "\",\"CODE\":\"" + certificateNo + "\"}]"
            )
        }
        requestWithCallback(url, map, false, RecordQueryCallback(this, isShowDialog))
    }

    /**
     * Shows the passed Row at once, then asks the server for the record by id. The type -1 reply
     * refills the form through handleSuccess.
     */
    private fun loadCertificate(bean: Row) {
        fillCertificate(bean)
        val url = ApiUrls.getInstance().getSubmitCheckProofInfoUrl()
        val htmlScript = LinkedHashMap<String, String>().apply {
            put("a_id", SampleApplication.getInstance().userId)
            put("id", bean.id)
        }
        requestWithParams(url, htmlScript, true, -1, null)
    }

    /************************************************** 处理图片(拍照还是相册选择) -6  **************************************************/
    private fun compressCapturedImage(context: AnimalHealthActivity) {
        var compressedFilePath = ""
        val capturedImageFile = context.getImageFile(context.baseContext)
        if (capturedImageFile != null) {
            val compressedBitmap = context.decodeBitmapFromPath(capturedImageFile.absolutePath)
            if (compressedBitmap == null) {
                // When decoding fails, this tip shows and then uploadCapturedImage shows its own
                // failure tip as well, because the path is still empty.
                context.runOnUiThread {
                    (context::showBitmapError)(compressedBitmap, context)
                }
            } else {
                if (capturedImageFile.absolutePath != null) {
                    val compressedImageFile = context.getTempImageFile(context.baseContext)
                    val compressedPath = context.saveBitmapToFile(compressedBitmap, compressedImageFile)
                    compressedFilePath = compressedPath.orEmpty()
                }
            }
        }
        context.runOnUiThread {
            (context::uploadCapturedImage)(context, compressedFilePath)
        }
    }

    /**
     * Only shows a tip when the bitmap is null, which is the only case in which it is called.
     */
    private inline fun showBitmapError(compressedBitmap: Bitmap?, context: AnimalHealthActivity) {
        if (compressedBitmap == null) {
            context.showTipMessage("获取bitmap资源失败...")
        }
    }

    /**
     * Closes the loading dialog that onActivityResult opened before starting the thread. Upload
     * replies come back as request type 0.
     */
    private inline fun uploadCapturedImage(context: AnimalHealthActivity, compressedImageFile: String) {
        context.dismissLoadingDialog()
        if (compressedImageFile.isNotEmpty()) {
            val url = ApiUrls.getInstance().getSubmitCheckProofGenerateImageUrl()
            val map = LinkedHashMap<String, String>().apply {
                put("a_id", SampleApplication.getInstance().userId)
            }
            context.uploadFile(url, map, true, compressedImageFile, 0, null)
        } else {
            context.showTipMessage("畜禽海关拍照压缩图片失败，请重试！！！")
        }
    }

    /**
     * Decodes the picked picture and writes the compressed result back over the same path, rather
     * than into a temporary file.
     */
    private fun compressGalleryImage(context: AnimalHealthActivity, imagePath: Ref.ObjectRef<String>) {
        val bitmap = context.decodeBitmapFromPath(File(imagePath.element).absolutePath)
        val savePath = context.saveBitmapToFile(bitmap, File(imagePath.element))
        context.runOnUiThread {
            (context::uploadGalleryImage)(context, savePath)
        }
    }

    /**
     * A null or empty path shows an album failure tip; otherwise the file is uploaded as request
     * type 0, the same as camera pictures.
     */
    private fun uploadGalleryImage(context: AnimalHealthActivity, savePath: String?) {
        context.dismissLoadingDialog()
        if (savePath.isNullOrEmpty()) {
            context.showTipMessage("畜禽海关相册压缩图片失败，请重试！！！")
        } else {
            val url = ApiUrls.getInstance().getSubmitCheckProofGenerateImageUrl()
            val map = LinkedHashMap<String, String>().apply {
                put("a_id", SampleApplication.getInstance().userId)
            }
            context.uploadFile(url, map, true, savePath, 0, null)
        }
    }

    /************************************************** 请求服务器及提交照片 -7  **************************************************/

    override fun handleSuccess(requestType: Int, res: String?) {
        // Each branch parses the reply as JSON. Failures in save (1) and delete (2) leave the
        // screen open with no message.
        super.handleSuccess(requestType, res)
        when (requestType) {
            -1 -> {
                val result = JsonUtils.parseJSONObject(res)
                if (JsonUtils.getString(result, "result") == "success") {
                    // The server's submitCheckProof object replaces what the intent's Row showed.
                    fillCertificate(Gson().fromJson(result.getString("submitCheckProof"), Row::class.java))
                }
            }
            0 -> {//上传凭证图片
                val fileObject = JsonUtils.parseJSONObject(res)
                if (JsonUtils.getString(fileObject, "code") == "200") {
                    val imgName = JsonUtils.getString(fileObject, "imgName")
                    // New pictures are inserted at index 0. imgName becomes the fileName that
                    // submit later sends in proofPath.
                    images.add(0, ImageBean(ApiUrls.getInstance().baseUrl + JsonUtils.getString(fileObject, "path") + imgName, 0, imgName))
                    findViewById<RecyclerView>(R.id.recyclerview).adapter?.notifyDataSetChanged()
                } else {
                    showToast("上传畜禽海关的动物卫生证书凭证失败，请重新上传")
                }
            }
            1 -> {//保存
                val fileObject = JsonUtils.parseJSONObject(res)
                if (JsonUtils.getString(fileObject, "result") == "success") {
                    showToast(JsonUtils.getString(fileObject, "msg"))
                    setResult(RESULT_OK)
                    finish()
                }
            }
            2 -> {//删除
                val fileObject = JsonUtils.parseJSONObject(res)
                if (JsonUtils.getString(fileObject, "result") == "success") {
                    setResult(RESULT_OK)
                    finish()
                }
            }
        }
    }

    /**
     * When the base class returns an empty path, the bitmap is written straight to the given file
     * as JPEG at quality 50. That file's path is returned even if the write threw, since the
     * exception is only printed.
     */
    override fun saveBitmapToFile(mBitmap: Bitmap, file: File): String {
        val compressedPath: String = super.saveBitmapToFile(mBitmap, file)
        if (compressedPath.isEmpty()) {
            try {
                val fileOutputStream = FileOutputStream(file)
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 50, fileOutputStream)
                fileOutputStream.flush()
                fileOutputStream.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return file.absolutePath
        }
        return compressedPath
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                1001 -> {
                    showLoadingDialog()
                    // Compression runs off the main thread. The loading dialog stays up until
                    // compressCapturedImage posts back.
                    Thread {
                        compressCapturedImage(this)
                    }.start()//开启线程避免堵塞主线程
                }
                272 -> {
                    showLoadingDialog()
                    val photoFileName = Ref.ObjectRef<String>()
                    photoFileName.element = ""
                    // The picture's file path is read from the DATA column. If the query returns
                    // no cursor, the null chain becomes the text "null", which is not empty, so
                    // the check below does not catch it.
                    val selectedImageUri = data?.data

                    if (selectedImageUri != null) {
                        val projection = arrayOf(MediaStore.Images.Media.DATA)
                        val cursor = contentResolver.query(selectedImageUri, projection, null, null, null)
                        cursor?.moveToFirst()
                        val columnIndex = cursor?.getColumnIndex(MediaStore.Images.Media.DATA)
                        photoFileName.element = cursor?.getString(columnIndex!!).toString()
                        cursor?.close()
                    }
                    if (photoFileName.element.isEmpty()) {
                        dismissLoadingDialog()
                        showTipMessage("畜禽海关相册获取图片失败，请重试！！！")
                    } else {
                        Thread {
                            compressGalleryImage(this, photoFileName)
                        }.start()//开启线程避免堵塞主线程
                    }
                }
                // Request code 1000 refreshes listView, which this file does not declare.
                1000 -> {
                    listView.setRefreshing()
                }
                // The scanned text arrives in the "result" extra and goes through the duplicate
                // check. The '!!' throws if data or the extra is missing.
                100 -> {
                    addRecordByCode(data?.getStringExtra("result")!!)
                }
            }
        }
    }

    /**
     * setClass retargets this activity's own Intent object to ScanActivity, so the scan screen
     * receives all of this screen's extras. The result returns under code 100.
     */
    private fun startScan(context: AnimalHealthActivity, view: View) {
        permissionHelper.attach(context)
            .setCallback(object : PermissionCallback {
                override fun onGranted() {
                    context.startActivityForResult(context.intent.setClass(context.baseContext, ScanActivity::class.java), 100)
                }

                override fun onDenied(deniedPermissions: Array<String>, dialog: PermissionDialog) {
                    for (permission in deniedPermissions.indices) {
                        println(deniedPermissions[permission] + "权限被拒绝")
                    }
                }
            }).request(context.activity,
                100,
                arrayOf("当前应用需要相机权限"),
                Manifest.permission.CAMERA
            )
    }

    /**
     * PermissionHelper only learns the outcome through this forward, so its onGranted and onDenied
     * callbacks depend on it.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
