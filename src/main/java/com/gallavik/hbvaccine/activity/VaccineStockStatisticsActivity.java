/*
 * Shows stock counts as a column chart with one bar for each entry of LABELS. initData sends the
 * stock-count request; onDataLoaded reads the numbers from the response's "rows" array into values
 * and then builds the chart from them. buildChartData pairs values at index i with LABELS[i], so
 * it expects values to hold at least LABELS.length entries.
 */
package com.gallavik.hbvaccine.activity;

import android.graphics.Color;
import android.view.View;

import app.json.JsonUtils;

import com.gallavik.hbvaccine.application.ApiUrls;
import com.gallavik.jxvaccine.R;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ColumnChartView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VaccineStockStatisticsActivity extends BaseActivity implements View.OnClickListener {

    private ColumnChartView chartView;
    private ColumnChartData chartData;
    /**
     * Chart数据源
     */
    public static final String[] LABELS = {"a", "b", "c", "d", "e", "f"};
    /**
     * Filled by onDataLoaded and read by buildChartData, with one float per chart column in label
     * order.
     */
    private List<Float> values = new ArrayList();
    private double lastValue;

    /**
     * Registered on the chart in initFields; both callbacks are empty, so touching a bar triggers
     * nothing in this activity.
     */
    private class ChartTouchListener implements lecho.lib.hellocharts.listener.ColumnChartOnValueSelectListener {
        @Override
        public void onValueSelected(int lineIndex, int columnIndex, SubcolumnValue value) {

        }

        @Override
        public void onValueDeselected() {

        }
    }

    private void buildChartData() {

        List<Column> columns = new ArrayList<>();
        List<SubcolumnValue> values;

        List<AxisValue> axisValues = new ArrayList<>();
        // Each column holds a single sub-column
        for (int i = 0; i < VaccineStockStatisticsActivity.LABELS.length; ++i) {
            values = new ArrayList<>();
            for (int j = 0; j < 1; ++j) {
                // The chart library picks a color for each bar.
                values.add(new SubcolumnValue(this.values.get(i), lecho.lib.hellocharts.util.ChartUtils.pickColor()));
            }

            axisValues.add(new AxisValue(i).setLabel(VaccineStockStatisticsActivity.LABELS[i]));

            Column column = new Column(values);
            // Value labels are formatted with two decimal digits and shown on every bar, not only
            // on the selected one.
            column.setFormatter(new lecho.lib.hellocharts.formatter.SimpleColumnChartValueFormatter(2));
            column.setHasLabels(true);
            column.setHasLabelsOnlyForSelected(false);
            columns.add(column);
        }
        chartData = new ColumnChartData(columns);
        chartData.setAxisXBottom(new Axis(axisValues).setHasLines(true).setTextColor(Color.BLACK).setName("疫苗种类").setHasTiltedLabels(false));
        // setMaxLabelChars(5) limits the width reserved for Y-axis labels to five characters.
        chartData.setAxisYLeft(new Axis().setHasLines(true).setName("库存量（毫升）").setTextColor(Color.BLACK).setMaxLabelChars(5));

        chartView.setColumnChartData(chartData);

    }

    /**
     * 库存统计接口
     */
    private void loadStockCount() {
        // paramMap is shared, so it is cleared first to drop any parameters left over from an
        // earlier request.
        paramMap.clear();
        paramMap.put("api_method", "c.storeCount.count");
        String url = ApiUrls.getInstance().getStoreCountUrl();
        requestWithCallback(url, paramMap, true, null);
    }

    @Override
    protected void onDataLoaded(String result) {
        super.onDataLoaded(result);
        JSONObject object = JsonUtils.parseJSONObject(result);
        JSONArray array = JsonUtils.getJSONArray(object, "rows");
        if (null != array && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    lastValue = array.getDouble(i);
                    // add(i, ...) inserts at position i; on an empty list this appends in order,
                    // so a response of six rows fills values[0] through values[5].
                    values.add(i, (float) lastValue);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The chart is rebuilt even when rows is missing or empty, using whatever values already
        // holds.
        buildChartData();
    }

    @Override
    protected void initData() {
        super.initData();

        loadStockCount();
    }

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
        }
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText("疫苗库存统计");
        leftLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initFields() {
        super.initFields();
        setContentView(R.layout.activity_vaccine_stock_statistics);
        initTitleViews();

        chartView = (ColumnChartView) findViewById(R.id.chart);
        chartView.setOnValueTouchListener(new ChartTouchListener());

    }

}
