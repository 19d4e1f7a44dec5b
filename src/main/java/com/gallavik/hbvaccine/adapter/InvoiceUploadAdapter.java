/*
 * Shows submitted InvoiceUploadBean.Row records as item_invoice_upload rows. Each row shows farm
 * name, a location joined from province, city and county names, the purchase time and the
 * manufacturer. A vaccine-style line appears only when the style is non-empty. A return-message
 * line appears only when isback is "2", with 无 standing in for an empty message. Each optional
 * line's label and value are shown or hidden together on every bind, so recycled rows never keep
 * an earlier record's lines.
 */
package com.gallavik.hbvaccine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallavik.hbvaccine.activity.InvoiceUploadActivity;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.InvoiceUploadBean;
import com.gallavik.jxvaccine.R;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 已上传的入库请求表单列表
 */

public class InvoiceUploadAdapter extends BaseAdapter {

	private InvoiceUploadActivity activity;
	private List<InvoiceUploadBean.Row> uploadList;
	private String userType;

	public InvoiceUploadAdapter(InvoiceUploadActivity activity, List<InvoiceUploadBean.Row> uploadList) {
		this.activity = activity;
		this.uploadList = uploadList;
		
		userType = SampleApplication.getInstance().getUserDegree();
	}

	@Override
	public int getCount() {
		return uploadList.size();
	}

	@Override
	public Object getItem(int position) {
		return uploadList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InvoiceViewHolder viewHolder;
		if (convertView == null) {
			// Inflated against parent without attaching, so the layout's root params follow the
			// list. All eight views are then cached in the holder.
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_invoice_upload, parent, false);
			viewHolder = new InvoiceViewHolder();
			viewHolder.farmNameText = (TextView) convertView.findViewById(R.id.textView_name_value);
			viewHolder.locationText = (TextView) convertView.findViewById(R.id.textView_time_value);
			viewHolder.purchaseDateText = (TextView) convertView.findViewById(R.id.textView_save_value);
			viewHolder.vaccineStyleText = (TextView) convertView.findViewById(R.id.textView_save_value1);
			viewHolder.styleLabelText = (TextView) convertView.findViewById(R.id.textView_save1);
			viewHolder.backLabelText = (TextView) convertView.findViewById(R.id.textView_save2);
			viewHolder.backMsgText = (TextView) convertView.findViewById(R.id.textView_save_value2);
			viewHolder.manufacturerText = (TextView) convertView.findViewById(R.id.textView_out_last_year_value);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (InvoiceViewHolder) convertView.getTag();
		}

		InvoiceUploadBean.Row info = uploadList.get(position);
		viewHolder.farmNameText.setText(info.getFarmName());
		// The three names are concatenated with no separator: names A, B and C show as ABC.
		viewHolder.locationText.setText(info.getShengName() + info.getShiName() + info.getXianName());
		// A new formatter is made for each row. SimpleDateFormat.format accepts a Date or a Number
		// of epoch milliseconds, so getPurchaseDate must return one of these; the output has
		// minute precision on a 24-hour clock.
		viewHolder.purchaseDateText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(info.getPurchaseDate()));
		viewHolder.manufacturerText.setText(info.getManuFacturer());

		// Label and value are toggled as a pair. The else branch is needed to hide them again in a
		// recycled row.
		if (info.getVaccineStyle() != null && !info.getVaccineStyle().isEmpty()) {
			viewHolder.vaccineStyleText.setVisibility(View.VISIBLE);
			viewHolder.styleLabelText.setVisibility(View.VISIBLE);
			viewHolder.vaccineStyleText.setText(info.getVaccineStyle());
		} else {
			viewHolder.vaccineStyleText.setVisibility(View.GONE);
			viewHolder.styleLabelText.setVisibility(View.GONE);
		}

		// Only the string "2" shows the return rows; null or any other value hides both.
		if (info.getIsback() != null && info.getIsback().equals("2")) {
			viewHolder.backLabelText.setVisibility(View.VISIBLE);
			viewHolder.backMsgText.setVisibility(View.VISIBLE);
			String backMsg;
			// Null or empty messages fall back to 无 so the visible row is never blank.
			if (info.getBackmsg() != null && !info.getBackmsg().isEmpty()) {
				backMsg = info.getBackmsg();
			} else {
				backMsg = "无";
			}
			viewHolder.backMsgText.setText(backMsg);
		} else {
			viewHolder.backLabelText.setVisibility(View.GONE);
			viewHolder.backMsgText.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class InvoiceViewHolder {
		private TextView farmNameText;
		private TextView locationText;
		private TextView purchaseDateText;
		private TextView backMsgText;
		private TextView backLabelText;
		private TextView vaccineStyleText;
		private TextView styleLabelText;
		private TextView manufacturerText;
	}
}
