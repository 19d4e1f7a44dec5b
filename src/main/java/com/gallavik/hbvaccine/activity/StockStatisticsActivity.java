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

import lecho.lib.hellocharts.model.b_2;
import lecho.lib.hellocharts.model.c_2;
import lecho.lib.hellocharts.model.g;
import lecho.lib.hellocharts.model.h;
import lecho.lib.hellocharts.model.o;
import lecho.lib.hellocharts.view.ColumnChartView;

/**
 * Screen showing a stock column chart; the chart itself is built and drawn by StockChartFragment.
 */
public class StockStatisticsActivity extends BaseActivity implements View.OnClickListener {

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
		// initFields sets the content view, so it must run before bindListeners attaches the back
		// handler.
		initFields();
		bindListeners();

		// Runs only on a fresh start; when the activity is recreated with saved state, this step
		// is skipped.
		if (savedInstanceState == null) {
			q().a().b(R.id.container, new StockChartFragment()).g();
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
		setContentView(R.layout.activity_stock_statistics);
		initTitleViews();
	}

	/**
	 * A fragment containing a column chart.
	 */
	public static class StockChartFragment extends Fragment {

		private ColumnChartView chartView;
		private h chartData;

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

			// chartView must be set before loadChartData, which hands the finished data to it.
			chartView = (ColumnChartView) rootView.findViewById(R.id.chart);
			chartView.setOnValueTouchListener(new ValueTouchListener());

			loadChartData();

			return rootView;
		}

		// 设置数据
		private void loadChartData() {

			// 生成数据
			int numSubcolumns = 1;
			int numColumns = 8;
			// Column can have many subcolumns, here by default I use 1 subcolumn in each of 8 columns.
			List<g> columns = new ArrayList<g>();
			List<o> values;
			List<c_2> label = new ArrayList<c_2>();
			for (int i = 0; i < numColumns; ++i) {

				values = new ArrayList<o>();
				for (int j = 0; j < numSubcolumns; ++j) {
					// Each value falls in [100, 200). For example, Math.random() returning 0.25
					// gives 125.
					values.add(new o((float) Math.random() * 100 + 100, c.a.a.g.b_2
							.c()));
					// One label is added per subcolumn. With numSubcolumns = 1, the X axis gets
					// exactly one label per column, numbered 0 to 7. A larger numSubcolumns would
					// repeat each index.
					label.add(new c_2(i).c("姓名黎明" + i));
				}

				g column = new g(values);
				column.g(true);
				column.h(false);
				columns.add(column);
			}

			chartData = new h(columns);

			// 设置 x、y 轴
			b_2 axisX = new b_2(label).n(true).r(Color.BLACK).q("免疫种类").o(true).p(8);
			chartData.m(axisX);
			b_2 axisY = new b_2().n(true).q("存栏量").r(Color.BLACK).p(5);
			chartData.n(axisY);

			chartView.setColumnChartData(chartData);

		}

		// 点击时事件客户端
		private class ValueTouchListener implements c.a.a.d.b_2 {

			@Override
			public void c(int columnIndex, int subcolumnIndex,
					o value) {
				// Briefly shows the touched value in its text form.
				Toast.makeText(getActivity(), "Selected: " + value,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void d() {
			}

		}

	}
}
