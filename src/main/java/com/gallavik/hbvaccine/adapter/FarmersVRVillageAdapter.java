/*
 * Supplies the village names for a selectable list in FarmersVRActivity, one CunInfos name per
 * row. The row at the activity's public selectedIndex is drawn with an orange background and white
 * text, every other row white with black text. Selection lives in the activity, so changing
 * selectedIndex takes effect only when the list redraws.
 */
package com.gallavik.hbvaccine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gallavik.hbvaccine.activity.FarmersVRActivity;
import com.gallavik.hbvaccine.bean.CunInfos;
import com.gallavik.jxvaccine.R;

import java.util.List;

public class FarmersVRVillageAdapter extends BaseAdapter {

	private FarmersVRActivity activity;
	private List<CunInfos> cuns;

	public FarmersVRVillageAdapter(FarmersVRActivity activity,
			List<CunInfos> cuns) {
		this.activity = activity;
		this.cuns = cuns;
	}

	@Override
	public int getCount() {
		// The list's size is read directly, so the list has to be non-null by the time the
		// ListView first asks for a count.
		return cuns.size();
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
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_pop_tv, parent, false);
			villageHolder.nameText = (TextView) convertView
					.findViewById(R.id.tv_pop_txt);
			convertView.setTag(villageHolder);

		} else {
			villageHolder = (VillageHolder) convertView.getTag();
		}
		villageHolder.nameText.setText(cuns.get(position).getCunName());
		// Both branches reset the two colors so a recycled view does not keep the highlight of an
		// earlier row.
		if (activity.selectedIndex == position) {
			villageHolder.nameText.setBackgroundColor(ContextCompat
					.getColor(activity, R.color.bg_orange));
			villageHolder.nameText.setTextColor(ContextCompat.getColor(activity,
							R.color.white));
		} else {
			villageHolder.nameText.setBackgroundColor(ContextCompat.getColor(activity,
					R.color.white));
			villageHolder.nameText.setTextColor(ContextCompat.getColor(
					activity, R.color.tv_black));
		}
		return convertView;
	}

	private class VillageHolder {
		private TextView nameText;
	}
}
