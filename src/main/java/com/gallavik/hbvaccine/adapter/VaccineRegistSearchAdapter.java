/*
 * Provides a fixed number of search result rows inflated from item_vaccine_regist_search, not tied
 * to any data. New rows get a holder with three TextViews stored as the view's tag, and recycled
 * rows take that holder back.
 */
package com.gallavik.hbvaccine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallavik.jxvaccine.R;

/**
 * 疫苗登记搜索列表的适配器
 */
public class VaccineRegistSearchAdapter extends BaseAdapter{
	
	private Context context;
	
	public VaccineRegistSearchAdapter(Context context){
		this.context = context;
	}

	@Override
	public int getCount() {
		// Always six rows; the count does not depend on anything passed in.
		return 6;
	}

	@Override
	public Object getItem(int position) {
		// The index itself serves as the item, as no list backs this adapter.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VaccineRegistSearchHolder holder = null;
		
		if(convertView == null){
			// Passing the parent with attachToRoot false keeps the XML layout params without
			// adding the view to the parent.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_vaccine_regist_search, parent, false);
			holder = new VaccineRegistSearchHolder();
			holder.item1Text = (TextView) convertView.findViewById(R.id.tv_item_search_1);
			holder.item2Text = (TextView) convertView.findViewById(R.id.tv_item_search_2);
			holder.item3Text = (TextView) convertView.findViewById(R.id.tv_item_search_3);
			
			convertView.setTag(holder);
		}else{
			holder = (VaccineRegistSearchHolder) convertView.getTag();
		}
		
		return convertView;
	}
	
	private class VaccineRegistSearchHolder{
		private TextView item1Text;
		private TextView item2Text;
		private TextView item3Text;
	}

}
