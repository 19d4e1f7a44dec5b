/*
 * Supplies the village names for a selectable list in FarmersInfoActivity, highlighting the row
 * whose index equals the activity's public selectedCunIndex field. The adapter keeps no selection
 * of its own; the activity sets that field, and the highlight moves only when the list redraws its
 * rows.
 */
package com.gallavik.hbvaccine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gallavik.hbvaccine.activity.FarmersInfoActivity;
import com.gallavik.hbvaccine.bean.CunInfos;
import com.gallavik.jxvaccine.R;

import java.util.List;

public class FarmersInfoVillageAdapter extends BaseAdapter {

	private FarmersInfoActivity activity;
	
	private List<CunInfos> cuns;

	public FarmersInfoVillageAdapter(FarmersInfoActivity activity,List<CunInfos> cuns) {
		this.activity = activity;
		this.cuns = cuns;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before the villages have
		// been loaded.
		return cuns==null?0:cuns.size();
	}

	@Override
	public Object getItem(int position) {
		return cuns.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VillageHolder villageHolder = null;
		if (convertView == null) {
			villageHolder = new VillageHolder();
			// Passing the parent with attachToRoot false keeps the XML layout params of
			// item_pop_tv without adding the view to the parent.
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_pop_tv, parent, false);
			villageHolder.nameText = (TextView) convertView
					.findViewById(R.id.tv_pop_txt);
			convertView.setTag(villageHolder);
		}else{
			villageHolder = (VillageHolder) convertView.getTag();
		}
		villageHolder.nameText.setText(cuns.get(position).getCunName());
		// Both branches set background and text color, because a recycled view may still carry the
		// highlight of the row it showed before.
		if(activity.selectedCunIndex == position){
			villageHolder.nameText.setBackgroundColor(ContextCompat
					.getColor(activity, R.color.bg_orange));
			villageHolder.nameText.setTextColor(ContextCompat
					.getColor(activity, R.color.white));
		}else{
			villageHolder.nameText.setBackgroundColor(ContextCompat
					.getColor(activity, R.color.white));
			villageHolder.nameText.setTextColor(ContextCompat
					.getColor(activity, R.color.tv_black));
		}
		return convertView;
	}

	private class VillageHolder {
		private TextView nameText;
	}
}
