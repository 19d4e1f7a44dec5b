/*
 * Drives a two-step password recovery screen: the user first submits an account and phone number,
 * and a successful reply opens a dialog for choosing and confirming a new password, which is then
 * submitted. Both network calls go through requestWithCallback, and each reply arrives in
 * onDataLoaded. The shared requestType field records which request is in flight, so it must be set
 * before each call for the reply to be handled by the right branch.
 */
package com.gallavik.hbvaccine.activity

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannedString
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.EditText
import app.json.JsonUtils
import app.constants.ResourceIds
import com.gallavik.hbvaccine.application.ApiUrls
import com.gallavik.jxvaccine.R

class RetrieverPasswordActivity : BaseActivity(), View.OnClickListener {
    /**
     * Holds 3 while the account/phone check is pending and 0 while the new password is being
     * submitted; onDataLoaded ignores replies for any other value.
     */
    private var requestType = 0
    private fun dismissDialog(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.dismiss()
    }

    /**
     * Builds a non-cancelable-by-outside-touch dialog from a custom layout; the confirm button
     * runs confirmPasswordChange, and the cancel button only closes the dialog.
     */
    private fun showPasswordDialog(context: Context?) {
        val builder = androidx.appcompat.app.AlertDialog.Builder(context!!)
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        val dialogView =
            LayoutInflater.from(context).inflate(R.layout.layout_retriever_password_dialog,null)
        val et_1: EditText = dialogView.findViewById(R.id.et_1)
        val ll_content: View = dialogView.findViewById(R.id.ll_content)
        val et_2: EditText = dialogView.findViewById(R.id.et_2)
        val ll_content2: View = dialogView.findViewById(R.id.ll_content2)
        dialogView.findViewById<View>(R.id.umeng_update_id_ok)
            .setOnClickListener { confirmPasswordChange(et_1, ll_content, context, this@RetrieverPasswordActivity, et_2, ll_content2, dialog, it) }
        dialogView.findViewById<View>(R.id.umeng_update_id_cancel)
            .setOnClickListener { dismissIfShowing(dialog, it) }
        dialog.setView(dialogView)
        dialog.show()
    }

    /**
     * Checks the inputs in order and stops at the first failure: empty new password, rule-breaking
     * password, empty confirmation, then mismatch. Only when all checks pass is the update request
     * sent.
     */
    private fun confirmPasswordChange(
        et_1: EditText,
        ll_content: View,
        context: Context?,
        retrieverPasswordActivity: RetrieverPasswordActivity,
        et_2: EditText,
        ll_content2: View,
        dialog: androidx.appcompat.app.AlertDialog,
        it: View
    ) {
        // An empty field is flagged by turning its hint red and shaking its container, with no
        // toast.
        if (et_1.getText().toString().length == 0) {
            et_1.setHintTextColor(Color.RED)
            ll_content.startAnimation(
                AnimationUtils.loadAnimation(
                    context,
                    R.anim.shake
                )
            )
        } else if (!retrieverPasswordActivity.isValidPassword(et_1.getText().toString())) {
            // The rejected text is cleared so the smaller red hint explaining the password rule
            // becomes visible.
            et_1.setText("")
            et_1.setHintTextColor(Color.RED)
            val spannableString = SpannableString("密码需要包含特殊字符大小写字母与数字，12-20位")
            val absoluteSizeSpan = AbsoluteSizeSpan(11, true)
            // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE; the 11dip size covers the whole hint
            // string.
            spannableString.setSpan(absoluteSizeSpan, 0, spannableString.length, 33)
            et_1.setHint(SpannedString(spannableString))
            ll_content.startAnimation(
                AnimationUtils.loadAnimation(
                    context,
                    R.anim.shake
                )
            )
        } else if (et_2.getText().toString().length == 0) {
            et_2.setHintTextColor(Color.RED)
            ll_content2.startAnimation(
                AnimationUtils.loadAnimation(
                    context,
                    R.anim.shake
                )
            )
        } else if (et_1.getText().toString() != et_2.getText().toString()) {
            // A mismatch leaves both fields filled and the dialog open so the user can correct
            // them.
            retrieverPasswordActivity.showToast("确认密码与新密码不一样,请重新输入")
        } else {
            retrieverPasswordActivity.hideKeyboard()
            if (dialog.isShowing()) {
                dialog.dismiss()
            }
            // requestType is reset to 0 before the call, so the reply is routed to the
            // password-update branch of onDataLoaded.
            retrieverPasswordActivity.requestType = 0
            val updatePasswordUrl = ApiUrls.getInstance().getUpdatePasswordUrl()
            val hashMap = HashMap<String, String?>()
            // The account name is read again from the activity's own field, not from the dialog,
            // so it reflects whatever that field holds at submit time.
            hashMap["a_name"] =
                retrieverPasswordActivity.findViewById<EditText>(ResourceIds.et_username11).text.toString()
            hashMap["a_pass"] = et_1.text.toString()
            retrieverPasswordActivity.requestWithCallback(
                updatePasswordUrl,
                hashMap,
                false,
                null
            )
        }
    }

    private fun dismissIfShowing(dialog: androidx.appcompat.app.AlertDialog, it: View) {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    override fun onDataLoaded(str: String) {
        // For the update reply, only a "success" result shows the message and closes the screen;
        // any other result is silently ignored.
        if (requestType == 0) {
            val json = JsonUtils.parseJSONObject(str)
            if (JsonUtils.getString(json, "result") == "success") {
                showToast(JsonUtils.getString(json, "msg"))
                finish()
            }
        } else {
            if (requestType == 3) {
                val json = JsonUtils.parseJSONObject(str)
                val msg = JsonUtils.getString(json, "msg")
                if (JsonUtils.getString(json, "result") == "success") {
                    // Even on "success", a message containing this substring is treated as a
                    // rejection and shown in an alert instead of opening the password dialog.
                    if (msg.contains("有误", ignoreCase = false)) {
                        AlertDialog.Builder(this).setTitle("提示")
                            .setMessage(msg).setPositiveButton(
                                "确认"
                            ) { dialog: DialogInterface?, which: Int ->
                                dismissDialog(
                                    dialog!!,
                                    which
                                )
                            }.create().show()
                    } else {
                        showToast(JsonUtils.getString(json, "msg"))
                        showPasswordDialog(this)
                    }
                }
            }
        }
    }

    /**
     * Every call resets the configuration to defaults, so system settings such as font scale do
     * not affect this screen's resources.
     */
    public override fun getResources(): Resources {
        val resources = super.getResources()
        val configuration = Configuration()
        configuration.setToDefaults()
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return resources
    }

    override fun initData() {
        super.initData()
    }

    override fun bindListeners() {
        super.bindListeners()
    }

    /**
     * Only the title bar's left button is handled here; it closes the screen.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.ll_left) {
            finish()
        }
    }

    override fun onCreate(bundle: Bundle?) {
        // Mode 2 is SOFT_INPUT_STATE_HIDDEN, so the keyboard stays closed when the screen opens.
        window.setSoftInputMode(2)
        super.onCreate(bundle)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Takes a View parameter so it can serve as a click handler; it checks the account, then the
     * phone's presence, then its format, before starting the first request.
     */
    fun onRegistered(view: View?) {
        val account = findViewById<EditText>(ResourceIds.et_username11).text.toString()
        val phone = findViewById<EditText>(ResourceIds.et_password2).text.toString()
        if (account.length == 0) {
            showToast("请输入您的账号")
        } else if (phone.length == 0) {
            showToast("请输入您的手机号")
        } else if (!isMobileNumber(phone)) {
            showToast("请输入一个合法的手机号")
        } else {
            // Set before the request so the reply is handled by the branch that can open the
            // password dialog.
            requestType = 3
            val passwordByRwalnameUrl = ApiUrls.getInstance().getPasswordByRwalnameUrl()
            val hashMap = HashMap<String, String?>()
            hashMap["a_name"] = account
            hashMap["a_phone"] = phone
            requestWithCallback(passwordByRwalnameUrl, hashMap, false, null)
        }
    }

    override fun initTitleViews() {
        super.initTitleViews()
        leftLayout.setVisibility(View.VISIBLE)
        leftLayout.setOnClickListener(this)
    }

    /**
     * The layout is set before initTitleViews, which depends on leftLayout from that layout.
     */
    override fun initFields() {
        super.initFields()
        setContentView(R.layout.activity_retriever_password)
        initTitleViews()
    }
}
