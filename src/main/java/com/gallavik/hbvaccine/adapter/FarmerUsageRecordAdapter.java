/*
 * Lists vaccine registration records with the farmer's name. It reuses the item_usage_record
 * layout that UsageRecordAdapter also inflates, but here it hides the action view and shows the
 * name row, so the same layout works as a read-only list. Views are recycled through a holder kept
 * as each view's tag.
 */
package com.gallavik.hbvaccine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallavik.hbvaccine.bean.AddVaccineRegistInfo;
import com.gallavik.jxvaccine.R;

import java.util.List;

public class FarmerUsageRecordAdapter extends BaseAdapter {
    private List<AddVaccineRegistInfo> records;
    private Context context;

    public FarmerUsageRecordAdapter(Context context, List<AddVaccineRegistInfo> records) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        FarmerUsageRecordHolder holder;
        // A new view runs the ten lookups once and stores the holder as its tag; recycled views
        // read the holder back from the tag.
        if (convertView == null) {
            holder = new FarmerUsageRecordHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_usage_record, null);
            // The name row and the farmer name view are used only by this adapter;
            // UsageRecordAdapter never looks them up.
            holder.nameLayout = convertView.findViewById(R.id.ll_mame);
            holder.bkNameView = convertView.findViewById(R.id.tv_add_rv1);
            holder.myKindView = convertView.findViewById(R.id.tv_add_rv2);
            holder.vacCountView = convertView.findViewById(R.id.tv_add_rv3);
            holder.myCountView = convertView.findViewById(R.id.tv_add_rv4);
            holder.vacKindView = convertView.findViewById(R.id.tv_add_rv5);
            holder.vacAllNameView = convertView.findViewById(R.id.tv_add_rv6);
            holder.djdateView = convertView.findViewById(R.id.tv_add_rv7);
            holder.actionView = convertView.findViewById(R.id.tv_add_rv8);
            holder.farmerNameView = convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (FarmerUsageRecordHolder) convertView.getTag();
        }
        // Both visibilities are set on every bind, so neither a recycled view nor the layout's
        // defaults decide whether the action view or the name row appears.
        holder.actionView.setVisibility(View.GONE);
        holder.nameLayout.setVisibility(View.VISIBLE);
        AddVaccineRegistInfo record = records.get(position);
        // A null farmer name is not passed to setText; the date below is handled the same way.
        if (record.getFarmerName() != null) {
            holder.farmerNameView.setText(record.getFarmerName());
        }
        holder.bkNameView.setText(record.getBkName());
        holder.myKindView.setText(record.getMyKind());
        holder.vacCountView.setText(record.getVacCount());
        holder.myCountView.setText(record.getMyCount());
        holder.vacKindView.setText(record.getVacKind());
        holder.vacAllNameView.setText(record.getVacAllName());
        if (record.getDjdate() != null) {
            holder.djdateView.setText(record.getDjdate());
        }
        return convertView;
    }

    /**
     * The position serves as the id, so ids shift when records are inserted or removed ahead of an
     * item.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the lookups for one item; nameLayout is the row that carries farmerNameView.
     */
    private class FarmerUsageRecordHolder {
        private TextView bkNameView;
        private TextView myKindView;
        private TextView vacCountView;
        private TextView myCountView;
        private TextView vacKindView;
        private TextView vacAllNameView;
        private TextView djdateView;
        private TextView farmerNameView;
        private TextView actionView;
        private LinearLayout nameLayout;
    }

}
