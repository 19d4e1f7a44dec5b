/*
 * Shows a vaccination pledge in one of two modes. When the launching intent carries a "bean"
 * extra, the stored signature image and date are shown and the submit button is hidden. Otherwise
 * the user signs in SignatureActivity, waits out a countdown before the agreement checkbox
 * unlocks, and then submits. Submitting chains two requests through the shared stage field: first
 * the signature file is uploaded (stage 0), then, once that reply yields an image name, the pledge
 * record is saved with figures taken from intent extras (stage 1). onDataLoaded receives every
 * reply and picks its handling by stage, so stage must be set before each request is sent.
 */
package com.gallavik.hbvaccine.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import app.constants.ResourceIds
import app.json.DensityUtil
import app.json.JsonUtils
import app.common.LogUtil
import cn.nxt.mylibrary.SignatureActivity
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase
import com.gallavik.hbvaccine.application.ApiUrls
import com.gallavik.hbvaccine.application.SampleApplication
import com.gallavik.hbvaccine.bean.ChenNuoShuInfo
import com.gallavik.hbvaccine.service.PushService
import com.gallavik.jxvaccine.R
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask

class ChennuoShuAddActivity1 : BaseActivity(),
    PullToRefreshBase.OnRefreshListener2<ListView?> {

    /**
     * Local path of the signed image, set only from the SignatureActivity result; submit refuses
     * to send while it is empty.
     */
    private var signPath: String = ""
    /**
     * Selects how onDataLoaded reads the next reply: 0 for the signature upload, 1 for the record
     * save.
     */
    private var stage = 0


    /**
     * Remaining countdown in milliseconds before the checkbox can be ticked; each timer tick takes
     * 1000 off, so 50*1000 gives 50 counting ticks.
     */
    private var  mInterval = 50*1000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chengnuoshu_add1)
        findViewById<ImageView>(ResourceIds.iv_back).setOnClickListener(this::onBackClick)
        findViewById<TextView>(R.id.tv_right).setOnClickListener(this::onRightClick)


        // A "bean" extra means an existing pledge is being viewed, so the screen is filled from it
        // and made read-only.
        if(intent.hasExtra("bean")){
            val bean=intent.getSerializableExtra("bean") as ChenNuoShuInfo.Row
            findViewById<TextView>(R.id.tv_title).text="先打后补承诺书详情"
            val ivSignature = findViewById<ImageView>(ResourceIds.image_view0)
            ivSignature.layoutParams.height = DensityUtil.dp2px(this,45f)
            ivSignature.layoutParams.width = DensityUtil.dp2px(this, 110f)
            ivSignature.scaleType = ImageView.ScaleType.FIT_XY


            // The signature URL is the base URL, the literal "jxvaccine", then the bean's filePath
            // and fileName joined with no separator, so any slashes must already be in those
            // fields.
            ImageLoader.getInstance().displayImage(
                ApiUrls.getInstance().baseUrl+"jxvaccine"+bean.filePath+bean.fileName,
                ivSignature,
                DisplayImageOptions.Builder()
                    .displayer(com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(0))
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .build()
            )

            findViewById<TextView>(ResourceIds.tv_data).text =bean.times
            val cb = findViewById<CheckBox>(
                ResourceIds.cb
            )
            // The pledge was already agreed to, so the box is shown ticked and locked.
            cb.isChecked=true
            cb.isEnabled=false

            // Hiding the submit button keeps this mode from sending anything.
            findViewById<TextView>(
                ResourceIds.tv_login
            ).visibility=View.GONE

        } else {
            findViewById<TextView>(
                R.id.tv_title
            ).text="签署先打后补承诺书"

            val ivSignature = findViewById<ImageView>(ResourceIds.image_view0)
            // Tapping the signature box opens the signing screen; its result arrives in
            // onActivityResult.
            ivSignature.setOnClickListener(this::openSignature)

            findViewById<TextView>(
                ResourceIds.tv_data
            ).text =dateFormat.format(Calendar.getInstance().time)


            val cb = findViewById<CheckBox>(
                ResourceIds.cb
            )
            // The box stays disabled until updateCountdown has counted down to zero.
            cb.isEnabled=false
            val time = Timer()
            // Ticks start at once and repeat every second on the Timer's own thread, so
            // runOnUiThread is needed before touching views; the task keeps firing after the
            // countdown, and each later tick re-applies the final text and enabled state.
            time.schedule(object : TimerTask() {
                override fun run() {
                    runOnUiThread{
                        updateCountdown(cb)
                    }
                }
            }, 0,  1000)


            findViewById<TextView>(ResourceIds.tv_login).also {
                it.visibility=View.VISIBLE
            }.setOnClickListener(this::submit)
        }


    }

    /**
     * Worked case: at 50000 the text shows 50s and the value drops to 49000; the 50th tick shows
     * 1s and leaves 0, and the next tick switches to the agreed text and enables the box, about 50
     * seconds after the first tick.
     */
    private fun updateCountdown(cb: CheckBox ) {
        if(mInterval>0){
            //每次调用都减去1000毫秒
            cb.text="请仔细阅读承诺书内容(${mInterval/1000}s后可勾选)"
            mInterval -= 1000
        } else {
            cb.text="我已阅读并同意"
            cb.setEnabled(true)
        }
    }


    private fun onBackClick(v: View) {
        finish()
    }

    private fun onRightClick(v: View) {


    }


    /**
     * Request code 1000 is what onActivityResult checks to recognise this result; the extras ask
     * for full-screen signing and name the output file.
     */
    private  fun  openSignature(v: View?) {
        startActivityForResult(
            Intent(this, SignatureActivity::class.java)
                .putExtra("isShowFullscreen", true)
                .putExtra("signName", "a.png"), 1000
        )
    }

    /**
     * The checks run in order: a signature must exist, then the box must be ticked; either failure
     * shows a toast and sends nothing.
     */
    private fun submit(v: View?) {


        if( signPath.isEmpty()){
            showToast("请先签字在提交")
            return
        }

        if( !findViewById<CheckBox>(ResourceIds.cb).isChecked){
            showToast("请先同意承诺书协议在保存")
            return
        }



        // Set before the upload so that its reply is read as the signature step.
        stage=0
        val url=ApiUrls.getInstance().vacscertificateGenerateImageUrl
        val params=mutableMapOf<String, String>()
        params["a_time"]=findViewById<TextView>(ResourceIds.tv_data).text.toString()
        params["a_id"]= SampleApplication.getInstance().userId

        // Uploads the file at signPath along with the date text and user id; the reply comes back
        // through onDataLoaded.
        uploadFileWithCallback(url,params,true,signPath,null)
    }




    override fun onDataLoaded(res: String) {
        super.onDataLoaded(res)

        when (stage) {
            0 -> {
                val json = JsonUtils.parseJSONObject(res)
                val code= JsonUtils.getString(json,"code")
                // Only a code of "200" moves on to saving; any other code asks the user to upload
                // again and leaves stage at 0, so the next submit repeats from the upload.
                if(code=="200"){

                    LogUtil.log("上传承诺书签名成功")
                    val data= JsonUtils.getJSONObject(json,"data")
                    val imgName= data.getString("imgName")
                    // The "isEdi" extra chooses between updating an existing record, which also
                    // needs the "id" extra, and saving a new one.
                    val  isEdi= intent.getBooleanExtra("isEdi",false)

                    // Switched before the save request so that its reply takes the stage 1 branch.
                    stage=1
                    val url=if(isEdi) ApiUrls.getInstance().farmVacSubsidyUpdateSaveUrl
                        else ApiUrls.getInstance().farmVacSubsidySaveUrl
                    val params=mutableMapOf<String, String>()

                    if(isEdi){
                        val id= intent.getStringExtra("id")
                        params["id"]= id!!
                    }

                    // The year sent is the device's calendar year at the moment the upload reply
                    // arrives.
                    val currentYear = Calendar.getInstance().get(Calendar.YEAR)
                    params["year"]= currentYear.toString()
                    params["fileName"]= imgName
                    val et7= intent.getStringExtra("et7")
                    // Each of these extras must be present; the !! throws NullPointerException
                    // when one is missing.
                    params["animalNumbers"]= et7!!
                    val et8= intent.getStringExtra("et8")
                    params["animalOutNumbers"]= et8!!
                    val et9= intent.getStringExtra("et9")
                    params["currentInventory"]= et9!!

                    val et10= intent.getStringExtra("et10")
                    params["vaccineKind"]= et10!!
                    val et11= intent.getStringExtra("et11")
                    // An empty et11 is sent as "0": "" becomes "0", while "12" passes unchanged.
                    params["animalKindCount"]= if(et11!!.isEmpty()) "0" else et11

                    val a_f= intent.getStringExtra("a_f")
                    params["a_f"]= a_f!!
                    val a_f2= intent.getStringExtra("a_f2")
                    params["a_f2"]= a_f2!!

                    params["a_id"]= SampleApplication.getInstance().userId

                     requestWithCallback(
                         url,
                         params,
                         true,
                         null
                     )

                }else{
                    showToast("上传签名图片失败，请重新上传")
                }

            }
            1 -> {
                val json = JsonUtils.parseJSONObject(res)
                // A missing "result" key counts as empty, which matches neither branch, so nothing
                // is shown.
                var  result= if(json.has("result")) JsonUtils.getString(json,"result") else ""
                if(result=="success"){

                    // After a successful save, PushService is started with type 0 before the toast
                    // and navigation.
                    startService(
                        Intent(this@ChennuoShuAddActivity1, PushService::class.java)
                            .putExtra("type", 0)
                    )

                    val msg= JsonUtils.getString(json,"msg")
                    // Falls back to a generic success message when the server sends an empty msg.
                    if(msg.isEmpty()){
                        showToast("操作成功")
                    }else{
                        showToast(msg)
                    }
                    // Opens MainActivity without finishing this activity.
                    startActivity(Intent(this@ChennuoShuAddActivity1,MainActivity::class.java))

                }else if(result=="error"){
                    val msg= JsonUtils.getString(json,"msg")
                    showToast(msg)

                }

            }
        }
    }



    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView?>?) {
    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView?>?) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Accepts only the result of the signing request (code 1000), and only when the user
        // confirmed it.
        if(resultCode== RESULT_OK && requestCode==1000){
            // The path comes from the "singPath" extra of the signing result.
            signPath= data?.getStringExtra("singPath").toString()

            // The view is resized to 110 by 45 dp and stretched, as in the read-only mode, then
            // shows the decoded file.
            val ivSignature = findViewById<ImageView>(ResourceIds.image_view0)
            ivSignature.layoutParams.height = DensityUtil.dp2px(this,45f)
            ivSignature.layoutParams.width = DensityUtil.dp2px(this, 110f)
            ivSignature.scaleType = ImageView.ScaleType.FIT_XY
            val opt = BitmapFactory.Options()
            opt.inDensity=2


            ivSignature.setImageBitmap(BitmapFactory.decodeFile(signPath,opt))


        }
    }
}
