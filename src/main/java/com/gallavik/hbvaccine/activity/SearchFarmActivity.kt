/*
 * Lets the user pick a farm from the list stored in the application's user-role JSON, and returns
 * the chosen Farm to the calling activity with RESULT_OK. onCreate parses the farms, wires up the
 * search box, the history tag layout and the result list, then shows every farm. Each keystroke
 * filters the farms again and passes the result to showFarms. Search terms live in searchHistory,
 * which the tag adapter and the click, delete and clear handlers all share; each handler notifies
 * the adapter after changing it. onResume merges saved history into that list, and onDestroy
 * writes it back as one comma-joined string.
 */
package com.gallavik.hbvaccine.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallavik.jxvaccine.R
import app.common.JsonTools
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.reflect.TypeToken
import com.gallavik.animaleplib.bean.Farm
import com.gallavik.hbvaccine.adapter.SearchFarmAdapter
import com.gallavik.hbvaccine.application.SampleApplication
import com.gallavik.view.flowlayout.FlowLayout
import com.gallavik.view.flowlayout.TagAdapter
import com.gallavik.view.flowlayout.TagFlowLayout
import java.io.Serializable

class SearchFarmActivity : BaseActivity() {
    /**
     * 历史记录数据源
     */
    private val searchHistory: MutableList<String> = ArrayList()

    private val maxRecords = 10

    /**
     * 历史记录的适配器
     */
    private lateinit var recordsAdapter: TagAdapter<String>

    /**
     * 全部养殖场数据
     */
    private lateinit var farms : ArrayList<Farm>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The farms come from the "rows" array of the role JSON held by the application.
        val roles = JsonTools.jsonParser.parse(SampleApplication.getInstance().getUesrRole())
        val vendorsArray = roles.asJsonObject.getAsJsonArray("rows")
        // FarmListTypeToken carries the ArrayList<Farm> type, so Gson builds Farm objects rather
        // than generic maps.
        farms = JsonTools.gson.fromJson<ArrayList<Farm>>(vendorsArray, FarmListTypeToken().type)

        // The keyboard is requested visible as the screen opens; the layout must be set before any
        // findViewById below.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        setContentView(com.gallavik.jxvaccine.R.layout.activity_search_farm)
        initTitleViews()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { view -> onBackClick(view) }

        recordsAdapter =
                object : TagAdapter<String>(searchHistory) {
                    override fun getView(parent: FlowLayout, position: Int, historyRecord: String?): View {
                        // Passing false for attachToRoot means the inflater only takes layout
                        // params from the flow layout and does not add the view; the returned
                        // TextView is handed back to the tag layout.
                        val tv = LayoutInflater.from(activity).inflate(
                            com.gallavik.jxvaccine.R.layout.tv_search_history,
                            findViewById<TagFlowLayout>(R.id.fl_search_records),
                            false
                        ) as TextView
                        tv.apply { text = historyRecord }
                        return tv
                    }
                }
        findViewById<TagFlowLayout>(R.id.fl_search_records).apply {
            adapter = recordsAdapter
            setOnTagClickListener { view, position, parent -> onRecordTagClick(view, position, parent) }
            // The layout itself is passed along so the delete path can notify this same layout's
            // adapter.
            setOnLongClickListener { view, position -> onRecordLongClick(this, view, position) }
            // This runs on every global layout pass, so the history section and the expand arrow
            // follow the current tag count and overflow after each change.
            viewTreeObserver.addOnGlobalLayoutListener { updateHistoryVisibility(this) }
        }
        findViewById<ImageView>(R.id.clear_all_records).setOnClickListener { view -> onClearHistoryClick(view) }

        // 搜索
        findViewById<TextView>(R.id.iv_search).setOnClickListener { view -> onSearchClick(view) }
        findViewById<ImageView>(R.id.iv_clear_search).setOnClickListener { onClearSearchClick(it) }
        findViewById<EditText>(R.id.edit_query).apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // 按养殖场名称或联系人姓名筛选
                    val filterList = farms.filter { data ->
                        if (data.farmname != null && data.realname != null) {
                            // This is a plain, case-sensitive substring test on either name. An
                            // empty query matches every farm whose two names are both non-null; a
                            // farm missing either name never matches. Example: query "Li" keeps
                            // farm name "Lishan".
                            data.farmname.contains(s.toString()) || data.realname.contains(s.toString())
                        } else {
                            false
                        }
                    }
                    // A fresh adapter is built on every keystroke; see showFarms.
                    showFarms(filterList)
                }
                override fun afterTextChanged(s: Editable?) {
                    // The clear button shows only while the box holds text.
                    if (s?.isNotEmpty()!!) {
                        this@SearchFarmActivity.findViewById<ImageView>(R.id.iv_clear_search).visibility = View.VISIBLE
                    } else {
                        this@SearchFarmActivity.findViewById<ImageView>(R.id.iv_clear_search).visibility = View.GONE
                    }
                }
            })
            setOnEditorActionListener { v, actionId, event ->
                onEditorAction(this, v, actionId, event)
            }
        }
        // The screen starts with the full, unfiltered list.
        showFarms(farms)
    }

    /**
     * 返回按钮的点击事件
     *
     * @param view
     */
    private fun onBackClick(view: View?) {
        finish()
    }

    /**
     * Only the dialog's positive button clears the history; the negative button has no listener
     * and just closes the dialog.
     */
    private fun onClearHistoryClick(view: View?) {
        // 提示
        AlertDialog.Builder(activity).setMessage("\u786e\u5b9a\u8981\u5220\u9664\u5168\u90e8\u5386\u53f2\u8bb0\u5f55\uff1f")
                .setPositiveButton("\u786e\u5b9a") { dialog, which ->
                    onClearHistoryConfirmed(dialog, which)
                }.setNegativeButton("\u53d6\u6d88", null).create().show()
    }

    private fun onClearHistoryConfirmed(dialog: DialogInterface, which: Int) {
        // 清空历史记录
        findViewById<TagFlowLayout>(R.id.fl_search_records).apply {
            // Puts the tag layout back into limited mode, which onExpandClick had turned off, so
            // the arrow can appear again once new tags overflow.
            setLimit(true)
            searchHistory.clear()
            adapter.notifyDataChanged()
            dialog.dismiss()
        }
    }

    /**
     * 搜索按钮的点击事件
     *
     * @param view
     */
    private fun onSearchClick(view: View?) {
        val text = findViewById<EditText>(R.id.edit_query).text.toString()
        if (text.isNotEmpty()) {
            // 记录搜索记录
            if (!searchHistory.contains(text)) {
                // Duplicates are skipped, so each term appears once and the adapter is notified
                // only on a real change. No filtering happens here, because the list was already
                // filtered as the text changed.
                searchHistory.add(text)
                findViewById<TagFlowLayout>(R.id.fl_search_records).adapter.notifyDataChanged()
            }
            // 关闭键盘
            hideKeyboard()
        } else {
            showToast("\u8bf7\u8f93\u5165\u641c\u7d22\u5185\u5bb9\uff01\uff01\uff01")
        }
    }

    private fun onClearSearchClick(v: View?) {
        findViewById<EditText>(R.id.edit_query).setText("")
    }

    /**
     * Called from the keyboard's action key; the search action reuses the search button's click
     * path.
     */
    private fun onEditorAction(
        editText: EditText,
        v: TextView?,
        actionId: Int,
        event: KeyEvent?
    ): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) { // 触发搜索
            findViewById<TextView>(R.id.iv_search).callOnClick()
        }
        // Returns true, marking the event handled, only when the trimmed text is blank; false lets
        // the default handling continue.
        return editText.text.toString().trim().isEmpty()
    }

    /**
     * 历史记录点击
     *
     * @param view
     * @param position
     * @param parent
     */
    private fun onRecordTagClick(view: View?, position: Int, parent: FlowLayout?) {
        // 更新搜索关键字到edittext中
        val editText = findViewById<EditText>(R.id.edit_query)
        // position indexes searchHistory directly, because the tag adapter was built over that
        // same list. Setting the text fires the TextWatcher, which filters the farm list at once.
        editText.setText(searchHistory[position])
        // Moves the cursor to the end of the restored term.
        editText.setSelection(findViewById<EditText>(R.id.edit_query).length())
    }

    /**
     * 长按历史记录弹出删除确认框
     *
     * @param parent
     * @param view
     * @param position
     */
    private fun onRecordLongClick(parent: TagFlowLayout, view: View?, position: Int) {
        // position is captured here and used only if the user confirms; it is an index into
        // searchHistory.
        AlertDialog.Builder(activity).setMessage("\u786e\u5b9a\u8981\u5220\u9664\u8be5\u6761\u5386\u53f2\u8bb0\u5f55\uff1f")
                .setPositiveButton("\u786e\u5b9a") { dialog, which ->
                    onDeleteRecordConfirmed(position, parent, dialog, which)
                }.setNegativeButton("\u53d6\u6d88", null).create().show()
    }

    /**
     * 确定删除
     *
     * @param position
     * @param parent
     * @param dialog
     * @param which
     */
    private fun onDeleteRecordConfirmed(
        position: Int,
        parent: TagFlowLayout,
        dialog: DialogInterface,
        which: Int
    ) {
        searchHistory.removeAt(position)
        parent.adapter.notifyDataChanged()
        dialog.dismiss()
    }

    /**
     * 更新\"历史记录\"栏的显示、隐藏
     */
    private fun updateHistoryVisibility(parent: TagFlowLayout) {
        // The whole history block is hidden while there are no tags.
        if (parent.adapter.getCount() > 0) {
            findViewById<LinearLayout>(R.id.ll_history_content).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_history_content).visibility = View.GONE
        }
        // The arrow shows only while the layout is limited and its tags overflow. Clicking it
        // lifts the limit, and the next layout pass then hides the arrow.
        if (parent.isLimit() && parent.isOverFlow()) {
            findViewById<ImageView>(R.id.iv_arrow).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    onExpandClick(parent, it)
                }
            }
        } else {
            findViewById<ImageView>(R.id.iv_arrow).visibility = View.GONE
        }
    }

    /**
     * 展开
     *
     * @param parent
     * @param view
     */
    private fun onExpandClick(parent: TagFlowLayout, view: View?) {
        parent.setLimit(false)
        parent.adapter.notifyDataChanged()
    }

    /**
     * Each call installs a new layout manager, animator and adapter over the given list.
     */
    private fun showFarms(farms: List<Farm>) {
        findViewById<RecyclerView>(R.id.recyclerview).apply {
            layoutManager = LinearLayoutManager(this@SearchFarmActivity, RecyclerView.VERTICAL, false)
            itemAnimator = DefaultItemAnimator()
            val adapter: SearchFarmAdapter = SearchFarmAdapter(farms)
            // The click handler captures this same list, so position maps to the filtered farm on
            // screen, not to the full list.
            adapter.let { it ->
                it.setOnItemClickListener { adapter, view, position ->
                    onFarmItemClick(farms, adapter, view, position)
                }
            }
            setAdapter(adapter)
        }
    }

    private fun onFarmItemClick(
        farms: List<Farm>,
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int
    ) {
        hideKeyboard()
        // The chosen farm is cast to Serializable so putExtra stores it under the key "farm"; the
        // activity then closes.
        setResult(Activity.RESULT_OK, Intent().putExtra("farm", farms[position] as Serializable))
        finish()
    }

    /**
     * 销毁
     */
    override fun onDestroy() {
        // 保存历史记录数据源
        val builder = StringBuffer()
        if (!searchHistory.isEmpty()) {
            for (history in searchHistory) {
                // Each term is prefixed with a comma and the first comma is dropped afterwards:
                // ["a","b"] gives ",a,b" and then "a,b".
                builder.append("," + history)
            }
            val history = builder.substring(1)
            SampleApplication.getInstance().setSearchHistory(history)
        } else {
            // An empty list is saved as an empty string, which onResume treats as no history.
            SampleApplication.getInstance().setSearchHistory("")
        }
        super.onDestroy()
    }

    override fun onResume() {
        val searchHistoryHis = SampleApplication.getInstance().getSearchHistory()

        if (searchHistoryHis.isNotEmpty()) {
            // Splits the saved string back into terms. For example, a stored "a,b" while
            // searchHistory is already ["b"] adds only "a", giving ["b","a"].
            val array = searchHistoryHis.split(",")
            // 只添加尚未显示的记录，避免每次恢复页面时重复
            searchHistory.addAll(array.filter { it !in searchHistory })
            findViewById<TagFlowLayout>(R.id.fl_search_records).adapter.notifyDataChanged()
        }
        super.onResume()
    }
    
    /**
     * A named subclass keeps the generic ArrayList<Farm> type available to Gson at runtime despite
     * erasure.
     */
    class FarmListTypeToken : TypeToken<ArrayList<Farm>>()
}
