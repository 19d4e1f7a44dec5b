/*
 * Builds a two-button menu from the titles array and opens a screen when a button is tapped. Which
 * screen opens depends on the user degree read from SampleApplication in the constructor: degree 1
 * opens HListViewActivity or EarTagManageActivity, degree 2 opens VillageVaccineRegistActivity or
 * VillageEarTagManageActivity, and any other degree opens nothing. getView binds each row's button
 * to its title and to openActivity with that row's position.
 */
package com.gallavik.hbvaccine.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.gallavik.hbvaccine.activity.EarTagManageActivity;
import com.gallavik.hbvaccine.activity.HListViewActivity;
import com.gallavik.hbvaccine.activity.VillageEarTagManageActivity;
import com.gallavik.hbvaccine.activity.VillageVaccineRegistActivity;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.jxvaccine.R;

public class WarehouseMenuAdapter2 extends BaseAdapter{
	
	private Context context;
	/**
	 * The array order fixes the menu: index 0 is the registration entry and index 1 the ear-tag
	 * entry, matching cases 1 and 2 in openActivity.
	 */
	private String[] titles =new String[]{
			"免疫登记","耳标管理"
	};
	
	
	private LayoutInflater inflater;
	private String userType;
	
	public WarehouseMenuAdapter2(Context context){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		userType = SampleApplication.getInstance().getUserDegree();
	}
	
	
	private void openActivity(int position,View convertView){
		// Adding one turns the zero-based row index into the case number, so row 0 takes case 1
		// and row 1 takes case 2.
		switch (position+1) {
        case 1:
        	//根据权限打开不同的免疫登记界面
        	if("1".equals(userType)){
	        	Intent vRegist = new Intent(context, HListViewActivity.class);
				context.startActivity(vRegist);
        	}else if("2".equals(userType)){
        		Intent vRegist = new Intent(context, VillageVaccineRegistActivity.class);
				context.startActivity(vRegist);
        	}
			break;
        case 2:
        	if("1".equals(userType)){
	        	Intent earTag = new Intent(context, EarTagManageActivity.class);
				context.startActivity(earTag);
        	}else if("2".equals(userType)){
        		Intent earTag = new Intent(context, VillageEarTagManageActivity.class);
				context.startActivity(earTag);
        	}
			break;

		default:
			break;
		}
	}
	
	
	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		WarehouseHolder holder = null;
		
		if(convertView==null){
			convertView = inflater.inflate(R.layout.item_warehouse, null);
			// The holder's constructor stores itself as the view's tag, so the tag read below
			// works for both new and recycled views.
			holder = new WarehouseHolder(convertView);
		}
		
		holder = (WarehouseHolder) convertView.getTag();
		holder.menuButton.setText(titles[position]);
		// A new listener is set on each bind so it captures the current position, replacing any
		// listener left on a recycled button.
		holder.menuButton.setOnClickListener((v) -> {
			openActivity(position,v);
		});
		return convertView;
	}
	
	
	/**
	 * 保存列表项控件的内部类
	 */
	private class WarehouseHolder{
		Button menuButton;
		public WarehouseHolder(View convertView) {
			menuButton = (Button) convertView.findViewById(R.id.btn_warehouse);
			convertView.setTag(this);
		}
	}
}
