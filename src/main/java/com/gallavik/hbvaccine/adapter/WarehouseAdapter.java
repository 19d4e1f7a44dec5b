/*
 * Supplies a fixed menu of two buttons, stock statistics and allocation totals, where each button
 * opens its statistics screen. Each row's holder is created with its view and stores itself in
 * that view's tag, which getView then reads back for both new and recycled rows.
 */
package com.gallavik.hbvaccine.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.gallavik.hbvaccine.activity.StockStatisticsActivity;
import com.gallavik.hbvaccine.activity.TotalAllocationStatisticsActivity;
import com.gallavik.jxvaccine.R;

public class WarehouseAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The order matters: openStatistics sends index 0 to StockStatisticsActivity and index 1 to
	 * TotalAllocationStatisticsActivity.
	 */
	private String[] itemNames = new String[] { "疫苗库存统计", "调拨总量统计" };

	public WarehouseAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return itemNames.length;
	}

	@Override
	public Object getItem(int i) {
		return itemNames[i];
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup viewGroup) {
		WarehouseViewHolder viewHolder;
		if (convertView == null) {
			// With a null root the inflated row's own layout parameters from the XML are not
			// applied.
			convertView = inflater.inflate(R.layout.item_warehouse, null);
			viewHolder = new WarehouseViewHolder(convertView);
		}
		// This works for fresh views too, since the holder constructor has already called setTag
		// on them.
		viewHolder = (WarehouseViewHolder) convertView.getTag();

		// Label and click handler are set on every call, so a recycled button takes the text and
		// target of its new index.
		viewHolder.warehouseButton.setText(itemNames[i]);

		// 设置点击事件
		viewHolder.warehouseButton.setOnClickListener((v) -> {
		    //打开对应的统计页面
			openStatistics(i,v);
		});
		return convertView;
	}

	private class WarehouseViewHolder {
		Button warehouseButton;

		public WarehouseViewHolder(View view) {
			warehouseButton = (Button) view.findViewById(R.id.btn_warehouse);
			view.setTag(this);
		}
	}

	private void openStatistics(int position,View v) {
		// Index 0 becomes case 1 and index 1 becomes case 2; any other index falls to default and
		// opens nothing.
		switch (position + 1) {
		case 1:
			Intent stockIntent = new Intent(context, StockStatisticsActivity.class);
			// No FLAG_ACTIVITY_NEW_TASK is added, so the context passed to the constructor must be
			// an Activity for this start to succeed.
			context.startActivity(stockIntent);
			break;
		case 2:
			Intent allocationIntent = new Intent(context, TotalAllocationStatisticsActivity.class);
			context.startActivity(allocationIntent);
			break;
		default:
			break;
		}
	}
}
