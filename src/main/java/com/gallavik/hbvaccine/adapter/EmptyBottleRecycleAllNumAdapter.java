/*
 * Shows empty-bottle recycle totals as a list, one item per record, with six text fields copied
 * from each record's getters into item_empty_bottom_recycle_all_num.
 */
package com.gallavik.hbvaccine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallavik.hbvaccine.bean.EmptyBottleRecycleAllNumInfos;
import com.gallavik.jxvaccine.R;

import java.util.List;

public class EmptyBottleRecycleAllNumAdapter extends BaseAdapter {
    /**
     * Held by reference, so changes the owner makes to this list appear once notifyDataSetChanged
     * is called.
     */
    private List<EmptyBottleRecycleAllNumInfos> records;

    private Context context;

    public EmptyBottleRecycleAllNumAdapter(Context context, List<EmptyBottleRecycleAllNumInfos> records) {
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
    public View getView(int position, View view, ViewGroup parent) {
        AllNumHolder holder;
        // Inflation and the six findViewById lookups run once per new view; the holder saved as
        // the tag lets recycled views skip them.
        if (view == null) {
            holder = new AllNumHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_empty_bottom_recycle_all_num, null);
            holder.yearView = view.findViewById(R.id.tv_year);
            holder.vacKindView = view.findViewById(R.id.tv_vacKind);
            holder.vacAllNameView = view.findViewById(R.id.tv_vacAllName);
            holder.vacSpecView = view.findViewById(R.id.tv_vacSpec);
            holder.recAllNumView = view.findViewById(R.id.tv_recAllNum);
            holder.surplusNumView = view.findViewById(R.id.tv_surplusNum);
            view.setTag(holder);
        } else {
            holder = (AllNumHolder) view.getTag();
        }
        // Every field is overwritten on each call, so nothing from the row a recycled view showed
        // before remains.
        holder.yearView.setText(records.get(position).getYear());
        holder.vacKindView.setText(records.get(position).getVacKind());
        holder.vacAllNameView.setText(records.get(position).getVacAllName());
        holder.vacSpecView.setText(records.get(position).getVacSpec());
        holder.recAllNumView.setText(records.get(position).getRecAllNum());
        holder.surplusNumView.setText(records.get(position).getSurplusNum());
        return view;
    }

    /**
     * Caches the six text views of one item; only getView fills and reads it.
     */
    public class AllNumHolder {
        private TextView yearView;
        private TextView vacKindView;
        private TextView vacAllNameView;
        private TextView vacSpecView;
        private TextView recAllNumView;
        private TextView surplusNumView;
    }
}
