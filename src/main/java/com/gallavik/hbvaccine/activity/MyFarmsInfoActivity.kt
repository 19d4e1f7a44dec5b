/*
 * Shows the signed-in user's farm details and a list of housing units, and lets the user add, edit
 * and delete those units through dialogs. The header fields are filled once in onCreate from
 * values held by SampleApplication, and the housing list is fetched from the server. Each server
 * call goes through requestWithParams with a request type (0 list, 1 delete, 2 add, 3 edit);
 * handleSuccess and showErrorDialog branch on that type. A list success rebuilds the row views,
 * and a success of any other type reloads the list, so every change ends with a fresh list. Add
 * and edit share one dialog, and onConfirmHousingClick must approve its input before a request is
 * sent.
 */
package com.gallavik.hbvaccine.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannedString
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.constants.ResourceIds
import app.json.JsonUtils
import com.google.gson.Gson
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshScrollView
import com.gallavik.hbvaccine.application.SampleApplication
import com.gallavik.hbvaccine.application.ApiUrls
import com.gallavik.hbvaccine.bean.HousingBean
import com.gallavik.hbvaccine.widget.MarqueeAppCompatTextView
import com.gallavik.jxvaccine.R
import java.util.Calendar
import java.util.LinkedHashMap

/**
 * Acts as the pull-to-refresh listener for its own scroll view, so a pull-down reloads the list.
 */
class MyFarmsInfoActivity : BaseActivity(),
    PullToRefreshBase.OnRefreshListener2<ScrollView> {



    /**
     * 新增栋舍
     *
     * @param datas 栋舍名称、总存栏量、种用存栏量、蛋用存栏量、肉用存栏量
     */

    private fun requestAddHousing(datas: Array<String>) {
        // The datas order is fixed: name, total, breeding, egg, meat. onConfirmHousingClick builds
        // the array in this order, so changing one side means changing the other.
        val url = ApiUrls.getInstance().getFarmVacSubsidySaveBuildingUrl()
        val paramMap: MutableMap<String, String> = LinkedHashMap<String, String>()
        paramMap["pn"] = pageIndex.toString()
        paramMap["ps"] = pageSize.toString()
        paramMap["a_id"] = SampleApplication.getInstance().userId
        paramMap["buildingName"] = datas[0]
        paramMap["counts"] = datas[1]
        paramMap["kinds"] = datas[2]
        // The egg count is empty when the egg row was hidden in the dialog, and it is then sent as
        // "0". The meat count gets the same default on the next line.
        paramMap["eggs"] = if (datas[3].isEmpty()) "0" else datas[3]
        paramMap["a_meat"] = if (datas[4].isEmpty()) "0" else datas[4]
        // Request type 2 marks an add. handleSuccess treats it the same as delete and edit, so it
        // reloads the list and shows the server's msg.
        requestWithParams(url, paramMap, true, 2, null)
    }

    /**
     * 删除栋舍
     *
     * @param id
     */

    private fun requestDeleteHousing(id: String) {
        // Sends only paging values, the user id and the row id, with request type 1.
        val url = ApiUrls.getInstance().getFarmVacSubsidyDelBuildingUrl()
        val paramMap: MutableMap<String, String> = LinkedHashMap<String, String>()
        paramMap["pn"] = pageIndex.toString()
        paramMap["ps"] = pageSize.toString()
        paramMap["a_id"] = SampleApplication.getInstance().userId
        paramMap["id"] = id
        requestWithParams(url, paramMap, true, 1, null)
    }

    /**
     * 编辑栋舍
     *
     * @param id
     * @param datas 栋舍名称、总存栏量、种用存栏量、蛋用存栏量、肉用存栏量
     */

    private fun requestEditHousing(id: String, datas: Array<String>) {
        // Sends the same fields as requestAddHousing plus the row id, with request type 3. The
        // dialog's own requestType numbering (1 add, 2 edit) is a separate scheme from these
        // network request types.
        val url = ApiUrls.getInstance().getFarmVacSubsidyEditBuildingUrl()
        val params: MutableMap<String, String> = LinkedHashMap<String, String>()
        params["pn"] = pageIndex.toString()
        params["ps"] = pageSize.toString()
        params["buildingName"] = datas[0]
        params["counts"] = datas[1]
        params["kinds"] = datas[2]
        params["eggs"] = if (datas[3].isEmpty()) "0" else datas[3]
        params["a_meat"] = if (datas[4].isEmpty()) "0" else datas[4]
        params["a_id"] = SampleApplication.getInstance().userId
        params["id"] = id
        requestWithParams(url, params, true, 3, null)
    }

    /**
     * 请求栋舍列表
     */

    private fun requestHousingList() {
        // Unlike the other requests, the list request also sends the user's degree and a fixed
        // orderby of "0".
        val url = ApiUrls.getInstance().getFarmVacSubsidyListBuildingUrl()
        val paramMap: MutableMap<String, String> = LinkedHashMap<String, String>()
        paramMap["pn"] = pageIndex.toString()
        paramMap["ps"] = pageSize.toString()
        paramMap["a_id"] = SampleApplication.getInstance().userId
        paramMap["a_degree"] = SampleApplication.getInstance().userDegree
        paramMap["orderby"] = "0"
        // Request type 0 is the list. It is the only type whose success rebuilds the rows and
        // whose error also calls onRefreshComplete() on the scroll view.
        requestWithParams(url, paramMap, true, 0, null)
    }

    /**
     * 关闭页面
     * @param view
     * */

    private fun closeActivity(activity: MyFarmsInfoActivity, view: View) {
        // Both arguments are ignored. The method only finishes this activity.
        finish()
    }

    /**
     * 编辑栋舍列表点击事件
     *
     * @param activity
     * @param bean
     * @param view
     */

    private fun onEditHousingClick(activity: MyFarmsInfoActivity, bean: HousingBean.Row, view: View) {
        // The isFastClick() guard drops repeated taps so that only one dialog opens. The row's
        // values are passed in the dialog's content order, so eggs lands at index 3 and meat at
        // index 4.
        if (isFastClick()) return
        showHousingDialog(activity, arrayOf(
            bean.buildingName,
            bean.counts,
            bean.kinds,
            bean.eggs,
            bean.meat
        ), 2, bean.id)
    }

    /**
     * 删除栋舍按钮点击事件
     * 删除确认对话框显示
     *
     * @param activity
     * @param bean
     * @param view
     */

    private fun onDeleteHousingClick(activity: MyFarmsInfoActivity, bean: HousingBean.Row, view: View) {
        if (isFastClick()) return
        // Asks for confirmation first. Only the positive button leads to a delete request.
        AlertDialog.Builder(activity)
            .setMessage("您确定要删除当前栋舍吗?")
            .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    confirmDeleteHousing(activity, bean, dialog, which)
                }
            }).setNegativeButton("取消", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    dismissDeleteDialog(dialog, which)
                }

            }).create().show()
    }

    private fun confirmDeleteHousing(activity: MyFarmsInfoActivity, bean: HousingBean.Row, dialog: DialogInterface, which: Int) {
        // Sends the delete request for this row's id. The list refreshes after the server reports
        // success.
        activity.requestDeleteHousing(bean.id)
    }

    private fun dismissDeleteDialog(dialog: DialogInterface, which: Int) {
        // Closes the confirmation without sending anything.
        dialog.dismiss()
    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode== RESULT_OK){
            // Only a RESULT_OK result for request code 1000 puts the list into its refreshing
            // state. Any other result is ignored.
            if(requestCode==1000){
                listView.setRefreshing()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the soft keyboard hidden when the page opens, even though the header has editable
        // fields.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        setContentView(R.layout.activity_my_fargment)
        findViewById<TextView>(R.id.tv_title).setText("我的养殖场信息")
        findViewById<ImageView>(ResourceIds.iv_back).setOnClickListener( { view -> closeActivity(this@MyFarmsInfoActivity, view) })
        //申报年份
        findViewById<TextView>(ResourceIds.tv_text1).setText("年度申报：" + Calendar.getInstance()[Calendar.YEAR] + "年")
        // et_2 and the later findViewById calls on ResourceIds.et2 return the same EditText.
        val et_2 = findViewById<View>(ResourceIds.et2) as EditText
        //养殖场名称
        var mFarmName = SampleApplication.getInstance().farmName
        // When no farm name is stored, the field is disabled and a prompt to set one on the
        // settings page is shown as its text instead.
        if (mFarmName.isEmpty()) {
            findViewById<EditText>(ResourceIds.et2).isEnabled = false
            mFarmName = "养殖名为空请前往设置页面添加养殖场名"
        }
        et_2.setText(mFarmName)
        // 动物种类
        findViewById<EditText>(ResourceIds.et6).setText(SampleApplication.getInstance().animalName)
        // 负责人
        findViewById<EditText>(ResourceIds.et3).setText(SampleApplication.getInstance().userName)
        // 养殖场地址
        findViewById<EditText>(ResourceIds.et4).setText(
            SampleApplication.getInstance().shiName +
                    SampleApplication.getInstance().xianName +
                    SampleApplication.getInstance().address
        )
        // 联系电话
        findViewById<EditText>(ResourceIds.et5).setText(SampleApplication.getInstance().userPhone)
        val mMsg = SampleApplication.getInstance().msg

        // The marquee prompt is shown only when a message exists, with a fixed prefix. Otherwise
        // it is removed from layout with GONE.
        if (mMsg.isNotEmpty()) {
            findViewById<MarqueeAppCompatTextView>(ResourceIds.tv_prompt).visibility = android.view.View.VISIBLE

            findViewById<MarqueeAppCompatTextView>(ResourceIds.tv_prompt).text = "温馨提示：$mMsg"
        } else {
            findViewById<MarqueeAppCompatTextView>(ResourceIds.tv_prompt).visibility = android.view.View.GONE
        }
        // The first list load starts before the refresh listener is registered. Pulls made later
        // go through onPullDownToRefresh.
        requestHousingList()
        findViewById<PullToRefreshScrollView>(ResourceIds.scroll_view).setOnRefreshListener(this)

    }

    protected override fun showErrorDialog(requestType: Int, e: Exception) {
        // The base error handling runs first for every request type.
        super.showErrorDialog(requestType, e)
        when (requestType) {
            // Only a failed list request calls onRefreshComplete() on the scroll view. Add, edit and delete
            // failures get just the base error handling.
            0 -> findViewById<PullToRefreshScrollView>(ResourceIds.scroll_view).onRefreshComplete()
        }
    }

    protected override fun handleSuccess(requestType: Int, res: String?) {
        // The base success handling runs before the type-specific work below.
        super.handleSuccess(requestType, res)
        when (requestType) {
            0 -> {
                run {
                    // The response is parsed with Gson into HousingBean, and its rows become one
                    // inflated row view each.
                    val bean: HousingBean = Gson().fromJson<HousingBean>(res, HousingBean::class.java)
                    val rows: List<HousingBean.Row> = bean.rows
                    val ll1 = findViewById<LinearLayout>(ResourceIds.ll1)
                    // Old rows are removed first so a refresh replaces the list instead of
                    // appending to it.
                    if (ll1.childCount > 0)  ll1.removeAllViews()
                    // j gives each row a 1-based label. For example, the third row reads "栋舍3名称".
                    var j = 1
                    for (row in rows) {
                        val housingView: View = View.inflate(this, R.layout.itemt_housing_layout, null)
                        housingView.findViewById<TextView>(R.id.tv1).text="栋舍${j}名称"
                        housingView.findViewById<TextView>(R.id.tv_name).text=row.buildingName
                        // Each listener captures its own row, so edit and delete act on the unit
                        // that was tapped.
                        housingView.findViewById<TextView>(R.id.tv_edi)
                            .setOnClickListener { view1 -> onEditHousingClick(this@MyFarmsInfoActivity, row, view1) }
                        housingView.findViewById<TextView>(R.id.tv_del)
                            .setOnClickListener { view1 -> onDeleteHousingClick(this@MyFarmsInfoActivity, row, view1) }
                        findViewById<LinearLayout>(ResourceIds.ll1).addView(housingView)
                        j += 1
                    }
                    // Ends the refresh indicator once the rows are rebuilt. A failure gets the
                    // same call in showErrorDialog.
                    findViewById<PullToRefreshScrollView>(ResourceIds.scroll_view).onRefreshComplete()

                    // Leaves handleSuccess right after the list is rebuilt.
                    return
                }

            }

            // After a delete, add or edit succeeds, the list is fetched again and the "msg" field
            // of the response is shown to the user.
            1, 2, 3 -> {
                //请求栋舍列表
                requestHousingList()
                //返回成功
                val json = JsonUtils.parseJSONObject(res)
                showTipMessage(json.getString("msg"))
            }
        }
    }

    /**
     * 显示栋舍添加或者编辑弹出框
     *
     * @param content     保存栋舍信息
     * @param requestType 选择动作 1添加和2编辑栋舍信息
     * @param id          栋舍信息唯一标识
     */
    private fun showHousingDialog(context: Context, content: Array<String>, requestType: Int, id: String) {
        // The dialog ignores taps outside it, so it closes only through its own buttons or by a
        // successful confirm.
        val mDialog = AlertDialog.Builder(context).create()
        mDialog.setCanceledOnTouchOutside(false)
        val mView: View = LayoutInflater.from(context).inflate(R.layout.layout_housing_dialog, null)
        val tv_tile: TextView = mView.findViewById<View>(R.id.tv_tile) as TextView
        // requestType 1 means add and any other value means edit. The same value is handed on to
        // onConfirmHousingClick.
        if (requestType == 1) {
            tv_tile.text = "新增栋舍"
        } else {
            tv_tile.text = "编辑栋舍"
        }
        //栋舍名称
        val mEt1: EditText = mView.findViewById<View>(R.id.et_1) as EditText
        // Fields are prefilled only when the content array has a non-empty entry, with the cursor
        // placed at the end. onNext passes an empty array, so an add starts blank.
        if (content.isNotEmpty() && content[0].isNotEmpty()) {
            mEt1.setText(content[0])
            mEt1.setSelection(content[0].length)
        }
        val tv_content2: TextView =
            mView.findViewById<View>(R.id.umeng_update_content2) as TextView
        // The unit is 头 when isLivestock(...) is true for the animal type shown in et6, and 羽
        // otherwise. The same test is repeated for every label and hint.
        tv_content2.text = "当前栋舍总畜禽存栏量(${if (isLivestock(findViewById<EditText>(ResourceIds.et6).text.toString())) "头" else "羽"})"
        val mEt2: EditText = mView.findViewById<View>(R.id.et_2) as EditText
        mEt2.hint = "请输入当前栋舍总畜禽存栏量(${if (isLivestock(findViewById<EditText>(ResourceIds.et6).text.toString())) "头" else "羽"})"
        //当前栋舍总畜禽存栏量
        if (content.size > 1 && content[1].isNotEmpty()) {
            mEt2.setText(content[1])
            mEt2.setSelection(content[1].length)
        }
        val tv_content3: TextView =
            mView.findViewById<View>(R.id.umeng_update_content3) as TextView
        tv_content3.text = "当前栋舍种用畜禽存栏量(${if (isLivestock(findViewById<EditText>(ResourceIds.et6).text.toString())) "头" else "羽"})"
        val mEt3: EditText = mView.findViewById<View>(R.id.et_3) as EditText
        mEt3.hint = "当前栋舍种用畜禽存栏量(${if (isLivestock(findViewById<EditText>(ResourceIds.et6).text.toString())) "头" else "羽"})"
        //当前栋舍种用畜禽存栏量
        if (content.size > 2 && content[2].isNotEmpty()) {
            mEt3.setText(content[2])
            mEt3.setSelection(content[2].length)
        }
        val tv_content4: TextView =
            mView.findViewById<View>(R.id.umeng_update_content5) as TextView
        tv_content4.text = "当前栋舍肉用畜禽存栏量(${if (isLivestock(findViewById<EditText>(ResourceIds.et6).text.toString())) "头" else "羽"})"
        val mEt4: EditText = mView.findViewById<View>(R.id.et_5) as EditText
        mEt4.hint = "当前栋舍肉用畜禽存栏量(${if (isLivestock(findViewById<EditText>(ResourceIds.et6).text.toString())) "头" else "羽"})"
        //当前栋舍肉畜存栏量
        if (content.size > 4 && content[4].isNotEmpty()) {
            mEt4.setText(content[4])
            mEt4.setSelection(content[4].length)
        }
        val tv_content5: TextView =
            mView.findViewById<View>(R.id.umeng_update_content4) as TextView
        tv_content5.text = "当前栋舍蛋用畜禽存栏量(${if (isLivestock(findViewById<EditText>(ResourceIds.et6).text.toString())) "头" else "羽"})"
        val ll5: View = mView.findViewById<View>(R.id.ll_content4) as View
        // The egg row is hidden when isLivestock is true for SampleApplication's animalName, the
        // same value onCreate put into et6. Its visibility later decides whether eggs are checked
        // and sent.
        val hide4 = isLivestock(SampleApplication.getInstance().animalName)
        if (hide4) ll5.visibility = View.GONE else ll5.visibility =
            View.VISIBLE

        val mEt5: EditText = mView.findViewById<View>(R.id.et_4) as EditText
        mEt5.hint = "当前栋舍蛋用畜禽存栏量(${if (isLivestock(findViewById<EditText>(ResourceIds.et6).text.toString())) "头" else "羽"})"
        //当前栋舍蛋用畜禽存栏量
        if (content.size > 3 && content[3] != null && content[3].isNotEmpty()) {
            mEt5.setText(content[3])
            mEt5.setSelection(content[3].length)
        }
        // The confirm button hands every field, the dialog and both ids to onConfirmHousingClick,
        // which decides whether to close the dialog.
        mView.findViewById<View>(R.id.umeng_update_id_ok).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                onConfirmHousingClick(
                    v,
                    mEt1,
                    mView,
                    context,
                    mEt2,
                    mEt3,
                    ll5,
                    mEt5,
                    mEt4,
                    this@MyFarmsInfoActivity,
                    mDialog,
                    requestType,
                    id
                )
            }

        })
        mView.findViewById<View>(R.id.umeng_update_id_cancel)
            .setOnClickListener { view ->
                dismissHousingDialog(
                    mDialog,
                    view
                )
            }
        // The custom view is set before show() so the dialog opens with it.
        mDialog.setView(mView)
        mDialog.show()
    }

    /**
     * 确认栋舍按钮点击事件
     *
     * 当前栋舍蛋用畜禽存栏量＋当前栋舍种用畜禽存栏量＋当前栋舍肉用畜禽存栏量＞当前栋舍总畜禽存栏量，提示“栋舍总畜禽量不能小于种、蛋和肉用存栏量总和”
     *
     */

    fun onConfirmHousingClick(
        v: View?,
        mEt1: EditText,
        mView: View,
        context: Context,
        mEt2: EditText,
        mEt3: EditText,
        ll5: View,
        mEt5: EditText,
        mEt4: EditText,
        activity: MyFarmsInfoActivity,
        mDialog: AlertDialog,
        requestType: Int,
        id: String
    ) {
        // The checks run in order, and only the first one that fails is reported. A failure
        // colours the hint opaque red (0xFFFF0000) and shakes that field's row.
        if (mEt1.text.toString().isEmpty()) {
            mEt1.setHintTextColor(-0x10000)
            val v1: View = mView.findViewById<View>(R.id.ll_content) as View
            v1.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake))
        } else if (mEt2.text.toString().isEmpty()) {
            // Each empty-field branch swaps the hint for a 14dp spanned message that names the
            // missing quantity.
            mEt2.setText("")
            mEt2.setHintTextColor(-0x10000)
            var ss = SpannableString("请输入当前栋舍总畜禽存栏量(${if (isLivestock(findViewById<EditText>(ResourceIds.et6).text.toString())) "头" else "羽"})")
            val ass = AbsoluteSizeSpan(14, true)
            ss.setSpan(ass, 0, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            mEt2.hint = SpannedString(ss)
            val v1: View = mView.findViewById<View>(R.id.ll_content2) as View
            v1.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake))
        } else if (mEt3.text.toString().isEmpty()) {
            mEt3.setText("")
            mEt3.setHintTextColor(-0x10000)
            var ss = SpannableString("请输入当前栋舍种用畜禽存栏量(${if (isLivestock(findViewById<EditText>(ResourceIds.et6).text.toString())) "头" else "羽"})")
            val ass = AbsoluteSizeSpan(14, true)
            ss.setSpan(ass, 0, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            mEt3.hint = SpannedString(ss)
            val v1: View = mView.findViewById<View>(R.id.ll_content3) as View
            v1.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake))
        } else if (ll5.visibility == View.VISIBLE && mEt5.text.toString().isEmpty()) {
            mEt5.setText("")
            mEt5.setHintTextColor(-0x10000)
            var ss = SpannableString("请输入当前栋舍蛋用畜禽存栏量(${if (isLivestock(findViewById<EditText>(ResourceIds.et6).text.toString())) "头" else "羽"})")
            val ass = AbsoluteSizeSpan(14, true)
            ss.setSpan(ass, 0, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            mEt5.hint = SpannedString(ss)
            ll5.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake))
        }
        else if (mEt4.text.toString().isEmpty()) {
            mEt4.setText("")
            mEt4.setHintTextColor(-0x10000)
            var ss = SpannableString(
                "请输入当前栋舍肉用畜禽存栏量(${
                    if (isLivestock(
                            findViewById<EditText>(ResourceIds.et6).text.toString()
                        )
                    ) "头" else "羽"
                })"
            )
            val ass = AbsoluteSizeSpan(14, true)
            ss.setSpan(ass, 0, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            mEt4.hint = SpannedString(ss)
            val v1: View = mView.findViewById<View>(R.id.ll_content5) as View
            v1.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake))
        } else if ((if (mEt3.text.toString().isEmpty()) 0 else mEt3.text.toString().toLong()) + (if (mEt4.text.toString().isEmpty()) 0 else mEt4.text.toString().toLong()) + (if (mEt5.text.toString().isEmpty()) 0 else mEt5.text.toString().toLong())
            > mEt2.text.toString().toLong()
        ) {
            mEt2.setText("")
            mEt2.setHintTextColor(-0x10000)
            // The message mentions eggs only when the egg row is visible, and it uses a smaller
            // 12dp hint so the longer text fits.
            val reason = "${if (ll5.visibility == View.VISIBLE) "、蛋" else ""}和肉用存栏量总和！"
            var ss = SpannableString("栋舍总畜禽量不能小于种${reason}")
            val ass = AbsoluteSizeSpan(12, true)
            ss.setSpan(ass, 0, ss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            mEt2.hint = SpannedString(ss)
            val v1: View = mView.findViewById<View>(R.id.ll_content2) as View
            v1.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake))
        } else {
            //隐藏键盘
            hideKeyboardFor(mEt1)
            if (mDialog.isShowing) {
                mDialog.dismiss()
            }
            when (requestType) {
                1 -> {
                    //添加栋舍信息
                    val param: Array<String> = arrayOf(
                        mEt1.text.toString(),
                        mEt2.text.toString(),
                        mEt3.text.toString(),
                        mEt5.text.toString(),
                        mEt4.text.toString()
                    )
                    requestAddHousing(param)
                }
                2 -> {
                    //编辑栋舍信息
                    val param: Array<String> = arrayOf(
                        mEt1.text.toString(),
                        mEt2.text.toString(),
                        mEt3.text.toString(),
                        mEt5.text.toString(),
                        mEt4.text.toString()
                    )
                    // Edit also sends the id that showHousingDialog received from the tapped row.
                    requestEditHousing(id, param)
                }
            }
        }
    }

    /**
     * 取消栋舍按钮点击事件
     * 取消修改
     *
     * @param mDialog
     * @param v
     */

    private fun dismissHousingDialog(mDialog: AlertDialog, v: View) {
        // Dismisses only a dialog that is still showing. No request is sent.
        if (mDialog.isShowing) {
            mDialog.dismiss()
        }
    }

    /**
     * 下一步按钮点击事件
     * 添加栋舍弹出框
     *
     * @param v
     */

    fun onNext(v: View) {
        // Opens the dialog in add mode with no prefill and an empty id, which the add request
        // never uses.
        if (isFastClick()) return
        showHousingDialog(this, arrayOf(), 1, "")
    }

    /**
     * Pulling up to load more has no effect.
     */
    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ScrollView>?) {

    }

    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ScrollView>?) {
        // The page state is set to 3 before the list request for a pull-down refresh. onPullUpToRefresh() does
        // nothing.
        pageState = 3
        requestHousingList()
    }


}
