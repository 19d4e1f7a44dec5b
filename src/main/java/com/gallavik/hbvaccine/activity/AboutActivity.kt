/*
 * Shows the about screen with its title set in code, and makes the left header area visible so
 * that tapping it finishes the activity and returns.
 */
package com.gallavik.hbvaccine.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.gallavik.jxvaccine.R

class AboutActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        ((findViewById(R.id.tv_title)) as TextView).setText("关于我们")
        var ll_left = findViewById<View>(R.id.ll_left)
        ll_left.visibility = View.VISIBLE
        ll_left.setOnClickListener {
            finish()
        }
    }
}
