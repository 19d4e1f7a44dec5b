/*
 * Lets the user compose a push message and hand it to PushService. sendPush reads the audience and
 * message-type radio groups and rejects an empty title or content with a toast. It then builds a
 * nested JSON request and starts the service with type 1 and the JSON as text. Nothing is
 * requested over the network from here, so onDataLoaded only defers to the base class.
 */
package com.gallavik.hbvaccine.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import app.constants.ResourceIds
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase
import com.gallavik.hbvaccine.service.PushService
import com.gallavik.hbvaccine.widget.FlowRadioGroup
import com.gallavik.jxvaccine.R
import org.json.JSONObject

class ConfigActivity : BaseActivity(),PullToRefreshBase.OnRefreshListener2<ListView?> {

    private var signPath: String = ""
    private var mInterval = 50*1000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_config)
        findViewById<ImageView>(ResourceIds.iv_back).setOnClickListener(this::onBackClick)
        findViewById<TextView>(R.id.tv_right).setOnClickListener(this::onRightClick)

        // This button triggers sendPush.
        findViewById<TextView>(ResourceIds.tv_login).setOnClickListener(this::sendPush)
    }

    private fun onBackClick(v: View) {
        finish()
    }

    private fun onRightClick(v: View) {


    }


    private fun sendPush(v: View){


        // The JSON is built from the radio choices checked at the time of this click.
        var audienceType = "all"

        // Both the default and the only branch give "all", so "all" is sent whichever button is
        // checked.
        when (findViewById<FlowRadioGroup>(ResourceIds.rg_push_target).checkedRadioButtonId) {
            R.id.rb_all -> audienceType = "all"
        }


        var messageType = "notify"

        // With neither button checked, the default "notify" stays.
        when (findViewById<FlowRadioGroup>(ResourceIds.rg_message_type).checkedRadioButtonId) {
            R.id.rb_notify -> messageType = "notify"
            R.id.rb_message -> messageType = "message"
        }

        // Emptiness is checked on the raw text, so a title of only spaces passes.
        if (findViewById<EditText>(ResourceIds.et_title).text.toString().isEmpty()) {
            showToast("请输入标题")
            return
        }

        if (findViewById<EditText>(ResourceIds.et_content).text.toString().isEmpty()) {
            showToast("请输入内容")
            return
        }

// 构建请求参数
        val json = JSONObject().apply {
            // Resulting shape: {audience_type, message_type, message: {title, content, android:
            // {action: {action_type, intent}}}}.
            put("audience_type", audienceType)
            put("message_type", messageType)

            // 消息内容
            val message = JSONObject().apply {
                put("title", findViewById<EditText>(ResourceIds.et_title).text.toString())
                put("content", findViewById<EditText>(ResourceIds.et_content).text.toString())

                // Android平台特定配置
                val android = JSONObject().apply {
                    val action = JSONObject().apply {
                        put("action_type", 3)
                        put("intent", "xgscheme://com.tpns.push/notify_detail")
                    }
                    put("action", action)
                }
                put("android", android)
            }
            put("message", message)
        }



        // Type 1 and the serialized JSON under "params" are the only extras;
        // ChennuoShuAddActivity1 starts the same service with type 0 and no params.
        startService(
            Intent(baseContext, PushService::class.java)
                .putExtra("type", 1)
                .putExtra("params",json.toString())
        )
    }

    override fun onDataLoaded(res: String) {
        super.onDataLoaded(res)
    }

    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView?>?) {
    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView?>?) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
