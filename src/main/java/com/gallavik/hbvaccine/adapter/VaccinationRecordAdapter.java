/*
 * Shows vaccination records as a list, one item per record, with year, vaccine name and a label
 * chosen from the record's type code in item_tzjl.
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

public class VaccinationRecordAdapter extends BaseAdapter {
    private List<YmrkInfos> records;

    private Context context;

    public VaccinationRecordAdapter(Context context, List<YmrkInfos> records) {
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
    public View getView(int position, View view, ViewGroup parent) {
        VaccinationRecordHolder holder;
        // A new view runs its three lookups once and keeps the holder as its tag for reuse.
        if (view == null) {
            holder = new VaccinationRecordHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_tzjl, null);
            holder.yearView = view.findViewById(R.id.tv_year);
            holder.vacNameView = view.findViewById(R.id.tv_vacName);
            holder.typeView = view.findViewById(R.id.tv_type);
            view.setTag(holder);
        } else {
            holder = (VaccinationRecordHolder) view.getTag();
        }
        holder.yearView.setText(records.get(position).getYear());
        holder.vacNameView.setText(records.get(position).getVacAllName());
        // The type picks one of two fixed labels: "0" gives the first and "-" gives the second;
        // any other value leaves typeView's text unchanged.
        String type = records.get(position).getType();
        if (!type.isEmpty() && type.equals("0")) {
            holder.typeView.setText("春防");
        } else if (!type.isEmpty() && type.equals("-")) {
            holder.typeView.setText("秋防");
        }
        return view;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the three text views of one item for getView.
     */
    public class VaccinationRecordHolder {
        private TextView yearView;
        private TextView vacNameView;
        private TextView typeView;
    }
}
