/*
 * Shows the detail lines of a vaccine application, one row per VaccineApplyInfos.ApplyDetails
 * record. Each row shows year, plan type, vaccine kind, full vaccine name, requested count and
 * requesting user; the plan type arrives as a code and is turned into a fixed label. Row views are
 * inflated from item_vaccine_apply_details once and then reused through a holder stored as the
 * view's tag.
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

public class VaccineApplyDetailsAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept by reference; getCount, getItem and getView all read this same list.
	 */
	private List<VaccineApplyInfos.ApplyDetails> details;

	public VaccineApplyDetailsAdapter(Context context, List<VaccineApplyInfos.ApplyDetails> details) {
		super();
		this.context = context;
		this.details = details;
	}

	@Override
	public int getCount() {
		return details.size();
	}

	@Override
	public Object getItem(int position) {
		return details.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VaccineApplyDetailsHolder vaccineApplyDetailsHolder = null;
		if (convertView == null) {
			vaccineApplyDetailsHolder = new VaccineApplyDetailsHolder();
			// Inflated with a null parent, so the layout_* attributes on the layout's root are
			// dropped and the ListView supplies default layout params.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_vaccine_apply_details, null);
			vaccineApplyDetailsHolder.yearText = (TextView) convertView
					.findViewById(R.id.tv_year);
			vaccineApplyDetailsHolder.applyKindText = (TextView) convertView
					.findViewById(R.id.tv_applyKind);
			vaccineApplyDetailsHolder.vacKindText = (TextView) convertView
					.findViewById(R.id.tv_vacKind);
			vaccineApplyDetailsHolder.vacAllNameText = (TextView) convertView
					.findViewById(R.id.tv_vacAllName);
			vaccineApplyDetailsHolder.applyCountText = (TextView) convertView
					.findViewById(R.id.tv_ApplyCount);
			vaccineApplyDetailsHolder.userNameText = (TextView) convertView
					.findViewById(R.id.tv_userName);
			convertView.setTag(vaccineApplyDetailsHolder);

		} else
			vaccineApplyDetailsHolder = (VaccineApplyDetailsHolder) convertView.getTag();

		// The year, and after the plan label the kind, name, count and user, are copied as the
		// record returns them, with no formatting.
		vaccineApplyDetailsHolder.yearText.setText(details.get(position).getYear());
		String applyKind=details.get(position).getApplyKind();
		// Codes map as 0 to 春季春防计划, 1 to 春季秋防计划 and 2 to 秋防增减计划; any other value sets no plan text
		// in this call.
		if(!applyKind.isEmpty()&& applyKind.equals("0"))
			vaccineApplyDetailsHolder.applyKindText.setText("春季春防计划");
		else if(!applyKind.isEmpty()&& applyKind.equals("1"))
			vaccineApplyDetailsHolder.applyKindText.setText("春季秋防计划");
		else if(!applyKind.isEmpty()&& applyKind.equals("2"))
			vaccineApplyDetailsHolder.applyKindText.setText("秋防增减计划");
		vaccineApplyDetailsHolder.vacKindText.setText(details.get(position).getVacKind());
		vaccineApplyDetailsHolder.vacAllNameText.setText(details.get(position).getVacAllName());
		vaccineApplyDetailsHolder.applyCountText.setText(details.get(position).getApplyCount());
		vaccineApplyDetailsHolder.userNameText.setText(details.get(position).getUserName());
		return convertView;
	}

	/**
	 * Caches the six TextViews of one row; created only alongside a newly inflated view.
	 */
	public class VaccineApplyDetailsHolder {
		private TextView yearText;					//年份
		private TextView applyKindText;				//计划类别
		private TextView vacKindText;			    //疫苗种类
		private TextView vacAllNameText;            //具体疫苗名称
		private TextView applyCountText;            //申请数量
		private TextView userNameText;              //申购用户
	}
}
