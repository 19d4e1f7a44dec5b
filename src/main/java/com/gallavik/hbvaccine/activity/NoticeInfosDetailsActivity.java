/*
 * Shows one notice's title, content, hit count and date, taken as string extras from the launching
 * intent, with a back button in the title bar that closes the screen.
 */
package com.gallavik.hbvaccine.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.gallavik.jxvaccine.R;

public class NoticeInfosDetailsActivity extends BaseActivity implements OnClickListener {

	private TextView titleView, contentView, hitView, dateView;

	@Override
	protected void initFields() {
		super.initFields();

		setContentView(R.layout.activity_noticeinfos_details);
		initTitleViews();
		// All four values are read as strings from the intent, so the caller must put them as
		// String extras.
		String title = getIntent().getStringExtra("title");
		String content = getIntent().getStringExtra("content");
		String hit = getIntent().getStringExtra("hit");
		String date = getIntent().getStringExtra("date");

		titleView = (TextView) findViewById(R.id.tv_info_title);
		contentView = (TextView) findViewById(R.id.tv_info_content);
		hitView = (TextView) findViewById(R.id.tv_info_hit);
		dateView = (TextView) findViewById(R.id.tv_info_date);

		titleView.setText(title);
		contentView.setText(content);
		hitView.setText(hit);
		dateView.setText(date);

	}

	@Override
	protected void initTitleViews() {
		super.initTitleViews();
		leftLayout.setVisibility(View.VISIBLE);
		titleText.setText("信息详情");
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		leftLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back layout is handled; every other id does nothing.
		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			break;

		default:
			break;
		}
	}
}
