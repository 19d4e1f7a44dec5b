/*
 * Lists immunization notices, each rendered as one sentence built from the farmer name, the count
 * of newly tagged animals and the vaccine name. Rows whose combined notice key appears inside a
 * string saved in shared preferences get a gray background. getView reads that stored string on
 * each bind, so a value written elsewhere takes effect on the next redraw.
 */
package com.gallavik.hbvaccine.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallavik.hbvaccine.bean.NoticeInfos;
import com.gallavik.jxvaccine.R;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {
    private Context context;
    private List<NoticeInfos> notices;

    private SharedPreferences prefs;

    public NoticeAdapter(Context context, List<NoticeInfos> notices) {
        super();
        this.context = context;
        this.notices = notices;
    }

    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public Object getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //ViewHolder
        NoticeHolder holder;

        if (convertView == null) {
            holder = new NoticeHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_noticeinfos, null);
            holder.noticeView = (TextView) convertView.findViewById(R.id.tv_notice);
            convertView.setTag(holder);
        } else {
            holder = (NoticeHolder) convertView.getTag();
        }
        String bkId = notices.get(position).getBkId();
        String farmerId = notices.get(position).getFarmerId();
        // The preference file is looked up on every bind; the prefs field only holds the latest
        // handle.
        prefs = context.getSharedPreferences("noticeInfo", Context.MODE_PRIVATE);
        String id = prefs.getString("id", "");
        // This is a substring test on the concatenated ids: with a bkId of 12 and a farmerId of 34
        // it looks for 1234 anywhere in the stored value.
        if (id.indexOf(bkId + farmerId) != -1) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.bg_gray));
        }
        //设置内容
        String str = notices.get(position).getFarmerName() + "有" + notices.get(position).getBkCount() + "头（只）新增耳标的" + notices.get(position).getBkName() + "需要进行二次免疫。";
        holder.noticeView.setText(str);
        return convertView;
    }

    public class NoticeHolder {
        private TextView noticeView;
    }
}
