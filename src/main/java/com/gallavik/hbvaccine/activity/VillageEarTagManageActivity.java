/*
 * Lists ear tags page by page in a pull-to-refresh list, filtered by an animal type chosen in a
 * spinner and by one of two tabs. Pull gestures set pageIndex and call requestwenke, which builds
 * the query from the current tab, type and page. On message 1, mHandler1 merges afterList into
 * earTagList, the list behind the adapter. Once a short page shows that the end has been reached,
 * it switches the list to pull-down only. Tab clicks and spinner picks only change state and
 * redraw; neither sends a request by itself.
 */
package com.gallavik.hbvaccine.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase;
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshListView;
import com.gallavik.hbvaccine.adapter.VillageEarTagAdapter;
import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.bean.EarTagInfo;
import com.gallavik.jxvaccine.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名: VillageEarTagManageActivity<br>
 * 功能: 村级 耳标管理<br>
 */
public class VillageEarTagManageActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
	
	/** 耳标列表 */
	private List<EarTagInfo> earTagList;
	
	/** 两个切换Tab */
	private TextView tabOneText, tabTwoText;
	
	/** 当前选中Tab的下标 */
	public int tabSelected = 1;
	
	/** 上一次点击的Tab下标 */
	public int lastTab = 1;
	
	/** 防疫员view */
	private TextView farmerView;
	
	/** 类型 */
	private Spinner typeView;
	
	private ArrayAdapter<String> typeAdapter;
	
	private List<String> typeList;
	
	
	/** 选中的类型 */
	private int type = 1;
	
	/** 耳标管理适配器 */
	private VillageEarTagAdapter earTagAdapter;
	
	/** 耳标使用状态 */
	private int status = -1;
	
	/**
	 * The page most recently received; mHandler1 appends it to earTagList and compares its size
	 * with pageSize to detect the last page.
	 */
	private List<EarTagInfo> afterList;
	
	/**
	 * Created with no Looper argument while the activity is built, so it handles messages on the
	 * main thread and may touch views directly.
	 */
	public Handler mHandler1 = new Handler() {
		
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
				
				case 1:
					
					// 判断是否第一次请求
					if (pageIndex == 1) {
						
						// 清空列表
						earTagList.clear();
						
					}
					
					// 判断返回的列表是否有数据
					if (afterList != null && afterList.size() > 0) {
						
						// Example with pageSize 10: a page of 10 rows keeps pull-up enabled, while
						// a page of 7 is taken as the last one, so the list becomes pull-down only
						// and the data-over toast appears.
						earTagList.addAll(afterList);
						earTagAdapter.notifyDataSetChanged();
						
						// 判断返回条数是否小于当前页请求条数,如果小于,说明这是最后一页
						if (afterList.size() < pageSize) {
							
							// 设置当前模式为：只允许下拉刷新
							listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							
							// 弹出Toast提示用户,已加载全部数据
							showToast(getStringRes(R.string.dataOver));
							
						}
						
					} else {
						
						// 返回数据为空
						
						if (pageIndex > 1) {
							
							// 如果当前页是上拉加载变来的,让当前页 - 1
							pageIndex--;
							// 并给出提示"没有最新数据"
							showToast(getStringRes(R.string.noMoreData));
							
						}
						
					}
					
					// This covers an empty first page, where no branch above changed the mode.
					// After an empty pull-up page, pageIndex has already been stepped back, so the
					// next pull-up asks for that same page again.
					if (earTagList.size() == 0) {
						// 列表没有数据时 设置mode为：只允许下拉刷新
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					
					// 设置空数据视图
					listView.setEmptyView(emptyView);
					
					break;
					
			}
			
		}
	};
	
	/**
	 * 作用: 查询耳标列表
	 */
	private void requestwenke() {
		
		// Tab 1 queries status -1 and tab 2 queries status 0; the tab in force when a pull happens
		// decides which one is sent.
		if (tabSelected == 1)
			status = -1;
		else
			status = 0;
		
		paramMap.clear();
		
		String url = ApiUrls.getInstance().getEarTagByVacDoctorUrl();
		paramMap.put("api_method", "c.getEarTagByVacDoctor.list");
		// type is the spinner position plus one. pn is the 1-based page and ps is the page size.
		paramMap.put("type", type+"");
		paramMap.put("status", status + "");
		paramMap.put("pn", pageIndex + "");
		paramMap.put("ps", pageSize + "");
		
		requestWithCallback(url, paramMap, true, null);
	}
	
	/**
	 * 作用: 加载Spinner的内容
	 */
	private void initSpinner() {
		
		// 耳标类型
		typeList = new ArrayList<>();
		// Order matters: onItemSelected stores position + 1, so this order fixes the codes as pig
		// 1, cattle 2 and sheep 3.
		typeList.add("猪");
		typeList.add("牛");
		typeList.add("羊");
		
		typeAdapter = new ArrayAdapter<>(VillageEarTagManageActivity.this,
		        R.layout.item_spinner_select_center, typeList);
		// 设置Spinner显示的下拉选项ViewAdapter的资源文件
		typeAdapter.setDropDownViewResource(R.layout.item_spinner_dropdown_center);
		// 将适配器设置到Spinner上
		typeView.setAdapter(typeAdapter);
		
	}
	
	// ----------- Start:PullToRefreshListView监听 -----------------------
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
		// Pull-up asks for the next page; if that page comes back empty, mHandler1 undoes this
		// increment.
		pageIndex++;
		// 上拉
		pageState = 3;
		requestwenke();
		
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		
		// 下拉
		pageIndex = 1;
		pageState = 3;
		
		// Because pageIndex is back at 1, mHandler1 clears earTagList before adding the new rows.
		requestwenke();
		
	}
	
	// ----------- End:PullToRefreshListView监听 -------------------
	
	@Override
	protected void initData() {
		
		super.initData();
		
		earTagList = new ArrayList<>();
		earTagAdapter = new VillageEarTagAdapter(this, earTagList);
		
		// earTagList is only ever changed in place (clear, addAll) after this point, and each
		// change is followed by notifyDataSetChanged.
		listView.setAdapter(earTagAdapter);
		
	}
	
	@Override
	protected void bindListeners() {
		
		super.bindListeners();
		
		leftLayout.setOnClickListener(this);
		tabOneText.setOnClickListener(this);
		tabTwoText.setOnClickListener(this);
		listView.setOnRefreshListener(this);
		
		/*** 设置ListView Item点击事件 */
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> av, View v, int i, long id) {
				
			}
		});
		
		// 设置选中状态
		typeView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			/**
			 * 作用: 记录选中的类型<br>
			 * @param parent
			 *            AdapterView
			 * @param view
			 *            选中的view
			 * @param position
			 *            当前点击的Item位置
			 * @param id
			 *            选中项的id
			 */
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				
				// 当前选中下标
				type = position + 1;
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
	}
	
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
			
			case R.id.ll_left:
				
				finish();
				
				break;
				
			case R.id.tv_select_1:
				
				// Acts only when switching away from tab 2; tapping the tab that is already
				// selected does nothing.
				if (tabSelected == 2) {
					/* 防疫员不显示 */
					tabSelected = 1;
					
					// 白底黑字
					tabTwoText.setBackgroundColor(ContextCompat.getColor(VillageEarTagManageActivity.this,
					        R.color.white));
					tabTwoText.setTextColor(ContextCompat.getColor(VillageEarTagManageActivity.this,
					        R.color.tv_black));
					
					// 绿底白字
					tabOneText.setBackgroundColor(ContextCompat.getColor(VillageEarTagManageActivity.this,
					        R.color.bg_green));
					tabOneText.setTextColor(ContextCompat.getColor(VillageEarTagManageActivity.this, R.color.white));
					
					// 8 is View.GONE, which hides the farmer column while tab 1 is active.
					farmerView.setVisibility(8);
					
					if (lastTab == 2)
						lastTab = 1;
					
					// The rows are only redrawn and not requeried; the new status filter takes
					// effect on the next pull.
					earTagAdapter.notifyDataSetChanged();
				}
				
				break;
				
			case R.id.tv_select_2:
				
				if (tabSelected == 1) {
					/* 防疫员显示 */
					tabSelected = 2;
					
					// 绿底白字
					tabTwoText.setBackgroundColor(ContextCompat.getColor(VillageEarTagManageActivity.this,
					        R.color.bg_green));
					tabTwoText.setTextColor(ContextCompat.getColor(VillageEarTagManageActivity.this, R.color.white));
					
					// 白底黑字
					tabOneText.setBackgroundColor(ContextCompat.getColor(VillageEarTagManageActivity.this,
					        R.color.white));
					tabOneText.setTextColor(ContextCompat.getColor(VillageEarTagManageActivity.this, R.color.tv_black));
					
					// 0 is View.VISIBLE, which shows the farmer column for tab 2.
					farmerView.setVisibility(0);
					
					if (lastTab == 1)
						lastTab = 2;
					
					earTagAdapter.notifyDataSetChanged();
				}
				
				break;
				
			default:
				break;
		}
		
	}
	
	@Override
	protected void initTitleViews() {
		
		super.initTitleViews();
		
		titleText.setText("耳标管理");
		leftLayout.setVisibility(View.VISIBLE);
		
	}
	
	@Override
	protected void initFields() {
		
		super.initFields();
		
		setContentView(R.layout.activity_village_ear_tag_manage);
		
		initTitleViews();
		
		tabOneText = (TextView) findViewById(R.id.tv_select_1);
		tabTwoText = (TextView) findViewById(R.id.tv_select_2);
		
		// 类别
		typeView = (Spinner) findViewById(R.id.spn_xuqin);
		
		farmerView = (TextView) findViewById(R.id.tv_fangyiyuan);
		
		// init Spinner
		initSpinner();
		
		// 适配UI界面PullToRefreshListView
		listView = (PullToRefreshListView) findViewById(R.id.pulllv_noticeinfos);
		emptyView = findViewById(R.id.empty1);
		initLoadingViews();
		// listView and emptyView are assigned above so that these base-class helpers run after
		// both lookups.
		initPullRefresh();
		
	}
	
}
