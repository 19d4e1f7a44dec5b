package com.gallavik.hbvaccine.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gallavik.hbvaccine.activity.EarTagManageActivity2;
import com.gallavik.hbvaccine.activity.FTongjiActivity;
import com.gallavik.hbvaccine.activity.FarmersInfoActivity;
import com.gallavik.hbvaccine.activity.FarmersVRActivity;
import com.gallavik.hbvaccine.activity.FarmersVRActivity2;
import com.gallavik.hbvaccine.activity.NoticeInfosActivity;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.common.CommonState;
import com.gallavik.hbvaccine.widget.BadgeView;
import com.gallavik.hbvaccine.widget.ImageCycleView;
import com.gallavik.jxvaccine.R;

import java.util.HashMap;
import java.util.Map;


/**
 * 防疫员Fragment
 */
public class FangyiyuanFragment extends BaseFragment implements
		View.OnClickListener {
	private LinearLayout noticeLayout; // 通知公告
	private LinearLayout farmerLayout; // 用户管理
	private LinearLayout registerLayout; // 免疫登记
	private LinearLayout statsLayout; // 统计分析
	private LinearLayout earTagLayout; // 耳标管理
	private LinearLayout badgeLayout; // 小红点Layout
	private ImageCycleView bannerView;
	/** 通知栏 */
	private LinearLayout noticeBar;
	private TextView noticeText;
	private TextView netOkText;
	private TextView netNoText;
	private BadgeView badgeView;
	// Push Data Receiver
	private MsgReceiver msgReceiver;
	private Map<String, String> cache;

	private CommonState countManager;

	private int[] bannerImages2 = new int[]{R.drawable.banner_01,R.drawable.banner_02,R.drawable.banner_03};

	private int badgeCount = 0;

	/**
	 * 网络选择事件
	 */
	private void onOnlineClick(View v) {
		// getIsNet() == 1 means offline mode. Tapping the mode that is already active does
		// nothing.
		if (SampleApplication.getInstance().getIsNet() == 1) {
			SampleApplication.getInstance().setIsNet(0);
			highlightOnline();
		}
	}

	private void onOfflineClick(View v) {
		if (SampleApplication.getInstance().getIsNet() != 1) {
			SampleApplication.getInstance().setIsNet(1);
			highlightOffline();
		}

	}

	/**
	 * The stats and notice tiles get their colours back because onClick only opens them when not
	 * in offline mode.
	 */
	private void  highlightOnline(){
		netOkText.setBackgroundColor(ContextCompat.getColor(getActivity(),
				R.color.bg_green));
		netNoText.setBackgroundColor(ContextCompat.getColor(getActivity(),
				R.color.tv_gray));
		statsLayout
				.setBackgroundColor(ContextCompat.getColor(getActivity(),
						R.color.bg_tjfx));
		noticeLayout
				.setBackgroundColor(ContextCompat.getColor(getActivity(),
						R.color.bg_tzgg));
	}

	/**
	 * Greys out the stats and notice tiles, which onClick ignores while in offline mode.
	 */
	private void highlightOffline(){
		netOkText.setBackgroundColor(ContextCompat.getColor(getActivity(),
				R.color.tv_gray));
		netNoText.setBackgroundColor(ContextCompat.getColor(getActivity(),
				R.color.bg_green));

		statsLayout
				.setBackgroundColor(ContextCompat.getColor(getActivity(),
						R.color.tv_gray));
		noticeLayout
				.setBackgroundColor(ContextCompat.getColor(getActivity(),
						R.color.tv_gray));
	}

	@Override
	protected void initData() {
		super.initData();
		cache = new HashMap<String, String>();
		msgReceiver = new MsgReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.qq.xgdemo.activity.UPDATE_LISTVIEW");
		// Registered on the activity here and unregistered in onDestroy. The two must stay paired.
		getActivity().registerReceiver(msgReceiver, intentFilter);
		countManager = CommonState.getInstance(getActivity());
		badgeCount = countManager.getUnreadCount();
		// With zero unread the badge is never shown.
		if (badgeCount != 0) {
			badgeView.setText("" + badgeCount);
			badgeView.setBadgePosition(2);
			badgeView.show();
		}
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		noticeLayout.setOnClickListener(this);
		farmerLayout.setOnClickListener(this);
		registerLayout.setOnClickListener(this);
		statsLayout.setOnClickListener(this);
		leftLayout.setOnClickListener(this);
		earTagLayout.setOnClickListener(this);

		/** 选择网络 */
		netOkText.setOnClickListener(this::onOnlineClick);
		netNoText.setOnClickListener(this::onOfflineClick);
	}

	@Override
	protected void findViews() {
		super.findViews();
		titleText.setText(appName);
	}

	@Override
	protected void initViews() {
		super.initViews();
		findViews();
		bannerView =  (ImageCycleView) getView().findViewById(R.id.viewPagerShouYe);

		bannerView.setImages(bannerImages2, new ImageCycleView.ImageCycleListener()
		{
			@Override
			public void onItemBind(int imageRes, ImageView imageView)
			{
				imageView.setImageResource(imageRes);
			}

			@Override
			public void onItemClick(int curIndex, int oldIndex, View clickView)
			{
				//这个是点击事件，不需要可以不要

			}
		});

		noticeLayout = (LinearLayout) getView()
				.findViewById(R.id.ll_tzgg);
		farmerLayout = (LinearLayout) getView()
				.findViewById(R.id.ll_yhgl);
		registerLayout = (LinearLayout) getView()
				.findViewById(R.id.ll_mydj);
		statsLayout = (LinearLayout) getView()
				.findViewById(R.id.ll_tjfx);
		badgeLayout = (LinearLayout) getView()
				.findViewById(R.id.ll_badge);
		earTagLayout = (LinearLayout) getView()
				.findViewById(R.id.ll_eartag);
		noticeBar = (LinearLayout) getView()
				.findViewById(R.id.ll_notice);
		noticeText = (TextView) getView()
				.findViewById(R.id.tv_notice);
		netOkText = (TextView) getView().findViewById(R.id.tv_net_ok);
		netNoText = (TextView) getView().findViewById(R.id.tv_net_no);
		// Needs badgeLayout, so it must come after that view is found.
		badgeView = new BadgeView(getContext(), badgeLayout);

	}

	@Override
	public void onClick(View v) {
		// A tap that isDoubleClick reports as fast is dropped before any activity is started.
		if (isDoubleClick()) {
			return;
		}
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_tzgg:// 通知公告
			/** 取消角标 */
			if (SampleApplication.getInstance().getIsNet() != 1) {
				// The unread count is cleared before leaving, so a later broadcast reading it
				// finds zero and keeps the badge hidden.
				CommonState.getInstance(getActivity()).clearUnreadCount();
				badgeView.hide();
				intent.setClass(getActivity(),
						NoticeInfosActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.ll_yhgl:// 用户管理
			intent.setClass(getActivity(),
					FarmersInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_mydj:// 养户电子防疫档案
			// Offline mode opens FarmersVRActivity2. Otherwise FarmersVRActivity opens. Both get
			// mstype 1.
			if (SampleApplication.getInstance().getIsNet() == 1) {// 离线
				intent.setClass(getActivity(),
						FarmersVRActivity2.class);
			} else {
				intent.setClass(getActivity(),
						FarmersVRActivity.class);
			}
			intent.putExtra("mstype", 1);
			startActivity(intent);
			break;
		case R.id.ll_tjfx:// 统计分析
			// Statistics opens only when not in offline mode. Otherwise the tap is ignored.
			if (SampleApplication.getInstance().getIsNet() != 1) {
				intent.setClass(getActivity(),
						FTongjiActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.ll_eartag:// 耳标
			Intent intentEar = new Intent(getActivity(), EarTagManageActivity2.class);
			startActivity(intentEar);
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_fangyiyuan,
				container, false);
		return view;
	}

	/**
	 * Push Data Receiver
	 */
	public class MsgReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			/** 红点角标更新 */
			badgeCount = countManager.getUnreadCount();
			if (badgeCount != 0) {
				badgeView.setText(badgeCount + " ");
				badgeView.setBadgePosition(2);
				badgeView.show();
			} else {
				// Unlike initData, the receiver also hides the badge once the count drops to zero.
				badgeView.hide();
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		bannerView.pauseCycle();
		// Unregistering a receiver that was never registered throws IllegalArgumentException, so
		// this relies on initData having run.
		getActivity().unregisterReceiver(msgReceiver);
	}
	@Override
	public void onPause()
	{
		super.onPause();
		// The banner cycle stops while the fragment is not in the foreground and restarts in
		// onResume.
		bannerView.pauseCycle();
	}
	@Override
	public void onResume()
	{
		super.onResume();
		bannerView.resumeCycle();
	}
}
