/*
 * Lets the user drill down from cities to counties to villages under a fixed province, loading
 * each level from the same area-list API. initFields requests the city list, and every response
 * comes back through onDataLoaded, which uses the shared requestType field to decide which list
 * the JSON fills. Tapping a city clears the lower levels and requests its counties. Tapping a
 * county requests its villages, and tapping a village only shows its name in a toast.
 */
package com.gallavik.hbvaccine.activity;

import android.view.View;
import android.widget.ListView;

import app.common.LogUtil;

import com.gallavik.hbvaccine.adapter.LevelListAdapter;
import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.Level;
import com.gallavik.jxvaccine.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择地区的Activity
 */
public class SelectAreaActivity extends BaseActivity implements View.OnClickListener{

	private ListView cityListView;
	private ListView countyListView;
	private ListView villageListView;
	private LevelListAdapter cityAdapter;
	private LevelListAdapter countyAdapter;
	private LevelListAdapter villageAdapter;

	/**
	 * Each level's data; onDataLoaded replaces these references with freshly parsed lists, and the
	 * item click handlers index into whichever list is current.
	 */
	private List<Level> cities = new ArrayList<Level>();
	private List<Level> counties = new ArrayList<Level>();
	private List<Level> villages = new ArrayList<Level>();

	/**
	 * Passed to resetData when an adapter is built; nothing in this class changes them, so they
	 * stay 0.
	 */
	private int cityPosition = 0;
	private int countyPosition = 0;
	private int villagePosition = 0;

	/**
	 * 村级列表是否已显示
	 */
	private boolean villagesLoaded = false;

	/**
	 * Reused only by requestProvinces, which clears it first; the county and village requests
	 * build their own maps.
	 */
	private Map<String, String> requestParams = new HashMap<String, String>();
	private String selectedCityId;
	private String selectedCountyId;

	/**
	 * 省份Id
	 */
	private String provinceId = "63479";

	/**
	 * 请求类型：1.加载市级，2.加载县级，3.加载村级，默认为0
	 */
	private int requestType = 0;

	/**
	 * Builds a new adapter on each call, and only when the parsed list has items; an empty city
	 * response leaves the city list as it was.
	 */
	private void setupCityList() {
		if (!cities.isEmpty()) {
			cityAdapter = new LevelListAdapter(this, cities);
			cityAdapter.resetData(cityPosition, cities);
			cityListView.setAdapter(cityAdapter);
			cityAdapter.setClickListener(new LevelListAdapter.LevelClickListener() {
				@Override
				public void onItemClick(View v, int position) {
					// Counties are cleared before the new request so the old list is not shown
					// against the newly chosen city.
					counties.clear();
					selectedCityId = cities.get(position).getId();
					LogUtil.log("市级IDd的值areaId2是--------" + selectedCityId);
					requestCounties();

					// The village list is cleared only if it holds items, since its adapter exists
					// only after a non-empty village response.
					if(!villages.isEmpty()) {
						villages.clear();
						villageAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	private void setupCountyList() {
		if (!counties.isEmpty()) {
			countyAdapter = new LevelListAdapter(this, counties);
			countyAdapter.resetData(countyPosition, counties);
			countyListView.setAdapter(countyAdapter);
			countyAdapter.setClickListener(new LevelListAdapter.LevelClickListener() {
				@Override
				public void onItemClick(View v, int position) {
					villages.clear();
					selectedCountyId = counties.get(position).getId();

					requestVillages();
				}
			});
		}
	}

	private void setupVillageList() {
		if (!villages.isEmpty()) {
			villageAdapter = new LevelListAdapter(this, villages);
			villageAdapter.resetData(villagePosition, villages);
			villageListView.setAdapter(villageAdapter);
			villageAdapter.setClickListener(new LevelListAdapter.LevelClickListener() {
				@Override
				public void onItemClick(View v, int position) {
					showToast(villages.get(position).getText());
				}
			});
		}
	}

	/**
	 * Runs for every response; requestType must already hold the level of the request that
	 * produced this JSON, or the data lands in the wrong list.
	 */
	@Override
	protected void onDataLoaded(String json) {
		super.onDataLoaded(json);
		if (requestType == 1) {
			cities = Level.parse(json);
			setupCityList();
		} else if (requestType == 2) {
			counties = Level.parse(json);
			// An empty county response clears the list and refreshes the existing adapter, if any,
			// rather than building a new one.
			if (!counties.isEmpty()) {
				setupCountyList();
			} else {
				counties.clear();
				if (countyAdapter != null) {
					countyAdapter.notifyDataSetChanged();
				}
			}
		} else if (requestType == 3) {
			villages = Level.parse(json);
			if (!villages.isEmpty()) {
				setupVillageList();
				villagesLoaded = true;
			} else {
				// The flag limits the refresh to the case where a village list was shown before,
				// so an empty reply before any villages load does nothing.
				if (villagesLoaded) {
					villages.clear();
					villageAdapter.notifyDataSetChanged();
					villagesLoaded = false;
				}
			}
		}
	}

	/**
	 *1.请求市级列表
	 */
	protected void requestProvinces() {
		// Set before the request is sent because onDataLoaded reads it to route the reply; deep 1
		// with the province id asks for its cities.
		requestType = 1;
		requestParams.clear();
		requestParams.put("api_method", "c.area.list");
		requestParams.put("a_id", SampleApplication.getInstance().getUserId());
		requestParams.put("areaId", provinceId);
		requestParams.put("deep", "1");
		// pageIndex and pageSize are inherited fields, so every level uses the same paging.
		requestParams.put("pn", pageIndex + "");
		requestParams.put("ps", pageSize + "");

		requestWithCallback(ApiUrls.getInstance().getAreaListUrl(), requestParams, true, null);
	}


	/**
	 *2.请求县级列表
	 */
	protected void requestCounties() {
		requestType = 2;
		Map<String, String> requestMapParams = new HashMap<String, String>();
		requestMapParams.clear();
		requestMapParams.put("api_method", "c.area.list");
		requestMapParams.put("a_id", SampleApplication.getInstance().getUserId());
		// selectedCityId was set by the city click handler just before this call.
		requestMapParams.put("areaId", selectedCityId);
		requestMapParams.put("deep", "2");
		requestMapParams.put("pn", pageIndex + "");
		requestMapParams.put("ps", pageSize + "");
		requestWithCallback(ApiUrls.getInstance().getAreaListUrl(), requestMapParams, true, null);
	}

	/**
	 *3.请求村级列表
	 */
	protected void requestVillages() {
		requestType = 3;
		Map<String, String> requestMapParams = new HashMap<String, String>();
		requestMapParams.clear();
		requestMapParams.put("api_method", "c.area.list");
		requestMapParams.put("a_id", SampleApplication.getInstance().getUserId());
		// selectedCountyId was set by the county click handler just before this call.
		requestMapParams.put("areaId", selectedCountyId);
		requestMapParams.put("deep", "3");
		requestMapParams.put("pn", pageIndex + "");
		requestMapParams.put("ps", pageSize + "");
		requestWithCallback(ApiUrls.getInstance().getAreaListUrl(), requestMapParams, true, null);
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		leftLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_left:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void initTitleViews() {
		super.initTitleViews();
		titleText.setText("地区列表");
		leftLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initFields() {
		super.initFields();
		setContentView(R.layout.activity_select_area);
		initTitleViews();

		cityListView = findViewById(R.id.lv_city);
		countyListView = findViewById(R.id.lv_county);
		villageListView = findViewById(R.id.lv_village);

		requestProvinces();
	}

}
