/*
 * Shows locally stored farmer vaccine records as a table whose rows scroll sideways in step with a
 * header row, with a search panel to filter them. Loading and searching run on worker threads that
 * fill offlineFarmers and then send message 1 to refreshHandler, which on the main thread copies
 * the results into farmers, rebuilds rows through fillRows and binds FarmerListAdapter. Tapping a
 * name opens a detail screen, and tapping any other cell opens an editor. Either tap stores
 * selectedFarmerIndex, and farmerReceiver later writes broadcast results back into that farmers
 * entry. The farmers and rows lists must stay in the same order, because getView reads both by
 * position.
 */
package com.gallavik.hbvaccine.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.json.DensityUtil;
import app.database.FarmerDao;
import app.database.VaccineRecordDao;

import com.gallavik.baselibrary.pulltorefresh.PullToRefreshBase;
import com.gallavik.baselibrary.pulltorefresh.PullToRefreshListView;
import com.gallavik.hbvaccine.adapter.FarmersCunAdapter;
import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.FarmersInfos;
import com.gallavik.hbvaccine.widget.CHScrollView;
import com.gallavik.jxvaccine.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FarmersVRActivity2 extends BaseActivity implements View.OnClickListener {
	/**
	 * Set from the application's getVrGuide1 value in initData, and set to "1" when leaving the
	 * screen or opening the guide.
	 */
	private String userCode;


	private TextView recordItem1, recordItem2, recordItem3, recordItem4;

	private TextView recordItem5, recordItem6, recordItem7, recordItem8;

	private TextView searchOkButton, searchEmptyButton;

	private GridView popGrid;

	/**
	 * The adapter reads farmers by position, and it is changed only on the main thread.
	 * offlineFarmers is filled by worker threads before the handler copies it. cunFarmers holds
	 * FarmerDao rows used for seeding.
	 */
	private List<FarmersInfos> farmers, offlineFarmers, tempFarmers;

	private List<FarmersInfos> cunFarmers;

	private int pageSize3 = 15;

	private EditText popSearchEdit;

	private View popEmptyView, searchIcon;

	/**
	 * Holds one map per farmer, keyed by columnKeys and in the same order as farmers, so a row
	 * position is also a farmers index.
	 */
	List<Map<String, String>> rows;

	private Map<String, String> extraParams;

	/**
	 * The header's scroll view is added first in initData, followed by one scroll view per
	 * inflated row; onScrollChanged mirrors offsets across all of them.
	 */
	protected List<CHScrollView> scrollViews = new ArrayList<CHScrollView>();

	/**
	 * The right title button toggles this value. Mode 2 shows the search icon and a cancel label,
	 * and pressing back in mode 2 returns to mode 1 instead of finishing.
	 */
	private int viewMode = 1;// 1数据模式，2 搜索模式

	private int currentPage = 1;

	private LinearLayout pageLayout, cunZuLayout;

	private FarmersCunAdapter popAdapter;

	private FarmerListAdapter farmerAdapter;

	private EditText cunZuEdit;

	/**
	 * selectedCunIndex is a position in the application's cunInfos list, with -1 meaning no
	 * filter. selectedFarmerIndex is the row last opened for editing or detail and is where
	 * broadcast results are written.
	 */
	public int selectedCunIndex = -1, selectedFarmerIndex = -1;

	private int lastLoadedCount = 0;

	private Thread loadThread;

	/**
	 * Both filters hold trimmed text taken from the popup edit fields when the OK button is
	 * pressed, and both are reset when the clear button is pressed.
	 */
	private String searchCun = "";

	private String cunZuKeyword;

	/**
	 * The Handler is created during activity construction on the main thread, so handleMessage
	 * runs there even though the loading threads send it messages.
	 */
	@SuppressLint("HandlerLeak")
	public Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Message 1 means a worker has finished filling offlineFarmers; farmers and rows are
			// rebuilt from it in full, not appended to.
			if (msg.what == 1) {
				dismissLoading();
				farmers.clear();
				rows.clear();
				if (offlineFarmers != null && offlineFarmers.size() >= 0) {
					farmers.addAll(offlineFarmers);
					// The title shows the number of records loaded.
					titleText.setText("离线免疫登记" + offlineFarmers.size());
					fillRows();
				}
				// The adapter is created on the first load only. Later loads mutate the same rows
				// list in place, so notifying the existing adapter is enough.
				if (farmerAdapter == null) {
					farmerAdapter = new FarmerListAdapter(FarmersVRActivity2.this, rows, R.layout.item_famersvr,
							columnKeys, new int[]{R.id.item_titlev, R.id.item_datav1,
							R.id.item_datav2, R.id.item_datav3, R.id.item_datav4, R.id.item_datav5,
							R.id.item_datav6, R.id.item_datav7, R.id.item_datav8, R.id.item_datav9,
							R.id.item_datav10, R.id.item_datav11});
					listView.setAdapter(farmerAdapter);
				} else {
					farmerAdapter.notifyDataSetChanged();
				}
				showToast(getStringRes(R.string.dataOver));
				listView.setEmptyView(emptyView);
			}
		}
	};

	/**
	 * Registers the header scroll view before any row is inflated, so new rows copy their offset
	 * from the header or from later rows.
	 */
	private void addTitleScroll() {
		CHScrollView titleScroll = findViewById(R.id.item_scroll_title);
		scrollViews.add(titleScroll);
	}

	/**
	 * Runs on loadThread. If the record table is empty, every FarmerDao row is inserted into
	 * VaccineRecordDao one at a time and the table is read again, so a first run seeds the table
	 * from the farmer list.
	 */
	private void loadFarmers() {
		offlineFarmers.addAll(VaccineRecordDao.getInstance(this).listAll());
		if (offlineFarmers == null || offlineFarmers.size() < 1) {
			cunFarmers.addAll(FarmerDao.getInstance(this).listAll());
			for (FarmersInfos farmersInfos : cunFarmers) {
				VaccineRecordDao.getInstance(this).insert(farmersInfos);
			}
			offlineFarmers.addAll(VaccineRecordDao.getInstance(this).listAll());
		}
		// Hands the list update to the main thread instead of touching views from the worker.
		refreshHandler.sendEmptyMessage(1);
	}

	/**
	 * Only remembers the tapped grid position; the village filter takes effect when the OK button
	 * runs searchFarmers.
	 */
	private void onPopItemClick(AdapterView<?> parent, View view, int position, long id) {
		selectedCunIndex = position;
		popAdapter.notifyDataSetChanged();

	}

	private int pendingCount = 0;

	/**
	 * Runs on a worker thread. The village id is cunInfos.get(selectedCunIndex).getCunId() when a
	 * cell is selected, for example index 2 uses the third entry, and "" when none is selected.
	 */
	private void searchFarmers() {
		offlineFarmers.clear();
		if (selectedCunIndex != -1) {
			offlineFarmers.addAll(VaccineRecordDao.getInstance(this).search(searchCun, SampleApplication.getInstance().cunInfos.get(selectedCunIndex).getCunId(), cunZuKeyword));
		} else {
			offlineFarmers.addAll(VaccineRecordDao.getInstance(this).search(searchCun, "", cunZuKeyword));
		}
		refreshHandler.sendEmptyMessage(1);
	}

	/**
	 * Used by the clear button; reloads the full table without seeding it.
	 */
	private void loadAllFarmers() {
		offlineFarmers.clear();
		offlineFarmers.addAll(VaccineRecordDao.getInstance(this).listAll());
		refreshHandler.sendEmptyMessage(1);
	}

	// 把养殖户数据转换成列表各列的显示内容
	private void fillRows() {
		// When farmers is empty, rows is left untouched; the handler clears rows before calling
		// this.
		if (farmers != null && farmers.size() > 0) {
			rows.clear();
			for (int i = 0; i < farmers.size(); i++) {
				Map<String, String> row = new HashMap<>();
				FarmersInfos info = farmers.get(i);
				row.put("title", info.getName());
				// Starts at 1 because index 0 of columnKeys is "title". For example, column 4
				// stores getErzhu under "data_4".
				for (int column = 1; column < columnKeys.length; column++) {
					switch (column) {
						case 1:
							row.put("data_" + column, info.getZhuKtyCount());
							break;
						case 2:
							row.put("data_" + column, info.getZwCount());
							break;
						case 3:
							row.put("data_" + column, info.getLeCount());
							break;
						case 4:
							row.put("data_" + column, info.getErzhu());
							break;
						case 5:
							row.put("data_" + column, info.getNiuKtyCount());
							break;
						case 6:
							row.put("data_" + column, info.getErniu());
							break;
						case 7:
							row.put("data_" + column, info.getYangKtyCount());
							break;
						case 8:
							row.put("data_" + column, info.getXfcCount());
							break;
						case 9:
							row.put("data_" + column, info.getEryang());
							break;
						case 10:
							row.put("data_" + column, info.getQlgCount());
							break;
						case 11:
							row.put("data_" + column, info.getXcyCount());
							break;
						default:
							break;
					}
				}
				// Rows are appended in farmers order, which getView relies on when it reads both
				// lists at the same position.
				rows.add(row);
			}
		}
	}

	/**
	 * The order must match the view-id array passed to the adapter, so title maps to item_titlev
	 * and data_1 to item_datav1. fillRows also loops to this array's length, so adding a column
	 * means changing all three.
	 */
	private String[] columnKeys = new String[]{"title", "data_1", "data_2", "data_3", "data_4",
			"data_5", "data_6", "data_7", "data_8", "data_9", "data_10", "data_11"};

	/**
	 * getView is fully overridden, so the constructor keeps the data, layout and key/id arrays for
	 * its own binding.
	 */
	class FarmerListAdapter extends SimpleAdapter {
		private Context context;

		private List<? extends Map<String, ?>> items;

		private int itemLayout;

		private String[] fromKeys;

		private int[] toIds;

		public FarmerListAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
			this.context = context;
			this.items = data;
			itemLayout = resource;
			this.fromKeys = from;
			this.toIds = to;
		}

		/**
		 * index is the tapped column, from 1 to 11, and is passed to AddFVRActivity with the
		 * farmer. Repeated quick taps are dropped by isFastClick.
		 */
		private void onEditClick(int position, int index, View view) {
			if (isFastClick()) {
				return;
			}
			selectedFarmerIndex = position;
			Intent userEditIntent = new Intent(FarmersVRActivity2.this, AddFVRActivity.class);
			userEditIntent.putExtra("index", index);
			userEditIntent.putExtra("info", (Serializable) farmers.get(position));
			userEditIntent.putExtra("isNet", 1);
			startActivity(userEditIntent);
		}

		/**
		 * Unlike the edit path, this one has no fast-click guard.
		 */
		private void onDetailClick(int position, View view) {
			selectedFarmerIndex = position;
			startActivity(new Intent(activity, FarmerInfoDetailsActivity.class)
					.putExtra("info", (Serializable) farmers.get(position))
					.putExtra("vaccineName", farmers.get(position).getName())
					.putExtra("isNet", 1));
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View itemView = convertView;
			// Inflates a new row only when no recycled view is given. The new row's scroll view is
			// registered once, and its cell views are cached in the tag in toIds order.
			if (itemView == null) {
				itemView = LayoutInflater.from(context).inflate(itemLayout, parent, false);
				final CHScrollView scrollView = itemView
						.findViewById(R.id.item_chscroll_scroll);
				addScrollView(scrollView);
				View[] views = new View[toIds.length];
				for (int i = 0; i < views.length; i++) {
					views[i] = itemView.findViewById(toIds[i]);
				}
				itemView.setTag(views);
			}
			View[] views = (View[]) itemView.getTag();
			FarmersInfos info = farmers.get(position);
			// Counts are stored as strings; Integer.parseInt throws NumberFormatException for null
			// or non-numeric values, which stops the row from binding.
			int zhu = Integer.parseInt(info.getClzhu()), zhuKtyCount = Integer
					.parseInt(info.getZhuKtyCount()), zwCount = Integer.parseInt(info.getZwCount()),
					leCount = Integer.parseInt(info.getLeCount());
			int niu = Integer.parseInt(info.getClniu()), niuKtyCount = Integer
					.parseInt(info.getNiuKtyCount());
			int yang = Integer.parseInt(info.getClyang()), yangKtyCount = Integer
					.parseInt(info.getYangKtyCount()), xfcCount = Integer
					.parseInt(info.getXfcCount());
			int ji = Integer.parseInt(info.getClji()), xcyCount = Integer
					.parseInt(info.getXcyCount());
			for (int i = 0, length = views.length; i < length; i++) {
				final View v = views[i];
				// The name cell shows a 1-based number before the name.
				if (i == 0) {

					((TextView) v).setText(position + 1 + "、" + items.get(position).get(fromKeys[i]).toString());
					// The name turns black only when zhuKtyCount, zwCount and leCount are each at
					// least zhu, niuKtyCount is at least niu, yangKtyCount and xfcCount are at
					// least yang, and xcyCount is at least ji. For example, zhu 10 with counts 10,
					// 10, 10 but niu 2 and niuKtyCount 1 gives blue.
					if (zhuKtyCount >= zhu && zwCount >= zhu && leCount >= zhu) {
						if (niuKtyCount < niu) {
							((TextView) v).setTextColor(ContextCompat.getColor(FarmersVRActivity2.this, R.color.tv_blue));
						} else if (yangKtyCount >= yang && xfcCount >= yang) {
							if (xcyCount < ji) {
								((TextView) views[0]).setTextColor(ContextCompat.getColor(FarmersVRActivity2.this, R.color.tv_blue));
							} else {
								((TextView) views[0]).setTextColor(ContextCompat.getColor(FarmersVRActivity2.this, R.color.tv_black));
							}
						} else {
							((TextView) v).setTextColor(ContextCompat.getColor(FarmersVRActivity2.this, R.color.tv_blue));
						}
					} else {
						((TextView) v).setTextColor(ContextCompat.getColor(FarmersVRActivity2.this, R.color.tv_blue));
					}
				} else {
					((TextView) v).setText(items.get(position).get(fromKeys[i]).toString());

				}
				// Listeners are set again on every bind, so a recycled row points at its current
				// position and not the one it was inflated for.
				if (i != 0) {
					final int index = i;
					((TextView) v).setOnClickListener(v1 -> onEditClick(position, index, v1));
				}
			}
			((TextView) views[0]).setOnClickListener(v -> onDetailClick(position, v));
			return itemView;
		}

	}

	/**
	 * 村数量超过18个时，限定弹出网格的高度
	 */
	private void resizePopGrid() {
		// The height is converted from dp with DensityUtil.dp2px; the cast assumes the grid sits
		// inside a LinearLayout.
		if (SampleApplication.getInstance().cunInfos.size() > 18) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) popGrid
					.getLayoutParams();
			params.height = DensityUtil.dp2px(this, 306);
			popGrid.setLayoutParams(params);
		}
	}

	/**
	 * Every registered scroll view except the one held in horizontalScrollView receives
	 * smoothScrollTo with the new offsets.
	 */
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		// 同步title的滚动到各行
		super.onScrollChanged(l, t, oldl, oldt);
		for (CHScrollView scrollView : scrollViews) {
			if (horizontalScrollView != scrollView) {
				scrollView.smoothScrollTo(l, t);
			}
		}
	}

	/**
	 * A new row copies the horizontal offset of the last registered view, so rows inflated after
	 * the user has scrolled line up. For example, a last scrollX of 120 scrolls the new view to
	 * (120, 0) once listView runs the posted task.
	 */
	public void addScrollView(final CHScrollView scrollView) {
		if (scrollViews.isEmpty()) {
			scrollViews.add(scrollView);
			return;
		}
		int size = scrollViews.size();
		final int scrollX = scrollViews.get(size - 1).getScrollX();
		if (scrollX != 0) {
			listView.post(new Runnable() {
				@Override
				public void run() {
					scrollView.scrollTo(scrollX, 0);
				}
			});
		}
		// Views are only added to this list, never removed, so it grows with each inflated row.
		scrollViews.add(scrollView);
	}

	/**
	 * The lists must exist before loadThread starts, because loadFarmers and the handler write to
	 * them straight away.
	 */
	@Override
	protected void initData() {
		super.initData();
		userCode = SampleApplication.getInstance().getVrGuide1();
		extraParams = new HashMap<>();
		rows = new ArrayList<>();
		farmers = new ArrayList<>();
		offlineFarmers = new ArrayList<>();
		tempFarmers = new ArrayList<>();
		cunFarmers = new ArrayList<>();
		addTitleScroll();
		pageState = 2;
		showLoading("数据处理中。。。");
		loadThread = new Thread(() -> loadFarmers());
		loadThread.start();
	}

	/**
	 * Every view used here is assigned in initFields.
	 */
	@Override
	protected void bindListeners() {
		super.bindListeners();
		leftLayout.setOnClickListener(this);
		searchIcon.setOnClickListener(this);

		rightLayout.setOnClickListener(this);
		rightSecondImage.setOnClickListener(this);
		popEmptyView.setOnClickListener(this);
		searchOkButton.setOnClickListener(this);
		searchEmptyButton.setOnClickListener(this);
		popGrid.setOnItemClickListener((parent, view, position, id) -> onPopItemClick(parent, view, position, id));
	}

	/**
	 * In search mode, back only restores the normal title buttons; otherwise the activity
	 * finishes.
	 */
	@Override
	public void onBackPressed() {
		if (viewMode == 2) {
			viewMode = 1;
			selectedCunIndex = -1;
			searchIcon.setVisibility(View.GONE);
			rightImage.setVisibility(View.VISIBLE);
			rightText.setVisibility(View.GONE);
			rightSecondImage.setVisibility(View.VISIBLE);
			hideKeyboard();
		} else {
			userCode = "1";
			super.onBackPressed();
			finish();
		}
	}

	/**
	 * Quick repeated taps are ignored before any branch runs.
	 */
	@Override
	public void onClick(View v) {
		if (isFastClick()) {
			return;
		}
		switch (v.getId()) {
			case R.id.iv_right1:
				userCode = "1";
				Intent guideIntent = new Intent(this, GuidActivity.class);
				guideIntent.putExtra("index", 1);
				startActivity(guideIntent);
				break;
			case R.id.ll_right:
				// The village grid is shown only when the application has village entries, and its
				// adapter is built once over that same list.
				if (SampleApplication.getInstance().cunInfos != null
						&& SampleApplication.getInstance().cunInfos.size() > 0) {
					resizePopGrid();
					if (popAdapter == null) {
						popAdapter = new FarmersCunAdapter(this,
								SampleApplication.getInstance().cunInfos);
						popGrid.setAdapter(popAdapter);
					} else {
						popAdapter.notifyDataSetChanged();
					}
					cunZuLayout.setVisibility(View.VISIBLE);
				}
				if (viewMode == 1) {
					viewMode = 2;
					searchIcon.setVisibility(View.VISIBLE);//显示检索按钮
					rightImage.setVisibility(View.GONE);
					rightText.setVisibility(View.VISIBLE);
					rightText.setText("取消");
					rightSecondImage.setVisibility(View.GONE);
				} else {
					viewMode = 1;
					selectedCunIndex = -1;
					searchIcon.setVisibility(View.GONE);
					rightImage.setVisibility(View.VISIBLE);
					rightText.setVisibility(View.GONE);
					rightSecondImage.setVisibility(View.VISIBLE);
					hideKeyboard();
				}
				break;
			case R.id.v_pop_empty:
				viewMode = 1;
				selectedCunIndex = -1;
				searchIcon.setVisibility(View.GONE);
				rightImage.setVisibility(View.VISIBLE);
				rightText.setVisibility(View.GONE);
				rightSecondImage.setVisibility(View.VISIBLE);
				hideKeyboard();
				break;
			// Clears both filters and the village selection, then reloads every record on a new
			// thread.
			case R.id.tv_search_empty:
				selectedCunIndex = -1;
				popSearchEdit.setText("");
				viewMode = 1;
				searchIcon.setVisibility(View.GONE);
				rightImage.setVisibility(View.VISIBLE);
				rightText.setVisibility(View.GONE);
				rightSecondImage.setVisibility(View.VISIBLE);
				hideKeyboard();
				pageIndex = 1;
				searchCun = "";
				popSearchEdit.setText("");
				pageState = 2;
				cunZuKeyword = "";
				cunZuEdit.setText("");
				showLoading("处理数据中");
				loadThread = new Thread(() -> loadAllFarmers());
				loadThread.start();
				break;
			// Reads the filter text on the main thread into fields before the worker starts, so
			// searchFarmers only reads values that were already set.
			case R.id.tv_search_ok:
				viewMode = 1;
				searchIcon.setVisibility(View.GONE);
				rightImage.setVisibility(View.VISIBLE);
				rightText.setVisibility(View.GONE);
				rightSecondImage.setVisibility(View.VISIBLE);
				hideKeyboard();
				pageIndex = 1;
				searchCun = popSearchEdit.getText().toString().trim();
				pageState = 2;
				cunZuKeyword = cunZuEdit.getText().toString().trim();
				showLoading("处理数据中");
				loadThread = new Thread(() -> searchFarmers());
				loadThread.start();
				break;
			case R.id.ll_left:
				onBackPressed();
				break;
			default:
				break;
		}
	}

	/**
	 * Unregisters the receiver that initFields registered.
	 */
	@Override
	public void onDestroy() {
		if (refreshHandler != null && loadThread != null) {
			refreshHandler.removeCallbacks(loadThread);
		}
		super.onDestroy();
		if (farmerReceiver != null) {
			unregisterReceiver(farmerReceiver);
		}
	}

	/**
	 * Broadcasts arrive on the main thread, the same thread as refreshHandler. KEY_CL_NU copies
	 * the basic and stock fields, and KEY_EAR_NU copies the count fields. Both write into the
	 * entry at selectedFarmerIndex and then rebuild rows.
	 */
	private BroadcastReceiver farmerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String recAction = intent.getAction();
			if (ApiUrls.KEY_CL_NU.equals(recAction)) {
				FarmersInfos info = (FarmersInfos) intent.getSerializableExtra("action_info");
				farmers.get(selectedFarmerIndex).setName(info.getName());
				farmers.get(selectedFarmerIndex).setTelePhone(info.getTelePhone());
				farmers.get(selectedFarmerIndex).setCun(info.getCun());
				farmers.get(selectedFarmerIndex).setCunId(info.getCunId());
				farmers.get(selectedFarmerIndex).setZu(info.getZu());//组编号
				farmers.get(selectedFarmerIndex).setClzhu(info.getClzhu());
				farmers.get(selectedFarmerIndex).setClniu(info.getClniu());
				farmers.get(selectedFarmerIndex).setClyang(info.getClyang());
				farmers.get(selectedFarmerIndex).setClji(info.getClji());
				farmers.get(selectedFarmerIndex).setClya(info.getClya());
				farmers.get(selectedFarmerIndex).setCle(info.getCle());
				farmers.get(selectedFarmerIndex).setClqt(info.getClqt());
				fillRows();
				farmerAdapter.notifyDataSetChanged();
			} else if (recAction.equals(ApiUrls.KEY_EAR_NU)) {
				FarmersInfos info = (FarmersInfos) intent.getSerializableExtra("action_info");
				farmers.get(selectedFarmerIndex).setZhuKtyCount(info.getZhuKtyCount());//猪口蹄疫
				farmers.get(selectedFarmerIndex).setZwCount(info.getZwCount());//猪瘟
				farmers.get(selectedFarmerIndex).setLeCount(info.getLeCount());

				farmers.get(selectedFarmerIndex).setNiuKtyCount(info.getNiuKtyCount());//牛口蹄疫
				farmers.get(selectedFarmerIndex).setYangKtyCount(info.getYangKtyCount());
				farmers.get(selectedFarmerIndex).setXfcCount(info.getXfcCount());//小反刍兽疫
				farmers.get(selectedFarmerIndex).setQlgCount(info.getQlgCount());//禽流感
				farmers.get(selectedFarmerIndex).setXcyCount(info.getXcyCount());//新城疫
				farmers.get(selectedFarmerIndex).setErzhu(info.getErzhu());
				farmers.get(selectedFarmerIndex).setErniu(info.getErniu());
				farmers.get(selectedFarmerIndex).setEryang(info.getEryang());
				fillRows();
				farmerAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * The handler later replaces this title with one that includes the record count.
	 */
	@Override
	protected void initTitleViews() {
		super.initTitleViews();
		titleText.setText("离线免疫登记");
		leftLayout.setVisibility(View.VISIBLE);
		rightLayout.setVisibility(View.VISIBLE);
		rightImage.setVisibility(View.VISIBLE);
		rightImage.setImageResource(R.drawable.search);
		rightSecondImage.setVisibility(View.VISIBLE);
		rightSecondImage.setImageResource(R.drawable.help_title);
	}

	/**
	 * setContentView must run before the view lookups below. Pull-to-refresh is disabled and the
	 * page bar is hidden, because the whole table is loaded at once.
	 */
	@Override
	protected void initFields() {
		super.initFields();
		setContentView(R.layout.activity_fvr);
		initTitleViews();
		recordItem1 = (TextView) findViewById(R.id.tv_record_item1);
		recordItem2 = (TextView) findViewById(R.id.tv_record_item2);
		recordItem3 = (TextView) findViewById(R.id.tv_record_item3);
		recordItem4 = (TextView) findViewById(R.id.tv_record_item4);
		recordItem5 = (TextView) findViewById(R.id.tv_record_item5);
		recordItem6 = (TextView) findViewById(R.id.tv_record_item6);
		recordItem7 = (TextView) findViewById(R.id.tv_record_item7);
		recordItem8 = (TextView) findViewById(R.id.tv_record_item8);

		searchOkButton = (TextView) findViewById(R.id.tv_search_ok);
		searchIcon = findViewById(R.id.ic_search);

		listView = (PullToRefreshListView) findViewById(R.id.pulllv_noticeinfos);
		emptyView = findViewById(R.id.empty1);
		initLoadingViews();
		initPullRefresh();
		listView.setMode(PullToRefreshBase.Mode.DISABLED);

		searchEmptyButton = (TextView) findViewById(R.id.tv_search_empty);
		popSearchEdit = (EditText) findViewById(R.id.ed_pop_vaccine);
		popGrid = (GridView) findViewById(R.id.gv_pop);
		popEmptyView = findViewById(R.id.v_pop_empty);
		pageLayout = findViewById(R.id.ll_page);
		pageLayout.setVisibility(View.GONE);
		cunZuLayout = findViewById(R.id.ll_cun_zu);
		cunZuEdit = (EditText) findViewById(R.id.et_cun_zu);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ApiUrls.KEY_CL_NU);
		intentFilter.addAction(ApiUrls.KEY_EAR_NU);

		// Registered as not exported, so broadcasts sent by other apps are not delivered to it.
		registerReceiver(farmerReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
	}
}
