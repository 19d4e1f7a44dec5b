/*
 * Shows a list of plain strings, one per row, in the same single text row layout that the ear tag
 * list uses. Recycled rows keep a holder in their tag so the text view is found only once per
 * inflated row.
 */
package com.gallavik.hbvaccine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallavik.jxvaccine.R;

import java.util.List;

// 字符串列表适配器
public class StringListAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;


    public StringListAdapter(Context context, List<String> items) {
        super();
        this.context = context;
        this.items = items;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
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
            // Passing the parent with false gives the row its XML layout parameters without adding
            // it to the list; the list view attaches it itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.my_tv, parent, false);
            holder.textView = (TextView) convertView.findViewById(R.id.my_item_tv);
            convertView.setTag(holder);

        } else {
            holder = (TextViewHolder) convertView.getTag();
        }
        holder.textView.setText(items.get(position));
        return convertView;
    }

    private class TextViewHolder {
        private TextView textView;
    }
}
