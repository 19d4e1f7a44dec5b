/*
 * Feeds a ListView with one row per EmptyBottleRecycleLogInfos record from the list given at
 * construction. getView inflates item_empty_bottom_recycle_log only when no view is handed back
 * for reuse, stores the looked-up TextViews in a holder kept as the view's tag, and on later calls
 * takes that holder back, so findViewById runs once per inflated row. Each call then copies the
 * record's text fields into the row and turns the status code into a fixed label.
 */
package com.gallavik.hbvaccine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallavik.hbvaccine.bean.EmptyBottleRecycleLogInfos;
import com.gallavik.jxvaccine.R;

import java.util.List;

public class EmptyBottleRecycleLogAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, not copied; getCount, getItem and getView all read this same list, so
	 * edits to it show after the ListView is told to refresh.
	 */
	private List<EmptyBottleRecycleLogInfos> logInfos;

	public EmptyBottleRecycleLogAdapter(Context context,
			List<EmptyBottleRecycleLogInfos> logInfos) {
		this.context = context;
		this.logInfos = logInfos;
	}

	@Override
	public int getCount() {
		return logInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return logInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row index, so it shifts whenever records are inserted or removed
		// ahead of a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EmptyBottleRecycleLogHolder emptyBottleRecycleLogHolder = null;
		if(convertView==null){
			emptyBottleRecycleLogHolder = new EmptyBottleRecycleLogHolder();
			// Inflated with a null parent, so the layout_* attributes on the root of
			// item_empty_bottom_recycle_log are dropped and the ListView supplies default layout
			// params.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_empty_bottom_recycle_log, null);
			emptyBottleRecycleLogHolder.sendUserNameText = (TextView) convertView
					.findViewById(R.id.tv_sendUserName);
			emptyBottleRecycleLogHolder.vacKindText = (TextView) convertView
					.findViewById(R.id.tv_vacKind);
			emptyBottleRecycleLogHolder.vacAllNameText = (TextView) convertView
					.findViewById(R.id.tv_vacAllName);
			emptyBottleRecycleLogHolder.vacSpecText = (TextView) convertView
					.findViewById(R.id.tv_vacSpec);
			emptyBottleRecycleLogHolder.sendDateText = (TextView) convertView
					.findViewById(R.id.tv_sendDate);
			emptyBottleRecycleLogHolder.surplusNumText = (TextView) convertView
					.findViewById(R.id.tv_surplusNum);
			emptyBottleRecycleLogHolder.toUserNameText = (TextView) convertView
					.findViewById(R.id.tv_toUserName);
			emptyBottleRecycleLogHolder.statusText = (TextView) convertView
					.findViewById(R.id.tv_status);
			// The holder rides on the view's tag so a recycled convertView arrives with its eight
			// TextViews already found.
			convertView.setTag(emptyBottleRecycleLogHolder);
		}else
		emptyBottleRecycleLogHolder = (EmptyBottleRecycleLogHolder) convertView
				.getTag();
		emptyBottleRecycleLogHolder.sendUserNameText.setText(logInfos
				.get(position).getSendUserName());
		emptyBottleRecycleLogHolder.vacKindText.setText(logInfos.get(position)
				.getVacKind());
		emptyBottleRecycleLogHolder.vacAllNameText.setText(logInfos.get(
				position).getVacAllName());
		emptyBottleRecycleLogHolder.vacSpecText.setText(logInfos.get(position)
				.getVacSpec());
		emptyBottleRecycleLogHolder.sendDateText.setText(logInfos.get(position)
				.getSendDate());
		emptyBottleRecycleLogHolder.surplusNumText.setText(logInfos.get(
				position).getSurplusNum());
		emptyBottleRecycleLogHolder.toUserNameText.setText(logInfos
				.get(position).getToUserName());
		// Codes map as 0 to 待确认, 1 to 已确认 and 2 to 已取消; any other value sets no status text in
		// this call.
		String status = logInfos.get(position).getStatus();
		if (!status.isEmpty() && status.equals("0")) {
			emptyBottleRecycleLogHolder.statusText.setText("待确认");
		} else if (!status.isEmpty() && status.equals("1")) {
			emptyBottleRecycleLogHolder.statusText.setText("已确认");
		} else if (!status.isEmpty() && status.equals("2")) {
			emptyBottleRecycleLogHolder.statusText.setText("已取消");
		}
		return convertView;
	}

	/**
	 * Caches the TextViews of one row; one instance exists per inflated row view.
	 */
	public class EmptyBottleRecycleLogHolder {
		private TextView sendUserNameText;
		private TextView vacKindText;
		private TextView vacAllNameText;
		private TextView vacSpecText; 
		private TextView sendDateText;
		private TextView surplusNumText;
		private TextView toUserNameText;
		private TextView statusText;
	}
}
