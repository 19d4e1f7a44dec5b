/*
 * Supplies a fixed six-row popup list whose rows only carry highlighting: the row equal to the
 * activity's selectedPosition gets an orange background with white text, and every other row gets
 * a white background with black text. This adapter sets no text on the rows.
 */
package com.gallavik.hbvaccine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gallavik.hbvaccine.activity.VillageVaccineRegistActivity;
import com.gallavik.jxvaccine.R;

// 六行固定的弹出列表，高亮 Activity 当前选中的行
public class VillageVaccineRegistAdapter extends BaseAdapter {
    private VillageVaccineRegistActivity activity;

    public VillageVaccineRegistAdapter(VillageVaccineRegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return 6;
    }

    @Override
    public Object getItem(int position) {
        // The item is the position itself, boxed as an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextViewHolder holder;
        if (convertView == null) {
            holder = new TextViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_pop_tv, parent, false);
            holder.textView = (TextView) convertView.findViewById(R.id.tv_pop_txt);
            convertView.setTag(holder);
        } else {
            holder = (TextViewHolder) convertView.getTag();
        }
        // Both branches set the background and text colors, because a recycled row may still carry
        // the highlight of an earlier selection; selectedPosition is read on each bind, so the
        // activity must refresh the list after changing it.
        if (activity.selectedPosition == position) {
            holder.textView.setBackgroundColor(ContextCompat.getColor(activity, R.color.bg_orange));
            holder.textView.setTextColor(ContextCompat.getColor(activity, R.color.white));
        } else {
            holder.textView.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
            holder.textView.setTextColor(ContextCompat.getColor(activity, R.color.tv_black));
        }
        return convertView;
    }

    private class TextViewHolder {
        private TextView textView;
    }
}
