/*
 * Feeds a spinner with DQbean.S entries, showing each entry's name both in the closed spinner and
 * in its drop-down list. It implements SpinnerAdapter directly instead of extending BaseAdapter,
 * so observer registration, view types and emptiness are answered by hand, and getView and
 * getDropDownView inflate the same row layout.
 */
package com.gallavik.hbvaccine.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.gallavik.hbvaccine.bean.DQbean;
import com.gallavik.jxvaccine.R;

import java.util.List;

// 下拉框适配器，显示各项名称
public class SpinnerItemAdapter implements SpinnerAdapter {
    private List<DQbean.S> items;
    private Context context;

    public SpinnerItemAdapter(List<DQbean.S> items, Context context) {
        this.items = items;
        this.context = context;
    }


    /**
     * Observers are not kept, so no change to the list is ever signalled to the spinner through
     * this adapter.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }


    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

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

    /**
     * Ids are positions and not tied to items, so they are reported as unstable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextViewHolder holder;
        if (convertView == null) {
            holder = new TextViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sprinner, null);
            holder.textView = (TextView) convertView.findViewById(R.id.tv_sprinner);
            convertView.setTag(holder);
        } else {
            holder = (TextViewHolder) convertView.getTag();
        }
        holder.textView.setText(items.get(position).getName());
        return convertView;
    }


    @Override
    public int getItemViewType(int position) {
        return 1;
    }


    @Override
    public int getViewTypeCount() {
        return 1;
    }


    /**
     * Always reports non-empty, even when the list has no entries.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }


    /**
     * Builds drop-down rows exactly as getView does, with the same holder and layout, so both show
     * the same name text.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextViewHolder holder;
        if (convertView == null) {
            holder = new TextViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sprinner, null);
            holder.textView = (TextView) convertView.findViewById(R.id.tv_sprinner);
            convertView.setTag(holder);
        } else {
            holder = (TextViewHolder) convertView.getTag();
        }
        holder.textView.setText(items.get(position).getName());
        return convertView;
    }

    private class TextViewHolder {
        TextView textView;
    }
}
