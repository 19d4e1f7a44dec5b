/*
 * Shows one farmer's header details and three tabbed fragments built from a server reply.
 * initFields reads the farmer passed as the "info" extra, fills the header, opens a fragment
 * transaction and registers a receiver for ApiUrls.KEY_CL_NU. initData then requests that farmer's
 * full record by id, and onDataLoaded replaces the farmer with the parsed reply and builds the
 * fragments. Tab clicks recolour the three tab labels and show one fragment while hiding the
 * others. The right title button opens FarmerInfoDetailsActivity, whose saved edits come back
 * through the broadcast to refresh the header.
 */
package com.gallavik.hbvaccine.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.bean.FarmersInfos;
import com.gallavik.hbvaccine.fragment.FarmerInfoTab1Fragment;
import com.gallavik.hbvaccine.fragment.FarmerInfoTab2Fragment;
import com.gallavik.hbvaccine.fragment.FarmerVaccineInfoFragment;
import com.gallavik.jxvaccine.R;

import java.util.ArrayList;
import java.util.List;

public class FarmerInfoDetailAllActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Begun in initFields and committed by initFragments with the first tab; selectTab assigns a
	 * fresh transaction on each call because a committed transaction cannot take further
	 * operations.
	 */
	private FragmentTransaction fragmentTransaction;
	private FragmentManager fragmentManager;
	/**
	 * Order 0 to 2 matches tab1View to tab3View and the selectedTab values; stays null until
	 * onDataLoaded builds it.
	 */
	private List<Fragment> fragments;
	private int selectedTab = 0;

	private TextView nameView, cunView, phoneView, zuView, tab1View, tab2View,
			tab3View;
	/**
	 * Starts as the intent extra, is replaced by the parsed server reply in onDataLoaded or by an
	 * edited copy from the broadcast, and is what the ll_right click passes on for editing.
	 */
	private FarmersInfos farmer;

	@Override
	protected void initTitleViews() {
		super.initTitleViews();
		leftLayout.setVisibility(View.VISIBLE);
		titleText.setText("养殖户详情");
		rightText.setText("基础信息\n修改");
		rightText.setVisibility(View.VISIBLE);
		rightLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initFields() {
		super.initFields();
		setContentView(R.layout.activity_farmer_info_all_detail);
		initTitleViews();
		fragmentManager = getSupportFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		nameView = (TextView) findViewById(R.id.et_farmerName);
		cunView = (TextView) findViewById(R.id.tv_cun);
		phoneView = (TextView) findViewById(R.id.et_phoneNum);
		zuView = (TextView) findViewById(R.id.et_zubie);
		tab1View = (TextView) findViewById(R.id.tv_tab1);
		tab2View = (TextView) findViewById(R.id.tv_tab2);
		tab3View = (TextView) findViewById(R.id.tv_tab3);

		// The "info" extra must hold a FarmersInfos; its id is what initData sends as farmerId.
		farmer = (FarmersInfos) getIntent().getSerializableExtra("info");
		nameView.setText(farmer.getName());
		cunView.setText(farmer.getCun());
		phoneView.setText(farmer.getTelePhone());
		zuView.setText(farmer.getZu());
		IntentFilter filter = new IntentFilter();
		filter.addAction(ApiUrls.KEY_CL_NU);
		// Registered here and unregistered in onDestroy, so header updates are received only while
		// this activity is alive.
		registerReceiver(infoReceiver, filter);

	}

	// Refreshes the header when the farmer's basic info has been edited
	private BroadcastReceiver infoReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (ApiUrls.KEY_CL_NU.equals(action)) {
				FarmersInfos info = (FarmersInfos) intent
						.getSerializableExtra("action_info");
				// A broadcast without an "action_info" extra is ignored, leaving both the farmer
				// and the header as they were.
				if (info != null) {
					farmer = info;
					nameView.setText(farmer.getName());
					cunView.setText(farmer.getCun());
					phoneView.setText(farmer.getTelePhone());
					zuView.setText(farmer.getZu());
				}
			}
		}
	};

	@Override
	protected void onDataLoaded(String result) {
		super.onDataLoaded(result);
		// The parsed record replaces the intent's farmer, so the fragments and a later edit screen
		// both work from the server's full data.
		farmer = FarmersInfos.parseInfoAll(result);
		// If the activity was torn down before the reply arrived, fragments can no longer be
		// added, so the activity just finishes.
		if (fragmentManager.isDestroyed()) {
			finish();
			return;
		}
		initFragments();
	}

	private void initFragments() {
		fragments = new ArrayList<Fragment>();
		fragments.add(FarmerInfoTab1Fragment.newInstance(farmer));
		fragments.add(FarmerInfoTab2Fragment.newInstance(farmer));
		fragments.add(FarmerVaccineInfoFragment.newInstance(farmer));

		// Only the first tab's fragment is attached now; selectTab adds the others the first time
		// their tab is chosen. commitAllowingStateLoss lets the commit run even after instance
		// state has been saved.
		fragmentTransaction.add(R.id.v_group, fragments.get(0)).commitAllowingStateLoss();
	}

	private void selectTab(int index) {
		fragmentTransaction = fragmentManager.beginTransaction();
		// The chosen index is added if not yet attached and shown, every other index is hidden, so
		// at most one fragment is visible; e.g. index 1 shows fragment 1 and hides 0 and 2.
		for (int i = 0; i < fragments.size(); i++) {
			if (index == i) {
				if (!fragments.get(i).isAdded()) {
					fragmentTransaction.add(R.id.v_group, fragments.get(i));
				}
				fragmentTransaction.show(fragments.get(i));
			} else {
				fragmentTransaction.hide(fragments.get(i));
			}
		}
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	protected void initData() {
		super.initData();
		paramMap.clear();
		paramMap.put("api_method",
				"c.findFarmerEartagXqmyClByFarmerid.list");
		// Uses the farmer read in initFields; the reply is handled by onDataLoaded.
		paramMap.put("farmerId", farmer.getId());
		requestWithCallback(ApiUrls.getInstance()
				.getFindFarmerEartagXqmyClUrl(), paramMap, true, null);
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		leftLayout.setOnClickListener(this);
		rightLayout.setOnClickListener(this);
		tab1View.setOnClickListener(this);
		tab2View.setOnClickListener(this);
		tab3View.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			break;
		case R.id.ll_right:
			startActivity(new Intent(this, FarmerInfoDetailsActivity.class)
					.putExtra("info", farmer));
			break;
		case R.id.tv_tab1:
			// Each tab case paints its own label white on green and the other two black on the
			// line colour, then switches the fragment.
			selectedTab = 0;
			tab1View.setTextColor(ContextCompat.getColor(this, R.color.white));
			tab2View.setTextColor(ContextCompat.getColor(this, R.color.tv_black));
			tab3View.setTextColor(ContextCompat.getColor(this, R.color.tv_black));
			tab1View.setBackgroundColor(ContextCompat.getColor(this,
					R.color.bg_green));
			tab2View.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_line));
			tab3View.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_line));
			selectTab(selectedTab);
			break;
		case R.id.tv_tab2:
			selectedTab = 1;
			tab2View.setTextColor(ContextCompat.getColor(this, R.color.white));
			tab1View.setTextColor(ContextCompat.getColor(this, R.color.tv_black));
			tab3View.setTextColor(ContextCompat.getColor(this, R.color.tv_black));
			tab2View.setBackgroundColor(ContextCompat.getColor(this,
					R.color.bg_green));
			tab1View.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_line));
			tab3View.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_line));
			selectTab(selectedTab);
			break;
		case R.id.tv_tab3:
			selectedTab = 2;
			tab3View.setTextColor(ContextCompat.getColor(this, R.color.white));
			tab2View.setTextColor(ContextCompat.getColor(this, R.color.tv_black));
			tab1View.setTextColor(ContextCompat.getColor(this, R.color.tv_black));
			tab3View.setBackgroundColor(ContextCompat.getColor(this,
					R.color.bg_green));
			tab2View.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_line));
			tab1View.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_line));
			selectTab(selectedTab);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (infoReceiver != null)
			unregisterReceiver(infoReceiver);
	}
}
