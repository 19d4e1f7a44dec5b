/*
 * Shows the total allocation statistics screen: a titled page with a back button and a column
 * chart of generated values. onCreate sets the layout and title through initFields, binds the back
 * button, and adds AllocationChartFragment on first creation only. The fragment's boolean flags
 * decide whether value labels and axes are drawn. Its chart is built once, when its view is
 * created.
 */
package com.gallavik.hbvaccine.activity;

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
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ColumnChartView;

public class TotalAllocationStatisticsActivity extends BaseActivity
		implements View.OnClickListener {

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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFields();
		bindListeners();

		if (savedInstanceState == null) {
			// Adding only when savedInstanceState is null avoids a duplicate fragment after
			// recreation, since the fragment manager restores the existing one.
			getSupportFragmentManager().beginTransaction().add(R.id.container, new AllocationChartFragment()).commit();
		}
	}
	
	@Override
	protected void initTitleViews() {
		super.initTitleViews();
		titleText.setText("调拨总量统计");
		leftLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initFields() {
		super.initFields();
		setContentView(R.layout.activity_total_allocation_statistics);
		initTitleViews();
	}

	
	/**
	 * A fragment containing a column chart.
	 */
	public static class AllocationChartFragment extends Fragment {

		private ColumnChartView chartView;
		private ColumnChartData chartData;

		/**
		 * These flags are read only in loadChartData, so changing them affects only charts built
		 * afterwards.
		 */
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
			chartView.setOnValueTouchListener(new AllocationValueTouchListener());

			loadChartData();

			return rootView;
		}

		// 设置数据
		private void loadChartData() {

			// 生成数据
			int numSubcolumns = 2;
			// Eight columns with two subcolumns each give sixteen bars. Each value is random in
			// [5, 55), for example 0.5 * 50 + 5 = 30.
			int numColumns = 8;
			// Column can have many subcolumns, here 2 subcolumns
			// in each of 8 columns.
			List<Column> columns = new ArrayList<Column>();
			List<SubcolumnValue> values;
			for (int i = 0; i < numColumns; ++i) {

				values = new ArrayList<SubcolumnValue>();
				for (int j = 0; j < numSubcolumns; ++j) {
					values.add(new SubcolumnValue((float) Math.random() * 50 + 5, lecho.lib.hellocharts.util.ChartUtils
							.pickColor()));
				}

				Column column = new Column(values);
				// With hasLabels and hasLabelForSelected both false, bars show no value labels,
				// not even when selected.
				column.setHasLabels(hasLabels);
				column.setHasLabelsOnlyForSelected(hasLabelForSelected);
				columns.add(column);
			}

			chartData = new ColumnChartData(columns);

			// 设置 x、y 轴,
			if (hasAxes) {
				// The axes get no AxisValue list, so the library generates their tick values. Only
				// the y axis draws grid lines.
				Axis axisX = new Axis();
				Axis axisY = new Axis().setHasLines(true);
				if (hasAxesNames) {
					axisX.setName("Axis X");
					axisY.setName("Axis Y");
				}
				chartData.setAxisXBottom(axisX);
				chartData.setAxisYLeft(axisY);
			} else {
				// Setting both axes to null removes them from the chart when hasAxes is false.
				chartData.setAxisXBottom(null);
				chartData.setAxisYLeft(null);
			}

			chartView.setColumnChartData(chartData);

		}

		// 点击时事件客户端
		private class AllocationValueTouchListener implements lecho.lib.hellocharts.listener.ColumnChartOnValueSelectListener {

			@Override
			public void onValueSelected(int columnIndex, int subcolumnIndex,
					SubcolumnValue value) {
				// The toast shows the selected value's string form; the column and subcolumn
				// indices are ignored.
				Toast.makeText(getActivity(), "Selected: " + value,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onValueDeselected() {
			}

		}

	}
}
