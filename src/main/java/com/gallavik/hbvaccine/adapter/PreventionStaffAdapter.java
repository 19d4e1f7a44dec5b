/*
 * Backs a list with a fixed number of rows inflated from item_fangyiyuan_info, independent of any
 * data source. Each new row gets a holder with its role, account and real-name TextViews stored as
 * the view's tag, and recycled views take that holder back.
 */
package com.gallavik.hbvaccine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallavik.jxvaccine.R;

public class PreventionStaffAdapter extends BaseAdapter {

	private Context context;

	public PreventionStaffAdapter(Context context) {
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		// The row count is a constant eight; nothing passed to the adapter changes it.
		return 8;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed index itself, as there is no backing list to read an item from.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PreventionStaffHolder preventionStaffHolder = null;
		if (convertView == null) {
			preventionStaffHolder = new PreventionStaffHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_fangyiyuan_info, null);
			preventionStaffHolder.roleText = (TextView) convertView
					.findViewById(R.id.tv_role);
			preventionStaffHolder.userAccountText = (TextView) convertView
					.findViewById(R.id.tv_userAccount);
			preventionStaffHolder.realNameText = (TextView) convertView
					.findViewById(R.id.tv_realname);
			convertView.setTag(preventionStaffHolder);

		} else
			preventionStaffHolder = (PreventionStaffHolder) convertView.getTag();

		return convertView;
	}

	private class PreventionStaffHolder {
		private TextView roleText;
		private TextView userAccountText;
		private TextView realNameText;
	}
}
