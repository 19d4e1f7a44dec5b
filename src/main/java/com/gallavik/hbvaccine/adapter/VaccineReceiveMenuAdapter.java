/*
 * Shows a menu of five buttons for receiving vaccines, labelled from menuItems, each starting its
 * own screen. A tap passes the row position to openMenuPage, which adds 1 and switches on the
 * result, so the order of menuItems must match the order of the switch cases. ButtonHolder
 * registers itself in the row tag when created.
 */
package com.gallavik.hbvaccine.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.gallavik.hbvaccine.activity.InvalidWarningActivity;
import com.gallavik.hbvaccine.activity.UsageRecordActivity;
import com.gallavik.hbvaccine.activity.VaccineGetActivity;
import com.gallavik.hbvaccine.activity.YmbsActivity;
import com.gallavik.hbvaccine.activity.Ymkc2Activity;
import com.gallavik.jxvaccine.R;

// 疫苗菜单按钮，点击打开对应页面
public class VaccineReceiveMenuAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Index 0 starts VaccineGetActivity, 1 Ymkc2Activity, 2 YmbsActivity, 3 UsageRecordActivity
     * and 4 InvalidWarningActivity.
     */
    private String[] menuItems = {"疫苗签收", "疫苗库存", "疫苗报损", "使用记录", "失效预警"};


    public VaccineReceiveMenuAdapter(Context context) {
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_warehouse, null);
            // The holder's constructor stores it in the row tag, so the getTag call below works
            // for new and recycled rows alike.
            new ButtonHolder(convertView);
        }
        ButtonHolder holder = (ButtonHolder) convertView.getTag();
        holder.button.setText(menuItems[position]);
        // The listener is replaced on every bind so a recycled button opens the page for its
        // current position, not the one it was first made for.
        holder.button.setOnClickListener(v -> openMenuPage(position, v));
        return convertView;
    }

    private void openMenuPage(int position, View convertView) {
        Intent intent;
        int num = position + 1;
        // With position 2, num is 3 and YmbsActivity starts; a position outside 0 to 4 matches no
        // case and does nothing.
        switch (num) {
            case 1:
                context.startActivity(new Intent(context, VaccineGetActivity.class));
                break;
            case 2:
                intent = new Intent(context, Ymkc2Activity.class);
                context.startActivity(intent);
                break;
            case 3:
                intent = new Intent(context, YmbsActivity.class);
                context.startActivity(intent);
                break;
            case 4:
                intent = new Intent(context, UsageRecordActivity.class);
                context.startActivity(intent);
                break;
            case 5:
                intent = new Intent(context, InvalidWarningActivity.class);
                context.startActivity(intent);
                break;
        }
    }

    private class ButtonHolder {
        Button button;

        public ButtonHolder(View view) {
            button = view.findViewById(R.id.btn_warehouse);
            view.setTag(this);
        }
    }
}
