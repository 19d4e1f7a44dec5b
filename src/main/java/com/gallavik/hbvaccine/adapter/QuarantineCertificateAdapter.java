/*
 * Shows quarantine certificate rows in a list with plant name, proof id, a real name and the
 * creation time reformatted for display. A row whose return flag is "2" also shows a return
 * message, with "无" in place of a missing one. Views are looked up once per row and cached in a
 * holder kept in the row's tag.
 */
package com.gallavik.hbvaccine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallavik.hbvaccine.activity.QuarantineCertificateListActivity;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.QuarantineCertificate;
import com.gallavik.jxvaccine.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class QuarantineCertificateAdapter extends BaseAdapter {

    private List<QuarantineCertificate.Row> rows;
    private String userId;

    private QuarantineCertificateListActivity activity;

    public QuarantineCertificateAdapter(QuarantineCertificateListActivity activity, List<QuarantineCertificate.Row> rows) {
        this.activity = activity;
        // The list is kept by reference, so the adapter shows whatever the caller's list holds at
        // draw time.
        this.rows = rows;
        userId = SampleApplication.getInstance().getUserDegree();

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
        QuarantineViewHolder viewHolder;
        // Rows are inflated only when the list has none to recycle.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_quarantine_certificate_bao, parent
                    , false);

            viewHolder = new QuarantineViewHolder();
            viewHolder.nameView = convertView.findViewById(R.id.textView_name_value);
            viewHolder.timeView = convertView.findViewById(R.id.textView_time_value);
            viewHolder.createTimeView = convertView.findViewById(R.id.textView_save_value);
            viewHolder.proofIdView = convertView.findViewById(R.id.textView_save_value1);
            viewHolder.backLabelView = convertView.findViewById(R.id.textView_save2);
            viewHolder.backMsgView = convertView.findViewById(R.id.textView_save_value2);
            viewHolder.realNameView = convertView.findViewById(R.id.textView_out_last_year_value);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (QuarantineViewHolder) convertView.getTag();
        }

        // Each field shown is rewritten on every bind, so a recycled row keeps nothing from its
        // earlier item.
        final QuarantineCertificate.Row row = rows.get(position);
        viewHolder.nameView.setText(row.getPlantName());
        // The server sends the creation time in English locale form; fall back to the raw text if it can't be parsed
        try {
            // K is the hour from 0 to 11 paired with the AM/PM marker a, so an afternoon hour of 3
            // with PM reads as 15.
            SimpleDateFormat format1 = new SimpleDateFormat("MMM d, yyyy K:m:s a", Locale.ENGLISH);
            // Output uses the 24-hour HH field; both formats use the default time zone, so the
            // clock time is carried over unchanged.
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = format1.parse(row.getCreateTime());
            viewHolder.createTimeView.setText(format2.format(date));
        } catch (ParseException e) {
            // On a parse failure the raw server string is shown instead of leaving the previous
            // row's time in place.
            e.printStackTrace();
            viewHolder.createTimeView.setText(row.getCreateTime());
        }
        viewHolder.proofIdView.setText(row.getProofId());
        viewHolder.realNameView.setText(row.getRealName());
        // Only the value "2" shows the return section.
        if (row.getIsback().equals("2")) {
            viewHolder.backLabelView.setVisibility(View.VISIBLE);
            viewHolder.backMsgView.setVisibility(View.VISIBLE);
            // A null message shows "无" rather than an empty field.
            viewHolder.backMsgView.setText(row.getBackmsg() == null ? "无" : row.getBackmsg());
        } else {
            // Both views must be hidden explicitly, since a recycled row may have shown them for a
            // returned certificate.
            viewHolder.backLabelView.setVisibility(View.GONE);
            viewHolder.backMsgView.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class QuarantineViewHolder {
        private TextView nameView;
        private TextView timeView;
        private TextView createTimeView;
        private TextView proofIdView;
        private TextView backLabelView;
        private TextView realNameView;
        private TextView backMsgView;
    }
}
