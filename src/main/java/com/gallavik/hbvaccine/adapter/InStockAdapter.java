/*
 * Binds vaccine stock records to rows showing the vaccine's full name and its remaining amount
 * with its unit. getView reuses recycled rows through a StockHolder kept in the view tag, so the
 * two text views are looked up only once per inflated row.
 */
package com.gallavik.hbvaccine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallavik.hbvaccine.bean.YmrkInfos;
import com.gallavik.jxvaccine.R;

import java.util.List;

//疫苗库存 列表适配器
public class InStockAdapter extends BaseAdapter {

    private Context context;
    private List<YmrkInfos> records;

    public InStockAdapter(Context context, List<YmrkInfos> records) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StockHolder holder;
        if (convertView == null) {
            holder = new StockHolder();
            // Inflated with a null parent, so the layout parameters on the row's XML root are not
            // applied against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ymkc, null);
            holder.vacNameView = (TextView) convertView.findViewById(R.id.tv_vacName);
            holder.stockCountView = (TextView) convertView.findViewById(R.id.tv_surplusCount);
            convertView.setTag(holder);
        } else {
            holder = (StockHolder) convertView.getTag();
        }

        holder.vacNameView.setText(records.get(position).getVacAllName());
        // The surplus count and the unit are joined by string concatenation with nothing between
        // them, so a count of 20 followed by its unit text is shown as one run of characters such
        // as 20 then the unit.
        holder.stockCountView.setText(records.get(position).getSurplusCount() + records.get(position).getVacUnit());

        return convertView;
    }

    public class StockHolder {
        private TextView vacNameView;
        private TextView stockCountView;
    }
}
