/*
 * Lets the user switch the server base URL held by the ApiUrls singleton, either by editing a
 * field prefilled with the current value or by tapping one of five preset buttons. Each save
 * writes baseUrl and closes the screen, and an empty field blocks every button.
 */
package com.gallavik.hbvaccine.activity

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import app.constants.ResourceIds
import com.gallavik.hbvaccine.application.ApiUrls
import com.gallavik.jxvaccine.R

class BuildConfigActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_build_config)
        findViewById<ImageView>(ResourceIds.iv_back).setOnClickListener {
            finish()
        }
        // Prefilled so the field shows the active address and the non-empty checks below pass
        // unless the user clears it.
        findViewById<EditText>(ResourceIds.et_yuming).setText(ApiUrls.getInstance().baseUrl)
        findViewById<Button>(ResourceIds.save).setOnClickListener {
            if (findViewById<EditText>(ResourceIds.et_yuming).text.length > 0) {
                // The typed text is stored as-is, without any format check.
                ApiUrls.getInstance().baseUrl = findViewById<EditText>(ResourceIds.et_yuming).text.toString()
                finish()
            }
        }
        findViewById<Button>(ResourceIds.save1).setOnClickListener {
            // Preset buttons use their own label text as the new base URL, yet still require the
            // edit field to be non-empty. Because the field is prefilled, this only blocks them
            // once the user has cleared it.
            if (findViewById<EditText>(ResourceIds.et_yuming).text.length > 0) {
                ApiUrls.getInstance().baseUrl = findViewById<Button>(ResourceIds.save1).text.toString()
                finish()
            }
        }
        findViewById<Button>(ResourceIds.save2).setOnClickListener {
            if (findViewById<EditText>(ResourceIds.et_yuming).text.length > 0) {
                ApiUrls.getInstance().baseUrl = findViewById<Button>(ResourceIds.save2).text.toString()
                finish()
            }
        }
        findViewById<Button>(ResourceIds.save3).setOnClickListener {
            if (findViewById<EditText>(ResourceIds.et_yuming).text.length > 0) {
                ApiUrls.getInstance().baseUrl = findViewById<Button>(ResourceIds.save3).text.toString()
                finish()
            }
        }
        findViewById<Button>(ResourceIds.save4).setOnClickListener {
            if (findViewById<EditText>(ResourceIds.et_yuming).text.length > 0) {
                ApiUrls.getInstance().baseUrl = findViewById<Button>(ResourceIds.save4).text.toString()
                finish()
            }
        }
        findViewById<Button>(ResourceIds.save5).setOnClickListener {
            if (findViewById<EditText>(ResourceIds.et_yuming).text.length > 0) {
                ApiUrls.getInstance().baseUrl = findViewById<Button>(ResourceIds.save5).text.toString()
                finish()
            }
        }
    }
}
