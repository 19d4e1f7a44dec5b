/*
 * Lists InvalidWarningInfos entries, each row showing area name, full vaccine name and an expiry
 * label chosen from the entry's warnFlag code. Codes -1, 1 and 2 also color the label from the
 * invalid, serious and warning color resources. Codes 3 and 4 change only the text. Rows are
 * reused through a holder kept in the view tag.
 */
package com.gallavik.hbvaccine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallavik.hbvaccine.bean.InvalidWarningInfos;
import com.gallavik.jxvaccine.R;

import java.util.List;

public class InvalidWarningAdapter extends BaseAdapter{
    private Context context;
    private List<InvalidWarningInfos> warningList;

    public InvalidWarningAdapter(Context context, List<InvalidWarningInfos> warningList) {
        this.context = context;
        this.warningList = warningList;
    }

    @Override
    public int getCount() {
        return warningList.size();
    }

    @Override
    public Object getItem(int position) {
        return warningList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WarningViewHolder warningViewHolder = null;
        if(convertView == null){
            warningViewHolder = new WarningViewHolder();
            // Inflating with a null root means the item layout's own root layout_ attributes are
            // not applied from the parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_invalid_warning,null);
            warningViewHolder.areaText = (TextView) convertView.findViewById(R.id.tv_area);
            warningViewHolder.vacNameText = (TextView) convertView.findViewById(R.id.tv_vac_name);
            warningViewHolder.warnText = (TextView) convertView.findViewById(R.id.tv_sxyj);
            convertView.setTag(warningViewHolder);
        }else{
            warningViewHolder = (WarningViewHolder) convertView.getTag();
        }

        warningViewHolder.areaText.setText(warningList.get(position).getAreaName());
        warningViewHolder.vacNameText.setText(warningList.get(position).getVacAllName());

        // getWarnFlag must not return null here, since isEmpty is called on it directly.
        String warnFlag = warningList.get(position).getWarnFlag();
        // Mapping: -1 is expired, 1 is under one month, 2 is under three months, 3 is under six
        // months, 4 is over six months. An empty flag fails every branch just as an unknown code
        // does.
        if(!warnFlag.isEmpty() && warnFlag.equals("-1")){
            warningViewHolder.warnText.setText("已过期");
            warningViewHolder.warnText.setTextColor(context.getResources().getColor(R.color.invalid));
        }else if(!warnFlag.isEmpty() && warnFlag.equals("1")){
            warningViewHolder.warnText.setText("小于1个月");
            warningViewHolder.warnText.setTextColor(context.getResources().getColor(R.color.serious));
        }else if(!warnFlag.isEmpty() && warnFlag.equals("2")){
            warningViewHolder.warnText.setText("小于3个月");
            warningViewHolder.warnText.setTextColor(context.getResources().getColor(R.color.warning));
        }else if(!warnFlag.isEmpty() && warnFlag.equals("3")){
            warningViewHolder.warnText.setText("小于6个月");
        }else if(!warnFlag.isEmpty() && warnFlag.equals("4")){
            warningViewHolder.warnText.setText("大于6个月");
        }

        return convertView;
    }

    private class WarningViewHolder{
        private TextView areaText;
        private TextView vacNameText;
        private TextView warnText;
    }
}
