/*
 * Shows a stock statistics screen: a titled page with a back button and a column chart of
 * generated values. onCreate runs initFields, which sets the layout and title views, and then
 * bindListeners; only then is StockChartFragment added into R.id.container. The fragment builds
 * its chart data once, when its view is created. Tapping a column shows a toast with that value.
 */
package com.gallavik.hbvaccine.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.gallavik.jxvaccine.R;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ColumnChartView;

public class StockStatisticsActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void bindListeners() {
		super.bindListeners();
		// leftLayout must already be set up by initFields, which onCreate calls before this
		// method.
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFields();
		bindListeners();

		// On recreation the fragment manager restores the fragment by itself, so adding it again
		// would stack a second chart in the container.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new StockChartFragment()).commit();
		}
	}

	@Override
	protected void initTitleViews() {
		super.initTitleViews();
		titleText.setText("库存统计");
		leftLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initFields() {
		super.initFields();
		// The layout is set before initTitleViews runs, because that method writes to titleText
		// and leftLayout.
		setContentView(R.layout.activity_stock_statistics);
		initTitleViews();
	}

	/**
	 * A fragment containing a column chart.
	 */
	public static class StockChartFragment extends Fragment {

		private ColumnChartView chartView;
		private ColumnChartData chartData;

		private boolean hasAxes = true;
		private boolean hasAxesNames = true;
		private boolean hasLabels = false;
		private boolean hasLabelForSelected = false;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			setHasOptionsMenu(true);

			View rootView = inflater
					.inflate(R.layout.fragment_column_chart, container, false);

			chartView = (ColumnChartView) rootView.findViewById(R.id.chart);
			chartView.setOnValueTouchListener(new ValueTouchListener());

			loadChartData();

			return rootView;
		}

		// 设置数据
		private void loadChartData() {

			// 生成数据
			int numSubcolumns = 1;
			// Eight columns with one subcolumn each give eight bars. Each bar's height is random
			// in [100, 200), for example 0.25 * 100 + 100 = 125.
			int numColumns = 8;
			// Column can have many subcolumns, here by default I use 1 subcolumn in each of 8 columns.
			List<Column> columns = new ArrayList<Column>();
			List<SubcolumnValue> values;
			List<AxisValue> label = new ArrayList<AxisValue>();
			for (int i = 0; i < numColumns; ++i) {

				values = new ArrayList<SubcolumnValue>();
				for (int j = 0; j < numSubcolumns; ++j) {
					values.add(new SubcolumnValue((float) Math.random() * 100 + 100, lecho.lib.hellocharts.util.ChartUtils
							.pickColor()));
					// This label is added inside the subcolumn loop, so there is one AxisValue per
					// subcolumn at position i. With numSubcolumns = 1, each column gets exactly
					// one label.
					label.add(new AxisValue(i).setLabel("姓名黎明" + i));
				}

				Column column = new Column(values);
				// Value labels are always drawn here, whatever the class's hasLabels and
				// hasLabelForSelected fields say.
				column.setHasLabels(true);
				column.setHasLabelsOnlyForSelected(false);
				columns.add(column);
			}

			chartData = new ColumnChartData(columns);

			// 设置 x、y 轴
			Axis axisX = new Axis(label).setHasLines(true).setTextColor(Color.BLACK).setName("免疫种类").setHasTiltedLabels(true).setMaxLabelChars(8);
			chartData.setAxisXBottom(axisX);
			Axis axisY = new Axis().setHasLines(true).setName("存栏量").setTextColor(Color.BLACK).setMaxLabelChars(5);
			chartData.setAxisYLeft(axisY);

			chartView.setColumnChartData(chartData);

		}

		// 点击时事件客户端
		private class ValueTouchListener implements lecho.lib.hellocharts.listener.ColumnChartOnValueSelectListener {

			@Override
			public void onValueSelected(int columnIndex, int subcolumnIndex,
					SubcolumnValue value) {
				// The toast text is the selected SubcolumnValue's string form; columnIndex and
				// subcolumnIndex are not used.
				Toast.makeText(getActivity(), "Selected: " + value,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onValueDeselected() {
			}

		}

	}
}
