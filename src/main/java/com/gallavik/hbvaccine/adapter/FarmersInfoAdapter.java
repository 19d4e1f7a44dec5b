/*
 * Lists farmers one per row, showing a numbered name, a phone number that is partly masked when
 * PhoneUtils.isPhoneNumber accepts it, and the value of getCun in the address column. Rows reuse a
 * holder stored as the view's tag, so the three TextViews are looked up only when a row is first
 * inflated.
 */
package com.gallavik.hbvaccine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import lib.core.common.utils.PhoneUtils;

import com.gallavik.hbvaccine.bean.FarmersInfos;
import com.gallavik.jxvaccine.R;

import java.util.List;

public class FarmersInfoAdapter extends BaseAdapter {

	private Context context;
	private List<FarmersInfos> farmers;

	public FarmersInfoAdapter(Context context, List<FarmersInfos> farmers) {
		this.context = context;
		this.farmers = farmers;
	}

	@Override
	public int getCount() {
		return farmers.size();
	}

	@Override
	public Object getItem(int position) {
		return farmers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FarmersInfoHolder farmersInfoHolder = null;
		if (convertView == null) {
			farmersInfoHolder = new FarmersInfoHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_farmers_info, null);
			farmersInfoHolder.nameText = (TextView) convertView
					.findViewById(R.id.tv_farmer);
			farmersInfoHolder.phoneText = (TextView) convertView
					.findViewById(R.id.tv_phoneNumber);
			farmersInfoHolder.addressText = (TextView) convertView
					.findViewById(R.id.tv_address);
			convertView.setTag(farmersInfoHolder);

		} else
			farmersInfoHolder = (FarmersInfoHolder) convertView.getTag();
		// Numbering starts at 1: the record at position 0 shows as 1、 followed by the name.
		farmersInfoHolder.nameText.setText((position+1)+"、"+farmers.get(position).getName());
		String phone = farmers.get(position).getTelePhone();
		if(PhoneUtils.isPhoneNumber(phone)){
			// Keeps the first three characters and everything from index 7 on, putting four
			// asterisks in place of indexes 3 to 6; 12345678901 becomes 123****8901. Numbers
			// rejected by the check are shown unchanged.
			phone = phone.substring(0, 3)+"****"+phone.substring(7, phone.length());
			farmersInfoHolder.phoneText.setText(phone);
		}else
			farmersInfoHolder.phoneText.setText(phone);
		farmersInfoHolder.addressText.setText(farmers.get(position).getCun());
		return convertView;
	}

	public class FarmersInfoHolder {
		private TextView nameText; // 姓名
		private TextView phoneText; // 电话
		private TextView addressText; // 地址
	}
}
