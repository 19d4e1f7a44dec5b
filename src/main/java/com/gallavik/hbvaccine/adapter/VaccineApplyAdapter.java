/*
 * Shows one row per VaccineApplyInfos record, with the year after a fixed label and the type code
 * turned into a season name. Row views are inflated from item_vaccine_apply once and afterwards
 * reuse a holder stored as the view's tag.
 */
package com.gallavik.hbvaccine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallavik.hbvaccine.bean.VaccineApplyInfos;
import com.gallavik.jxvaccine.R;

import java.util.List;

public class VaccineApplyAdapter extends BaseAdapter {

	private Context context;
	private List<VaccineApplyInfos> applys;

	public VaccineApplyAdapter(Context context, List<VaccineApplyInfos> applys) {
		super();
		this.context = context;
		this.applys = applys;
	}

	@Override
	public int getCount() {
		return applys.size();
	}

	@Override
	public Object getItem(int position) {
		return applys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VaccineApplyHolder vaccineApplyHolder = null;
		if (convertView == null) {
			vaccineApplyHolder = new VaccineApplyHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_vaccine_apply, null);
			vaccineApplyHolder.yearText = (TextView) convertView
					.findViewById(R.id.tv_year);
			vaccineApplyHolder.typeText = (TextView) convertView
					.findViewById(R.id.tv_type);
			convertView.setTag(vaccineApplyHolder);

		} else
			vaccineApplyHolder = (VaccineApplyHolder) convertView.getTag();

		// The year is appended after the fixed label and two spaces.
		vaccineApplyHolder.yearText.setText("年份:  " + applys.get(position).getYear());
		String type=applys.get(position).getType();
		// Code 0 shows 类型:  春防 and code 1 shows 类型:  秋防; any other code sets no type text in this
		// call.
		if(!type.isEmpty()&& type.equals("0"))
			vaccineApplyHolder.typeText.setText("类型:  "+"春防");
		else if(!type.isEmpty()&& type.equals("1"))
			vaccineApplyHolder.typeText.setText("类型:  "+"秋防");
		return convertView;
	}

	/**
	 * Caches the year and type TextViews of one row; created only alongside a newly inflated view.
	 */
	public class VaccineApplyHolder {
		private TextView yearText;
		private TextView typeText;
	}
}
