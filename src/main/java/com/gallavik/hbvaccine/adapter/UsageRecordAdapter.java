/*
 * Lists the vaccine registrations being entered in AddVaccineRegistActivity, each item with an
 * action view that asks the activity to remove that entry. It shares item_usage_record with
 * FarmerUsageRecordAdapter but hides the data and extra views.
 */
package com.gallavik.hbvaccine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallavik.hbvaccine.activity.AddVaccineRegistActivity;
import com.gallavik.hbvaccine.bean.AddVaccineRegistInfo;
import com.gallavik.jxvaccine.R;

import java.util.List;

public class UsageRecordAdapter extends BaseAdapter {
    private AddVaccineRegistActivity activity;
    private List<AddVaccineRegistInfo> records;

    public UsageRecordAdapter(AddVaccineRegistActivity activity, List<AddVaccineRegistInfo> records) {
        this.activity = activity;
        this.records = records;
    }

    /**
     * Removal is carried out by the activity by index; this adapter changes nothing itself.
     */
    private void onRecordClick(int position, View view) {
        activity.removeRegist(position);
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
        UsageRecordHolder holder;
        if (view == null) {
            holder = new UsageRecordHolder();
            // Only nine views are looked up here, so this adapter never touches the name row that
            // the layout also contains.
            view = LayoutInflater.from(activity).inflate(R.layout.item_usage_record, null);
            holder.bkNameView = view.findViewById(R.id.tv_add_rv1);
            holder.myKindView = view.findViewById(R.id.tv_add_rv2);
            holder.vacCountView = view.findViewById(R.id.tv_add_rv3);
            holder.myCountView = view.findViewById(R.id.tv_add_rv4);
            holder.vacKindView = view.findViewById(R.id.tv_add_rv5);
            holder.vacAllNameView = view.findViewById(R.id.tv_add_rv6);
            holder.dataView = view.findViewById(R.id.tv_data);
            holder.extraView = view.findViewById(R.id.tv_add_rv7);
            holder.actionView = view.findViewById(R.id.tv_add_rv8);
            view.setTag(holder);
        } else {
            holder = (UsageRecordHolder) view.getTag();
        }
        // INVISIBLE keeps the space of both views in the layout, where GONE would collapse it.
        holder.dataView.setVisibility(View.INVISIBLE);
        holder.extraView.setVisibility(View.INVISIBLE);
        AddVaccineRegistInfo record = records.get(position);
        holder.bkNameView.setText(record.getBkName());
        holder.myKindView.setText(record.getMyKind());
        holder.vacCountView.setText(record.getVacCount());
        holder.myCountView.setText(record.getMyCount());
        holder.vacKindView.setText(record.getVacKind());
        holder.vacAllNameView.setText(record.getVacAllName());
        // The listener is replaced on each bind so the captured position matches the row now
        // shown; without this, a recycled view would remove the row it displayed before.
        holder.actionView.setOnClickListener((v) -> onRecordClick(position, v));
        return view;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class UsageRecordHolder {
        private TextView bkNameView;
        private TextView myKindView;
        private TextView vacCountView;
        private TextView myCountView;
        private TextView vacKindView;
        private TextView vacAllNameView;
        private TextView extraView;
        private TextView dataView;
        private TextView actionView;
    }
}
