/*
 * Shows the current user's empty-bottle recycle records in a paged pull-to-refresh list, with an
 * optional name keyword search. Every load goes through loadRecycleList, which rebuilds
 * requestParams from keyword, pageIndex and pageSize. The response arrives in onDataLoaded, is
 * parsed into fetchedItems, and messageHandler merges it into recycleItems, the list the adapter
 * draws. Page 1 replaces the list and later pages append to it. Tapping a row opens a detail
 * screen, and returning from it with RESULT_OK reloads from page 1. searchMode tracks the search
 * panel, which the back key closes before it leaves the screen.
 */
package com.gallavik.hbvaccine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase;
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshListView;
import com.gallavik.hbvaccine.adapter.VillageEmptyBottleRecycleAdapter;
import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.VillageEmptyBottleRecycleInfos;
import com.gallavik.jxvaccine.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VillageEmptyBottomRecycleActivity  extends BaseActivity 
		implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{

	private LinearLayout searchLayout;
	private LinearLayout clearLayout;
	private LinearLayout searchIconLayout;
	private View searchPanel;
	private View emptyPopView;
	private EditText searchInput;
	private TextView searchOkView;
	private TextView searchEmptyView;
	
	private TextView tvSearchContent;
	
	/**
	 * fetchedItems holds only the latest parsed page; recycleItems accumulates pages and is the
	 * same list instance passed to the adapter, so it is changed in place and never reassigned.
	 */
	private List<VillageEmptyBottleRecycleInfos> fetchedItems;
	private List<VillageEmptyBottleRecycleInfos> recycleItems;
	
	private VillageEmptyBottleRecycleAdapter adapter;
	
	/**
	 * One map is reused for every request and cleared at the start of loadRecycleList.
	 */
	private Map<String,String> requestParams;
	
	/**
	 * Sent as the "name" parameter; it is empty whenever no search is active.
	 */
	private String  keyword = "";
	
	// 1: search panel hidden, 2: search panel shown
	private int searchMode = 1;

	
	/**
	 * Copies the tapped record's fields into extras for the detail screen; with the header offset,
	 * position 1 reads recycleItems index 0. The result is handled in onActivityResult.
	 */
	private void openDetail(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this,VillageEmptyBottleRecycleDetailsActivity.class);
		// list positions are shifted by one for the pull-to-refresh header
		intent.putExtra("year", recycleItems.get(position - 1).getYear());
		intent.putExtra("vackind", recycleItems.get(position - 1).getVacKind());
		intent.putExtra("vacName", recycleItems.get(position - 1).getVacName());
		intent.putExtra("guige", recycleItems.get(position - 1).getSpec());
		intent.putExtra("yinghuishou", recycleItems.get(position - 1).getSpecNum());
		intent.putExtra("shangjiaoren", recycleItems.get(position - 1).getToUserName());
		intent.putExtra("yihuishou",recycleItems.get(position - 1).getRecAllNum());
		intent.putExtra("weihuishou", recycleItems.get(position - 1).getSurplusNum());
		intent.putExtra("status", recycleItems.get(position - 1).getStatus());
		intent.putExtra("storeId", recycleItems.get(position - 1).getStoreId());
		intent.putExtra("vacId", recycleItems.get(position - 1).getVacId());
		intent.putExtra("vacSpecId", recycleItems.get(position-1).getVacSpecId());
		startActivityForResult(intent,1);
	}
	
	
	@Override
	protected void onDataLoaded(String result) {
		super.onDataLoaded(result);
		// The parse result may be null or empty; messageHandler checks for both before using it.
		this.fetchedItems = VillageEmptyBottleRecycleInfos.parse(result);
		// Message what 1 is the only one handleMessage acts on, and the list is updated there
		// rather than here.
		this.messageHandler.sendEmptyMessage(1);
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting to page 1 makes messageHandler clear recycleItems before adding the fresh
		// page.
		this.pageIndex = 1;
		this.pageState = 3;
		loadRecycleList();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// If the next page comes back empty, messageHandler steps pageIndex back, so a later pull
		// asks for the same page again.
		this.pageIndex += 1;
		this.pageState = 3;
		loadRecycleList();
	}
	
	
	@Override
	protected void initData() {
		super.initData();
		this.fetchedItems = new ArrayList<VillageEmptyBottleRecycleInfos>();
		this.recycleItems = new ArrayList<VillageEmptyBottleRecycleInfos>();
		adapter = new VillageEmptyBottleRecycleAdapter(this, recycleItems);
		this.listView.setAdapter(adapter);
		this.requestParams = new HashMap<String,String>();
		// The first load, search and clear use pageState 2, while pull refreshes and the reload
		// after the detail screen use 3.
		this.pageState =  2;
		loadRecycleList();
	}
	
	
	

	
	@Override
	protected void bindListeners() {
		super.bindListeners();
		this.leftLayout.setOnClickListener(this);
		this.reloadButton.setOnClickListener(this);
		this.searchLayout.setOnClickListener(this);
		this.clearLayout.setOnClickListener(this);
		this.emptyPopView.setOnClickListener(this);
		this.searchOkView.setOnClickListener(this);
		this.searchEmptyView.setOnClickListener(this);
		this.listView.setOnRefreshListener(this);
		this.listView.setOnItemClickListener((parent, view, position, id) -> openDetail(parent, view, position, id));
		
	}
	

	@Override
    public void onClick(View v )
    {
        switch (v.getId()) {
        // Retries with the current pageIndex, keyword and pageState left unchanged.
        case R.id.bt_reload:
            loadRecycleList();
            break ;
		case R.id.ll_search:
			if(searchMode == 1){
				searchMode = 2;
				searchPanel.setVisibility(View.VISIBLE);
			}else{
				searchMode = 1;
				searchPanel.setVisibility(View.GONE);
				hideKeyboard();
			}
			break;
		// Drops the keyword and returns to an unfiltered page 1, restoring the search icon in
		// place of the clear control.
		case R.id.ll_clear:
			clearLayout.setVisibility(View.GONE);
			this.searchIconLayout.setVisibility(View.VISIBLE);
			this.tvSearchContent.setText("");
			this.searchInput.setText("");
			searchMode = 1;
			searchPanel.setVisibility(View.GONE);
			hideKeyboard();
			pageIndex = 1;
			keyword = "";
			pageState = 2;
			loadRecycleList();
			break;
		// The input is trimmed, so "  abc " is searched as "abc"; the clear control is shown even
		// when the trimmed text is empty.
		case R.id.tv_search_ok:
			searchMode = 1;
			searchPanel.setVisibility(View.GONE);
			hideKeyboard();
			pageIndex = 1;
			keyword = this.searchInput.getText().toString().trim();
			this.searchIconLayout.setVisibility(View.GONE);
			this.clearLayout.setVisibility(View.VISIBLE);
			this.tvSearchContent.setText(keyword);
			pageState = 2;
			loadRecycleList();
			break;
		// Tapping outside the panel only closes it; no search runs.
		case R.id.v_pop_empty:
			searchMode = 1;
			searchPanel.setVisibility(View.GONE);
			hideKeyboard();
			break;
		case R.id.ll_left:
			finish() ;
			break ;
        default:
            break;
        }
    }
	
	
	@Override
	protected void initTitleViews() {
		super.initTitleViews();
		this.titleText.setText("空瓶回收");
		this.leftLayout.setVisibility(View.VISIBLE);
	}
	
	
	@Override
	protected void initFields() {
		super.initFields();
		setContentView(R.layout.activity_village_empty_bottom_recycle);
		initTitleViews();
		this.searchLayout = (LinearLayout) this.findViewById(R.id.ll_search);
		this.clearLayout = (LinearLayout) this.findViewById(R.id.ll_clear);
		this.searchIconLayout = (LinearLayout) this.findViewById(R.id.ll_searchIcon);
		this.searchPanel = this.findViewById(R.id.ic_search);
		this.emptyPopView = this.findViewById(R.id.v_pop_empty);
		this.searchInput = (EditText) this.findViewById(R.id.ed_pop_vaccine);
		this.searchOkView = (TextView) this.findViewById(R.id.tv_search_ok);
		this.searchEmptyView = (TextView) this.findViewById(R.id.tv_search_empty);
		this.searchEmptyView.setVisibility(View.GONE);
		this.tvSearchContent = (TextView) this.findViewById(R.id.tv_searchContent);
		this.listView = (PullToRefreshListView) this.findViewById(R.id.pulllv_noticeinfos);
		this.emptyView = (View) this.findViewById(R.id.empty1);
		initLoadingViews();
		initPullRefresh();
	}
	
	/**
	 * Merges each fetched page into recycleItems and sets the pull modes. For example, if pageSize
	 * were 10 and 7 rows came back, they are appended, pull-up is turned off with a "data over"
	 * toast, and a full 10 rows keeps both directions enabled. An empty page after page 1 rolls
	 * pageIndex back and shows "no more data".
	 */
	public Handler messageHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		if (msg.what == 1 ){
    			// The clear happens even when the new page is empty, so a search with no matches
    			// leaves the list with no rows.
    			if(pageIndex == 1) {
    				recycleItems.clear();
    			}
            	if(fetchedItems != null && fetchedItems.size() > 0 ){
            		recycleItems.addAll(fetchedItems);
            		adapter.notifyDataSetChanged();
            		if(fetchedItems.size()<pageSize){
            			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            			showToast(getStringRes(R.string.dataOver));
            		}else{
            			listView.setMode(PullToRefreshBase.Mode.BOTH);
            		}
            	}else{
            		if(pageIndex > 1) {
            			pageIndex--;
            			showToast(getStringRes(R.string.noMoreData));
            		}
            	}
            	// With no rows at all, only pull-down is allowed, because paging forward from an
            	// empty list has nothing to continue.
            	if(recycleItems.size() == 0 ){
        			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        		}
            	listView.setEmptyView(emptyView);
    		}
    		
    	}
    };
    
    
    
  	/**
  	 * Requests page pageIndex of size pageSize for the logged-in user, filtered by keyword; both
  	 * numbers are sent as strings.
  	 */
  	private void loadRecycleList() {
  		this.requestParams.clear();
  		this.requestParams.put("api_method", "c.xiangrecycle.list");
  		this.requestParams.put("a_id", SampleApplication.getInstance().getUserId());
  		this.requestParams.put("name", keyword);
  		this.requestParams.put("pn", pageIndex + "");
  		this.requestParams.put("ps", pageSize + "");
  		this.requestWithCallback(ApiUrls.getInstance().getXiangRecycleAddListUrl(),
  				this.requestParams, true, null);
  	}

	/**
	 * A single back press first closes an open search panel, and only a press with the panel
	 * closed finishes the screen. The repeat-count check stops a held key from doing both at once.
	 */
	@Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0)
        {
        	if(this.searchMode==2){
        		this.searchMode = 1;
        		hideKeyboard();
        		this.searchPanel.setVisibility(View.GONE);
        		return true;
        	}
            this.finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK reloads page 1, whatever the request code.
		if (resultCode == Activity.RESULT_OK){
			pageIndex = 1;
			pageState = 3;
			loadRecycleList();
		}
		}

}
