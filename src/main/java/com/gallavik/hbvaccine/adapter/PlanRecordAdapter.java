/*
 * Lists vaccine plan report records, each row showing the record's message and its operation time
 * string. Rows are recycled with a MessageDateHolder kept in the view tag, so findViewById runs
 * only when a new row is inflated.
 */
package com.gallavik.hbvaccine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallavik.hbvaccine.bean.YmjhsbInfos;
import com.gallavik.jxvaccine.R;

import java.util.List;

//疫苗计划上报 记录适配器
public class PlanRecordAdapter extends BaseAdapter {
    private Context context;
    private List<YmjhsbInfos> records;

    public PlanRecordAdapter(Context context, List<YmjhsbInfos> records) {
        super();
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions, not record keys.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //ViewHolder
        MessageDateHolder holder;
        // A null convertView means the list has no recycled row to offer; the new row stores its
        // holder in its tag so later binds can skip the view lookups.
        if (convertView == null) {
            holder = new MessageDateHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ymjhsb, null);
            holder.messageView = (TextView) convertView.findViewById(R.id.tv_message);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);
        } else {
            holder = (MessageDateHolder) convertView.getTag();
        }
        //设置内容
        holder.messageView.setText(records.get(position).getMessage());
        holder.dateView.setText(records.get(position).getOptime());
        return convertView;
    }

    public class MessageDateHolder {
        private TextView messageView;
        private TextView dateView;
    }
}
