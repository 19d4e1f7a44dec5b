/*
 * Keeps EditText fields sized to their text and records their line counts. Three TextWatcher
 * classes with identical bodies reset the field's height after each edit: wrap_content when empty,
 * otherwise line height times line count plus vertical padding. Three OnGlobalLayoutListener
 * classes each unregister on their first layout pass and copy the line count into lineCountXZ,
 * lineCountZH or lineCountZ. Each helper acts only once it is added to an EditText through
 * addTextChangedListener or its ViewTreeObserver.
 */
package com.gallavik.hbvaccine.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.LinearLayout

class ImplementationImmuneActivity  {
    /**
     * Each field is written once, by EditTextLayoutListener, EditTextHeightListener and
     * EditTextLineListener respectively, and stays 0 until that listener's first layout pass.
     */
    var lineCountXZ = 0
    var lineCountZH = 0
    var lineCountZ = 0

    /**
     * 文本内容长度观察者
     */
    internal class EditTextAutoSizeWatcher(private val text: EditText) :
        TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        /**
         * Runs after every edit, so the height follows the text as lines are added or removed.
         */
        override fun afterTextChanged(s: Editable?) {
            if (s != null && s.toString() != null) {
                val content = s.toString()
                // Empty text falls back to wrap_content instead of a height computed from the line
                // count.
                if (content.length == 0) {
                    // The width of 0 given to the constructor is replaced by MATCH_PARENT with
                    // weight 1. These are LinearLayout params, so the weight only applies inside a
                    // LinearLayout parent.
                    val paramsHS = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
                    paramsHS.weight = 1f
                    paramsHS.width = ViewGroup.LayoutParams.MATCH_PARENT
                    paramsHS.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    text.layoutParams = paramsHS
                } else {
                    val paramsHS = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
                    paramsHS.weight = 1f
                    paramsHS.width = ViewGroup.LayoutParams.MATCH_PARENT
                    paramsHS.height =
                        text.lineHeight * text.lineCount + text.paddingTop + text.paddingBottom
                    text.layoutParams = paramsHS
                }
            }
        }

    }

    /**
     * 文本布局监听者
     */
    internal class EditTextLayoutListener(
        private val text: EditText,
        private val activity: ImplementationImmuneActivity
    ) : ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {
            // Unregistering first makes this a one-shot listener, so lineCountXZ keeps the count
            // from the first layout, not from later edits.
            text.viewTreeObserver.removeOnGlobalLayoutListener(this)
            activity.lineCountXZ = text.lineCount
        }
    }

    /**
     * 文本布局监听者
     */
    internal class EditTextHeightListener(
        private val text: EditText,
        private val activity: ImplementationImmuneActivity
    ) : ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {
            // Same one-shot pattern, but the snapshot goes to lineCountZH.
            text.viewTreeObserver.removeOnGlobalLayoutListener(this)
            activity.lineCountZH = text.lineCount
        }
    }

    /**
     * 文本内容长度观察者
     */
    internal class EditTextHeightWatcher(private val text: EditText) :
        TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        /**
         * Same sizing rule as EditTextAutoSizeWatcher: wrap_content when empty, else lineHeight
         * times lineCount plus top and bottom padding.
         */
        override fun afterTextChanged(s: Editable?) {
            if (s != null && s.toString() != null) {
                val content = s.toString()
                if (content.length == 0) {
                    val paramsHS = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
                    paramsHS.weight = 1f
                    paramsHS.width = ViewGroup.LayoutParams.MATCH_PARENT
                    paramsHS.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    text.layoutParams = paramsHS
                } else {
                    val paramsHS = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
                    paramsHS.weight = 1f
                    paramsHS.width = ViewGroup.LayoutParams.MATCH_PARENT
                    paramsHS.height =
                        text.lineHeight * text.lineCount + text.paddingTop + text.paddingBottom
                    text.layoutParams = paramsHS
                }
            }
        }
    }

    /**
     * 文本布局监听者
     */
    internal class EditTextLineListener(
        private val text: EditText,
        private val activity: ImplementationImmuneActivity
    ) : ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {
            // Also one-shot; the first layout's line count lands in lineCountZ.
            text.viewTreeObserver.removeOnGlobalLayoutListener(this)
            activity.lineCountZ = text.lineCount
        }
    }

    /**
     * 文本内容长度观察者
     */
    internal class EditTextLineWatcher(private val text: EditText) :
        TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        /**
         * Third copy of the sizing rule. Every edit replaces the EditText's layout params with a
         * new LinearLayout.LayoutParams.
         */
        override fun afterTextChanged(s: Editable?) {
            if (s != null && s.toString() != null) {
                val content = s.toString()
                if (content.length == 0) {
                    val paramsHS = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
                    paramsHS.weight = 1f
                    paramsHS.width = ViewGroup.LayoutParams.MATCH_PARENT
                    paramsHS.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    text.layoutParams = paramsHS
                } else {
                    val paramsHS = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
                    paramsHS.weight = 1f
                    paramsHS.width = ViewGroup.LayoutParams.MATCH_PARENT
                    paramsHS.height =
                        text.lineHeight * text.lineCount + text.paddingTop + text.paddingBottom
                    text.layoutParams = paramsHS
                }
            }
        }
    }
}
