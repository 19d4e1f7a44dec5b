/*
 * Binds EarTagInfo entries into item_village_ear_tag_manage rows showing the tag start number and
 * count. The user column is hidden when the owning VillageEarTagManageActivity's lastTab is 1 and
 * shown otherwise. The animal-kind column is always hidden. Rows are reused through a holder kept
 * in the view tag, and the activity field is read on each bind.
 */
package com.gallavik.hbvaccine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallavik.hbvaccine.activity.VillageEarTagManageActivity;
import com.gallavik.hbvaccine.bean.EarTagInfo;
import com.gallavik.jxvaccine.R;

import java.util.List;

public class VillageEarTagAdapter extends BaseAdapter {
    private VillageEarTagManageActivity activity;
    private List<EarTagInfo> earTagList;

    public VillageEarTagAdapter(VillageEarTagManageActivity activity, List<EarTagInfo> earTagList) {
        this.activity = activity;
        this.earTagList = earTagList;
    }

    @Override
    public int getCount() {
        return earTagList.size();
    }

    @Override
    public Object getItem(int position) {
        return earTagList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EarTagViewHolder earTagViewHolder = null;
        if (convertView == null) {
            earTagViewHolder = new EarTagViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_village_ear_tag_manage, parent, false);
            earTagViewHolder.kindText = (TextView) convertView.findViewById(R.id.tv_animalKind);
            earTagViewHolder.startNumText = (TextView) convertView.findViewById(R.id.tv_startNum);
            earTagViewHolder.countText = (TextView) convertView.findViewById(R.id.tv_count);
            earTagViewHolder.userText = (TextView) convertView.findViewById(R.id.tv_fangyiyuan);
            convertView.setTag(earTagViewHolder);
        } else {
            earTagViewHolder = (EarTagViewHolder) convertView.getTag();
        }
        // Visibility is set in both branches so recycled rows follow the current tab rather than
        // the one they were built under.
        if (activity.lastTab == 1)
            earTagViewHolder.userText.setVisibility(View.GONE);
        else
            earTagViewHolder.userText.setVisibility(View.VISIBLE);
        // Hidden on every bind, so the kind column never shows.
        earTagViewHolder.kindText.setVisibility(View.GONE);
        EarTagInfo earTagInfo = earTagList.get(position);
        earTagViewHolder.startNumText.setText(earTagInfo.getEar_start());
        earTagViewHolder.countText.setText(earTagInfo.getEar_nu());
        // A null user name skips the update, leaving a recycled row with the name of the entry it
        // showed before.
        if (earTagInfo.getUser_name() != null)
            earTagViewHolder.userText.setText(earTagInfo.getUser_name());
        return convertView;
    }

    /**
     * Caches the four text views found at inflation.
     */
    private class EarTagViewHolder {
        private TextView kindText;
        private TextView startNumText;
        private TextView countText;
        private TextView userText;
    }
}
