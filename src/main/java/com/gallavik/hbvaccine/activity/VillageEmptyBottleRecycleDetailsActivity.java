/*
 * Shows one vaccine's empty-bottle recycling record, passed in as intent string extras, and lets
 * the user submit a returned bottle count while the record's status is 0. initFields fills the
 * views and keeps storeId, vacId, vacSpecId and the unrecycled count for later use. The title-bar
 * right button (ll_right) checks the chosen bottle type and the entered count, and then
 * submitRecycle posts them. onDataLoaded reads the reply's result field: 1 returns RESULT_OK to
 * the caller and closes the screen, and any other value shows the reply's msg.
 */
package com.gallavik.hbvaccine.activity;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.json.JsonUtils;

import com.gallavik.hbvaccine.adapter.StringListAdapter;
import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.bean.VillageEmptyBottleRecycleInfos;
import com.gallavik.hbvaccine.widget.MySpinner;
import com.gallavik.jxvaccine.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 类名: VillageEmptyBottleRecycleDetailsActivity<br>
 * 功能: 空瓶管理-空瓶回收<br>
 */
public class VillageEmptyBottleRecycleDetailsActivity extends BaseActivity implements View.OnClickListener {
	
	/** 回收点 */
	private String storeId;
	
	/** 疫苗编号 */
	private String vacId;
	
	/**
	 * Spec id taken from the intent and sent unchanged as vacSpecId on submit.
	 */
	private String vacSpecId;
	
	private LinearLayout pingTypeLayout;
	
	private LinearLayout submitLayout;
	
	private View pingTypeLine;
	
	private View submitLine;
	
	private TextView yearView;
	
	private TextView vacKindView;
	
	private TextView vacNameView;
	
	private TextView specView;
	
	private TextView shouldRecycleView;
	
	private TextView receiverView;
	
	private TextView recycledView;
	
	private TextView unrecycledView;
	
	private TextView statusView;
	
	private MySpinner bottleSpinner;
	
	private EditText submitInput;
	
	/** 瓶子类别列表 */
	private List<String> bottleTypes;
	
	/** 瓶子类别适配器 */
	private StringListAdapter bottleAdapter;
	
	// 以下是提交回收时的条件
	
	/** 瓶类别 */
	private String pingType;
	
	/** 应回收瓶数 */
	private String shouldRecycle;
	
	/** 回收数量 */
	private String recycleNum;
	
	/** 未回收 */
	private String unrecycledNum;
	
	/** 上交信息 */
	private VillageEmptyBottleRecycleInfos recycleInfo;
	
	/**
	 * 作用: 瓶子类别更改
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	private void onBottleSelected(AdapterView parent, View view, int position, long id) {
		
		// position indexes bottleTypes, so the rows of the popup must follow that list's order.
		bottleSpinner.setMyText(bottleTypes.get(position));
		bottleSpinner.dismiss();
		
	}
	
	/**
	 * 作用: 提交上交信息
	 */
	private void submitRecycle() {
		
		paramMap.clear();
		
		// 提交乡级空瓶回收
		paramMap.put("api_method", "c.xiangrecycle.add");
		// pingType (1 for glass, 0 for plastic) and recycleNum are both set in onClick just before
		// this call, after validation.
		paramMap.put("pingType", pingType);
		paramMap.put("recNum", recycleNum);
		paramMap.put("storeId", storeId);
		paramMap.put("vacId", vacId);
		paramMap.put("vacSpecId", vacSpecId);
		
		requestWithCallback(ApiUrls.getInstance().getXiangRecycleAddUrl(), paramMap, true, null);
		
	}
	
	@Override
	protected void onDataLoaded(String result) {
		
		super.onDataLoaded(result);
		
		com.orhanobut.logger.Logger.d(result);
		
		JSONObject jsonObject = JsonUtils.parseJSONObject(result);
		if (jsonObject != null) {
			
			String resultString = JsonUtils.getString(jsonObject, "result");
			String msg = JsonUtils.getString(jsonObject, "msg");
			
			// Only the result value "1" counts as success. If parseJSONObject yields null, the
			// reply is passed over without any toast.
			if (resultString != null && resultString.equals("1")) {
				
				// 成功
				showToast("提交成功");
				// 传递返回码到上一个activity
				setResult(Activity.RESULT_OK);
				// 结束当前activity
				finish();
				
			} else {
				
				// 失败
				showToast(msg);
				
			}
			
		}
		
	}
	
	@Override
	protected void initData() {
		
		super.initData();
		
		// 瓶子类别数据
		bottleTypes = new ArrayList<>();
		// These labels must match the strings onClick compares against: glass becomes pingType 1
		// and plastic becomes 0.
		bottleTypes.add("玻璃瓶");
		bottleTypes.add("塑料瓶");
		
		bottleAdapter = new StringListAdapter(this, bottleTypes);
		bottleSpinner.setAdapter(bottleAdapter);
		
		// 上传信息
		recycleInfo = new VillageEmptyBottleRecycleInfos();
		
	}
	
	@Override
	protected void bindListeners() {
		
		super.bindListeners();
		
		leftLayout.setOnClickListener(this);
		rightLayout.setOnClickListener(this);
		
		// 瓶子类别更改时更新瓶子类别并关闭下拉框
		bottleSpinner.setOnItemSelectedListener((parent, view, position, id) -> onBottleSelected(parent, view, position, id));
		
	}
	
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
			
			case R.id.ll_left:
				
				finish();
				break;
				
			case R.id.ll_right:
				
				// 判断瓶子类别,若没有选,给出提示
				String sbt = bottleSpinner.getText().toString().trim();
				// 如果填写瓶子类别为空,提示输入
				if (sbt.isEmpty()) {
					
					showToast("请选择瓶子类别！");
					return;
					
				}
				
				// Any other spinner text leaves pingType as it was.
				if (sbt.equals("玻璃瓶")) {
					
					pingType = "1";
					recycleInfo.setPingType("1");
					
				} else if (sbt.equals("塑料瓶")) {
					
					pingType = "0";
					recycleInfo.setPingType("0");
					
				}
				
				// 判断瓶子数量,若没有填写,给出提示
				recycleNum = submitInput.getText().toString().trim();
				if (recycleNum.isEmpty() || recycleNum.equals("")) {
					
					showToast("请输入此次上交的疫苗瓶数！");
					return;
					
				}
				
				// Both values go through Integer.parseInt, so each must be a decimal integer
				// string. With unrecycledNum 5, for example, -1 or 6 is rejected here, 0 is
				// rejected below, and 1 to 5 pass.
				if (Integer.parseInt(recycleNum) < 0 || Integer.parseInt(recycleNum) > Integer.parseInt(unrecycledNum)) {
					
					showToast("您输入的瓶数不规范！");
					return;
					
				}
				
				// Only counts from 1 up to unrecycledNum reach submitRecycle; an entry of 0 stops
				// with a prompt.
				if (Integer.parseInt(recycleNum) > 0 && Integer.parseInt(recycleNum) <= Integer.parseInt(unrecycledNum)) {
					
					recycleInfo.setRecycleNum(recycleNum);
					
				} else if (Integer.parseInt(recycleNum) == 0) {
					
					showToast("请您输入有效瓶数！");
					return;
					
				}
				
				// The server's reply is handled in onDataLoaded.
				submitRecycle();
				
				break;
				
			default:
				break;
		}
		
	}
	
	@Override
	protected void initTitleViews() {
		
		super.initTitleViews();
		
		titleText.setText("空瓶上交");
		leftLayout.setVisibility(View.VISIBLE);
		// The label is set here, but whether the button shows is decided by the status extra in
		// initFields.
		rightText.setText("提交");
		
	}
	
	@Override
	protected void initFields() {
		
		super.initFields();
		
		setContentView(R.layout.activity_village_empty_bottle_recycle_details);
		
		initTitleViews();
		
		yearView = (TextView) findViewById(R.id.tv_year);
		vacKindView = (TextView) findViewById(R.id.tv_vacKind);
		vacNameView = (TextView) findViewById(R.id.tv_vacName);
		specView = (TextView) findViewById(R.id.tv_guige);
		shouldRecycleView = (TextView) findViewById(R.id.tv_yinghuishou);
		receiverView = (TextView) findViewById(R.id.tv_jieshouren);
		recycledView = (TextView) findViewById(R.id.tv_yihuishou);
		unrecycledView = (TextView) findViewById(R.id.tv_weihuishou);
		statusView = (TextView) findViewById(R.id.tv_status);
		bottleSpinner = (MySpinner) findViewById(R.id.spn_bottleType);
		submitInput = (EditText) findViewById(R.id.et_shangjiao);
		
		pingTypeLayout = (LinearLayout) findViewById(R.id.ll_pingType);
		submitLayout = (LinearLayout) findViewById(R.id.ll_shangjiao);
		pingTypeLine = findViewById(R.id.line_pingType);
		submitLine = findViewById(R.id.line_shangjiao);
		
		String yearStr = this.getIntent().getStringExtra("year");
		String vackindStr = this.getIntent().getStringExtra("vackind");
		String vacnameStr = this.getIntent().getStringExtra("vacName");
		String guigeStr = this.getIntent().getStringExtra("guige");
		// shouldRecycle and unrecycledNum are kept as fields; unrecycledNum is the upper bound
		// that onClick checks the entered count against.
		shouldRecycle = this.getIntent().getStringExtra("yinghuishou");
		String shangjiaorenStr = this.getIntent().getStringExtra("shangjiaoren");
		String yihuishouStr = this.getIntent().getStringExtra("yihuishou");
		unrecycledNum = this.getIntent().getStringExtra("weihuishou");
		String statusStr = this.getIntent().getStringExtra("status");
		storeId = this.getIntent().getStringExtra("storeId");
		vacId = this.getIntent().getStringExtra("vacId");
		vacSpecId = this.getIntent().getStringExtra("vacSpecId");
		
		yearView.setText(yearStr);
		vacKindView.setText(vackindStr);
		vacNameView.setText(vacnameStr);
		specView.setText(guigeStr);
		shouldRecycleView.setText(shouldRecycle);
		receiverView.setText(shangjiaorenStr);
		recycledView.setText(yihuishouStr);
		unrecycledView.setText(unrecycledNum);
		
		// The status extra must be present, because equals is called on it. Status 0 shows the
		// pending label and the submit button. Status 1 shows the finished label and hides the
		// submit button, the bottle-type and count rows, and their dividers. Any other value
		// leaves the layout's own visibility.
		if (statusStr.equals("0")) {
			
			statusView.setText("未完成");
			rightLayout.setVisibility(View.VISIBLE);
			
		} else if (statusStr.equals("1")) {
			
			statusView.setText("已完成");
			rightLayout.setVisibility(View.GONE);
			
			pingTypeLayout.setVisibility(View.GONE);
			submitLayout.setVisibility(View.GONE);
			
			pingTypeLine.setVisibility(View.GONE);
			submitLine.setVisibility(View.GONE);
			
		}
		
	}
	
}
