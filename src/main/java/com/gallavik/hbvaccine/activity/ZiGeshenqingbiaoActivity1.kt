/*
 * Screen for one annual qualification application form. onCreate reads the launching intent to
 * choose a new, edit or detail mode, pre-fills the farm fields from SampleApplication and sets up
 * two image grids whose empty entries start a camera or gallery pick. Each picked image goes
 * through onActivityResult, is recompressed on a worker thread by a compress method, and is then
 * uploaded with request type 3 or 4. handleSuccess turns each upload reply into a new entry at the
 * front of vaccineImages or coldChainImages. In detail mode requestDetail fetches the record with
 * type -1, which handleSuccess renders through showDetail while storing the pledge record in
 * tv_next's tag; onNext then either opens that pledge or validates the form and passes its values
 * and image names to ChennuoShuAddActivity1.
 */
package com.gallavik.hbvaccine.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.constants.ResourceIds
import app.json.JsonUtils
import app.permission.PermissionCallback
import app.permission.PermissionDialog
import app.permission.PermissionHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.gallavik.animaleplib.activity.QuarantineCertificateListAuditActivity
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase
import com.gallavik.hbvaccine.adapter.ImageAdapter
import com.gallavik.hbvaccine.adapter.ZiGeshenqingAdapter
import com.gallavik.hbvaccine.application.ApiUrls
import com.gallavik.hbvaccine.application.SampleApplication
import com.gallavik.hbvaccine.bean.ChenNuoShuInfo
import com.gallavik.hbvaccine.bean.ImageBean
import com.gallavik.hbvaccine.bean.ZigeShenqingbaoInfo
import com.gallavik.jxvaccine.R
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.util.Calendar
import java.util.Date

/**
 * Extends BaseActivity and overrides its handleSuccess, which receives every reply to the requests
 * made here, tagged with the request type passed when each request was sent.
 */
class ZiGeshenqingbiaoActivity1 :
    BaseActivity() {
    companion object {
        /**
         * Inside a companion object, this refers to the companion itself, so the value is the name
         * of the nested Companion class (ending in $Companion), not the activity's own class name.
         */
        private val activityClassName: String = this.javaClass.name
    }

    /**
     * Rows for the paged list handled under request type 0: page 1 replaces the contents and later
     * pages append to them.
     */
    private val rows = mutableListOf<ZigeShenqingbaoInfo.Row>()
    /**
     * Notified after each page is merged into rows. Being lateinit, it must be assigned before a
     * type 0 reply arrives, otherwise the first read throws.
     */
    private lateinit var mAdapter: ZiGeshenqingAdapter
    /**
     * Backing list of the first grid (recyclerview). The same instance is handed to its
     * ImageAdapter, so it is only mutated in place. Uploads and loaded names are inserted at index
     * 0, so the newest entry shows first.
     */
    private val vaccineImages = mutableListOf<ImageBean>()
    /**
     * Backing list of the second grid (recyclerview1), filled by type 4 uploads and by the
     * ofileName field of a loaded record.
     */
    private val coldChainImages = mutableListOf<ImageBean>()

    /**
     * One helper instance serves the click handlers of both grids, which attach it to the activity
     * and set a fresh callback before each request.
     */
    private val permissionRequester: PermissionHelper = PermissionHelper()

    /**
     * Asks the server for one saved record by its id plus the current user id, and the reply comes
     * back in handleSuccess as type -1. The !! on bean?.id throws a NullPointerException before
     * any request is sent when the bean or its id is null.
     */
    private fun requestDetail(bean: ZigeShenqingbaoInfo.Row?) {
        val targetUrl: String =
            ApiUrls.getInstance().farmVacSubsidySelectByIdUrl
        val params: MutableMap<String, String> = mutableMapOf()
        params["a_id"] = SampleApplication.getInstance().userId
        params["a_listid"] = bean?.id!!
        requestWithParams(targetUrl, params, true, -1, null)
    }

    /**
     * Routes each reply by request type: -1 is a record detail, 0 a page of the list, 1 a server
     * message followed by a refresh, and 3 and 4 are image uploads for the first and second grid.
     * Types without a branch are handled only by the superclass call.
     */
    override fun handleSuccess(
        servRequstType: Int,
        responseModel: String?
    ) {
        super.handleSuccess(servRequstType, responseModel)
        when (servRequstType) {
            // 详情
            -1 -> {
                val result = JsonUtils.parseJSONObject(responseModel)
                val result1 = JsonUtils.getString(result, "result")
                if (result1 == "success") {
                    // rows holds the record as a JSON string and is parsed and rendered before
                    // rows2 is read, so the form is already filled if reading rows2 then throws.
                    val bean = Gson().fromJson<ZigeShenqingbaoInfo.Row>(
                        result.getString("rows"),
                        ZigeShenqingbaoInfo.Row::class.java
                    )
                    showDetail(bean)

                    val bean2 = Gson().fromJson<ChenNuoShuInfo.Row>(
                        result.getString("rows2"),
                        ChenNuoShuInfo.Row::class.java
                    )
                    // The pledge record is kept as tv_next's view tag. onNext casts it back when
                    // the button text contains 查看, the text showDetail has just set.
                    findViewById<TextView>(ResourceIds.tv_next).tag = bean2
                }
            }
            // 查询
            0 -> {
                val bean =
                    Gson().fromJson(responseModel, ZigeShenqingbaoInfo::class.java)
                // An empty later page means the end of the data. The page index steps back so the
                // next pull-up asks for the same page again, and the shown rows stay as they are.
                if (pageIndex != 1 && bean.rows.isEmpty()) {
                    pageIndex--
                    showToast(getStringRes(R.string.noMoreData))
                    return
                }

                // Page 1 is a first load or a pull-down refresh, so earlier rows are dropped
                // before the new ones are added.
                if (pageIndex == 1 && rows.isNotEmpty()) {
                    rows.clear()
                }

                rows.addAll(bean.rows)
                if (rows.isEmpty()) {
                    listView.setEmptyView(emptyView)
                }

                // The test uses the accumulated row count, not the size of this page. With
                // pageSize 10, a first page of 7 rows gives 7 < 10, which turns pull-up loading
                // off. After a full first page of 10, both pull directions are allowed.
                if (rows.size < pageSize) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START)
                    showToast(getStringRes(R.string.dataOver))
                } else {
                    listView.setMode(PullToRefreshBase.Mode.BOTH)
                }

                mAdapter.notifyDataSetChanged()
            }

            1 -> {
                val resultObject: JSONObject =
                    JsonUtils.parseJSONObject(responseModel)
                // Shows the server's msg, then starts a pull-to-refresh so the list reloads.
                showToast(resultObject.getString("msg"))
                listView.setRefreshing()
            }

            3 -> {
                val dataObj = JsonUtils.parseJSONObject(responseModel)

                val code = JsonUtils.getString(dataObj, "code")
                // Success needs code to be the string 200. The picture URL is the base URL plus
                // data.path plus data.imgName, so a path p/ and name a.jpg give baseUrl + p/a.jpg.
                // imgName is also stored as the entry's file name, which onNext later joins into
                // a_f.
                if (code == "200") {
                    val jsonObject = JsonUtils.getJSONObject(dataObj, "data")
                    val imageName = jsonObject.getString("imgName")

                    val baseUrl = ApiUrls.getInstance().baseUrl.toString()
                    val path = jsonObject.getString("path") + imageName
                    val targetUrl: String = "$baseUrl$path"
                    // Index 0 puts the new picture first in the grid.
                    vaccineImages.add(0, ImageBean(targetUrl, 0, imageName))
                    findViewById<RecyclerView>(ResourceIds.recyclerview).adapter?.notifyDataSetChanged()
                } else {
                    showToast("上传免疫程序图片失败，请重新上传")
                }
            }

            4 -> {
                // Handled like type 3, but the entry goes to coldChainImages and the second grid,
                // and its name later ends up in a_f2.
                val dataObj = JsonUtils.parseJSONObject(responseModel)

                val code = JsonUtils.getString(dataObj, "code")
                if (code == "200") {
                    val jsonObject = JsonUtils.getJSONObject(dataObj, "data")
                    val imageName = jsonObject.getString("imgName")

                    val baseUrl = ApiUrls.getInstance().baseUrl.toString()
                    val path = jsonObject.getString("path") + imageName
                    val targetUrl: String = "$baseUrl$path"
                    coldChainImages.add(0, ImageBean(targetUrl, 0, imageName))
                    findViewById<RecyclerView>(ResourceIds.recyclerview1).adapter?.notifyDataSetChanged()
                } else {
                    showToast("上传冷链设施配备情况图片失败，请重新上传")
                }
            }
        }
    }

    /**
     * Renders one loaded record and disables the count fields, so the form acts as a read-only
     * detail page. Most fields use safe calls on bean, so a null value appears as the text null
     * inside concatenations.
     */
    @SuppressLint("SetTextI18n")
    private fun showDetail(bean: ZigeShenqingbaoInfo.Row?) {

        // The status code chooses the label and colour: 0 is pending in orange, 1 approved in
        // green, 2 rejected in red, and anything else hides the line. The span starts at index 5
        // because the prefix 审核状态： is exactly five characters, so only the status words after the
        // colon are coloured.
        when (bean?.approvalStatus) {
            "0" -> {
                findViewById<TextView>(ResourceIds.tv_text0).visibility = View.VISIBLE
                val str = SpannableStringBuilder("审核状态：待审核")
                val color = findViewById<TextView>(ResourceIds.tv_text0).resources.getColor(R.color.font_orange)
                val frontColorSpan = ForegroundColorSpan(color)
                str.setSpan(
                    frontColorSpan,
                    5,
                    str.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                findViewById<TextView>(ResourceIds.tv_text0).text = str
            }

            "1" -> {
                findViewById<TextView>(ResourceIds.tv_text0).visibility = View.VISIBLE
                val str = SpannableStringBuilder("审核状态：审核通过")
                val color = findViewById<TextView>(ResourceIds.tv_text0).resources.getColor(R.color.font_green)
                val frontColorSpan = ForegroundColorSpan(color)
                str.setSpan(
                    frontColorSpan,
                    5,
                    str.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                findViewById<TextView>(ResourceIds.tv_text0).text = str
            }

            "2" -> {
                findViewById<TextView>(ResourceIds.tv_text0).visibility = View.VISIBLE
                val str = SpannableStringBuilder("审核状态：审核未通过")
                val color = findViewById<TextView>(ResourceIds.tv_text0).resources.getColor(R.color.font_red)
                val frontColorSpan = ForegroundColorSpan(color)
                str.setSpan(
                    frontColorSpan,
                    5,
                    str.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                findViewById<TextView>(ResourceIds.tv_text0).text = str
            }

            else -> {
                findViewById<TextView>(ResourceIds.tv_text0).visibility = View.GONE

            }
        }
        // The declared year is followed by optime, which java.util.Date reads as epoch
        // milliseconds and dateTimeFormat then formats.
        findViewById<TextView>(ResourceIds.tv_text1).text = "年度申报：" + bean?.year + "年(填报日期:" + dateTimeFormat.format(Date(bean?.optime)) + ")"


        // A rejection reason is shown only for status 2, in a disabled field, and reads 无 (none)
        // when the reason is null or empty.
        if (bean?.approvalStatus == "2") {
            findViewById<TextView>(ResourceIds.tv1).visibility = View.VISIBLE
            findViewById<EditText>(ResourceIds.et1).visibility = View.VISIBLE
            findViewById<EditText>(ResourceIds.et1).isEnabled = false
            findViewById<EditText>(ResourceIds.et1).setText(if (bean?.rejectReason.isNullOrEmpty()) "无" else bean?.rejectReason)
        } else {
            findViewById<TextView>(ResourceIds.tv1).visibility = View.GONE
            findViewById<EditText>(ResourceIds.et1).visibility = View.GONE
        }

        findViewById<EditText>(ResourceIds.et2).setText(bean?.farmName)

        // The two archive links become visible and get a listener only for an approved record
        // (status 1). For any other status this code leaves them alone, so their layout default
        // applies. isFastClick drops rapid repeated taps.
        findViewById<TextView>(ResourceIds.tv_lookDZFYDA).run {
            if (bean?.approvalStatus == "1") {
                visibility = View.VISIBLE
                setOnClickListener {
                    if (isFastClick()) return@setOnClickListener
                    // Opens the farm's electronic epidemic-prevention archive for the record's
                    // operator, with adding hidden and a page size of 100.
                    startActivity(
                        Intent(
                            baseContext,
                            ElectronicFileBiaoActivity::class.java
                        ).putExtra(
                            "title",
                            "本场电子防疫档案"
                        )
                            .putExtra(
                                "a_id",
                                bean?.operatorId
                            )
                            .putExtra(
                                "isHiddenAdd",
                                true
                            )
                            .putExtra(
                                "pageSize",
                                100
                            )
                    )
                }
            }
        }
        findViewById<TextView>(ResourceIds.tv_lookJYPZ).run {
            if (bean?.approvalStatus == "1") {
                visibility = View.VISIBLE
                setOnClickListener {
                    if (isFastClick()) return@setOnClickListener
                    // Opens the quarantine certificate audit list for the same operator, with the
                    // extra a set to 1 and a page size of 90.
                    startActivity(
                        Intent(
                            baseContext,
                            QuarantineCertificateListAuditActivity::class.java
                        )
                            .putExtra(
                                "a_id",
                                bean?.operatorId
                            )
                            .putExtra(
                                "a",
                                1
                            )
                            .putExtra(
                                "pageSize",
                                90
                            )
                    )
                }
            }

        }
        // This link is always hidden here, although its listener would open
        // HousListDetailsActivity with the whole record.
        findViewById<TextView>(ResourceIds.tv_lookDS).run {
            visibility = View.GONE
            setOnClickListener {
                if (isFastClick()) return@setOnClickListener
                startActivity(
                    Intent(
                        baseContext,
                        HousListDetailsActivity::class.java
                    ).putExtra("bean", bean)
                )
            }
        }

        findViewById<EditText>(ResourceIds.et3).setText(bean?.operator)
        // The address is the province, city and county names plus the farm address, joined without
        // separators.
        findViewById<EditText>(ResourceIds.et4).setText(bean?.shengName + bean?.shiName + bean?.xianName + bean?.farmAddress)
        findViewById<EditText>(ResourceIds.et5).setText(bean?.telephone)
        // The animal name is set before the unit labels are built, because those labels read et6
        // back. This setText also fires the TextWatcher registered in onCreate, which toggles
        // ll_type.
        findViewById<EditText>(ResourceIds.et6).setText(getAnimalName(bean?.animalBreed.toString()))

        findViewById<EditText>(ResourceIds.et7).isEnabled = false
        findViewById<EditText>(ResourceIds.et7).setText(bean?.animalNumbers)
        findViewById<EditText>(ResourceIds.et8).isEnabled = false
        findViewById<EditText>(ResourceIds.et8).setText(bean?.animalOutNumbers)
        // Livestock counts use the unit 头 (head) and other animals use 羽 (bird). The third label
        // tests the negation with the branches swapped, which gives the same result.
        findViewById<TextView>(ResourceIds.tv_current_stock).text = "当前存栏数(${if (isLivestock(findViewById<EditText>(ResourceIds.et6).text.toString())) "头" else "羽"})"
        findViewById<TextView>(ResourceIds.tv_last_stock).text = "上年度出栏数(${if (isLivestock(findViewById<EditText>(ResourceIds.et6).text.toString())) "头" else "羽"})"
        findViewById<TextView>(ResourceIds.tv_last_year_stock).text = "上年末存栏数(${if (!isLivestock(findViewById<EditText>(ResourceIds.et6).text.toString())) "羽" else "头"})"

        findViewById<EditText>(ResourceIds.et9).isEnabled = false
        findViewById<EditText>(ResourceIds.et9).setText(bean?.currentInventory)
        findViewById<EditText>(ResourceIds.et10).isEnabled = false
        findViewById<EditText>(ResourceIds.et10).setText(bean?.vaccineKind)

        // ll_type is visible only when the et6 watcher judged the animal to be livestock, so et11
        // is filled only in that case.
        if (findViewById<View>(ResourceIds.ll_type).visibility == View.VISIBLE) {
            findViewById<EditText>(ResourceIds.et11).isEnabled = false
            findViewById<EditText>(ResourceIds.et11).setText(bean?.animalKindCount)
        }

        if (findViewById<View>(ResourceIds.ll_type).visibility == View.VISIBLE) findViewById<EditText>(ResourceIds.et11).setText(bean?.animalKindCount)

        // Cleared first so that a repeated detail load does not duplicate the pictures.
        vaccineImages.clear()
        // fileName is a comma-separated list. Characters 0-3 and 5-6 of each name become two
        // folder levels, so ABCD_EF_x.jpg gives baseUrl + jxvaccine/ + filePath +
        // ABCD/EF/ABCD_EF_x.jpg. Each name therefore needs at least seven characters. Inserting at
        // 0 reverses the stored order.
        bean?.fileName?.split(",")?.forEach { it2 ->
            val baseUrl = ApiUrls.getInstance().baseUrl.toString()
            val targetUrl: String =
                "${baseUrl}${"jxvaccine/" + (bean?.filePath + it2.substring(
                    0,
                    4
                ) + "/" + it2.substring(5, 7) + "/" + it2)}"
            vaccineImages.add(0, ImageBean(targetUrl, 0, it2, false))
        }

        // When there are pictures, the label text from index 4 to its end is shrunk to 11 scaled
        // pixels (sp, because the flag is true), while its first four characters keep their size.
        if (vaccineImages.isEmpty()) {
            findViewById<TextView>(ResourceIds.tv_image).visibility = View.GONE
            findViewById<RecyclerView>(ResourceIds.recyclerview).visibility = View.GONE
        } else {
            findViewById<TextView>(ResourceIds.tv_image).visibility = View.VISIBLE
            val str = SpannableStringBuilder(findViewById<TextView>(ResourceIds.tv_image).text)
            str.setSpan(
                AbsoluteSizeSpan(11, true),
                4,
                str.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            findViewById<TextView>(ResourceIds.tv_image).text = str
            findViewById<RecyclerView>(ResourceIds.recyclerview).visibility = View.VISIBLE
            findViewById<RecyclerView>(ResourceIds.recyclerview).adapter?.notifyDataSetChanged()
        }

        coldChainImages.clear()
        // Builds the second list's URLs from ofileName the same way, reusing the record's single
        // filePath.
        bean?.ofileName?.split(",")?.forEach { it2 ->
            val baseUrl = ApiUrls.getInstance().baseUrl.toString()
            val targetUrl: String =
                "${baseUrl}${"jxvaccine/" + bean?.filePath + it2.substring(
                    0,
                    4
                ) + "/" + it2.substring(5, 7) + "/" + it2}"
            coldChainImages.add(0, ImageBean(targetUrl, 0, it2, false))
        }

        if (coldChainImages.isEmpty()) {
            findViewById<TextView>(ResourceIds.tv_image1).visibility = View.GONE
            findViewById<RecyclerView>(ResourceIds.recyclerview1).visibility = View.GONE
        } else {
            findViewById<TextView>(ResourceIds.tv_image1).visibility = View.VISIBLE
            // In this label the first 8 characters keep their normal size.
            val str = SpannableStringBuilder(findViewById<TextView>(ResourceIds.tv_image1).text)
            str.setSpan(
                AbsoluteSizeSpan(11, true),
                8,
                str.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            findViewById<TextView>(ResourceIds.tv_image1).text = str
            findViewById<RecyclerView>(ResourceIds.recyclerview1).visibility = View.VISIBLE
            findViewById<RecyclerView>(ResourceIds.recyclerview1).adapter?.notifyDataSetChanged()
        }

        // This text contains 查看 (view), which onNext checks to open the pledge instead of
        // submitting.
        findViewById<TextView>(ResourceIds.tv_next).text = "查看承诺书详情"

    }


    /**
     * Runs on a worker thread started by onActivityResult after a camera shot for the first grid.
     * It decodes the file from getImageFile, the same call that built the camera's output URI, and
     * compresses it into getTempImageFile. It then moves to the UI thread to close the loading
     * dialog and upload with request type 3.
     */
    private fun compressCameraImage() {
        val tempFile = getImageFile(baseContext)
        if (tempFile == null) {
            showTipMessage("创建文件失败，请联系管理员")
            return
        }

        val mBitmap: Bitmap = decodeBitmapFromPath(tempFile.absolutePath)
        val smallImagePath: String = saveBitmapToFile(mBitmap, getTempImageFile(baseContext))
        runOnUiThread {
            // 子线程更新UI
            dismissLoadingDialog()
            if (smallImagePath.isNotEmpty()) {
                val targetUrl: String =
                    ApiUrls.getInstance().farmVacSubsidySaveImg2Url
                val params: MutableMap<String, String> = mutableMapOf()
                params["a_id"] = SampleApplication.getInstance().userId
                // The type 3 passed here is how handleSuccess routes the reply to vaccineImages.
                uploadFile(targetUrl, params, true, smallImagePath, 3, null)
            } else {
                showTipMessage("免疫程序拍照压缩图片失败，请重试！！！")
            }
        }
    }

    /**
     * Gallery version for the first grid. The compressed bitmap is written back to the same path
     * it was read from, and that file is uploaded with type 3.
     */
    private fun compressGalleryImage(imagePath: String) {
        val mBitmap: Bitmap = decodeBitmapFromPath(File(imagePath).absolutePath)
        val smallImagePath: String = saveBitmapToFile(mBitmap, File(imagePath))
        runOnUiThread {
            // 子线程更新UI
            dismissLoadingDialog()
            if (smallImagePath.isNotEmpty()) {
                val targetUrl: String =
                    ApiUrls.getInstance().farmVacSubsidySaveImg2Url
                val params: MutableMap<String, String> = mutableMapOf()
                params["a_id"] = SampleApplication.getInstance().userId
                uploadFile(targetUrl, params, true, smallImagePath, 3, null)
            } else {
                showTipMessage("免疫程序相册压缩图片失败，请重试！！！")
            }
        }
    }

    /**
     * Tries the superclass's save first. Only when that returns an empty path does this method
     * write a JPEG at quality 50 into tempFile itself. After that fallback the temp file's
     * absolute path is returned even if the write threw, so the callers' isNotEmpty check passes.
     */
    override fun saveBitmapToFile(mBitmap: Bitmap, tempFile: File): String {
        var imagePath = super.saveBitmapToFile(mBitmap, tempFile)
        if (imagePath.isEmpty()) {
            try {
                val fos = FileOutputStream(tempFile)
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos)
                fos.flush()
                fos.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            imagePath = tempFile.absolutePath
        }

        return imagePath
    }

    /**
     * Camera version for the second grid. It matches compressCameraImage except that upload type 4
     * sends the reply to coldChainImages.
     */
    private fun compressColdChainCameraImage() {
        val tempFile = getImageFile(baseContext)
        if (tempFile == null) {
            showTipMessage("创建文件失败，请联系管理员")
            return
        }

        val mBitmap: Bitmap = decodeBitmapFromPath(tempFile.absolutePath)
        val smallImagePath: String = saveBitmapToFile(mBitmap, getTempImageFile(baseContext))
        runOnUiThread {
            // 子线程更新UI
            dismissLoadingDialog()
            if (smallImagePath.isNotEmpty()) {
                val targetUrl: String =
                    ApiUrls.getInstance().farmVacSubsidySaveImg2Url
                val params: MutableMap<String, String> = mutableMapOf()
                params["a_id"] = SampleApplication.getInstance().userId
                uploadFile(targetUrl, params, true, smallImagePath, 4, null)
            } else {
                showTipMessage("冷链设施拍照压缩图片失败，请重试！！！")
            }
        }
    }

    /**
     * Gallery version for the second grid. It overwrites the picked file with the compressed
     * bitmap and uploads it with type 4.
     */
    private fun compressColdChainGalleryImage(imagePath: String) {
        val mBitmap: Bitmap = decodeBitmapFromPath(File(imagePath).absolutePath)
        val smallImagePath: String = saveBitmapToFile(mBitmap, File(imagePath))
        runOnUiThread {
            // 子线程更新UI
            dismissLoadingDialog()
            if (smallImagePath.isNotEmpty()) {
                val targetUrl: String =
                    ApiUrls.getInstance().farmVacSubsidySaveImg2Url
                val params: MutableMap<String, String> = mutableMapOf()
                params["a_id"] = SampleApplication.getInstance().userId
                uploadFile(targetUrl, params, true, smallImagePath, 4, null)
            } else {
                showTipMessage("冷链设施相册压缩图片失败，请重试！！！")
            }
        }
    }

    /**
     * Returns the live list, so callers see any removals made by onType.
     */
    fun getVaccineKinds(): List<String> {
        return vaccineKinds
    }

    /**
     * Only RESULT_OK results are handled. 1000 refreshes the list, 1001 and 1002 are camera shots
     * for the first and second grid, and 272 and 273 are gallery picks for them. Each image branch
     * shows the loading dialog here and leaves closing it to the compress method or the failure
     * branch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1000 -> listView.setRefreshing()

                1001 -> {
                    showLoadingDialog()
                    // Decoding and compressing run on a plain thread so the UI is not blocked, and
                    // the compress method moves back to the UI thread itself.
                    Thread { compressCameraImage() }.start()
                }

                1002 -> {
                    showLoadingDialog()
                    Thread { compressColdChainCameraImage() }.start()
                }

                272 -> {
                    showLoadingDialog()
                    var imagePath = ""
                    val selectedImage = data?.data
                    if (selectedImage != null) {
                        // The picked content URI is resolved to a file path through the MediaStore
                        // DATA column of the first row the cursor returns.
                        val filePathColumns = arrayOf(MediaStore.Images.Media.DATA)
                        val c = contentResolver?.query(
                            selectedImage,
                            filePathColumns,
                            null,
                            null,
                            null
                        )
                        c?.moveToFirst()
                        imagePath = c?.getString(c.getColumnIndex(filePathColumns[0])).toString()
                        c?.close()
                    }

                    // With no path there is no worker thread to close the dialog, so it is closed
                    // here.
                    if (imagePath.isNotEmpty()) {
                        Thread { compressGalleryImage(imagePath) }.start()
                    } else {
                        dismissLoadingDialog()
                        showTipMessage("免疫程序相册获取图片失败，请重试！！！")
                    }
                }

                // Same steps as 272, but the picture goes to the second grid.
                273 -> {
                    showLoadingDialog()
                    var imagePath = ""
                    val selectedImage = data?.data
                    if (selectedImage != null) {
                        val filePathColumns = arrayOf(MediaStore.Images.Media.DATA)
                        val c = contentResolver?.query(
                            selectedImage,
                            filePathColumns,
                            null,
                            null,
                            null
                        )
                        c?.moveToFirst()
                        imagePath = c?.getString(c.getColumnIndex(filePathColumns[0])).toString()
                        c?.close()
                    }

                    if (imagePath.isNotEmpty()) {
                        Thread { compressColdChainGalleryImage(imagePath) }.start()
                    } else {
                        dismissLoadingDialog()
                        showTipMessage("冷链设施相册获取图片失败，请重试！！！")
                    }
                }
            }
        }
    }

    /**
     * Builds the form, then picks one of three modes from the intent: a Serializable bean means
     * edit, a jsonBean string means a read-only detail loaded from the server, and neither means a
     * new application for the current year.
     */
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        setContentView(R.layout.activity_zigeshengqingbiao1)

        findViewById<ImageView>(ResourceIds.iv_back).setOnClickListener {
            finish()
        }

        // Farm, user, city and county, phone and animal are taken from the application singleton.
        // In detail mode showDetail later overwrites them with the record's values.
        findViewById<EditText>(ResourceIds.et2).setText(SampleApplication.getInstance().farmName)
        findViewById<EditText>(ResourceIds.et3).setText(SampleApplication.getInstance().userName)
        findViewById<EditText>(ResourceIds.et4).setText(
            SampleApplication.getInstance().shiName +
                SampleApplication.getInstance().xianName
        )
        findViewById<EditText>(ResourceIds.et5).setText(SampleApplication.getInstance().userPhone)
        // The watcher is registered before et6 is filled below, so that setText already triggers
        // it. For livestock it shows ll_type and labels et11 with the animal name, and otherwise
        // it hides ll_type. Every later check of ll_type's visibility relies on this having run.
        findViewById<EditText>(ResourceIds.et6).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val type = s.toString()
                if (isLivestock(type)) {
                    findViewById<View>(ResourceIds.ll_type).visibility = View.VISIBLE
                    findViewById<TextView>(ResourceIds.tv_type).text = "当前种${type}存栏数(${if (isLivestock(findViewById<EditText>(ResourceIds.et6).text.toString())) "头" else "羽"})"
                    findViewById<EditText>(ResourceIds.et11).hint = "请输入当前种${type}存栏数"
                } else {
                    findViewById<View>(ResourceIds.ll_type).visibility = View.GONE
                }
            }
        })
        findViewById<EditText>(ResourceIds.et6).setText(SampleApplication.getInstance().animalName)
        findViewById<TextView>(ResourceIds.tv_current_stock).text = "前存栏数(${if (isLivestock(findViewById<EditText>(ResourceIds.et6).text.toString())) "头" else "羽"})"
        findViewById<TextView>(ResourceIds.tv_last_stock).text = "上年度出栏数(${if (isLivestock(findViewById<EditText>(ResourceIds.et6).text.toString())) "头" else "羽"})"
        findViewById<TextView>(ResourceIds.tv_last_year_stock).text = "上年末存栏数(${if (!isLivestock(findViewById<EditText>(ResourceIds.et6).text.toString())) "羽" else "头"})"

        // Four-column grid over vaccineImages. Tapping an entry with an empty path starts the add
        // flow: a permission request, then a dialog choosing camera or gallery. Tapping an entry
        // that has a path opens PhotoViewActivity.
        findViewById<RecyclerView>(ResourceIds.recyclerview).run {
            layoutManager = GridLayoutManager(this@ZiGeshenqingbiaoActivity1, 4)
            itemAnimator = DefaultItemAnimator()
            adapter = ImageAdapter(vaccineImages).apply {
                onItemClickListener =
                    BaseQuickAdapter.OnItemClickListener { _, _, position ->
                        if (data[position].path.isEmpty()) {
                            // Asks for storage and camera permission under request code 100, with
                            // one explanation string for each. onGranted builds the
                            // camera-or-gallery dialog.
                            permissionRequester
                                .attach(activity)
                                .setCallback(object :
                                    PermissionCallback {
                                    override fun onDenied(
                                        deniedPermissions: Array<String>,
                                        dialog: PermissionDialog
                                    ) {
                                        for (deniedPermission in deniedPermissions) {
                                            println("$deniedPermission 权限被拒绝")
                                        }
                                    }

                                    override fun onGranted() {
                                        val view =
                                            layoutInflater.inflate(
                                                R.layout.layout_dialog_add_images,
                                                null
                                            )
                                        val d = AlertDialog.Builder(activity).setView(view).create()
                                        d.show()
                                        view.findViewById<TextView>(R.id.tv_paizhao)
                                            .setOnClickListener {
                                                d.dismiss()
                                                val intent = Intent(
                                                    "android.media.action.IMAGE_CAPTURE"
                                                )
                                                // Below API 24 the camera receives a plain file URI.
                                                // From 24 on it gets a FileProvider content URI with
                                                // a read grant, because the platform rejects file
                                                // URIs passed to other apps from that level on.
                                                if (Build.VERSION.SDK_INT < 24) {
                                                    // 从文件中创建uri
                                                    intent.putExtra(
                                                        MediaStore.EXTRA_OUTPUT,
                                                        Uri.fromFile(getImageFile(baseContext))
                                                    )
                                                } else {
                                                    // 此处注意是用provider提供uri
                                                    intent.setFlags(
                                                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                                                    )
                                                    val uri = FileProvider.getUriForFile(
                                                        baseContext,
                                                        "com.gallavik.jxvaccine.fileprovider",
                                                        getImageFile(baseContext)
                                                    )
                                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                                                }
                                                // Request code 1001 brings the shot back through
                                                // onActivityResult to compressCameraImage.
                                                startActivityForResult(intent, 1001)
                                            }
                                        view.findViewById<TextView>(R.id.tv_xiangce)
                                            .setOnClickListener {
                                                d.dismiss()
                                                // Request code 272 sends the picked image to
                                                // compressGalleryImage.
                                                startActivityForResult(
                                                    Intent(
                                                        "android.intent.action.PICK",
                                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                                                    ),
                                                    272
                                                )
                                            }
                                    }
                                }).request(
                                    activity, 100,
                                    arrayOf("当前应用需要存储权限", "当前应用需要相机权限"),
                                    "android.permission.WRITE_EXTERNAL_STORAGE",
                                    "android.permission.CAMERA"
                                )
                        } else {
                            // The viewer receives only the entries that have a path, while
                            // currentPosition is the tapped index in the full list, so the two
                            // match only when every earlier entry has a path.
                            val urls: MutableList<String> = mutableListOf()
                            data.map(ImageBean::path).filter(String::isNotEmpty)
                                .forEach(urls::add)

                            val intent =
                                Intent(baseContext, PhotoViewActivity::class.java)
                                    .putExtra("currentPosition", position)
                                    .putExtra("isNet", true)
                                    .putStringArrayListExtra("urls", urls as java.util.ArrayList<String>)
                            startActivity(intent)
                        }
                    }
            }
        }
        // Same wiring for coldChainImages, using request codes 1002 for the camera and 273 for the
        // gallery.
        findViewById<RecyclerView>(ResourceIds.recyclerview1).run {
            layoutManager = GridLayoutManager(this@ZiGeshenqingbiaoActivity1, 4)
            itemAnimator = DefaultItemAnimator()
            adapter = ImageAdapter(coldChainImages).apply {
                onItemClickListener =
                    BaseQuickAdapter.OnItemClickListener { _, _, position ->
                        if (coldChainImages[position].path.isEmpty()) {
                            permissionRequester
                                .attach(activity)
                                .setCallback(object :
                                    PermissionCallback {
                                    override fun onDenied(
                                        deniedPermissions: Array<String>,
                                        dialog: PermissionDialog
                                    ) {
                                        for (deniedPermission in deniedPermissions) {
                                            println("$deniedPermission 权限被拒绝")
                                        }
                                    }

                                    override fun onGranted() {
                                        val view =
                                            layoutInflater.inflate(
                                                R.layout.layout_dialog_add_images,
                                                null
                                            )
                                        val d = AlertDialog.Builder(activity).setView(view).create()
                                        d.show()
                                        view.findViewById<TextView>(R.id.tv_paizhao)
                                            .setOnClickListener {
                                                d.dismiss()
                                                val intent = Intent(
                                                    "android.media.action.IMAGE_CAPTURE"
                                                )
                                                if (Build.VERSION.SDK_INT < 24) {
                                                    // 从文件中创建uri
                                                    intent.putExtra(
                                                        MediaStore.EXTRA_OUTPUT,
                                                        Uri.fromFile(getImageFile(baseContext))
                                                    )
                                                } else {
                                                    // 此处注意是用provider提供uri
                                                    intent.setFlags(
                                                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                                                    )
                                                    val uri = FileProvider.getUriForFile(
                                                        baseContext,
                                                        "com.gallavik.jxvaccine.fileprovider",
                                                        getImageFile(baseContext)
                                                    )
                                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
                                                }
                                                startActivityForResult(intent, 1002)
                                            }
                                        view.findViewById<TextView>(R.id.tv_xiangce)
                                            .setOnClickListener {
                                                d.dismiss()
                                                startActivityForResult(
                                                    Intent(
                                                        "android.intent.action.PICK",
                                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                                                    ),
                                                    273
                                                )
                                            }
                                    }
                                }).request(
                                    activity, 100,
                                    arrayOf("当前应用需要存储权限", "当前应用需要相机权限"),
                                    "android.permission.WRITE_EXTERNAL_STORAGE",
                                    "android.permission.CAMERA"
                                )
                        } else {
                            val urls: MutableList<String> = mutableListOf()
                            coldChainImages.map(ImageBean::path).filter(String::isNotEmpty)
                                .forEach(urls::add)

                            val intent =
                                Intent(baseContext, PhotoViewActivity::class.java)
                                    .putExtra("currentPosition", position)
                                    .putExtra("isNet", true)
                                    .putStringArrayListExtra("urls", urls as java.util.ArrayList<String>)
                            startActivity(intent)
                        }
                    }
            }
        }

        // Edit mode fills the counts and both picture lists from the passed record. Pictures are
        // added here with the last ImageBean flag set to true, while showDetail uses false.
        if (intent.hasExtra("bean")) {
            // 编辑
            findViewById<TextView>(ResourceIds.tv_title).text = "编辑先打后补资格申请表"
            val bean =
                intent.getSerializableExtra("bean") as ZigeShenqingbaoInfo.Row

            findViewById<TextView>(ResourceIds.tv_text1).text = "年度申报：" + bean.year + "年"
            findViewById<EditText>(ResourceIds.et7).setText(bean.animalNumbers)
            findViewById<EditText>(ResourceIds.et8).setText(bean.animalOutNumbers)
            findViewById<EditText>(ResourceIds.et9).setText(bean.currentInventory)
            findViewById<EditText>(ResourceIds.et10).setText(bean.vaccineKind)
            // ll_type was already set by the TextWatcher when et6 was filled above.
            if (findViewById<View>(ResourceIds.ll_type).visibility == View.VISIBLE) findViewById<EditText>(ResourceIds.et11).setText(bean.animalKindCount)

            // Uses the same name-to-URL scheme as showDetail: characters 0-3 and 5-6 of each name
            // become folders under jxvaccine/ plus filePath.
            bean.fileName.split(",").forEach { it2 ->
                val baseUrl = ApiUrls.getInstance().baseUrl.toString()
                val targetUrl: String =
                    "${baseUrl}${"jxvaccine/" + (bean.filePath + it2.substring(
                        0,
                        4
                    ) + "/" + it2.substring(5, 7) + "/" + it2)}"
                vaccineImages.add(0, ImageBean(targetUrl, 0, it2, true))
            }
            findViewById<RecyclerView>(ResourceIds.recyclerview).adapter?.notifyDataSetChanged()

            bean.ofileName.split(",").forEach { it2 ->
                val baseUrl = ApiUrls.getInstance().baseUrl.toString()
                val targetUrl: String =
                    "${baseUrl}${"jxvaccine/" + (bean.filePath + it2.substring(
                        0,
                        4
                    ) + "/" + it2.substring(5, 7) + "/" + it2)}"
                coldChainImages.add(0, ImageBean(targetUrl, 0, it2, true))
            }
            findViewById<RecyclerView>(ResourceIds.recyclerview1).adapter?.notifyDataSetChanged()
        } else if (intent.hasExtra("jsonBean")) {
            // 详情
            findViewById<TextView>(ResourceIds.tv_title).text = "先打后补资格申请表详情"
            // The record is parsed only for its id; the values shown come from the type -1 reply.
            val beanjson = intent.getStringExtra("jsonBean")
            val bean = Gson().fromJson<ZigeShenqingbaoInfo.Row>(
                beanjson,
                ZigeShenqingbaoInfo.Row::class.java
            )
            requestDetail(bean)
        } else {
            // 新增
            findViewById<TextView>(ResourceIds.tv_title).text = "先打后补资格申请表"
            // A new form is labelled with the current calendar year.
            findViewById<TextView>(ResourceIds.tv_text1).text = "年度申报：" + Calendar.getInstance()[Calendar.YEAR] + "年"
        }
    }

    /**
     * Click handler of tv_next. In detail mode its text contains 查看, so it opens the stored
     * pledge. Otherwise it checks the form and passes the values on to ChennuoShuAddActivity1.
     */
    fun onNext(v: View) {
        val text = (v as TextView).text
        if (text.contains("查看")) {
            // The tag holds the ChenNuoShuInfo.Row stored by handleSuccess. The pledge opens only
            // when both its file path and file name are non-blank.
            val bean = findViewById<TextView>(ResourceIds.tv_next).tag as ChenNuoShuInfo.Row
            if (bean.filePath.isNullOrBlank() || bean.fileName.isNullOrBlank()) {
                showTipMessage("承诺书签名路径不能为空，请联系管理员")
                return
            }

            startActivity(
                Intent(
                    this@ZiGeshenqingbiaoActivity1,
                    ChennuoShuAddActivity1::class.java
                ).putExtra(
                    "bean",
                    bean
                )
            )
            return
        }

        // Checks run in screen order and stop at the first empty value, showing a toast for it.
        if (findViewById<EditText>(ResourceIds.et10).text.toString().isEmpty()) {
            showToast("请选择自购疫苗种类")
            return
        }

        if (findViewById<EditText>(ResourceIds.et7).text.toString().isEmpty()) {
            showToast("请输入上年末存栏数")
            return
        }

        if (findViewById<EditText>(ResourceIds.et8).text.toString().isEmpty()) {
            showToast("请输入上年度出栏数")
            return
        }

        if (findViewById<EditText>(ResourceIds.et9).text.toString().isEmpty()) {
            showToast("请输入当前存栏数，包含种畜禽")
            return
        }

        // The per-breed count is required only while ll_type is visible, that is, for livestock.
        if (findViewById<View>(ResourceIds.ll_type).visibility == View.VISIBLE) {
            if (findViewById<EditText>(ResourceIds.et11).text.toString().isEmpty()) {
                showToast("请输入当前${SampleApplication.getInstance().animalName}存栏数")
                return
            }
        }

        // Each grid must hold more than one entry, so a list with a single entry fails this check.
        if (vaccineImages.size <= 1) {
            showToast("请上传免疫程序拍照")
            return
        }

        if (coldChainImages.size <= 1) {
            showToast("请上传冷链设施配备情况拍照")
            return
        }

        // Field values travel under the keys et7 to et11, and the joined image names under a_f and
        // a_f2.
        val intent = Intent(
            this@ZiGeshenqingbiaoActivity1,
            ChennuoShuAddActivity1::class.java
        )
            .putExtra("et7", findViewById<EditText>(ResourceIds.et7).text.toString())
            .putExtra("et8", findViewById<EditText>(ResourceIds.et8).text.toString())
            .putExtra("et9", findViewById<EditText>(ResourceIds.et9).text.toString())
            .putExtra("et10", findViewById<EditText>(ResourceIds.et10).text.toString())
            .putExtra("et11", findViewById<EditText>(ResourceIds.et11).text.toString())
            .putExtra("a_f", vaccineImages.map { it.fileName }.filter { it.isNotEmpty() }.run {
                // Joins the non-empty file names with commas and cuts off the trailing one, so
                // a.jpg and b.jpg become a.jpg,b.jpg,, which is then trimmed to a.jpg,b.jpg.
                var a = ""
                filter { it.isNotEmpty() }.forEach {
                    a += "$it,"
                }
                a.substring(0, a.length - 1)
            })
            .putExtra(
                "a_f2",
                coldChainImages.map { it.fileName }.filter { it.isNotEmpty() }.run {
                    var a = ""
                    filter { it.isNotEmpty() }.forEach {
                        a += "$it,"
                    }
                    a.substring(0, a.length - 1)
                })
        // In edit mode the target also gets isEdi = true and the original record's id, read again
        // from this activity's own intent.
        if (getIntent().hasExtra("bean")) {
            intent.putExtra("isEdi", true)
            intent.putExtra(
                "id",
                (getIntent().getSerializableExtra("bean") as ZigeShenqingbaoInfo.Row).id
            )
        }

        startActivity(intent)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The helper's callbacks fire only through this forward, so without it onGranted
        // never runs.
        permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Two vaccine choices; onType removes one of them before showing the dialog.
     */
    private val vaccineKinds = mutableListOf<String>("高致病性禽流感", "口蹄疫")
    private val checkedFlags = booleanArrayOf(false, false)

    /**
     * Click handler of the vaccine field. For livestock the first choice is removed, and otherwise
     * the second, which leaves one item; on later taps the removal does nothing. The chosen index
     * is stored in et10's tag and preselected next time, with 0 as the default.
     */
    fun onType(v: View) {
        if (isLivestock(findViewById<EditText>(ResourceIds.et6).text.toString())) {
            vaccineKinds.remove("高致病性禽流感")
        } else {
            vaccineKinds.remove("口蹄疫")
        }

        androidx.appcompat.app.AlertDialog.Builder(this)
            .setTitle("选择自购疫苗种类")
            .setSingleChoiceItems(
                vaccineKinds.toTypedArray(),
                findViewById<EditText>(ResourceIds.et10).run { if (tag != null) tag as Int else 0 }) { dialog, which ->
                findViewById<EditText>(ResourceIds.et10).run {
                    tag = which
                    setText(vaccineKinds[which])
                }
                dialog.dismiss()
            }.create().show()
    }
}
