/*
 * Shows the rows of a vaccine purchase invoice as detail cards, one per row: a numbered title, the
 * operation date formatted as yyyy-MM-dd, manufacturer, optional vaccine type and batch number,
 * purchase number and price. The constructor also reads the current user's degree value from the
 * application singleton into orgId. getView reuses cards through a holder kept in the view tag.
 */
package com.gallavik.hbvaccine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.InvoiceUploadBean;
import com.gallavik.jxvaccine.R;

import java.text.SimpleDateFormat;
import java.util.List;

// 疫苗采购详情列表
public class PurchaseDetailAdapter extends BaseAdapter {
    private Context context;
    private List<InvoiceUploadBean.Row> rows;
    private String orgId;

    public PurchaseDetailAdapter(Context context, List<InvoiceUploadBean.Row> rows) {
        this.context = context;
        this.rows = rows;
        orgId = SampleApplication.getInstance().getUserDegree();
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
        PurchaseDetailHolder holder;
        if (convertView == null) {
            // Inflated against the parent without attaching, so the card keeps the layout
            // parameters from its XML root while the list attaches it itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_yimiaocaigou_details, parent, false);
            holder = new PurchaseDetailHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_text1);
            holder.dateView = (TextView) convertView.findViewById(R.id.et1);
            holder.manufacturerView = (TextView) convertView.findViewById(R.id.et2);
            holder.styleLabelView = (TextView) convertView.findViewById(R.id.textview1);
            holder.styleView = (TextView) convertView.findViewById(R.id.et3);
            holder.batchLabelView = (TextView) convertView.findViewById(R.id.textview2);
            holder.batchView = (TextView) convertView.findViewById(R.id.et4);
            holder.purchaseNumberView = (TextView) convertView.findViewById(R.id.et5);
            holder.priceView = (TextView) convertView.findViewById(R.id.et6);
            convertView.setTag(holder);
        } else {
            holder = (PurchaseDetailHolder) convertView.getTag();
        }

        // The row is fetched once and read for every field below.
        InvoiceUploadBean.Row row = rows.get(position);
        // Titles count from 1: position 0 reads 疫苗采购1 and position 4 reads 疫苗采购5.
        holder.titleView.setText("疫苗采购" + (position + 1));
        // A new formatter is built on each bind, using the default locale and time zone of the
        // device.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        holder.dateView.setText(format.format(row.getOptime()));
        holder.manufacturerView.setText(row.getManuFacturer());

        // 疫苗类型、批号为空时隐藏对应行
        if (row.getVaccineStyle() == null || row.getVaccineStyle().isEmpty()) {
            holder.styleLabelView.setVisibility(View.GONE);
            holder.styleView.setVisibility(View.GONE);
        } else {
            // Both visibility states are set explicitly because a recycled card may arrive with
            // this row hidden by an earlier item.
            holder.styleLabelView.setVisibility(View.VISIBLE);
            holder.styleView.setVisibility(View.VISIBLE);
            holder.styleView.setText(row.getVaccineStyle());
        }
        // The batch row is decided on its own, so a card can hide the batch row while still
        // showing the type row, or the reverse.
        if (row.getBatchNumber() == null || row.getBatchNumber().isEmpty()) {
            holder.batchLabelView.setVisibility(View.GONE);
            holder.batchView.setVisibility(View.GONE);
        } else {
            holder.batchLabelView.setVisibility(View.VISIBLE);
            holder.batchView.setVisibility(View.VISIBLE);
            holder.batchView.setText(row.getBatchNumber());
        }

        holder.purchaseNumberView.setText(row.getPurchaseNumber());
        holder.priceView.setText(row.getPrice());
        return convertView;
    }

    private class PurchaseDetailHolder {
        private TextView titleView;
        private TextView dateView;
        private TextView manufacturerView;
        private TextView styleLabelView;
        private TextView styleView;
        private TextView batchLabelView;
        private TextView batchView;
        private TextView purchaseNumberView;
        private TextView priceView;
    }
}
