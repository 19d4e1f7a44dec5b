/*
 * Opens in one of two modes, chosen by whether a "bean" Row extra is present. In detail mode it
 * shows the stored signature image and date and hides the submit button. In signing mode, a tap on
 * the image opens SignatureActivity, and the returned file is decoded into the image. Submitting
 * then runs two requests in a fixed order, tracked by requestStep. First the signature file is
 * uploaded, and the imgName from that response is passed to the save request. When the save
 * returns code 200, the result is set to RESULT_OK and the activity closes.
 */
package com.gallavik.hbvaccine.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import app.json.DensityUtil
import app.json.JsonUtils
import app.constants.ResourceIds
import cn.nxt.mylibrary.SignatureActivity
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase
import com.gallavik.hbvaccine.application.ApiUrls
import com.gallavik.hbvaccine.application.SampleApplication
import com.gallavik.hbvaccine.bean.ChenNuoShuInfo.Row
import com.gallavik.jxvaccine.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class ChennuoShuAddActivity : com.gallavik.hbvaccine.activity.BaseActivity(), PullToRefreshBase.OnRefreshListener2<ListView> {

    @Override
    override fun onDataLoaded(res: String) {
        super.onDataLoaded(res)
        // Step 0 handles the upload response and step 1 handles the save response; step 1 can only
        // start after step 0 succeeds.
        if(requestStep == 0){
            val json = JsonUtils.parseJSONObject(res)
            // If the upload fails, requestStep stays 0, so pressing submit again repeats the
            // upload.
            if(JsonUtils.getString(json, "code") == "200"){
                val data = JsonUtils.getJSONObject(json, "data")
                val imgName = data.getString("imgName")
                requestStep = 1
                val url = ApiUrls.getInstance().vacscertificateSaveUrl
                val vs: MutableMap<String, String> = java.util.LinkedHashMap()
                // The year comes from the device calendar at the moment of saving.
                vs["farmVacscertificate.year"] = Calendar.getInstance().get(Calendar.YEAR).toString()
                vs["farmVacscertificate.fileName"] = imgName
                vs["a_id"] = SampleApplication.getInstance().userId
                requestWithCallback(url, vs, true, null)
            }else{
                showToast("上传签名图片失败，请重新上传")
            }
        }else if(requestStep == 1){
            val json = JsonUtils.parseJSONObject(res)
            // A save that does not return code 200 shows nothing and keeps the screen open;
            // pressing submit again sets requestStep to 0 and starts over with the upload.
            if(JsonUtils.getString(json, "code") == "200"){
                showToast("提交承诺书成功")
                // The list activity receives this as request 1000 with RESULT_OK and refreshes.
                setResult(RESULT_OK)
                finish()
            }
        }
    }
    /**
     * Both refresh callbacks are empty; they exist only to meet the listener interface.
     */
    @Override
    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView?>?) {

    }
    @Override
    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView?>?) {
    }
    // 0 = signature upload, 1 = certificate save
    private var requestStep = 0
    /**
     * An empty path means nothing has been signed yet, and the submit handler checks for this.
     */
    private var signaturePath = ""
    @Override
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == 1000) {
            // If the result has no data, the safe call gives null and toString turns it into the
            // text "null", which is not empty.
            signaturePath = data?.getStringExtra("singPath").toString()
            val iv_image = findViewById<ImageView>(ResourceIds.image_view0)
            // The image is sized to 110 by 45 dp, and FIT_XY stretches the signature to fill that
            // box.
            iv_image.layoutParams.height = DensityUtil.dp2px(this, 45f)
            iv_image.layoutParams.width = DensityUtil.dp2px(this, 110f)
            iv_image.scaleType = ImageView.ScaleType.FIT_XY
            val path = signaturePath
            val opts = BitmapFactory.Options()
            opts.inDensity = 2
            val b = BitmapFactory.decodeFile(path, opts)
            iv_image.setImageBitmap(b)
        }
    }
	@Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
		setContentView(com.gallavik.jxvaccine.R.layout.activity_chengnuoshu_add)
        findViewById<ImageView>(ResourceIds.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_right).setOnClickListener {
        }
        val hasExtra = intent.hasExtra("bean")
        if(hasExtra){
            // The Row is supplied by the list activity's "查看详情" choice.
            val bean = intent.getSerializableExtra("bean") as Row
            findViewById<TextView>(R.id.tv_title).text = "先打后补承诺书详情"

            // Hiding the submit button keeps a stored record from being submitted again.
            findViewById<TextView>(ResourceIds.tv_login).visibility = View.GONE
            val image_view = findViewById<ImageView>(ResourceIds.image_view0)
            image_view.layoutParams.height = DensityUtil.dp2px(this, 45f)
            image_view.layoutParams.width = DensityUtil.dp2px(this, 110f)
            image_view.scaleType = ImageView.ScaleType.FIT_XY


            // The image URL is baseUrl, then "jxvaccine", then the row's filePath and fileName,
            // joined with no separators added.
            ImageLoader.getInstance().displayImage(ApiUrls.getInstance().baseUrl+"jxvaccine"+bean.filePath+bean.fileName, image_view, DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_loading).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build())


            // optime is passed to Date(long), so it is read as milliseconds since the epoch.
            findViewById<TextView>(ResourceIds.tv_data).text = chineseDateTimeFormat.format(Date(bean.optime))
        }else{
            findViewById<TextView>(ResourceIds.tv_login).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_title).text = "签署先打后补承诺书"
            val image_view = findViewById<ImageView>(ResourceIds.image_view0)
            image_view.setOnClickListener {
                // Request code 1000 is the one onActivityResult checks before it reads the
                // "singPath" extra.
                startActivityForResult(Intent(this, SignatureActivity::class.java).putExtra("isShowFullscreen", true).putExtra("signName", "a.png"), 1000)
            }
            // Signing mode shows today's date; the saved record's date is set by the server.
            findViewById<TextView>(ResourceIds.tv_data).text = SimpleDateFormat("yyyy年MM月dd日").format(Calendar.getInstance().getTime())
            findViewById<TextView>(ResourceIds.tv_login).setOnClickListener {
                if(signaturePath.isEmpty()){
                    showToast("请先签字在提交")
                }else{
                    // requestStep is reset before each upload so that onDataLoaded reads the
                    // response as the first step.
                    requestStep = 0
                    val url = ApiUrls.getInstance().vacscertificateGenerateImageUrl
                    val vs: MutableMap<String, String> = java.util.LinkedHashMap()
                    vs["a_id"] = SampleApplication.getInstance().userId
                    uploadFileWithCallback(url, vs, true,signaturePath,null)
                }
            }
        }


	}
}
