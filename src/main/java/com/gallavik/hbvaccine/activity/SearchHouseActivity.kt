/*
 * Lets the user narrow the rows of the HousingBean passed in the "bean" extra by building name,
 * and returns the row they tap to the caller through setResult. Each text change filters the rows
 * again and rebuilds the RecyclerView. The search icon, or the keyboard's search action, puts a
 * non-empty query at the front of historyList, which backs the tag layout of past searches.
 * History is read from SampleApplication in onResume and written back there as one comma-joined
 * string in onDestroy. A global layout listener on the tag layout shows or hides the history panel
 * and the expand arrow.
 */
package com.gallavik.hbvaccine.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallavik.hbvaccine.adapter.SearchHouseAdapter
import com.gallavik.hbvaccine.application.SampleApplication
import com.gallavik.hbvaccine.bean.HousingBean
import com.gallavik.jxvaccine.R
import com.gallavik.view.flowlayout.FlowLayout
import com.gallavik.view.flowlayout.TagAdapter
import com.gallavik.view.flowlayout.TagFlowLayout
import java.io.Serializable

/**
 * 描述:  搜索
 */

public class SearchHouseActivity : BaseActivity() {

    /**
     * Caps only how many saved entries onResume reads back; entries added during this session are
     * not trimmed here.
     */
    private val maxRecords = 10
    /**
     * Backs recordsAdapter, with the newest search at index 0; both add paths check contains
     * first, so entries stay unique; notify the adapter after every change.
     */
    private val historyList = arrayListOf<String>()
    private lateinit var recordsAdapter: TagAdapter<String> // 历史记录
    private lateinit var bean: HousingBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "bean" extra must be present and must be a HousingBean, because the cast targets a
        // non-null type.
        bean = intent.getSerializableExtra("bean") as HousingBean
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        setContentView(R.layout.activity_search_house)
        initTitleViews()
        findViewById<ImageView>(app.constants.ResourceIds.iv_back).setOnClickListener { finish() }
        recordsAdapter = object : TagAdapter<String>(historyList) {

            override fun getView(parent: FlowLayout, position: Int, t: String): View {
                // Passing the flow layout as parent with attachToRoot false gives the tag layout
                // params but leaves the view unattached; it is only returned.
                val view = LayoutInflater.from(activity).inflate(R.layout.tv_search_history, findViewById<TagFlowLayout>(app.constants.ResourceIds.fl_search_records), false) as TextView
                view.text = t
                return view
            }
        }
        findViewById<TagFlowLayout>(app.constants.ResourceIds.fl_search_records).adapter = recordsAdapter
        // Tapping a tag puts that text in the query box and moves the cursor to the end; setText
        // also fires the TextWatcher, so the list filters at once.
        findViewById<TagFlowLayout>(app.constants.ResourceIds.fl_search_records).setOnTagClickListener { view, position, parent ->
            findViewById<EditText>(app.constants.ResourceIds.edit_query).setText(historyList[position])
            findViewById<EditText>(app.constants.ResourceIds.edit_query).setSelection(findViewById<EditText>(app.constants.ResourceIds.edit_query).length())
        }
        // Long press asks for confirmation before removing the entry at that position.
        findViewById<TagFlowLayout>(app.constants.ResourceIds.fl_search_records).setOnLongClickListener { _, position ->
            AlertDialog.Builder(activity).setMessage("确定要删除该条历史记录？").setPositiveButton("确定") { dialog, _ ->
                historyList.removeAt(position)
                findViewById<TagFlowLayout>(app.constants.ResourceIds.fl_search_records).adapter.notifyDataChanged()
                dialog.dismiss()
            }.setNegativeButton("取消", null).create().show()
        }
        // Runs after every layout pass, so the panel and arrow always follow the current count;
        // for example, clearing all history hides the panel with no other code.
        findViewById<TagFlowLayout>(app.constants.ResourceIds.fl_search_records).viewTreeObserver.addOnGlobalLayoutListener {
            if (findViewById<TagFlowLayout>(app.constants.ResourceIds.fl_search_records).adapter.count > 0) {
                findViewById<View>(app.constants.ResourceIds.ll_history_content).visibility = View.VISIBLE
            } else {
                findViewById<View>(app.constants.ResourceIds.ll_history_content).visibility = View.GONE
            }
            // The arrow shows only while the layout is in limited mode and its tags overflow;
            // tapping it turns the limit off and redraws, and the next pass then hides the arrow.
            if (findViewById<TagFlowLayout>(app.constants.ResourceIds.fl_search_records).isLimit() && findViewById<TagFlowLayout>(app.constants.ResourceIds.fl_search_records).isOverFlow()) {
                findViewById<View>(app.constants.ResourceIds.iv_arrow).visibility = View.VISIBLE
                findViewById<View>(app.constants.ResourceIds.iv_arrow).setOnClickListener {
                    findViewById<TagFlowLayout>(app.constants.ResourceIds.fl_search_records).setLimit(false)
                    findViewById<TagFlowLayout>(app.constants.ResourceIds.fl_search_records).adapter.notifyDataChanged()
                }
            } else {
                findViewById<View>(app.constants.ResourceIds.iv_arrow).visibility = View.GONE
            }
        }
        findViewById<View>(app.constants.ResourceIds.clear_all_records).setOnClickListener {
            AlertDialog.Builder(activity).setMessage("确定要删除全部历史记录？").setPositiveButton("确定") { dialog, _ ->
                findViewById<TagFlowLayout>(app.constants.ResourceIds.fl_search_records).setLimit(true)
                historyList.clear()
                findViewById<TagFlowLayout>(app.constants.ResourceIds.fl_search_records).adapter.notifyDataChanged()
                dialog.dismiss()
            }.setNegativeButton("取消", null).create().show()
        }
        // Example: with history ["a","b"], searching "c" gives ["c","a","b"], while searching "a"
        // again leaves the order unchanged; an empty query only shows a toast.
        findViewById<View>(app.constants.ResourceIds.iv_search).setOnClickListener {
            val s = findViewById<EditText>(app.constants.ResourceIds.edit_query).text.toString()
            if (s.isNotEmpty()) {
                if (!historyList.contains(s)) {
                    historyList.add(0, s)
                    findViewById<TagFlowLayout>(app.constants.ResourceIds.fl_search_records).adapter.notifyDataChanged()
                }
                hideKeyboard()
            } else {
                showToast("请输入搜索内容！！！")
            }
        }
        findViewById<ImageView>(app.constants.ResourceIds.iv_clear_search).setOnClickListener {
            findViewById<EditText>(app.constants.ResourceIds.edit_query).setText("")
        }
        findViewById<EditText>(app.constants.ResourceIds.edit_query).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The clear icon is visible only while there is text to clear.
                if (s!!.isNotEmpty()) findViewById<View>(app.constants.ResourceIds.iv_clear_search).visibility = View.VISIBLE
                else findViewById<View>(app.constants.ResourceIds.iv_clear_search).visibility = View.GONE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Filters on every change with a case-sensitive substring match, so "3" matches both
            // "Building 3" and "13"; an empty string matches every row, so clearing the box
            // restores the full list.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val rows = bean.rows
                val list = ArrayList<HousingBean.Row>()
                rows.forEach {
                    if (it.buildingName.contains(s.toString())) {
                        list.add(it)
                    }
                }
                setupRecyclerView(list)
            }
        })
        // The keyboard search action reuses the icon's click handler; the listener returns true
        // only when the trimmed text is empty, which marks the action as handled.
        findViewById<EditText>(app.constants.ResourceIds.edit_query).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                findViewById<View>(app.constants.ResourceIds.iv_search).callOnClick()
            }
            val etString = v.text.toString().trim()
            etString.isEmpty()
        }
        // Starts with every row shown, before any text is typed.
        setupRecyclerView(bean.rows)
    }

    /**
     * Each call replaces the layout manager and adapter; the click listener closes over this
     * call's filtered rows, so position indexes that list and not bean.rows.
     */
    private fun setupRecyclerView(rows: List<HousingBean.Row>) {
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(app.constants.ResourceIds.recyclerview).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(app.constants.ResourceIds.recyclerview).itemAnimator = DefaultItemAnimator()
        val adapter = SearchHouseAdapter(rows)
        adapter.setOnItemClickListener { adapter, view, position ->
            hideKeyboard()
            // Sends the picked row back under the same "bean" key that carried the data in.
            setResult(Activity.RESULT_OK, Intent().putExtra("bean", rows[position] as Serializable))
            finish()
        }
        findViewById<RecyclerView>(app.constants.ResourceIds.recyclerview).adapter = adapter
    }

    override fun onDestroy() {
        // Prefixes every item with a comma, then drops the first character: ["c","a"] becomes
        // ",c,a" and is saved as "c,a"; an empty history is saved as "".
        val sb = StringBuffer()
        if (historyList.isNotEmpty()) {
            for (i in historyList) {
                sb.append(",").append(i)
            }
            SampleApplication.getInstance().setSearchHistory(sb.substring(1))
        } else {
            SampleApplication.getInstance().setSearchHistory("")
        }
        super.onDestroy()
    }

    override fun onResume() {
        // Skips an empty saved string; otherwise takes at most maxRecords entries and appends any
        // that are not already listed, so repeated resumes add no duplicates.
        val history = SampleApplication.getInstance().getSearchHistory()
        if (history!!.length > 0) {
            var strs = history!!.split(",")
            if (strs.isNotEmpty()) {
                if (strs.size > maxRecords) {// 避免历史记录过多
                    strs = strs.take(maxRecords) as MutableList<String>
                }
                strs.forEach {
                    if (!historyList.contains(it)) historyList.add(it)
                }
                findViewById<TagFlowLayout>(app.constants.ResourceIds.fl_search_records).adapter.notifyDataChanged()
            }
        }
        super.onResume()
    }
}
