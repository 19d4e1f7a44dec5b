/*
 * Lists VillageEmptyBottleRecycleInfos entries, one row per recipient user. Each row shows a
 * numbered user name, the bottle count due (specNum) and the count already recycled (recAllNum),
 * both followed by 瓶. The recycled count is always drawn in red. Rows are reused through a holder
 * kept in the view tag.
 */
package com.gallavik.hbvaccine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallavik.hbvaccine.bean.VillageEmptyBottleRecycleInfos;
import com.gallavik.jxvaccine.R;

import java.util.List;

public class VillageEmptyBottleRecycleAdapter extends BaseAdapter{
    private Context context;
    private List<VillageEmptyBottleRecycleInfos> recycleList;

    public VillageEmptyBottleRecycleAdapter(Context context, List<VillageEmptyBottleRecycleInfos> recycleList) {
        this.context = context;
        this.recycleList = recycleList;
    }

    @Override
    public int getCount() {
        return recycleList.size();
    }

    @Override
    public Object getItem(int position) {
        return recycleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecycleViewHolder recycleViewHolder = null;
        if(convertView == null){
            recycleViewHolder = new RecycleViewHolder();
            // A null root means the item layout's root layout_ attributes are not applied from the
            // list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_village_empty_bottle_recycle,null);
            recycleViewHolder.userNameText = (TextView) convertView.findViewById(R.id.tv_fyy);
            recycleViewHolder.specNumText = (TextView) convertView.findViewById(R.id.tv_yinghuishou);
            recycleViewHolder.recAllNumText = (TextView) convertView.findViewById(R.id.tv_yihuishou);
            convertView.setTag(recycleViewHolder);
        }else{
            recycleViewHolder = (RecycleViewHolder) convertView.getTag();
        }

        // Evaluated left to right, so position + 1 is an integer sum before concatenation:
        // position 0 gives 1、 followed by the name.
        recycleViewHolder.userNameText.setText(position+1+"、"+recycleList.get(position).getToUserName());
        // The count is concatenated as text with the unit 瓶, so 5 shows as 5瓶.
        recycleViewHolder.specNumText.setText(recycleList.get(position).getSpecNum()+"瓶");
        recycleViewHolder.recAllNumText.setText(recycleList.get(position).getRecAllNum()+"瓶");
        // Set on each bind, for new and recycled rows alike.
        recycleViewHolder.recAllNumText.setTextColor(Color.RED);

        return convertView;
    }


    public class RecycleViewHolder{
        private TextView userNameText;
        private TextView specNumText;
        private TextView recAllNumText;
    }

}
