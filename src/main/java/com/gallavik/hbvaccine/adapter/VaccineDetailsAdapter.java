/*
 * Shows the vaccine detail rows of an electronic file, one item per row, with ten text fields
 * copied from the row's getters into item_electronic_file_vaccine_details. A holder is built for
 * each new view and kept as its tag, so recycled views skip the ten lookups. The rows are held by
 * reference and read by position in getCount, getItem and getView.
 */
package com.gallavik.hbvaccine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallavik.hbvaccine.activity.ElectronicFileVaccineDetailsActivity;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.ElctronicFileVaccineDetailsBean;
import com.gallavik.jxvaccine.R;

import java.util.List;

public class VaccineDetailsAdapter extends BaseAdapter {
    private ElectronicFileVaccineDetailsActivity activity;
    private List<ElctronicFileVaccineDetailsBean.Row> rows;
    private String userCode;

    public VaccineDetailsAdapter(ElectronicFileVaccineDetailsActivity activity, List<ElctronicFileVaccineDetailsBean.Row> rows) {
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
        VaccineDetailsHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            // Inflating against the parent without attaching lets the list's layout parameters
            // apply, while the ListView attaches the view itself.
            convertView = inflater.inflate(R.layout.item_electronic_file_vaccine_details, parent, false);
            holder = new VaccineDetailsHolder();
            // The ten manage views, numbered 1 to 10 in the layout, are filled in the same order
            // as the getters below.
            holder.cpNameView = convertView.findViewById(R.id.tv_vaccine_manage1);
            holder.qyNameView = convertView.findViewById(R.id.tv_vaccine_manage2);
            holder.yplxNameView = convertView.findViewById(R.id.tv_vaccine_manage3);
            holder.jxNameView = convertView.findViewById(R.id.tv_vaccine_manage4);
            holder.pzwhView = convertView.findViewById(R.id.tv_vaccine_manage5);
            holder.phView = convertView.findViewById(R.id.tv_vaccine_manage6);
            holder.scrqView = convertView.findViewById(R.id.tv_vaccine_manage7);
            holder.sxrqView = convertView.findViewById(R.id.tv_vaccine_manage8);
            holder.optimeView = convertView.findViewById(R.id.tv_vaccine_manage9);
            holder.specificationView = convertView.findViewById(R.id.tv_vaccine_manage10);
            convertView.setTag(holder);
        } else {
            // Recycled views hand back the holder stored when they were first inflated.
            holder = (VaccineDetailsHolder) convertView.getTag();
        }
        // All ten fields are set on every bind, so a recycled view carries nothing over from its
        // previous row.
        ElctronicFileVaccineDetailsBean.Row row = rows.get(position);
        holder.cpNameView.setText(row.getCpname());
        holder.qyNameView.setText(row.getQyname());
        holder.yplxNameView.setText(row.getYplxname());
        holder.jxNameView.setText(row.getJxname());
        holder.pzwhView.setText(row.getPzwh());
        holder.phView.setText(row.getPh());
        holder.scrqView.setText(row.getScrq());
        holder.sxrqView.setText(row.getSxrq());
        holder.optimeView.setText(row.getOptime());
        holder.specificationView.setText(row.getSpecification());
        return convertView;
    }

    /**
     * Ids follow the position, so they change when rows are added or removed before an item.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the ten text views of one item; only getView fills and reads it.
     */
    private class VaccineDetailsHolder {
        private TextView cpNameView;
        private TextView qyNameView;
        private TextView yplxNameView;
        private TextView jxNameView;
        private TextView pzwhView;
        private TextView phView;
        private TextView scrqView;
        private TextView sxrqView;
        private TextView optimeView;
        private TextView specificationView;
    }
}
