/*
 * Binds ear tag records to rows with a tag number and a farmer name for EarTagManageActivity,
 * recycling rows through a holder kept in the view tag. Each bind reads the activity's public
 * tabIndex: value 1 hides the farmer column, and any other value shows it.
 */
package com.gallavik.hbvaccine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallavik.hbvaccine.activity.EarTagManageActivity;
import com.gallavik.hbvaccine.bean.EarTagInfo;
import com.gallavik.jxvaccine.R;

import java.util.List;

/**
 * 耳标管理
 */
public class EarTagManageAdapter extends BaseAdapter {

	/**
	 * The activity's own list is kept here, not a copy, so getCount and getView follow it.
	 */
	private List<EarTagInfo> rows;
	private EarTagManageActivity activity;
	
	public EarTagManageAdapter(EarTagManageActivity activity, List<EarTagInfo> rows) {
		this.activity = activity;
		this.rows = rows;
	}
	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final EarTagManageViewHolder holder;	
		if (convertView == null) {
			// The holder's two views are looked up once here and reused whenever the row is
			// recycled.
			holder = new EarTagManageViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_ear_tag_manage, parent, false);
			holder.earTagView = (TextView) convertView.findViewById(R.id.tv_earTagNum);
			holder.farmerView = (TextView) convertView.findViewById(R.id.tv_farmer);			
			convertView.setTag(holder);
		} else {
			holder = (EarTagManageViewHolder) convertView.getTag();
		}
		//tabIndex为1时隐藏农户名
		if(activity.tabIndex==1){
			// INVISIBLE keeps the column's width, so rows line up the same on every tab.
			holder.farmerView.setVisibility(View.INVISIBLE);
		}else{
			holder.farmerView.setVisibility(View.VISIBLE);
		}
		
		EarTagInfo row = rows.get(position);		
		holder.earTagView.setText(row.getEar_tag()); //耳标编号
		if(row.getUser_name() != null){
			holder.farmerView.setText(row.getUser_name()); //农户名
		}		
		return convertView;
	}

		
	private class EarTagManageViewHolder {
		private TextView earTagView;
		private TextView farmerView;
	}
}
