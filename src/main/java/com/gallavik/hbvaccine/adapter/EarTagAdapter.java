/*
 * Shows a list of ear tag records as single-line text rows, one row per element of the list passed
 * to the constructor. getView reuses recycled rows through a holder stored in the view tag and
 * fills each row with the record's ear tag string. The adapter keeps the caller's list reference,
 * so changes to that list show only after the list view is told to refresh.
 */
package com.gallavik.hbvaccine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallavik.hbvaccine.bean.EarTagInfo;
import com.gallavik.jxvaccine.R;

import java.util.List;

public class EarTagAdapter extends BaseAdapter {
    private Context context;
    private List<EarTagInfo> earTags;


    public EarTagAdapter(Context context, List<EarTagInfo> earTags) {
        super();
        this.context = context;
        this.earTags = earTags;
    }


    @Override
    public int getCount() {
        return earTags.size();
    }

    @Override
    public Object getItem(int position) {
        return earTags.get(position);
    }


    @Override
    public long getItemId(int position) {
        // Item ids are just the position, so they change whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextViewHolder holder;
        if (convertView == null) {
            holder = new TextViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.my_tv, parent, false);
            holder.textView = (TextView) convertView.findViewById(R.id.my_item_tv);
            convertView.setTag(holder);

        } else {
            holder = (TextViewHolder) convertView.getTag();
        }
        holder.textView.setText(earTags.get(position).getEar_tag());
        return convertView;
    }

    private class TextViewHolder {
        private TextView textView;
    }
}
