/*
 * Turns a list of CunInfos entries into one-line text rows for an AdapterView, showing each
 * entry's getCunName(). The row whose position matches HListViewActivity's selectedPosition field
 * is drawn orange with white text, and all others white with black text. The field is read each
 * time a row is bound, so a change only shows after the list rebinds its rows.
 */
package com.gallavik.hbvaccine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gallavik.hbvaccine.activity.HListViewActivity;
import com.gallavik.hbvaccine.bean.CunInfos;
import com.gallavik.jxvaccine.R;

import java.util.List;

public class HListViewCunAdapter extends BaseAdapter {

    private HListViewActivity activity;
    private List<CunInfos> cunList;

    public HListViewCunAdapter(HListViewActivity activity, List<CunInfos> cunList) {
        this.activity = activity;
        this.cunList = cunList;
    }

    @Override
    public int getCount() {
        return cunList.size();
    }

    @Override
    public Object getItem(int position) {
        return cunList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CunViewHolder cunViewHolder;
        // Inflate and cache the TextView only when no recycled view is offered; later calls reuse
        // the holder kept in the tag.
        if (convertView == null) {
            cunViewHolder = new CunViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_pop_tv, parent, false);
            cunViewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_pop_txt);
            convertView.setTag(cunViewHolder);
        } else {
            cunViewHolder = (CunViewHolder) convertView.getTag();
        }
        cunViewHolder.nameText.setText(cunList.get(position).getCunName());

        // Both branches write both colors, so a recycled row never keeps the highlight of the
        // position it showed before.
        if(activity.selectedPosition == position) {
            cunViewHolder.nameText.setBackgroundColor(ContextCompat.getColor(activity,R.color.bg_orange));
            cunViewHolder.nameText.setTextColor(ContextCompat.getColor(activity,R.color.white));
        }
        else{
            cunViewHolder.nameText.setBackgroundColor(ContextCompat.getColor(activity,R.color.white));
            cunViewHolder.nameText.setTextColor(ContextCompat.getColor(activity,R.color.tv_black));
        }

        return convertView;
    }

    private class CunViewHolder {
        private TextView nameText;

    }
}
