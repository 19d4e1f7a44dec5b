/*
 * Binds VillageAboveEarTagManageInfos entries into item_village_above_ear_tag_manage rows with
 * start-number, count, recipient and date columns. Tab 1 fills count from getNum and date from
 * getAddtime. Tab 2 fills count from getNowNum; degree 3 takes date from the county issue time and
 * recipient from the township name, and degree 2 takes them from the township issue time and the
 * doctor name. The start number is filled after the switch for every tab.
 */
package com.gallavik.hbvaccine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallavik.hbvaccine.activity.VillageAboveEarTagManageActivity;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.VillageAboveEarTagManageInfos;
import com.gallavik.jxvaccine.R;

import java.util.List;

/**
 * Ear tag batches for VillageAboveEarTagManageActivity. Which columns are filled depends on the
 * activity's tab and, in mode 2, on the user degree.
 */
public class VillageAboveEarTagManageAdapter extends BaseAdapter {
    private VillageAboveEarTagManageActivity activity;
    private List<VillageAboveEarTagManageInfos> infosList;

    public VillageAboveEarTagManageAdapter(VillageAboveEarTagManageActivity activity, List<VillageAboveEarTagManageInfos> infosList) {
        this.activity = activity;
        this.infosList = infosList;
    }

    @Override
    public int getCount() {
        return infosList.size();
    }

    @Override
    public Object getItem(int position) {
        return infosList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AboveEarTagViewHolder aboveEarTagViewHolder = null;
        if (convertView == null) {
            aboveEarTagViewHolder = new AboveEarTagViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_village_above_ear_tag_manage, parent, false);
            aboveEarTagViewHolder.startNumText = (TextView) convertView.findViewById(R.id.tv_startNum);
            aboveEarTagViewHolder.countText = (TextView) convertView.findViewById(R.id.tv_count);
            aboveEarTagViewHolder.receiveText = (TextView) convertView.findViewById(R.id.tv_receive);
            aboveEarTagViewHolder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(aboveEarTagViewHolder);
        } else {
            aboveEarTagViewHolder = (AboveEarTagViewHolder) convertView.getTag();
        }

        // A tab value other than 1 or 2 skips the switch entirely, so count, date and recipient
        // keep whatever a recycled row last showed.
        switch (activity.tab) {
            case 1:
                //发放
                aboveEarTagViewHolder.receiveText.setVisibility(View.GONE);
                aboveEarTagViewHolder.countText.setText(infosList.get(position).getNum());
                // Keeps the first ten characters, the date part of a timestamp such as yyyy-MM-dd
                // HH:mm:ss. The string must have at least ten characters or substring throws.
                String time1 = infosList.get(position).getAddtime().substring(0, 10);
                aboveEarTagViewHolder.dateText.setText(time1);
                break;
            case 2:
                // Made visible again because a recycled row may have been hidden by tab 1.
                aboveEarTagViewHolder.receiveText.setVisibility(View.VISIBLE);
                aboveEarTagViewHolder.countText.setText(infosList.get(position).getNowNum());
                //根据身份区分县、乡、村
                if (SampleApplication.getInstance().getUserDegree().equals("3")) {
                    //村
                    String time = infosList.get(position).getXianXftime().substring(0, 10);
                    // Same ten-character cut as tab 1, applied to the county issue time.
                    aboveEarTagViewHolder.dateText.setText(time);
                    aboveEarTagViewHolder.receiveText.setText(infosList.get(position).getXiangName());
                } else if (SampleApplication.getInstance().getUserDegree().equals("2")) {
                    //乡
                    String time = infosList.get(position).getXiangXftime().substring(0, 10);
                    // Township-level users see the township issue date and the doctor as
                    // recipient.
                    aboveEarTagViewHolder.dateText.setText(time);
                    aboveEarTagViewHolder.receiveText.setText(infosList.get(position).getDoctorName());
                }
                // Degrees other than 3 and 2 leave date and recipient unchanged in tab 2.
                break;
        }
        // Set after the switch so it is filled for every tab, including values the switch does not
        // handle.
        aboveEarTagViewHolder.startNumText.setText(infosList.get(position).getBeginNum());


        return convertView;
    }

    private class AboveEarTagViewHolder {
        private TextView startNumText;
        private TextView countText;
        private TextView receiveText;
        private TextView dateText;
    }
}
