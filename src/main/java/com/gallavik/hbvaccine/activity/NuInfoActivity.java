/*
 * Shows one farmer's stock counts for pig, cattle, sheep, chicken, duck, goose and other, plus ear
 * tag counts for pig, cattle and sheep, and links to the screens that edit them. The farmer comes
 * in as the "info" extra, and unless isNet is 1 the details are requested again; onDataLoaded then
 * fills in the ear tag counts and the "kyeb" stock numbers. A broadcast receiver, registered in
 * initFields and unregistered in onDestroy, copies changed stock or ear tag counts into the same
 * farmer object when other screens send them. Tapping a pig, cattle or sheep row compares its
 * stock count with its ear tag count. If they match, the ear tag editor opens; if not, a dialog
 * offers to edit one or the other.
 */
package com.gallavik.hbvaccine.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.json.JsonUtils;

import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.FarmersInfos;
import com.gallavik.jxvaccine.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NuInfoActivity extends BaseActivity implements OnClickListener {

	private View addEarPanel;
	private TextView addEarTitle, addEarOk;
	private ListView earListView;
	private LinearLayout addEarLayout;
	private EarTagAdapter earAdapter;
	
	private int earPanelState = 1, addEarState = 1;
	/**
	 * Selected rows of the ear tag list, stored as position strings. The item click listener
	 * toggles them and EarTagAdapter reads them to draw the check image.
	 */
	private List<String> selectedEarPositions;
	private String guideFlag;
	private TextView pigStockView, pigEarView, cattleStockView, cattleEarView;
	private TextView sheepStockView, sheepEarView, chickenView, duckView, gooseView, otherView;

	private FarmersInfos farmer;
	private LinearLayout pigRow, cattleRow, sheepRow;
	/**
	 * Stock numbers read from the "kyeb" object of the detail reply and passed on to
	 * EarTagDetailActivity as kc_zhu, kc_niu and kc_yang.
	 */
	private int stockZhu = 0, stockNiu = 0, stockYang = 0;
	/**
	 * Species picked last: 1 pig, 2 cattle, 3 sheep. It decides the dialog title and the ear_stype
	 * extra.
	 */
	private int earType = 1;
	/**
	 * Value of the "isNet" extra. 1 skips the detail request, and the value is passed on to
	 * MyAllNuActivity.
	 */
	private int fromNet = 0;

	@Override
	protected void initFields() {
		super.initFields();

		setContentView(R.layout.activity_nu_info);
		initTitleViews();
		
		pigRow = (LinearLayout) findViewById(R.id.ll_zhu);
		cattleRow = (LinearLayout) findViewById(R.id.ll_niu);
		sheepRow = (LinearLayout) findViewById(R.id.ll_yang);
		
		pigStockView = (TextView) findViewById(R.id.tv_zNu_1);
		pigEarView = (TextView) findViewById(R.id.tv_zNu_2);
		cattleStockView = (TextView) findViewById(R.id.tv_nNu_1);
		cattleEarView = (TextView) findViewById(R.id.tv_nNu_2);
		sheepStockView = (TextView) findViewById(R.id.tv_yNu_1);
		sheepEarView = (TextView) findViewById(R.id.tv_yNu_2);
		chickenView = (TextView) findViewById(R.id.tv_jNu);
		duckView = (TextView) findViewById(R.id.tv_yaNu);
		gooseView = (TextView) findViewById(R.id.tv_eNu);
		otherView = (TextView) findViewById(R.id.tv_qitaNu);
		
		addEarPanel = findViewById(R.id.ic_add_ear);
		addEarLayout = (LinearLayout) findViewById(R.id.ll_add_ear);
		addEarTitle = (TextView) findViewById(R.id.tv_addear_title);
		addEarOk = (TextView) findViewById(R.id.tv_addear_ok);
		earListView = (ListView) findViewById(R.id.lv_addear);
		
		// The receiver stays registered for the activity's whole life, until onDestroy unregisters
		// it.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ApiUrls.KEY_CL_NU);
		filter.addAction(ApiUrls.KEY_EAR_NU);
		registerReceiver(updateReceiver, filter);

	}
	
	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Stock updates copy all seven counts and redraw through showFarmerInfo. Ear tag
			// updates copy only the three ear counts and set just those views. Both write into the
			// farmer object set in initData, so later intents built from it carry the new values.
			if (ApiUrls.KEY_CL_NU.equals(action)) {
				FarmersInfos info = (FarmersInfos) intent.getSerializableExtra("action_info");
				farmer.setClzhu(info.getClzhu());
				farmer.setClniu(info.getClniu());
				farmer.setClyang(info.getClyang());
				farmer.setClji(info.getClji());
				farmer.setClya(info.getClya());
				farmer.setCle(info.getCle());
				farmer.setClqt(info.getClqt());
				showFarmerInfo();
			} else if (action.equals(ApiUrls.KEY_EAR_NU)) {
				FarmersInfos info = (FarmersInfos) intent.getSerializableExtra("action_info");
				farmer.setErzhu(info.getErzhu());
				farmer.setErniu(info.getErniu());
				farmer.setEryang(info.getEryang());
				pigEarView.setText(info.getErzhu());
				cattleEarView.setText(info.getErniu());
				sheepEarView.setText(info.getEryang());
			}
			
		}
	};
	
	private void loadFarmerDetail() {
		// paramMap is reused, so old keys are cleared first. farmer must already be set, because
		// its id is sent.
		paramMap.clear();
		paramMap.put("api_method", "c.farmerListOrFOne.list");
		paramMap.put("a_id", SampleApplication.getInstance().getUserId());
		paramMap.put("farmerId", farmer.getId());
		requestWithCallback(ApiUrls.getInstance().getFarmerListOrFOneUrl(), paramMap, true, null);
	}

	private void showFarmerInfo() {
		// farmer is null when the activity was started without an "info" extra, and then nothing
		// is shown.
		if (farmer != null) {
			titleText.setText(farmer.getName());
			pigStockView.setText(farmer.getClzhu());
			cattleStockView.setText(farmer.getClniu());
			sheepStockView.setText(farmer.getClyang());
			chickenView.setText(farmer.getClji());
			duckView.setText(farmer.getClya());
			gooseView.setText(farmer.getCle());
			otherView.setText(farmer.getClqt());
		}
	}
	
	private void showEarTagDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(NuInfoActivity.this);
		// The dialog title names the species from earType (pig, cattle or sheep). The message says
		// the stock and ear tag counts differ and asks for a correction.
		if (earType == 1) {
			builder.setTitle("猪");
		} else if (earType == 2) {
			builder.setTitle("牛");
		} else {
			builder.setTitle("羊");
		}
		builder.setMessage("存栏量和耳标数量不同，请进行修改！");
		// The positive button opens the stock editor. The negative button opens the ear tag editor
		// for the current species with the kyeb stock numbers.
		builder.setPositiveButton("编辑存栏量", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(NuInfoActivity.this, MyAllNuActivity.class);
				intent.putExtra("info", farmer);
				intent.putExtra("stype", 1);
				startActivity(intent);
			}
		});
		builder.setNegativeButton("编辑耳标", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(NuInfoActivity.this, EarTagDetailActivity.class);
				intent.putExtra("info", farmer);
				intent.putExtra("ear_stype", earType);
				intent.putExtra("kc_zhu", stockZhu);
				intent.putExtra("kc_niu", stockNiu);
				intent.putExtra("kc_yang", stockYang);
				startActivity(intent);
			}
		});
		builder.create().show();
	}
	
	@Override
	protected void onDataLoaded(String response) {
		super.onDataLoaded(response);
		// The three stock numbers come from the "kyeb" object in the reply and are passed on when
		// the ear tag editor opens.
		JSONObject jsonObject = JsonUtils.getJSONObject(JsonUtils.parseJSONObject(response), "kyeb");
		stockZhu = JsonUtils.getInt(jsonObject, "zhu");
		stockNiu = JsonUtils.getInt(jsonObject, "niu");
		stockYang = JsonUtils.getInt(jsonObject, "yang");
		
		// Only the first parsed farmer is used. Its phone, group, village and ear tag counts are
		// merged into the existing farmer, and the ear views are refreshed even when nothing was
		// parsed.
		List<FarmersInfos> farmers = FarmersInfos.parse2(response);
		if (farmers != null && farmers.size() > 0) {
			FarmersInfos info = farmers.get(0);
			farmer.setTelePhone(info.getTelePhone());
			farmer.setZu(info.getZu());
			farmer.setCun(info.getCun());
			farmer.setCunId(info.getCunId());
			farmer.setErzhu(info.getErzhu());
			farmer.setErniu(info.getErniu());
			farmer.setEryang(info.getEryang());
		}
		pigEarView.setText(farmer.getErzhu());
		cattleEarView.setText(farmer.getErniu());
		sheepEarView.setText(farmer.getEryang());
	}

	@Override
	protected void initData() {
		super.initData();
		
		farmer = (FarmersInfos) getIntent().getSerializableExtra("info");
		// isNet defaults to 0 when the extra is absent, so the details are requested.
		fromNet = getIntent().getIntExtra("isNet", 0);
		showFarmerInfo();
		guideFlag = SampleApplication.getInstance().getVrGuide3();
		
		selectedEarPositions = new ArrayList<String>();
		earAdapter = new EarTagAdapter(this);
		earListView.setAdapter(earAdapter);
		if (fromNet != 1) {
			loadFarmerDetail();
		}
		
		// The guide screen with index 3 opens when the stored flag is present and not "1". A null
		// flag skips it.
		if (guideFlag != null && !"1".equals(guideFlag)) {
			guideFlag = "1";
			startActivity(new Intent(NuInfoActivity.this, GuidActivity.class).putExtra("index", 3));
		}
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		pigRow.setOnClickListener(this);
		cattleRow.setOnClickListener(this);
		sheepRow.setOnClickListener(this);
		
		addEarPanel.setOnClickListener(this);
		addEarOk.setOnClickListener(this);
		
		rightLayout.setOnClickListener(this);
		rightSecondImage.setOnClickListener(this);
		
		earListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are kept as strings, so remove gets a String and removes that value
				// instead of treating the argument as an index.
				if (selectedEarPositions.contains(position + "")) {
					selectedEarPositions.remove(position + "");
				} else {
					selectedEarPositions.add(position + "");
				}
				earAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void initTitleViews() {
		super.initTitleViews();
		
		titleText.setText("存栏信息");
		
		leftLayout.setVisibility(View.VISIBLE);
		rightLayout.setVisibility(View.VISIBLE);
		rightText.setText("编辑");
		rightText.setVisibility(View.VISIBLE);
		rightSecondImage.setVisibility(View.VISIBLE);
		rightSecondImage.setImageResource(R.drawable.help_title);
		
		leftLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// ear tag count defaults to 0; a mismatch with the stock count asks for editing first
		int eNum = 0;
		switch (v.getId()) {
		case R.id.ll_zhu:
			// A null or empty ear count counts as 0, while the stock count is parsed without a
			// check and must be numeric. E.g. a pig stock of "5" with ear count "" gives 5 != 0,
			// so the dialog opens. The break inside the if leaves the switch before the editor
			// intent is built.
			if (farmer.getErzhu() != null && !"".equals(farmer.getErzhu())) {
				eNum = Integer.parseInt(farmer.getErzhu());
			}
			earType = 1;
			if (Integer.parseInt(farmer.getClzhu()) != eNum) {
				showEarTagDialog();
				break;
			}
			// Matching counts go straight to the ear tag editor with the species type and the
			// three kyeb stock numbers.
			Intent intent = new Intent(this, EarTagDetailActivity.class);
			intent.putExtra("info", farmer);
			intent.putExtra("ear_stype", earType);
			intent.putExtra("kc_zhu", stockZhu);
			intent.putExtra("kc_niu", stockNiu);
			intent.putExtra("kc_yang", stockYang);
			startActivity(intent);
			break;
		case R.id.ll_niu:
			if (farmer.getErniu() != null && !"".equals(farmer.getErniu())) {
				eNum = Integer.parseInt(farmer.getErniu());
			}
			earType = 2;
			if (Integer.parseInt(farmer.getClniu()) != eNum) {
				showEarTagDialog();
				break;
			}
			Intent niuIntent = new Intent(this, EarTagDetailActivity.class);
			niuIntent.putExtra("info", farmer);
			niuIntent.putExtra("ear_stype", earType);
			niuIntent.putExtra("kc_zhu", stockZhu);
			niuIntent.putExtra("kc_niu", stockNiu);
			niuIntent.putExtra("kc_yang", stockYang);
			startActivity(niuIntent);
			break;
		case R.id.ll_yang:
			if (farmer.getEryang() != null && !"".equals(farmer.getEryang())) {
				eNum = Integer.parseInt(farmer.getEryang());
			}
			earType = 3;
			if (Integer.parseInt(farmer.getClyang()) != eNum) {
				showEarTagDialog();
				break;
			}
			Intent yangIntent = new Intent(this, EarTagDetailActivity.class);
			yangIntent.putExtra("info", farmer);
			yangIntent.putExtra("ear_stype", earType);
			yangIntent.putExtra("kc_zhu", stockZhu);
			yangIntent.putExtra("kc_niu", stockNiu);
			yangIntent.putExtra("kc_yang", stockYang);
			startActivity(yangIntent);
			break;
		// Tapping the add-ear panel hides it.
		case R.id.ic_add_ear:
			addEarPanel.setVisibility(View.GONE);
			earPanelState = 1;
			break;
		case R.id.tv_addear_ok:
			addEarPanel.setVisibility(View.GONE);
			addEarState = 2;
			break;
		// The help icon opens guide screen index 3 again, whatever the flag says.
		case R.id.iv_right1:
			guideFlag = "1";
			startActivity(new Intent(NuInfoActivity.this, GuidActivity.class).putExtra("index", 3));
			break;
		// The title-bar edit button opens the stock editor and passes the isNet value on.
		case R.id.ll_right:
			Intent intent1 = new Intent(NuInfoActivity.this, MyAllNuActivity.class);
			intent1.putExtra("stype", 1);
			intent1.putExtra("info", farmer);
			intent1.putExtra("isNet", fromNet);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// This undoes the registerReceiver call made in initFields.
		if (updateReceiver != null) {
			unregisterReceiver(updateReceiver);
		}
	}
	
	/**
	 * The list always has 10 rows, and each item and id is just its position. A row shows the
	 * "yes" image when its position is in selectedEarPositions and the "no" image otherwise.
	 */
	class EarTagAdapter extends BaseAdapter {
		
		private Context context;
		
		public EarTagAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return 10;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder = null;
			// Recycled rows reuse the holder stored in the view's tag, so the lookups by id happen
			// only when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.item_add_ear_tag, parent, false);
				holder.nameView = (TextView) view.findViewById(R.id.tv_item_ear);
				holder.checkImage = (ImageView) view.findViewById(R.id.iv_item_ear);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			if (selectedEarPositions.contains(String.valueOf(position))) {
				holder.checkImage.setImageResource(R.drawable.select_round_yes);
			} else {
				holder.checkImage.setImageResource(R.drawable.select_round_no);
			}
			return view;
		}
		
		private class ViewHolder {
			private TextView nameView;
			private ImageView checkImage;
		}
	}
	
}
