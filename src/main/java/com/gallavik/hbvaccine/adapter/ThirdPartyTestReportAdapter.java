/*
 * Binds third-party test report rows to list items: farm name, the joined region names, the
 * operation time formatted as a date, and the operator. Rows whose isback is "2" also show a
 * return message with its label. Views are recycled through a holder kept as each view's tag.
 */
package com.gallavik.hbvaccine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallavik.hbvaccine.activity.ThirdPartyTestReportListActivity;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.ThirdPartyTestReportListBean;
import com.gallavik.jxvaccine.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class ThirdPartyTestReportAdapter extends BaseAdapter {
    private ThirdPartyTestReportListActivity activity;
    private List<ThirdPartyTestReportListBean.Row> rows;
    private String userCode;

    public ThirdPartyTestReportAdapter(ThirdPartyTestReportListActivity activity, List<ThirdPartyTestReportListBean.Row> rows) {
        this.activity = activity;
        this.rows = rows;
        userCode = SampleApplication.getInstance().getUserDegree();
    }

    @Override
    public int getCount() {
        return this.rows.size();
    }

    @Override
    public Object getItem(int position) {
        return this.rows.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view gets its six lookups stored in a holder on the tag; recycled views reuse that
        // holder.
        ThirdPartyTestReportHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            convertView = inflater.inflate(R.layout.item_third_party_test_report_bao, parent, false);
            holder = new ThirdPartyTestReportHolder();
            // The binding below puts the region text into dateView and the formatted date into
            // addressView, so go by the binding, not the field names.
            holder.farmNameView = convertView.findViewById(R.id.textView_name_value);
            holder.dateView = convertView.findViewById(R.id.textView_time_value);
            holder.addressView = convertView.findViewById(R.id.textView_save_value);
            holder.backLabelView = convertView.findViewById(R.id.textView_save1);
            holder.backMsgView = convertView.findViewById(R.id.textView_save_value1);
            holder.operatorView = convertView.findViewById(R.id.textView_out_last_year_value);
            convertView.setTag(holder);
        } else {
            holder = (ThirdPartyTestReportHolder) convertView.getTag();
        }
        ThirdPartyTestReportListBean.Row row = rows.get(position);
        holder.farmNameView.setText(row.getFarmName());
        // Province-, city- and county-level names are joined with no separator.
        String area = row.getShengName() + row.getShiName() + row.getXianName();
        holder.dateView.setText(area);
        // Pattern gives a four-digit year, two-digit month and two-digit day joined by hyphens;
        // DateFormat.format accepts a Date or a Number of milliseconds and throws
        // IllegalArgumentException for any other type.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String addressView = format.format(row.getOptime());
        holder.addressView.setText(addressView);
        // Only "2" shows the return label and message; any other value hides both, and since both
        // branches set visibility, recycled views are always reset.
        if (row.getIsback().equals("2")) {
            holder.backLabelView.setVisibility(View.VISIBLE);
            holder.backMsgView.setVisibility(View.VISIBLE);
            // A null message shows a fixed placeholder text instead of leaving the view empty.
            if (row.getBackmsg() == null) {
                holder.backMsgView.setText("无");
            } else {
                holder.backMsgView.setText(row.getBackmsg());
            }
        } else {
            holder.backLabelView.setVisibility(View.GONE);
            holder.backMsgView.setVisibility(View.GONE);
        }
        holder.operatorView.setText(row.getOperator());
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ThirdPartyTestReportHolder {
        private TextView farmNameView;
        private TextView dateView;
        private TextView addressView;
        private TextView backMsgView;
        private TextView backLabelView;
        private TextView operatorView;
    }
}
