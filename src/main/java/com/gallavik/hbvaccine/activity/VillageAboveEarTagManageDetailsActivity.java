/*
 * Shows the read-only details of one ear-tag batch, taken from string extras on the launching
 * intent. All the work happens in initFields: it inflates the layout, sets up the title bar, looks
 * up the text views and copies the extras into them. The back button (ll_left) only finishes the
 * activity. Which count and which date are shown depends on the flag extra and, for flag 1, on the
 * logged-in user's degree.
 */
package com.gallavik.hbvaccine.activity;

import android.view.View;
import android.widget.TextView;

import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.jxvaccine.R;

public class VillageAboveEarTagManageDetailsActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView kindView;

	private TextView startNumView;

	private TextView endNumView;

	private TextView countView;

	private TextView dateView;

	private TextView statusView;
	
	private TextView areaView;
	
	@Override
	protected void initData() {
		super.initData();
	}
	
	@Override
	protected void bindListeners() {
		super.bindListeners();
		
		leftLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		switch (viewId) {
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
		
		titleText.setText("耳标详情");
		leftLayout.setVisibility(View.VISIBLE);
	}
	
	
	@Override
	protected void initFields() {
		super.initFields();
		
		setContentView(R.layout.activity_village_above_eartag_manage_details);
		initTitleViews();
		
		
		kindView = (TextView) findViewById(R.id.tv_kind);
		startNumView = (TextView) findViewById(R.id.tv_startNum);
		endNumView = (TextView) findViewById(R.id.tv_endNum);
		countView = (TextView) findViewById(R.id.tv_count);
		dateView = (TextView) findViewById(R.id.tv_date);
		statusView = (TextView) findViewById(R.id.tv_status);
		areaView = (TextView) findViewById(R.id.tv_area);
		
		String kindStr = this.getIntent().getStringExtra("type");
		String startNumStr = this.getIntent().getStringExtra("begin");
		String endNumStr = this.getIntent().getStringExtra("end");
		String countStr = this.getIntent().getStringExtra("num");
		String nowNumStr = this.getIntent().getStringExtra("nowNum");
		String dateStr = this.getIntent().getStringExtra("addTime");
		String dateStrXian = this.getIntent().getStringExtra("XianXftime");
		String dateStrXiang = this.getIntent().getStringExtra("XiangXftime");
		String areaStr = this.getIntent().getStringExtra("addArea");
		String flag = this.getIntent().getStringExtra("flag");
		
		// The type and flag extras are used without a null check, so the caller must supply both.
		// Codes 1, 2 and 3 show pig, cattle and sheep; any other code leaves the label as the
		// layout sets it.
		if(!kindStr.isEmpty() && kindStr.equals("1")){
			kindView.setText("猪");
		}else if(!kindStr.isEmpty() && kindStr.equals("2")){
			kindView.setText("牛");
		}else if(!kindStr.isEmpty() && kindStr.equals("3")){
			kindView.setText("羊");
		}
		
		startNumView.setText(startNumStr);
		endNumView.setText(endNumStr);
		
		// Flag 2 shows num and addTime; flag 1 shows nowNum and a date chosen by user degree; any
		// other flag leaves both views unset.
		if(!flag.isEmpty() && flag.equals("2")){
			countView.setText(countStr);
			dateView.setText(dateStr);
		}else if(!flag.isEmpty() && flag.equals("1")){
			countView.setText(nowNumStr);
			// Degree 3 takes XianXftime and degree 2 takes XiangXftime; any other degree leaves
			// dateView unset.
			if(SampleApplication.getInstance().getUserDegree().equals("3")){
				dateView.setText(dateStrXian);
			}else if(SampleApplication.getInstance().getUserDegree().equals("2")){
				dateView.setText(dateStrXiang);
			}
		}
		
		statusView.setText("库存中");
		areaView.setText(areaStr);
	}
	
}
