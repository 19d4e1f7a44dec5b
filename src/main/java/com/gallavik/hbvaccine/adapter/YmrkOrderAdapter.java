/*
 * Lists vaccine stock-in records as rows pairing the bill number with the vaccine's full name. It
 * takes the same YmrkInfos records as the stock list adapter but shows a different pair of fields
 * in a different layout. Rows are recycled through an OrderHolder stored in each view's tag.
 */
package com.gallavik.hbvaccine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallavik.hbvaccine.bean.YmrkInfos;
import com.gallavik.jxvaccine.R;

import java.util.List;

public class YmrkOrderAdapter extends BaseAdapter {
    private Context context;
    private List<YmrkInfos> records;

    public YmrkOrderAdapter(Context context, List<YmrkInfos> records) {
        super();
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderHolder holder;
        if (convertView == null) {
            holder = new OrderHolder();
            // Inflated with a null parent, so the layout parameters on the XML root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ymrk, null);
            holder.applyOrderNumView = (TextView) convertView.findViewById(R.id.tv_applyOrderNum);
            holder.vacNameView = (TextView) convertView.findViewById(R.id.tv_vacName);
            convertView.setTag(holder);
        } else {
            holder = (OrderHolder) convertView.getTag();
        }

        holder.applyOrderNumView.setText(records.get(position).getBillNum());
        holder.vacNameView.setText(records.get(position).getVacAllName());

        return convertView;
    }

    public class OrderHolder {
        private TextView applyOrderNumView;
        private TextView vacNameView;
    }
}
