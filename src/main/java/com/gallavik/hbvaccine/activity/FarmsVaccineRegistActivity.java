/*
 * Shows two buttons whose labels and targets depend on the logged-in user. A user whose degree is
 * "1" with one specific role name gets mode 2, which is registration and search. Everyone else
 * gets mode 1, whose two screens receive the user's own id as the farmer id.
 */
package com.gallavik.hbvaccine.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.FarmersInfos;
import com.gallavik.jxvaccine.R;

public class FarmsVaccineRegistActivity extends BaseActivity implements OnClickListener {
	private TextView farmsButton1,farmsButton2;
	private String userRole;
	/**
	 * Set only in initData; onClick reads it to choose the destination of each button.
	 */
	private int registMode = 1;//2表示角色为1的防疫员

	@Override
	protected void initTitleViews() {
		super.initTitleViews();
		titleText.setText("免疫登记");
		leftLayout.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void initFields() {
		super.initFields();
		setContentView(R.layout.activity_farms_vaccine_regist);
		initTitleViews();
		farmsButton1 = (TextView) findViewById(R.id.tv_farms_1);
		farmsButton2 = (TextView) findViewById(R.id.tv_farms_2);
	}


	@Override
	protected void initData() {
		super.initData();
		userRole = SampleApplication.getInstance().getUserDegree();
		// Both the degree and the role name must match; a degree of "1" with another role name
		// falls back to mode 1.
		if("1".equals(userRole) && "防疫员".equals(SampleApplication.getInstance().getUesrRoleName())){
			registMode = 2;
			farmsButton1.setText("免疫登记");
			farmsButton2.setText("免疫查询");
		}else{
			farmsButton1.setText("存栏信量");
			farmsButton2.setText("免疫信息");
		}
	}


	@Override
	protected void bindListeners() {
		super.bindListeners();
		leftLayout.setOnClickListener(this);
		farmsButton1.setOnClickListener(this);
		farmsButton2.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			break;
		case R.id.tv_farms_1:
			if(registMode == 2) {
				startActivity(new Intent(this, HListViewActivity.class));
			}else{
				// A FarmersInfos with only its id set, taken from the current user, stands in for
				// the record the target screen expects.
				FarmersInfos info = new FarmersInfos();
				info.setId(SampleApplication.getInstance().getUserId());
				startActivity(new Intent(this, NuInfoActivity.class).putExtra("info", info));
			}
			break;
		case R.id.tv_farms_2:
			if(registMode == 2) {
				startActivity(new Intent(this, VaccineRegistSearchActivity.class));
			}else{
				Intent intent1 = new Intent(this, ImmuneRegisterLogActivity.class);
				// The user id is passed both as the farmerId extra and inside the info object, and
				// the second extra sets the title text.
				intent1.putExtra("farmerId", SampleApplication.getInstance().getUserId());
				intent1.putExtra("vaccineName", "免疫信息");
				FarmersInfos info = new FarmersInfos();
				info.setId(SampleApplication.getInstance().getUserId());
				intent1.putExtra("info", info);
				startActivity(intent1);
			}
			break;
		default:
			break;
		}
	}
}
