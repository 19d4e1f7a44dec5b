/*
 * Binds approval rows to list items showing region, farm, approval status, year and workflow
 * stage, reusing inflated rows through a view holder kept in each view's tag. getView turns status
 * codes and stage codes into Chinese labels. rows is the caller's list used by reference, so every
 * call reads whatever that list holds at the time.
 */
package com.gallavik.hbvaccine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallavik.hbvaccine.activity.ChennuoShuActivity;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.ChenNuoShuInfo;
import com.gallavik.jxvaccine.R;

import java.util.List;

public class ChennuoShuAdapter extends BaseAdapter {

	private List<ChenNuoShuInfo.Row> rows;
	private ChennuoShuActivity activity;
	private String userKind;
	
	public ChennuoShuAdapter(ChennuoShuActivity activity, List<ChenNuoShuInfo.Row> rows) {
		this.activity = activity;
		this.rows = rows;
		userKind = SampleApplication.getInstance().getUserDegree();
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
		final ChennuoViewHolder holder;	
		if (convertView == null) {
			// Inflating against parent without attaching gives the row the parent's layout
			// parameters; the list view attaches it itself.
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_chengnuoshu, parent, false);
			holder = new ChennuoViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_vaccine_manage1);
			holder.farmView = (TextView) convertView.findViewById(R.id.tv_vaccine_manage2);
			holder.statusView = (TextView) convertView.findViewById(R.id.tv_vaccine_manage3);
			holder.yearView = (TextView) convertView.findViewById(R.id.tv_vaccine_manage4);
			holder.yearView = (TextView) convertView.findViewById(R.id.tv_vaccine_manage4);
			holder.linkView = (TextView) convertView.findViewById(R.id.tv_vaccine_manage5);
			convertView.setTag(holder);
		} else {
			holder = (ChennuoViewHolder) convertView.getTag();
		}
		ChenNuoShuInfo.Row row = rows.get(position);		
		// The city and county names are joined with no separator between them.
		holder.titleView.setText(row.getShiName()+row.getXianName());
		holder.farmView.setText(row.getFarmName());
		String ApprovalStatus=null;
		// Status codes map as 0 to pending, 1 to approved and 2 to rejected, and any other code
		// gives an empty label. A null status shows the literal text null.
		if(row.getApprovalStatus() != null){
			ApprovalStatus = row.getApprovalStatus().equals("0") ? "待审核" : (row.getApprovalStatus().equals("1") ? "审核通过" : (row.getApprovalStatus().equals("2") ? "审核未通过" : ""));
		}else{
			ApprovalStatus="null";
		}
		holder.statusView.setText(ApprovalStatus);
		holder.yearView.setText(row.getYear());
		String linkTest="";
		// equals is called on link directly, so each row needs a non-null link; x01, x02 and x03
		// map to their stage names, and any other code leaves the stage text empty.
		String link=row.getLink();
		if(link.equals("x01")){
			linkTest="资格申请审核";
		}else if(link.equals("x02")){
			linkTest="资金兑现申请";
		}else if(link.equals("x03")){
			linkTest="资金到账凭证";
		}
		holder.linkView.setText(linkTest);
		return convertView;
	}

		
	/**
	 * Caches the row's text views so findViewById runs only once for each inflated row.
	 */
	private class ChennuoViewHolder {
		private TextView titleView;
		private TextView farmView;
		private TextView statusView;
		private TextView yearView;
		private TextView linkView;
	}
}
