/*
 * Fills the vaccine management list in VaccineManageActivity, one row per VaccineManageInfo
 * record. The activity's public statusMode field selects between two forms of the same row: in
 * mode 1 the recipient column is hidden and the spec quantity is shown, and in any other mode the
 * recipient and the sent quantity are shown. The user degree is read once from SampleApplication
 * when the adapter is built and decides which recipient field appears.
 */
package com.gallavik.hbvaccine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallavik.hbvaccine.activity.VaccineManageActivity;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.VaccineManageInfo;
import com.gallavik.jxvaccine.R;

import java.util.List;

/**
 * 疫苗管理列表的数据适配器
 */
public class VaccineManageAdapter extends BaseAdapter{
	
	private VaccineManageActivity activity;
	private List<VaccineManageInfo> infos;
	private String userType;
	
	public VaccineManageAdapter(VaccineManageActivity activity,List<VaccineManageInfo> infos){
		this.activity = activity;
		this.infos = infos;
		// Captured once here, so a later change of user degree takes effect only in a newly built
		// adapter.
		this.userType = SampleApplication.getInstance().getUserDegree();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		VaccineManageHolder holder = null;
		
		if(convertView==null){
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_vaccine_manage, parent, false);
			holder  = new VaccineManageHolder();
			holder.vacAllNameText = (TextView) convertView.findViewById(R.id.tv_vaccine_manage1);
			holder.toUserText = (TextView) convertView.findViewById(R.id.tv_vaccine_manage2);
			holder.countText = (TextView) convertView.findViewById(R.id.tv_vaccine_manage3);
			holder.unitText = (TextView) convertView.findViewById(R.id.tv_vaccine_manage4);
			convertView.setTag(holder);
		}else{
			holder = (VaccineManageHolder) convertView.getTag();
		}
		
		VaccineManageInfo vaccineManageInfo = infos.get(position);
		holder.vacAllNameText.setText(vaccineManageInfo.getVacAllName());
		// Both branches set the visibility of toUserText, since a recycled row may last have been
		// shown in the other mode.
		if(activity.statusMode==1){
			holder.toUserText.setVisibility(View.GONE);
			holder.unitText.setText(vaccineManageInfo.getSpecCount()+vaccineManageInfo.getSpecUnit());
		}else{
			holder.toUserText.setVisibility(View.VISIBLE);
			// Degree 2 shows the recipient user's name; any other degree shows the recipient unit.
			if(!userType.isEmpty()&& "2".equals(userType)){
				holder.toUserText.setText(vaccineManageInfo.getToUserName());
			}else{
				holder.toUserText.setText(vaccineManageInfo.getToUserUnit());
			}
			holder.unitText.setText(vaccineManageInfo.getSendCount()+vaccineManageInfo.getVacUnit());
		}
		return convertView;
	}
	
	private class VaccineManageHolder{
		private TextView vacAllNameText;
		private TextView toUserText;
		private TextView countText;
		private TextView unitText;
	}
}
