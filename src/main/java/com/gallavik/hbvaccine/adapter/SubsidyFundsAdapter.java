/*
 * Binds subsidy fund applications to list rows showing status, year, bank, subsidy amount and
 * user, plus an action text whose meaning depends on the status. getView colours the status and
 * sets the action's label and icon from the status code, then attaches a click handler that
 * chooses what to do from that label. A label containing 申请 asks the activity to delete the row;
 * any other label opens SubsidyFundsDetailsActivity with the row. removeItem drops a row from the
 * shared list and redraws.
 */
package com.gallavik.hbvaccine.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallavik.hbvaccine.activity.SubsidyFundsDetailsActivity;
import com.gallavik.hbvaccine.activity.SubsidyFundsListActivity;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.SubsidyFundsListBean.Row;
import com.gallavik.jxvaccine.R;

import java.util.List;

public class SubsidyFundsAdapter extends BaseAdapter {

	/**
	 * The activity's list used by reference, so removeItem also shrinks the activity's own list.
	 */
	private List<Row> rows;
	private SubsidyFundsListActivity activity;
	private String userKind;
	
	public SubsidyFundsAdapter(SubsidyFundsListActivity activity, List<Row> rows) {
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
	@SuppressLint("SetTextI18n")
	public View getView(int position, View convertView, ViewGroup parent) {
		final SubsidyViewHolder holder;	
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_subsidy_funds, parent, false);
			holder = new SubsidyViewHolder();
			holder.statusView = (TextView) convertView.findViewById(R.id.tv1);
			holder.yearView = (TextView) convertView.findViewById(R.id.tv2);
			holder.bankView = (TextView) convertView.findViewById(R.id.tv3);
			holder.subsidyView = (TextView) convertView.findViewById(R.id.tv4);
			holder.userView = (TextView) convertView.findViewById(R.id.tv5);
			holder.editView = (TextView) convertView.findViewById(R.id.tv_edi);
			convertView.setTag(holder);
		} else {
			holder = (SubsidyViewHolder) convertView.getTag();
		}
		final Row row = rows.get(position);	//审核状态：0    1    2
		String status ="";
		// equals is called on the code directly, so it must be non-null. A code other than 0, 1 or
		// 2 leaves the status blank and does not change the action view.
		String approval_status=row.getApprovalStatus();
		if(approval_status.equals("1")){//待审核
			status = "待审核";
			holder.statusView.setTextColor(Color.parseColor("#ff6600"));
			holder.editView.setText("详情");
			holder.editView.setTextColor(Color.parseColor("#8A857C"));
			Drawable left = activity.getResources().getDrawable(R.drawable.bianji);
			// setCompoundDrawables draws the drawable with its current bounds, so without
			// setBounds the icon would have zero size and not appear.
			left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
			holder.editView.setCompoundDrawables(left, null, null, null);
		}else if(approval_status.equals("0")){//审核通过
			status = "审核通过";
			holder.statusView.setTextColor(Color.parseColor("#009538"));
			holder.editView.setTextColor(Color.parseColor("#8A857C"));
			holder.editView.setText("详情");
			Drawable left = activity.getResources().getDrawable(R.drawable.bianji);
			left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
			holder.editView.setCompoundDrawables(left, null, null, null);
		}else if(approval_status.equals("2")){//审核未通过
			status = "审核未通过";
			holder.statusView.setTextColor(Color.parseColor("#fa4041"));
			holder.editView.setTextColor(Color.parseColor("#197EED"));
			// This is the only label that contains 申请, which is the text the click handler checks.
			holder.editView.setText("删除并重新申请");
			Drawable left = activity.getResources().getDrawable(R.drawable.bji);
			left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
			holder.editView.setCompoundDrawables(left, null, null, null);
		}
		// A new listener is set on every bind because row and position differ for each call, and a
		// recycled view must act on its new row.
		holder.editView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 防止重复点击
				if (activity.isFastClick()) {
					return;
				}
				TextView tv = (TextView) v;
				String contains = tv.getText().toString();
				// For a rejected row the label is 删除并重新申请, which contains 申请, so the row is
				// deleted; 详情 does not contain it, so pending and approved rows open the details
				// screen.
				if (contains.contains("申请")) {
					activity.deleteItem(row.getId(),position);
				}else{
					// type 2 and the row go to the details screen, and for this putExtra overload
					// the row must be Serializable or Parcelable.
					activity.startActivity(new Intent(activity,SubsidyFundsDetailsActivity.class).putExtra("type",2).putExtra("bean",row));
				}
			}
		});
		
		holder.statusView.setText(status);
		holder.yearView.setText(row.getYear()+"年");
		holder.bankView.setText(row.getAccountsBank());
		holder.userView.setText(row.getUsersName());
		// A subsidy of 500 is shown as 500元; the year gets the 年 suffix in the same way.
		holder.subsidyView.setText(row.getGovernmentSubsidy()+"元");
		
		return convertView;
	}
	/**
	 * Removes by index from the shared list, so position must be in range or List.remove throws
	 * IndexOutOfBoundsException; the redraw then shows the shortened list.
	 */
	public void removeItem(int position){
		rows.remove(position);
		notifyDataSetChanged();
	}
	
	private class SubsidyViewHolder {
		private TextView bankView; //开户银行
		private TextView statusView;
		private TextView yearView;
		private TextView subsidyView;
		private TextView userView;
		private TextView editView;
	}
}
