/*
 * Shows a paged, pull-to-refresh list of vaccine stock-in records and opens a detail screen for a
 * tapped row. initFields builds the views, and initData creates the lists and adapter and requests
 * the first page. Each request is built in loadStoreList; the reply is parsed in onDataLoaded into
 * pageData and handed to the handler, which merges it into listData. Pulling down resets pageIndex
 * to 1 and pulling up advances it, and the handler rolls the index back when a later page comes
 * back empty.
 */
package com.gallavik.hbvaccine.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase;
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshListView;
import com.gallavik.hbvaccine.adapter.YmrkOrderAdapter;
import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.YmrkInfos;
import com.gallavik.jxvaccine.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//疫苗入库
public class YmrkActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{

	/**
	 * The most recently parsed page; it is replaced on each reply and read by the handler.
	 */
	private List<YmrkInfos> pageData;
	/**
	 * Every row shown so far, shared by reference with the adapter and indexed by openDetail. It
	 * is assigned once and afterwards only cleared or appended to, so the adapter keeps seeing the
	 * same list.
	 */
	private List<YmrkInfos> listData;
	private YmrkOrderAdapter adapter;
	/**
	 * A single map reused for every request and cleared before it is refilled.
	 */
	private Map<String, String> params;
	
	/**
	 * Handler() binds to the looper of the thread that constructs the activity, so list and
	 * adapter changes run there rather than on the thread that delivered the reply; only message 1
	 * is acted on.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// A first-page load replaces the list, so a pull-down refresh never leaves the old
				// rows above the new ones.
				if (pageIndex == 1) {
					listData.clear();
				}
				if (pageData != null && pageData.size() > 0) {
					listData.addAll(pageData);
					adapter.notifyDataSetChanged();
					// With pageSize 10, a page of 7 rows ends paging and disables pull-up, while
					// exactly 10 keeps both directions enabled; in that case the next pull-up may
					// return nothing and is handled below.
					if (pageData.size() < pageSize) {
						// 本页数据不足一页，不再上拉加载更多
						listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						showToast(getStringRes(R.string.dataOver));
					} else {
						listView.setMode(PullToRefreshBase.Mode.BOTH);
					}
				} else {
					// An empty later page means pull-up went past the end; undoing the increment
					// makes the next pull-up ask for the same page number again instead of
					// skipping one.
					if (pageIndex > 1) {
						pageIndex--;
						showToast(getStringRes(R.string.noMoreData));
					}
				}
				// With no rows at all, pull-up stays disabled whichever branch ran above.
				if (listData.size() == 0) {
					listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				listView.setEmptyView(emptyView);
			}
		}
	};
	
	private void loadStoreList() {
		/**
		 * 参数列表
		 * 
		 * @api_method : 接口名称
		 * @a_id:用户ID
		 * @storeKind：1疫苗入库
		 * @pn:请求报文中的pn
		 * @ps:请求报文中的ps
		 */
		params.clear();
		params.put("api_method", "c.store.list");
		params.put("a_id", SampleApplication.getInstance().getUserId());
		params.put("storeKind", "1");
		params.put("pn", pageIndex + "");
		params.put("ps", pageSize + "");
		requestWithCallback(ApiUrls.getInstance().getStoreListUrl(), params, true, null);
	}
	
	/**
	 * Only stores the parsed page and signals the handler; listData is changed in the handler, not
	 * here.
	 */
	protected void onDataLoaded(String data) {
		super.onDataLoaded(data);
		pageData = YmrkInfos.parse(data);
		handler.sendEmptyMessage(1);
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// This moves to the next page; onPullDownToRefresh below starts again from page 1.
		pageIndex++;
		// pageState is 3 for pull refreshes and 2 for the initial load in initData.
		pageState = 3;
		loadStoreList();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageIndex = 1;
		pageState = 3;
		loadStoreList();
	}

	@Override
	protected void initData() {
		super.initData();
		pageData = new ArrayList<YmrkInfos>();
		listData = new ArrayList<YmrkInfos>();
		// The adapter holds the listData reference, so the handler's in-place changes appear after
		// notifyDataSetChanged.
		adapter = new YmrkOrderAdapter(this, listData);
		listView.setAdapter(adapter);
		params = new HashMap<String, String>();
		pageState = 2;
		// listView must already be set by initFields, because setAdapter above dereferences it.
		loadStoreList();
	}

	protected void bindListeners() {
		super.bindListeners();
		leftLayout.setOnClickListener(this);
		reloadButton.setOnClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            //打开疫苗入库详情页面
            openDetail(parent, view, position, id);
        });
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			break;
		case R.id.bt_reload:
			// Reload repeats the request with the current pageIndex unchanged.
			loadStoreList();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void initTitleViews() {
		super.initTitleViews();
		titleText.setText("疫苗入库");
	}
	
	@Override
	protected void initFields() {
		super.initFields();
		setContentView(R.layout.activity_ymrk);
		initTitleViews();
		leftLayout.setVisibility(View.VISIBLE);
		listView = (PullToRefreshListView) findViewById(R.id.pulllv_noticeinfos);
		emptyView = findViewById(R.id.empty1);
		initLoadingViews();
		initPullRefresh();
	}
	
	//打开疫苗入库详情页面
	private void openDetail(AdapterView<?> parent,View view,int position,long id) {
		Intent intent = new Intent(this, YmrkDetailsActivity.class);
		// Click positions are one ahead of listData, so position 1 reads listData index 0. These
		// extra keys must match the ones YmrkDetailsActivity reads.
		intent.putExtra("billNum", listData.get(position - 1).getBillNum());
		intent.putExtra("vacAllName", listData.get(position - 1).getVacAllName());
		intent.putExtra("year", listData.get(position - 1).getYear());
		intent.putExtra("type", listData.get(position - 1).getType());
		intent.putExtra("vacKind", listData.get(position - 1).getVacKind());;
		intent.putExtra("vacUnit", listData.get(position - 1).getVacUnit());;
		intent.putExtra("allCount", listData.get(position - 1).getAllCount());;
		intent.putExtra("surplusCount", listData.get(position - 1).getSurplusCount());
		intent.putExtra("vacFac", listData.get(position - 1).getVacFac());
		intent.putExtra("validityDateTo", listData.get(position - 1).getValidityDateTo());
		startActivity(intent);
	}
}
