/*
 * Supplies spinner entries from a string array, drawing both the collapsed selection and each
 * drop-down entry from the item_sprinner layout.
 */
package com.gallavik.hbvaccine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gallavik.jxvaccine.R;

public class SpinnerTextAdapter extends ArrayAdapter<String> {
    private Context context;
    /**
     * The same array handed to ArrayAdapter; both views index it directly by position.
     */
    private String[] data;

    public SpinnerTextAdapter(Context context, String[] data) {
        super(context, R.layout.item_sprinner, data);
        this.context = context;
        this.data = data;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_sprinner, parent, false);
        }
        TextView textView = convertView.findViewById(R.id.tv_sprinner);
        textView.setText(data[position]);
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_sprinner, parent, false);
        }
        TextView textView = convertView.findViewById(R.id.tv_sprinner);
        textView.setText(data[position]);
        // Only the collapsed view is set to 18 (sp, the default unit of setTextSize), so the
        // chosen value draws larger than the drop-down entries.
        textView.setTextSize(18);
        return convertView;
    }
}
