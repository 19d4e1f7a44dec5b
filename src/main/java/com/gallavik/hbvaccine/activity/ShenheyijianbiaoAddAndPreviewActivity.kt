/*
 * Runs an Android screen that either adds a livestock veterinary audit record or shows a saved one
 * read-only, chosen by whether the launching Intent carries a "bean" extra. In add mode it fetches
 * the farm list, lets the user pick a farm from a dialog and fill the form, and collects two
 * signatures through SignatureActivity. Submitting runs a chain: upload the checker signature,
 * then the farm signature, then save the form, then finish with RESULT_OK. Every network reply
 * arrives in onDataLoaded, which picks its branch from the shared step field. Each request must
 * therefore set step before it is sent.
 */
package com.gallavik.hbvaccine.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import app.constants.ResourceIds
import app.json.DensityUtil
import app.json.JsonUtils

import cn.nxt.mylibrary.SignatureActivity

import com.google.gson.Gson
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.gallavik.hbvaccine.application.ApiUrls
import com.gallavik.hbvaccine.application.SampleApplication
import com.gallavik.hbvaccine.bean.ShenheyijianYanzhichangNameBean
import com.gallavik.hbvaccine.bean.ShenheyijianbiaoBean
import com.gallavik.jxvaccine.R

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Activity for both adding and previewing an audit record; the mode is fixed in onCreate and never
 * switches afterwards.
 */
class ShenheyijianbiaoAddAndPreviewActivity : BaseActivity() {
    companion object{
        private val className = this.javaClass.name
    }

    /**
     * Set only by the step-3 farm list reply, so reading it before that reply arrives throws
     * UninitializedPropertyAccessException; its rows are indexed by the position stored in et_1's
     * tag.
     */
    lateinit var bean: ShenheyijianYanzhichangNameBean

    /**
     * Code "1" to "4" taken from the radio group; only "4" makes et_5 visible and adds
     * otherSuggestion to the save request.
     */
    var handleCheck = "1"

    // 0: checker signature upload, 1: farm signature upload, 2: save, 3: farm list
    var step = 0;

    // 检查人签名图片路径
    var checkPath = ""
    // 养殖场签名图片路径
    var plantSignPath = ""

    /**
     * Handles the reply to every request made here; the value of step when the reply arrives
     * decides how it is read, so a step value left stale would send a reply to the wrong branch.
     */
    override fun onDataLoaded(res: String) {
        super.onDataLoaded(res)
        if (step == 0) {
            // Step 0 reply: the upload of the checker's signature file.
            val json = JsonUtils.parseJSONObject(res)
            if (JsonUtils.getString(json, "result") == "success") {
                checkPath = JsonUtils.getString(json, "resourcePath")
                // Set before the next upload starts so that its reply is read by the step-1
                // branch.
                step = 1
                uploadFileWithCallback(ApiUrls.getInstance().getVeterinarianAuditGenerateImageUrl(), mutableMapOf(
                    "a_id" to SampleApplication.getInstance().userId
                ), true, plantSignFile, null)
            } else {
                // On failure step stays 0, so pressing submit again restarts the chain from the
                // checker signature.
                showToast("上传检查人签名失败，请重新上传")
            }
        } else if (step == 1) {
            // Step 1 reply: the upload of the farm signature; on success the form is saved using
            // both returned resource paths.
            val json = JsonUtils.parseJSONObject(res)
            if (JsonUtils.getString(json, "result") == "success") {
                plantSignPath = JsonUtils.getString(json, "resourcePath")
                step = 2
                // step is already 2, so the save reply goes to the branch that finishes the
                // screen.
                requestWithCallback(ApiUrls.getInstance().getVeterinarianAuditSaveUrl(), mutableMapOf<String, String>().apply {
                    put("plantName", findViewById<EditText>(ResourceIds.et_1).text.toString())
                    // In add mode et_1 is not focusable and only the dialog fills it, and the
                    // dialog also sets the tag, so the submit check for empty et_1 ensures the tag
                    // is present here. farmNames and bean.rows share one order, so dialog position
                    // 2 maps to bean.rows[2].
                    put("realName", bean.rows[findViewById<EditText>(ResourceIds.et_1).tag as Int].realname)
                    put("adminId", bean.rows[findViewById<EditText>(ResourceIds.et_1).tag as Int].id.toString())
                    put("inFenceNum", findViewById<EditText>(ResourceIds.et_2).text.toString())
                    put("outFenceNum", findViewById<EditText>(ResourceIds.et_3).text.toString())
                    put("auditSuggestion", findViewById<EditText>(ResourceIds.et_4).text.toString())
                    put("handleCheck", handleCheck)
                    // otherSuggestion is sent only for code "4"; for codes "1" to "3" the key is
                    // left out entirely.
                    if (handleCheck == "4") {
                        put("otherSuggestion", findViewById<EditText>(ResourceIds.et_5).text.toString())
                    }
                    put("surveyCondition", findViewById<EditText>(ResourceIds.et_6).text.toString())
                    put("otherCondition", findViewById<EditText>(ResourceIds.et_7).text.toString())
                    put("checkPath", checkPath)
                    put("plantSignPath", plantSignPath)
                    put("a_id", SampleApplication.getInstance().userId)
                }, true, null)
            } else {
                showToast("上传养殖场负责人签名失败，请重新上传")
            }
        } else if (step == 2) {
            // Step 2 reply: the server's msg is shown and the caller gets RESULT_OK whether or not
            // the save reports success.
            val json = JsonUtils.parseJSONObject(res)
            showToast(JsonUtils.getString(json, "msg"))
            setResult(RESULT_OK)
            finish()
        } else if (step == 3) {
            // Step 3 reply: the farm list for the current user, parsed with Gson into bean.
            bean = Gson().fromJson(res, ShenheyijianYanzhichangNameBean::class.java)
            if (bean.result == "success") {
                // Names are appended in row order, which keeps farmNames index-aligned with
                // bean.rows.
                for (row in bean.rows) {
                    farmNames.add(row.farmname)
                }
            } else {
                showToast(bean.msg)
            }
        }
    }
    // 检查人签名图片文件
    var checkSignFile = ""
    // 养殖场签名图片文件
    var plantSignFile = ""

    /**
     * Receives signature file paths from SignatureActivity; request code 1000 is the checker and
     * 1001 is the farm, matching the codes used in onCreate.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1000) {
                // The stored path is what the submit check and the step-0 upload use.
                checkSignFile = data?.getStringExtra("singPath").toString()
                val view = findViewById<ImageView>(ResourceIds.image_view0)
                // The signature preview is forced to 110x45 dp and stretched with FIT_XY, so the
                // drawing fills that box whatever its own aspect ratio.
                view.layoutParams.height = DensityUtil.dp2px(this, 45f)
                view.layoutParams.width = DensityUtil.dp2px(this, 110f)
                view.scaleType = ImageView.ScaleType.FIT_XY
                view.setImageBitmap(BitmapFactory.decodeFile(checkSignFile, BitmapFactory.Options().apply {
                    inDensity = 2
                }))
            } else if (requestCode == 1001) {
                plantSignFile = data?.getStringExtra("singPath").toString()
                val view = findViewById<ImageView>(ResourceIds.image_view2)
                view.layoutParams.height = DensityUtil.dp2px(this, 45f)
                view.layoutParams.width = DensityUtil.dp2px(this, 110f)
                view.scaleType = ImageView.ScaleType.FIT_XY
                view.setImageBitmap(BitmapFactory.decodeFile(plantSignFile, BitmapFactory.Options().apply {
                    inDensity = 2
                }))
            }
        }
    }

    /**
     * Empty until the step-3 reply arrives, so the farm dialog has no items before then.
     */
    private val farmNames = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shenheyijianbiao_add)
        findViewById<ImageView>(ResourceIds.iv_back).setOnClickListener {
            finish()
        }
        // Maps the checked button to a handleCheck code and shows et_5 only for rb_4; the else
        // branch keeps the previous code.
        findViewById<RadioGroup>(ResourceIds.radio_group).setOnCheckedChangeListener { _, checkedId ->
            handleCheck = when (findViewById<RadioGroup>(ResourceIds.radio_group).checkedRadioButtonId) {
                R.id.rb_1 -> {
                    findViewById<EditText>(ResourceIds.et_5).setVisibility(View.GONE)
                    "1"
                }
                R.id.rb_2 -> {
                    findViewById<EditText>(ResourceIds.et_5).setVisibility(View.GONE)
                    "2"
                }
                R.id.rb_3 -> {
                    findViewById<EditText>(ResourceIds.et_5).setVisibility(View.GONE)
                    "3"
                }
                R.id.rb_4 -> {
                    findViewById<EditText>(ResourceIds.et_5).setVisibility(View.VISIBLE)
                    "4"
                }
                else -> {
                    handleCheck
                }
            }
        }
        // Preview mode: the extra holds a saved row whose fields fill the form.
        if (intent.hasExtra("bean")) {
            val bean = intent.getSerializableExtra("bean") as ShenheyijianbiaoBean.Row
            findViewById<TextView>(R.id.tv_title).setText("畜牧兽医管理部门审核意见详情")
            findViewById<LinearLayout>(ResourceIds.linear_layout).visibility = View.VISIBLE
            // createTime is passed to Date(long) as epoch milliseconds and shown as yyyy-MM-dd.
            findViewById<TextView>(ResourceIds.textview).setText("创建时间：" + SimpleDateFormat("yyyy-MM-dd").format(Date(bean.createTime)))
            // Every text field is made non-focusable and drawn without its background so it reads
            // as plain text.
            findViewById<EditText>(ResourceIds.et_1).setFocusable(false)
            findViewById<EditText>(ResourceIds.et_1).setText(bean.plantName)
            findViewById<EditText>(ResourceIds.et_1).setBackground(null)
            findViewById<EditText>(ResourceIds.et_2).setFocusable(false)
            findViewById<EditText>(ResourceIds.et_2).setBackground(null)
            findViewById<EditText>(ResourceIds.et_2).setText(bean.inFenceNum)
            findViewById<EditText>(ResourceIds.et_3).setFocusable(false)
            findViewById<EditText>(ResourceIds.et_3).setText(bean.outFenceNum)
            findViewById<EditText>(ResourceIds.et_3).setBackground(null)
            findViewById<EditText>(ResourceIds.et_4).setFocusable(false)
            findViewById<EditText>(ResourceIds.et_4).setText(bean.auditSuggestion)
            findViewById<EditText>(ResourceIds.et_4).setBackground(null)
            findViewById<EditText>(ResourceIds.et_5).setFocusable(false)
            findViewById<EditText>(ResourceIds.et_5).setText(bean.otherSuggestion)
            findViewById<EditText>(ResourceIds.et_5).setBackground(null)
            findViewById<EditText>(ResourceIds.et_6).setFocusable(false)
            findViewById<EditText>(ResourceIds.et_6).setText(bean.surveyCondition)
            findViewById<EditText>(ResourceIds.et_6).setBackground(null)
            findViewById<EditText>(ResourceIds.et_7).setFocusable(false)
            findViewById<EditText>(ResourceIds.et_7).setText(bean.otherCondition)
            findViewById<EditText>(ResourceIds.et_7).setBackground(null)
            // check() fires the listener set above, which also updates handleCheck and et_5's
            // visibility; values other than 1 to 4 leave no button checked.
            when (bean.handleCheck) {
                1 -> { findViewById<RadioGroup>(ResourceIds.radio_group).check(R.id.rb_1) }
                2 -> { findViewById<RadioGroup>(ResourceIds.radio_group).check(R.id.rb_2) }
                3 -> { findViewById<RadioGroup>(ResourceIds.radio_group).check(R.id.rb_3) }
                4 -> { findViewById<RadioGroup>(ResourceIds.radio_group).check(R.id.rb_4); findViewById<EditText>(ResourceIds.et_5).setText(bean.otherSuggestion) }
            }

            // preview only: lock every radio button
            val cc = findViewById<RadioGroup>(ResourceIds.radio_group).childCount
            // The group itself stays enabled; disabling each child button stops the user from
            // changing the checked option.
            if (cc > 0) {
                var i = 0
                while (i < cc) {
                    findViewById<RadioGroup>(ResourceIds.radio_group).getChildAt(i).isEnabled = false
                    i++
                }
            }

            // Signatures are loaded from the server address built from baseUrl plus the stored
            // path, decoded as RGB_565 and scaled exactly to the 110x45 dp box.
            if (!bean.checkPath.isNullOrEmpty()) {
                val view = findViewById<ImageView>(ResourceIds.image_view0)
                view.layoutParams.height = DensityUtil.dp2px(view.context, 45f)
                view.layoutParams.width = DensityUtil.dp2px(view.context, 110f)
                view.scaleType = ImageView.ScaleType.FIT_XY
                ImageLoader.getInstance().displayImage(ApiUrls.getInstance().baseUrl + bean.checkPath, view,
                    DisplayImageOptions.Builder().displayer(com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(0))
                        .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build())
            }
            if (!bean.plantSignPath.isNullOrEmpty()) {
                val view = findViewById<ImageView>(ResourceIds.image_view2)
                view.layoutParams.height = DensityUtil.dp2px(view.context, 45f)
                view.layoutParams.width = DensityUtil.dp2px(view.context, 110f)
                view.scaleType = ImageView.ScaleType.FIT_XY
                ImageLoader.getInstance().displayImage(ApiUrls.getInstance().baseUrl + bean.plantSignPath, view,
                    DisplayImageOptions.Builder().displayer(com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(0))
                        .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build())
            }

            // With the submit button hidden, the submit chain cannot start in preview mode.
            findViewById<TextView>(ResourceIds.tv_login).visibility = View.GONE
        } else {
            // Add mode: the form is editable except et_1, which is filled only through the farm
            // dialog.
            findViewById<TextView>(R.id.tv_title).setText("添加畜牧兽医管理部门审核意见")
            findViewById<LinearLayout>(ResourceIds.linear_layout).visibility = View.GONE
            findViewById<EditText>(ResourceIds.et_1).setFocusable(false)
            findViewById<EditText>(ResourceIds.et_1).setBackground(null)
            // The dialog marks item 0 as checked when opened; picking an item writes the farm name
            // and stores its index as the tag.
            findViewById<EditText>(ResourceIds.et_1).setOnClickListener {
                val alertDialog: AlertDialog.Builder = AlertDialog.Builder(this)
                    .setTitle("请选择抽样类别")
                    .setSingleChoiceItems(farmNames.toTypedArray(), 0) { dialog, position ->
                        findViewById<EditText>(ResourceIds.et_1).setText(farmNames[position])
                        findViewById<EditText>(ResourceIds.et_1).setTag(position)
                        dialog.dismiss()
                    }
                alertDialog.create().show()
            }

            // Set before the request so its reply is parsed as the farm list.
            step = 3;
            requestWithCallback(ApiUrls.getInstance().getVeterinarianAuditAdminInfoUrl(), mutableMapOf(
                "a_id" to SampleApplication.getInstance().userId
            ), true, null)

            // Checking rb_1 fires the listener, so handleCheck becomes "1" and et_5 starts hidden.
            findViewById<RadioGroup>(ResourceIds.radio_group).check(R.id.rb_1)
        }
        findViewById<ImageView>(ResourceIds.image_view0).setOnClickListener {
            // signName tells SignatureActivity which file name to use for the checker; the farm
            // signature uses a different one so the two files stay separate.
            startActivityForResult(Intent(this, SignatureActivity::class.java).putExtra("signName", "a.png"), 1000)
        }
        findViewById<ImageView>(ResourceIds.image_view2).setOnClickListener {
            startActivityForResult(Intent(this, SignatureActivity::class.java).putExtra("signName", "b.png"), 1001)
        }
        // Fields are checked in on-screen order; the first empty one shows its own toast and stops
        // the submit.
        findViewById<TextView>(ResourceIds.tv_login).setOnClickListener {
            if (findViewById<EditText>(ResourceIds.et_1).text.toString().isEmpty()) {
                showToast("请输入养殖场名称")
                return@setOnClickListener
            }
            if (findViewById<EditText>(ResourceIds.et_2).text.toString().isEmpty()) {
                showToast("请输入存栏量")
                return@setOnClickListener
            }
            if (findViewById<EditText>(ResourceIds.et_3).text.toString().isEmpty()) {
                showToast("请输入上年度出栏数")
                return@setOnClickListener
            }
            if (findViewById<EditText>(ResourceIds.et_4).text.toString().isEmpty()) {
                showToast("请输入审核意见")
                return@setOnClickListener
            }
            // The other-suggestion text is required only when code "4" is chosen.
            if (handleCheck == "4" && findViewById<EditText>(ResourceIds.et_5).text.toString().isEmpty()) {
                showToast("请输入处理结果中其他意见")
                return@setOnClickListener
            }
            if (findViewById<EditText>(ResourceIds.et_6).text.toString().isEmpty()) {
                showToast("请输入免疫抗体监测情况")
                return@setOnClickListener
            }
            if (findViewById<EditText>(ResourceIds.et_7).text.toString().isEmpty()) {
                showToast("请输入其他核查情况")
                return@setOnClickListener
            }
            // Both signatures must be captured locally before the upload chain can start.
            if (checkSignFile.isEmpty()) {
                showToast("请检查人员签字")
                return@setOnClickListener
            }
            if (plantSignFile.isEmpty()) {
                showToast("请养殖场负责人")
                return@setOnClickListener
            }
            // Starts the chain at step 0; the later steps are driven from onDataLoaded.
            step = 0
            uploadFileWithCallback(ApiUrls.getInstance().getVeterinarianAuditGenerateImageUrl(), mutableMapOf(
                "a_id" to SampleApplication.getInstance().userId
            ), true, checkSignFile, null)
            findViewById<TextView>(ResourceIds.tv_login).visibility = View.VISIBLE
            return@setOnClickListener
        }

    }
}
