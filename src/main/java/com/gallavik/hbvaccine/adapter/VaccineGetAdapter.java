/*
 * Backs the vaccine collection list in VaccineGetActivity, one row per YmrkInfos record. What a
 * row shows depends on two public fields of the activity: statusMode picks which date appears and
 * whether the bill number is visible, and editMode together with statusMode decides whether a
 * selection icon appears. The icon's image follows whether the record's id is in the activity's
 * selectedIds. Rows reuse a holder stored as the view's tag.
 */
package com.gallavik.hbvaccine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallavik.hbvaccine.activity.VaccineGetActivity;
import com.gallavik.hbvaccine.bean.YmrkInfos;
import com.gallavik.jxvaccine.R;

import java.util.List;

/**
 * 疫苗领用列表的数据适配器
 */
public class VaccineGetAdapter extends BaseAdapter{
	
	private VaccineGetActivity activity;
	/**
	 * Held by reference; getCount, getItem and getView all read this same list.
	 */
	private List<YmrkInfos> infos;

	public VaccineGetAdapter(VaccineGetActivity activity,List<YmrkInfos> infos){
		this.activity = activity;
		this.infos = infos;
	}
	
	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		VaccineGetHolder holder = null;
		
		if(convertView==null){
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_vaccine_get, parent, false);
			holder = new VaccineGetHolder();
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_get1);
			holder.selectIcon = (ImageView) convertView.findViewById(R.id.iv_item_vaccine1);
			holder.secondIcon = (ImageView) convertView.findViewById(R.id.iv_item_vaccine2);
			holder.billNumText = (TextView) convertView.findViewById(R.id.tv_item_vaccine1);
			holder.vacKindText = (TextView) convertView.findViewById(R.id.tv_item_vaccine2);
			holder.dateText = (TextView) convertView.findViewById(R.id.tv_item_vaccine3);
			holder.countText = (TextView) convertView.findViewById(R.id.tv_item_vaccine4);
			convertView.setTag(holder);
		}else{
			holder = (VaccineGetHolder) convertView.getTag();
		}
		
		YmrkInfos ymrkInfos = infos.get(position);
		holder.billNumText.setText(ymrkInfos.getBillNum());
		holder.vacKindText.setText(ymrkInfos.getVacKind());
		// In statusMode 1 the date column shows the validity end date and the bill number is
		// hidden; every other mode shows the receipt date and the bill number, and hides the item
		// layout and icon.
		if(activity.statusMode == 1){
			holder.itemLayout.setVisibility(View.GONE);
			String validityDateTo = ymrkInfos.getValidityDateTo();
			// Only the text before the first space is kept, so a value made of a date, a space and
			// a time shows just the date; null or empty shows a blank.
			if(validityDateTo!=null && !"".equals(validityDateTo))
				holder.dateText.setText(validityDateTo.split(" ")[0]);//有效期
			else
				holder.dateText.setText("");
			holder.billNumText.setVisibility(View.GONE);
		}else{
			String date_lingyong = ymrkInfos.getDate_qianshou();//领用日期
			if(date_lingyong!=null && !"".equals(date_lingyong))
				holder.dateText.setText(date_lingyong.split(" ")[0]);
			else
				holder.dateText.setText("");
			holder.billNumText.setVisibility(View.VISIBLE);
			
			//领用查询不显示选择框
			holder.itemLayout.setVisibility(View.GONE);
			holder.selectIcon.setVisibility(View.GONE);
		}
		holder.countText.setText(ymrkInfos.getQianshou_nu());
		
		// The icon is visible only when editMode is 2 and statusMode is 1; its image is chosen
		// from selectedIds on every bind, so a recycled row does not keep another record's mark.
		if(activity.editMode == 2 && activity.statusMode == 1){
			holder.selectIcon.setVisibility(View.VISIBLE);
			if(activity.selectedIds.contains(ymrkInfos.getId())){
				holder.selectIcon.setImageResource(R.drawable.select_round_yes);
			}else{
				holder.selectIcon.setImageResource(R.drawable.select_round_no);
			}
		}else{
			holder.selectIcon.setVisibility(View.GONE);
		}
		
		final VaccineGetHolder clickedHolder = holder;
		// Tapping the icon switches its image to the selected drawable on the row that currently
		// holds this holder.
		clickedHolder.selectIcon.setOnClickListener((v)->{//点击选中指定的
			clickedHolder.selectIcon.setImageResource(R.drawable.select_round_yes);
		});
		return convertView;
	}
	
	private class VaccineGetHolder{
		private LinearLayout itemLayout; 
		private ImageView selectIcon;
		private ImageView secondIcon;
		private TextView billNumText;
		private TextView vacKindText;
		private TextView dateText;
		private TextView countText;
	}
}
