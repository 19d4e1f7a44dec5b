/*
 * Builds a fixed three-entry menu of buttons, each labelled from menuItems. Tapping a button
 * starts EmptyBottleRecycleCommitActivity, EmptyBottleRecycleAllNumActivity or
 * EmptyBottleRecycleLogActivity, matched to the button's position through openPage.
 */
package com.gallavik.hbvaccine.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.gallavik.hbvaccine.activity.EmptyBottleRecycleAllNumActivity;
import com.gallavik.hbvaccine.activity.EmptyBottleRecycleCommitActivity;
import com.gallavik.hbvaccine.activity.EmptyBottleRecycleLogActivity;
import com.gallavik.jxvaccine.R;

public class WarehouseMenuAdapter extends BaseAdapter {

    private Context context;
    /**
     * Order must match openPage: index 0 starts EmptyBottleRecycleCommitActivity, 1
     * EmptyBottleRecycleAllNumActivity and 2 EmptyBottleRecycleLogActivity.
     */
    private String[] menuItems = {"空瓶回收", "空瓶回收总量", "空瓶回收记录"};
    private LayoutInflater inflater;

    public WarehouseMenuAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return menuItems.length;
    }

    @Override
    public Object getItem(int position) {
        return menuItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WarehouseHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_warehouse, null);
            // The holder's constructor stores itself as the view's tag, which the getTag call
            // below relies on for both new and recycled views.
            holder = new WarehouseHolder(convertView);
        }
        holder = (WarehouseHolder) convertView.getTag();
        holder.button.setText(menuItems[position]);

        // Replaced on each bind so a recycled button opens the page for its current position.
        holder.button.setOnClickListener((view) -> openPage(position, view));
        return convertView;
    }

    private void openPage(int position, View view) {
        // Adding 1 maps indices 0 to 2 onto cases 1 to 3; any other position matches no case and
        // starts nothing.
        switch (position + 1) {
            case 1:
                Intent intent1 = new Intent(context, EmptyBottleRecycleCommitActivity.class);
                // No FLAG_ACTIVITY_NEW_TASK is set; Android requires that flag when startActivity
                // is called on a context that is not an Activity.
                context.startActivity(intent1);
                break;
            case 2:
                Intent intent2 = new Intent(context, EmptyBottleRecycleAllNumActivity.class);
                context.startActivity(intent2);
                break;
            case 3:
                Intent intent3 = new Intent(context, EmptyBottleRecycleLogActivity.class);
                context.startActivity(intent3);
                break;
        }
    }

    private class WarehouseHolder {
        Button button;

        public WarehouseHolder(View view) {
            button = view.findViewById(R.id.btn_warehouse);
            view.setTag(this);
        }
    }
}
