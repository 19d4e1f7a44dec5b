/*
 * Shows the same pair of column charts, but loads them with two requests in a row, tracked by
 * statisticsType. initData sends the stock request. With statisticsType at 1, onDataLoaded reads
 * integer stock counts, builds the stock chart, then calls loadImmunityStatistics, which sets
 * statisticsType to 2 and sends the immunity request. The second onDataLoaded call parses each
 * immunity count out of a bracketed string, pairs it with the stock still held in the fields, and
 * builds the immunity chart. Values are plotted as received, with no scaling.
 */
package com.gallavik.hbvaccine.activity;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;

import app.json.JsonUtils;

import com.gallavik.hbvaccine.application.ApiUrls;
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
public class FYYLevelStatisticsAnalyzeActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Filled by the first response.
	 */
	private ColumnChartView stockChart;	//存栏量
	/**
	 * Filled by the second response.
	 */
	private ColumnChartView immunityChart;	//免疫量
	
	/**
	 * Column i of the stock chart uses this label and animalStockValues.get(i), so the two orders
	 * must match.
	 */
	public static final String[] animalTypes = new String[] {"猪","牛","羊","鸡","鸭","鹅","其它禽"};
	/**
	 * Its length sets the immunity chart's column count, and immunizedValues and stockValues must
	 * follow this order.
	 */
	public static final String[] vaccineTypes = new String[] {"猪口蹄疫","猪瘟","蓝耳病","牛口蹄疫","羊口蹄疫","小反刍","禽流感","新城疫"};
	
	private ColumnChartData chartData;
	
	/**
	 * Created in initData and replaced again before the second request.
	 */
	private Map<String, String> requestParams;
	
	/*
	 * 存栏量的数据存储
	 */
	private Integer pigStock;	//猪存栏量
	private Integer cattleStock;	//牛存栏量
	private Integer sheepStock;	//羊存栏量
	private Integer chickenStock;	//鸡存栏量
	private Integer duckStock;	//鸭存栏量
	private Integer gooseStock;	//鹅存栏量
	private Integer otherStock;	//其它禽存栏量
	
	/**
	 * Raw strings read from the response; the count in each is parsed in onDataLoaded.
	 */
	private String pigImmunizedList;	//猪口蹄疫免疫量
	private String pigWenList;	//猪瘟免疫量
	private String pigLeList;	//猪蓝耳免疫量
	private String cattleImmunizedList;	//牛免疫量
	private String sheepImmunizedList;	//羊免疫量
	private String sheepXfcList;	//羊小反刍免疫量
	private String qlgList;	// 禽流感免疫量
	private String xcyList;	// 禽新城疫免疫量
	
	private List<Integer> animalStockValues = new ArrayList<Integer>();
	
	/**
	 * Tells onDataLoaded how to read the response: 1 for the stock request, 2 for the immunity
	 * request; loadImmunityStatistics sets it to 2 and nothing sets it back.
	 */
	private int statisticsType = 1;// 1-存栏量 2-免疫量
	/**
	 * Eight immunized counts in vaccineTypes order.
	 */
	private List<Integer> immunizedValues = new ArrayList<Integer>();
	/**
	 * Eight stock values aligned to vaccineTypes, built from the stock fields from the first
	 * response.
	 */
	private List<Integer> stockValues = new ArrayList<Integer>();
	
	@Override
	protected void initFields() {
		super.initFields();
		setContentView(R.layout.activity_fyy_level_statistics_analyze);
		
		initTitleViews();
	
		stockChart = (ColumnChartView) findViewById(R.id.chart);
		immunityChart = (ColumnChartView) findViewById(R.id.chart2);
		
		stockChart.setOnValueTouchListener(new ChartValueTouchListener());
		immunityChart.setOnValueTouchListener(new ChartValueTouchListener());
		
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
		// Reads animalStockValues indexes 0 to 6, so the list must be filled first.
		for (int i = 0; i < 7; i++) {
			
			values = new ArrayList<SubcolumnValue>();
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
		chartData.setAxisXBottom(new Axis(axisValues).setHasLines(true).setTextColor(Color.BLACK).setName("畜禽种类").setHasTiltedLabels(true).setMaxLabelChars(8));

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
		// Runs vaccineTypes.length times, eight; subcolumn 0 is the immunized count and subcolumn
		// 1 the stock, both colored by pickColor.
		for (int i = 0; i < vaccineTypes.length; i++) {
			
			values = new ArrayList<SubcolumnValue>();
			for (int j = 0; j < 2; ++j) {
				if (j == 0) {
					values.add(new SubcolumnValue(immunizedValues.get(i), lecho.lib.hellocharts.util.ChartUtils.pickColor()));
				}else if (j == 1) {
					values.add(new SubcolumnValue(stockValues.get(i), lecho.lib.hellocharts.util.ChartUtils.pickColor()));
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
		chartData.setAxisXBottom(new Axis(axisValues).setHasLines(true).setTextColor(Color.BLACK).setName("免疫种类").setHasTiltedLabels(true).setMaxLabelChars(8));

		/**
		 * y轴设置
		 */
		chartData.setAxisYLeft(new Axis().setHasLines(true).setName("存栏量/免疫量").setTextColor(Color.BLACK).setMaxLabelChars(5));
		
		immunityChart.setColumnChartData(chartData);
		
	}

	
	/**
	 * 加载存栏量数据
	 */
	private void loadStockStatistics(){
		
		// Clears any earlier keys so only api_method is sent.
		requestParams.clear();
		requestParams.put("api_method", "c.clCount.list");
		
		requestWithCallback(ApiUrls.getInstance().getClCountUrl(),
				requestParams, true, null);
	}
	
	/**
	 * 加载免疫量数据
	 */
	private void loadImmunityStatistics(){
		
		// Set before the request so the response it triggers is read as immunity data.
		statisticsType = 2;
		requestParams.clear();
		requestParams.put("api_method", "c.xqmyCount.list");
		
		requestWithCallback(ApiUrls.getInstance().getXqmyCountUrl(),
				requestParams, true, null);
	}
	
	@Override
	protected void onDataLoaded(String data) {
		super.onDataLoaded(data);
		
		JSONObject object = JsonUtils.parseJSONObject(data);
		
		// The same callback serves both requests; statisticsType tells them apart.
		switch (statisticsType) {
		case 1:
			
			// Kept in fields because case 2 reuses them to build stockValues.
			pigStock = JsonUtils.getInt(object, "zhunum");
			cattleStock = JsonUtils.getInt(object, "niunum");
			sheepStock = JsonUtils.getInt(object, "yangnum");
			chickenStock = JsonUtils.getInt(object, "jinum");
			duckStock = JsonUtils.getInt(object, "yanum");
			gooseStock = JsonUtils.getInt(object, "eenum");
			otherStock = JsonUtils.getInt(object, "qitanum");
			
			// Appending by index on an empty list fills positions 0 to 6 in animalTypes order.
			animalStockValues.add(0, pigStock);
			animalStockValues.add(1, cattleStock);
			animalStockValues.add(2, sheepStock);
			animalStockValues.add(3, chickenStock);
			animalStockValues.add(4, duckStock);
			animalStockValues.add(5, gooseStock);
			animalStockValues.add(6, otherStock);
			
			buildStockChart();
			
			// A fresh map; loadImmunityStatistics clears it anyway before it adds its key.
			requestParams = new HashMap<String, String>();
			// Sent from inside the callback, so the immunity request starts only after the stock
			// response is handled.
			loadImmunityStatistics();
			
			break;
			
		case 2:
			
			pigImmunizedList = JsonUtils.getString(object, "zhuktyList");
			// Removes the square brackets and parses the rest: "[42]" becomes "42", then 42. Only
			// a single integer parses; a comma-separated list or an empty "[]" makes
			// Integer.parseInt throw NumberFormatException.
			int pigImmunizedCount = Integer.parseInt(pigImmunizedList.replace("[", "").replace("]", ""));
			
			pigWenList = JsonUtils.getString(object, "zhuwenList");
			int pigWenCount = Integer.parseInt(pigWenList.replace("[", "").replace("]", ""));
			
			pigLeList = JsonUtils.getString(object, "zhuleList");
			int pigLeCount = Integer.parseInt(pigLeList.replace("[", "").replace("]", ""));
			
			cattleImmunizedList = JsonUtils.getString(object, "niuktyList");
			int cattleImmunizedCount = Integer.parseInt(cattleImmunizedList.replace("[", "").replace("]", ""));
			
			sheepImmunizedList = JsonUtils.getString(object, "yangktyList");
			int sheepImmunizedCount = Integer.parseInt(sheepImmunizedList.replace("[", "").replace("]", ""));
			
			sheepXfcList = JsonUtils.getString(object, "yangxfcsList");
			int sheepXfcCount = Integer.parseInt(sheepXfcList.replace("[", "").replace("]", ""));
			
			qlgList = JsonUtils.getString(object, "qinqlgList");
			int qlgCount = Integer.parseInt(qlgList.replace("[", "").replace("]", ""));
			
			xcyList = JsonUtils.getString(object, "jixcyList");
			int xcyCount = Integer.parseInt(xcyList.replace("[", "").replace("]", ""));
			
			// Appended in vaccineTypes order.
			immunizedValues.add(0, pigImmunizedCount);
			immunizedValues.add(1, pigWenCount);
			immunizedValues.add(2, pigLeCount);
			immunizedValues.add(3, cattleImmunizedCount);
			immunizedValues.add(4, sheepImmunizedCount);
			immunizedValues.add(5, sheepXfcCount);
			immunizedValues.add(6, qlgCount);
			immunizedValues.add(7, xcyCount);
			
			// Stock is repeated to line up with the vaccines: pigStock for indexes 0 to 2,
			// cattleStock for 3, sheepStock for 4 and 5.
			stockValues.add(0, pigStock);
			stockValues.add(1, pigStock);
			stockValues.add(2, pigStock);
			stockValues.add(3, cattleStock);
			stockValues.add(4, sheepStock);
			stockValues.add(5, sheepStock);
			// The Integer fields are unboxed and summed unscaled, so 15000 + 15000 + 0 is exactly
			// 30000.
			stockValues.add(6, chickenStock + duckStock + gooseStock);
			stockValues.add(7, chickenStock);
			
			buildImmunityChart();
			
			break;

		default:
			break;
		}
		
	}
	
	@Override
	protected void initData() {
		super.initData();
		// Must exist before loadStockStatistics clears it.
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
		titleText.setText("统计分析");
		leftLayout.setVisibility(View.VISIBLE);
	}
	
	
	
}
