/*
 * Fills a list with rows showing plant name, creation date, in-fence number and out-fence number,
 * using a view holder cached in each row's tag so the view lookups happen only when a row is first
 * inflated.
 */
package com.gallavik.hbvaccine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallavik.hbvaccine.activity.ShenheyijianbiaoActivity;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.ShenheyijianbiaoBean;
import com.gallavik.jxvaccine.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ShenheyijianAdapter extends BaseAdapter {

    private List<ShenheyijianbiaoBean.Row> rows;
    private String userId;

    private ShenheyijianbiaoActivity activity;

    public ShenheyijianAdapter(ShenheyijianbiaoActivity activity, List<ShenheyijianbiaoBean.Row> rows) {
        this.activity = activity;
        // The caller's list is kept by reference, so count and items follow its contents.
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
        // Ids equal positions and change whenever rows shift.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ShenheyijianViewHolder viewHolder;
        // Only a missing convertView leads to inflation; recycled rows reuse their stored holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_shenheyijianbao, parent
                    , false);

            viewHolder = new ShenheyijianViewHolder();
            viewHolder.plantView = (TextView) convertView.findViewById(R.id.tv_vaccine_manage1);
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.tv_vaccine_manage2);
            viewHolder.inFenceView = (TextView) convertView.findViewById(R.id.tv_vaccine_manage3);
            viewHolder.fourthView = (TextView) convertView.findViewById(R.id.tv_vaccine_manage4);
            viewHolder.outFenceView = (TextView) convertView.findViewById(R.id.tv_vaccine_manage5);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ShenheyijianViewHolder) convertView
                    .getTag();
        }

        // Every displayed field is set on each bind, so recycled rows show only this item's data.
        final ShenheyijianbiaoBean.Row row = rows.get(position);


        viewHolder.plantView.setText(row.getPlantName());
        // The creation time is read as epoch milliseconds and shown as a yyyy-MM-dd day in the
        // device's default time zone.
        viewHolder.dateView.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(row.getCreateTime())));
        viewHolder.inFenceView.setText(row.getInFenceNum());
        viewHolder.outFenceView.setText(row.getOutFenceNum());

        return convertView;
    }


    private class ShenheyijianViewHolder {
        private TextView plantView;
        private TextView dateView;
        private TextView inFenceView;
        private TextView fourthView;
        private TextView outFenceView;
    }
}
