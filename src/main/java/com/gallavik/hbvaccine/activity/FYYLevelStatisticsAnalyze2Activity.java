/*
 * Shows two column charts of livestock figures that come from one request: stock per species, and
 * stock next to immunized count per vaccine. initData creates the request map and calls
 * loadStockStatistics. The response arrives in onDataLoaded, which reads the counts into long
 * fields, scales them by the user's degree, fills the value lists and then builds each chart from
 * those lists. The build methods read fixed indexes from the lists, so the lists must be filled
 * before each build; both builds overwrite the shared chartData field. Chart value touches go to a
 * listener that does nothing.
 */
package com.gallavik.hbvaccine.activity;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.json.JsonUtils;

import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.jxvaccine.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ColumnChartView;

import org.json.JSONObject;

/**
 * 统计分析
 */
public class FYYLevelStatisticsAnalyze2Activity extends BaseActivity implements
		OnClickListener {

	private ColumnChartView stockChart;	//存栏量
	private ColumnChartView immunityChart;	//免疫量
	
	private TextView stockTitle, immunityTitle;
	
	/**
	 * Labels for the stock chart's x axis; column i is labelled animalTypes[i] and drawn from
	 * animalStockValues.get(i), so this order must match the order in which onDataLoaded fills
	 * that list.
	 */
	public static final String[] animalTypes = new String[] {"猪","牛","羊","鸡","鸭","鹅","其它禽"};
	/**
	 * Labels for the immunity chart's x axis; index i pairs with stockValues.get(i) and
	 * immunizedValues.get(i), so reordering this array means reordering both lists too.
	 */
	public static final String[] vaccineTypes = new String[] {"猪口蹄疫","猪瘟","蓝耳病","牛口蹄疫","羊口蹄疫","小反刍","禽流感","新城疫"};
	
	/**
	 * Rebuilt by each build method, so it holds whichever chart was built last.
	 */
	private ColumnChartData chartData;
	
	/**
	 * Created in initData; loadStockStatistics clears and refills it before the request.
	 */
	private Map<String, String> requestParams;
	
	/*
	 * 存栏量的数据存储
	 */
	private long pigStock;	//猪存栏量
	private long cattleStock;	//牛存栏量
	private long sheepStock;	//羊存栏量
	private long chickenStock;	//鸡存栏量
	private long duckStock;	//鸭存栏量
	private long gooseStock;	//鹅存栏量
	private long otherAnimalStock;	//其它禽存栏量
	
	private long pigImmunizedCount;	//猪口蹄疫免疫量
	private long pigWenCount;	//猪瘟免疫量
	private long pigLeCount;	//猪蓝耳免疫量
	private long cattleImmunizedCount;	//牛免疫量
	private long sheepImmunizedCount;	//羊免疫量
	private long xfcCount;	//羊小反刍免疫量
	private long qlgCount;	// 禽流感免疫量
	private long xcyCount;	// 禽新城疫免疫量
	
	/**
	 * Seven scaled stock values in animalTypes order, read by buildStockChart.
	 */
	private List<Long> animalStockValues = new ArrayList<Long>();
	/**
	 * Eight scaled immunized counts in vaccineTypes order, read by buildImmunityChart.
	 */
	private List<Long> immunizedValues = new ArrayList<Long>();
	/**
	 * Eight scaled stock values aligned to vaccineTypes: each entry is the stock of the species
	 * fields chosen for the vaccine at the same index.
	 */
	private List<Long> stockValues = new ArrayList<Long>();
	
	@Override
	protected void initFields() {
		super.initFields();
		setContentView(R.layout.activity_fyy_level_statistics_analyze);
		
		initTitleViews();
	
		// Looked up after setContentView; findViewById finds nothing before the layout is set.
		stockChart = (ColumnChartView) findViewById(R.id.chart);
		immunityChart = (ColumnChartView) findViewById(R.id.chart2);
		
		stockChart.setOnValueTouchListener(new ChartValueTouchListener());
		immunityChart.setOnValueTouchListener(new ChartValueTouchListener());
		
		stockTitle = (TextView) findViewById(R.id.tv_chart_title1);
		immunityTitle = (TextView) findViewById(R.id.tv_chart_title2);
	} 

	@Override
	protected void bindListeners() {
		super.bindListeners();
		leftLayout.setOnClickListener(this);
	}
	
	/**
	 * 存栏量统计图表
	 */
	private void buildStockChart() {
		
		List<Column> columns = new ArrayList<Column>();
		List<SubcolumnValue> values;
		List<AxisValue> axisValues = new ArrayList<AxisValue>();
		// One column per animalTypes entry; animalStockValues must already hold seven values, or
		// get(i) throws IndexOutOfBoundsException.
		for (int i = 0; i < 7; i++) {
			
			values = new ArrayList<SubcolumnValue>();
			// One subcolumn per column, given a color by pickColor.
			for (int j = 0; j < 1; ++j) {
				values.add(new SubcolumnValue(animalStockValues.get(i), lecho.lib.hellocharts.util.ChartUtils.pickColor()));
			}
			
			/**
			 * 自定义x轴上的值
			 */
			axisValues.add(new AxisValue(i).setLabel(animalTypes[i]));
			
			Column column = new Column(values);
			column.setHasLabels(true);
			column.setHasLabelsOnlyForSelected(false);
			columns.add(column);
		}
		
		chartData = new ColumnChartData(columns);
		
		/**
		 * x轴设置
		 */
		chartData.setAxisXBottom(new Axis(axisValues).setHasLines(true).setTextColor(Color.BLACK).setName("畜禽种类").setHasTiltedLabels(false));

		/**
		 * y轴设置
		 */
		chartData.setAxisYLeft(new Axis().setHasLines(true).setName("存栏量").setTextColor(Color.BLACK).setMaxLabelChars(5));
		
		stockChart.setColumnChartData(chartData);
		
	}
	
	/**
	 * 免疫量图表
	 */
	private void buildImmunityChart() {
		
		List<Column> columns = new ArrayList<Column>();
		List<SubcolumnValue> values;
		List<AxisValue> axisValues = new ArrayList<AxisValue>();
		// Two subcolumns per vaccine: stock first in the blue resource color, then the immunized
		// count in orange, so each column sets stock beside its immunized count.
		for (int i = 0; i < 8; i++) {
			
			values = new ArrayList<SubcolumnValue>();
			for (int j = 0; j < 2; ++j) {
				if (j == 0) {
					values.add(new SubcolumnValue(stockValues.get(i), ContextCompat.getColor(this, R.color.bg_blue)));
				}else if (j == 1) {
					values.add(new SubcolumnValue(immunizedValues.get(i), ContextCompat.getColor(this, R.color.bg_orange)));
				}
				
			}
			
			/**
			 * 自定义x轴上的值
			 */
			axisValues.add(new AxisValue(i).setLabel(vaccineTypes[i]));
			
			Column column = new Column(values);
			column.setHasLabels(true);
			column.setHasLabelsOnlyForSelected(false);
			columns.add(column);
		}
		
		chartData = new ColumnChartData(columns);
		
		/**
		 * x轴设置
		 */
		chartData.setAxisXBottom(new Axis(axisValues).setHasLines(true).setTextColor(Color.BLACK).setName("免疫种类").setHasTiltedLabels(true).setMaxLabelChars(5));

		/**
		 * y轴设置
		 */
		chartData.setAxisYLeft(new Axis().setHasLines(true).setName("存栏量/免疫量").setTextColor(Color.BLACK).setMaxLabelChars(5));
		
		immunityChart.setColumnChartData(chartData);
		
	}

	
	/**
	 * 加载存栏量与免疫量数据
	 */
	private void loadStockStatistics(){
		
		// Clearing drops keys left from any earlier request, so only api_method is sent.
		requestParams.clear();
		requestParams.put("api_method", "c.xqmyCount.list");
		
		requestWithCallback(ApiUrls.getInstance().getXqmyCountUrl(),
				requestParams, true, null);
	}
	
	@Override
	protected void onDataLoaded(String data) {
		super.onDataLoaded(data);
		
		// Parsed once; all fifteen counts, seven stock and eight immunity, are read from this
		// object.
		JSONObject object = JsonUtils.parseJSONObject(data);
		pigStock = JsonUtils.getLong(object, "zhunum");
		cattleStock = JsonUtils.getLong(object, "niunum");
		sheepStock = JsonUtils.getLong(object, "yangnum");
		chickenStock = JsonUtils.getLong(object, "jinum");
		duckStock = JsonUtils.getLong(object, "yanum");
		gooseStock = JsonUtils.getLong(object, "eenum");
		otherAnimalStock = JsonUtils.getLong(object, "qitanum");
		
		// Degree "4" or "5" divides every count by 10000, any other degree by 100; long division
		// truncates, so 123456 becomes 12 in the first case and 1234 in the second.
		if ("5".equals(SampleApplication.getInstance().getUserDegree()) || "4".equals(SampleApplication.getInstance().getUserDegree())) {
			stockTitle.setText("存栏数量(头/羽)");
			immunityTitle.setText("免疫数量(头/羽)");

			// On an empty list, add at index n while n items are present appends, so these calls
			// fill positions 0 to 6 in animalTypes order.
			animalStockValues.add(0, pigStock / 10000);
			animalStockValues.add(1, cattleStock / 10000);
			animalStockValues.add(2, sheepStock / 10000);
			animalStockValues.add(3, chickenStock / 10000);
			animalStockValues.add(4, duckStock / 10000);
			animalStockValues.add(5, gooseStock / 10000);
			animalStockValues.add(6, otherAnimalStock / 10000);

		}else {
			stockTitle.setText("存栏数量(头/羽)");
			immunityTitle.setText("免疫数量(头/羽)");

			animalStockValues.add(0, pigStock / 100);
			animalStockValues.add(1, cattleStock / 100);
			animalStockValues.add(2, sheepStock / 100);
			animalStockValues.add(3, chickenStock / 100);
			animalStockValues.add(4, duckStock / 100);
			animalStockValues.add(5, gooseStock / 100);
			animalStockValues.add(6, otherAnimalStock / 100);

		}
		
		// The stock chart is built before the immunity fields are read; it needs only
		// animalStockValues.
		buildStockChart();
	
		pigImmunizedCount = JsonUtils.getLong(object, "zhuktynum");
		pigWenCount = JsonUtils.getLong(object, "zwnum");
		pigLeCount = JsonUtils.getLong(object, "zlenum");
		cattleImmunizedCount = JsonUtils.getLong(object, "niuktynum");
		sheepImmunizedCount = JsonUtils.getLong(object, "yangktynum");
		xfcCount = JsonUtils.getLong(object, "xfcnum");
		qlgCount = JsonUtils.getLong(object, "qlgnum");
		xcyCount = JsonUtils.getLong(object, "xcynum");
		
		if ("5".equals(SampleApplication.getInstance().getUserDegree()) || "4".equals(SampleApplication.getInstance().getUserDegree())) {
			
			// Same degree scaling as the stock values, filled in vaccineTypes order.
			immunizedValues.add(0, pigImmunizedCount / 10000);
			immunizedValues.add(1, pigWenCount / 10000);
			immunizedValues.add(2, pigLeCount / 10000);
			immunizedValues.add(3, cattleImmunizedCount / 10000);
			immunizedValues.add(4, sheepImmunizedCount / 10000);
			immunizedValues.add(5, xfcCount / 10000);
			immunizedValues.add(6, qlgCount / 10000);
			immunizedValues.add(7, xcyCount / 10000);
			
			// Stock is repeated to line up with the vaccines: pigStock for indexes 0 to 2,
			// cattleStock for 3, sheepStock for 4 and 5.
			stockValues.add(0, pigStock / 10000);
			stockValues.add(1, pigStock / 10000);
			stockValues.add(2, pigStock / 10000);
			stockValues.add(3, cattleStock / 10000);
			stockValues.add(4, sheepStock / 10000);
			stockValues.add(5, sheepStock / 10000);
			// Each species is scaled before the sum, so each remainder is dropped on its own:
			// 15000 chickens, 15000 ducks and 0 geese give 1 + 1 + 0 = 2, not 3.
			stockValues.add(6, chickenStock / 10000 + duckStock / 10000 + gooseStock / 10000);
			stockValues.add(7, chickenStock / 10000);
			
		}else {
			
			immunizedValues.add(0, pigImmunizedCount / 100);
			immunizedValues.add(1, pigWenCount / 100);
			immunizedValues.add(2, pigLeCount / 100);
			immunizedValues.add(3, cattleImmunizedCount / 100);
			immunizedValues.add(4, sheepImmunizedCount / 100);
			immunizedValues.add(5, xfcCount / 100);
			immunizedValues.add(6, qlgCount / 100);
			immunizedValues.add(7, xcyCount / 100);
			
			stockValues.add(0, pigStock / 100);
			stockValues.add(1, pigStock / 100);
			stockValues.add(2, pigStock / 100);
			stockValues.add(3, cattleStock / 100);
			stockValues.add(4, sheepStock / 100);
			stockValues.add(5, sheepStock / 100);
			// Same per-species truncation at the 100 scale: 150 + 150 + 0 gives 1 + 1 + 0 = 2.
			stockValues.add(6, chickenStock / 100 + duckStock / 100 + gooseStock / 100);
			stockValues.add(7, chickenStock / 100);
		}
		
		// Runs last, once immunizedValues and stockValues both hold eight entries.
		buildImmunityChart();
		
	}
	
	@Override
	protected void initData() {
		super.initData();
		// The map has to exist before loadStockStatistics clears it.
		requestParams = new HashMap<String, String>();
		
		loadStockStatistics();
	}
	
	@Override
	public void onClick(View v) {
		// Only the left title area is handled; it closes the screen.
		switch (v.getId()) {
		case R.id.ll_left:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Chart value touch listener; selections are ignored.
	 */
	private class ChartValueTouchListener implements lecho.lib.hellocharts.listener.ColumnChartOnValueSelectListener {

		@Override
		public void onValueDeselected() {

		}

		@Override
		public void onValueSelected(int i, int i1, SubcolumnValue value) {

		}
	}

	@Override
	protected void initTitleViews() {
		super.initTitleViews();
		// Makes the left area visible; bindListeners routes its clicks to onClick, which finishes.
		titleText.setText("统计分析");
		leftLayout.setVisibility(View.VISIBLE);
	}
	
	
	
}
