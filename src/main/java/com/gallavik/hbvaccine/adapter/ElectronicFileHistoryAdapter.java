/*
 * Binds electronic-file rows to list items in one of two display modes, and the mode applies to
 * the whole list at once. setViewType switches the mode and redraws the list. In the selected mode
 * each item uses the bao1 layout and shows names, vaccination date, animal name and home name. The
 * normal mode shows the names with the animal name in parentheses, the operation time, the three
 * joined region names and the home name, and it can reveal a history section for the one row at
 * selectedPosition. The hosting BaseActivity turns livestock types into animal names through
 * getAnimalName.
 */
package com.gallavik.hbvaccine.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallavik.hbvaccine.activity.BaseActivity;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.ElectronicFileBean;
import com.gallavik.jxvaccine.R;

import java.util.List;

public class ElectronicFileHistoryAdapter extends BaseAdapter {
    private BaseActivity activity;
    private List<ElectronicFileBean.Row> rows;
    private final int typeNormal = 0;
    private final int typeSelected = 1;
    /**
     * Mode shared by every row; getItemViewType returns it for all positions, so the ListView only
     * recycles views inflated for the current mode.
     */
    private int viewType = typeNormal;
    private String userCode;
    /**
     * Row whose history section is shown in normal mode; getView requires a value above 0, so 0
     * means none and the first row can never be expanded.
     */
    private int selectedPosition = 0;

    public ElectronicFileHistoryAdapter(BaseActivity activity, List<ElectronicFileBean.Row> rows) {
        this.activity = activity;
        this.rows = rows;
        userCode = SampleApplication.getInstance().getUserDegree();
    }

    /**
     * Only stores the position; call notifyDataSetChanged afterwards so the visible rows pick up
     * the change.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Redraws right away so every visible item is rebuilt with the other layout.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return this.rows.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    /**
     * Two types give the recycler separate pools for the two layouts; with a count of 1, a view
     * inflated for one mode could be handed back after setViewType switches to the other.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ElectronicFileBean.Row row = this.rows.get(position);
        // Both cases share one branch; the layout and the bindings depend on viewType, not on the
        // position.
        int type = getItemViewType(position);
        switch (type) {
            case typeNormal:
            case typeSelected:
                // A new view gets a holder stored as its tag; a recycled view reuses that holder,
                // which matches the layout because recycled views come from the pool of the same
                // type.
                if (convertView == null) {
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    if (viewType == typeSelected) {
                        convertView = inflater.inflate(R.layout.item_electronic_file_bao1, parent, false);
                    } else {
                        convertView = inflater.inflate(R.layout.item_electronic_file_bao, parent, false);
                    }
                    ElectronicFileHolder holder = new ElectronicFileHolder(convertView);
                    convertView.setTag(holder);
                }
                ElectronicFileHolder holder = (ElectronicFileHolder) convertView.getTag();
                if (viewType == typeSelected) {
                    holder.nameView.setText(row.getNames());
                    holder.saveView.setText(row.getVacsDate());
                    holder.outLastYearView.setText(activity.getAnimalName(row.getLivestockType()));
                    holder.save1View.setText(row.getLivestockHomeName());
                } else {
                    String nameText = row.getNames() + "(" + activity.getAnimalName(row.getLivestockType()) + ")";
                    holder.nameView.setText(nameText);
                    // Cleared in normal mode so a recycled view shows no time text.
                    holder.timeView.setText("");
                    holder.saveView.setText(row.getOptime());
                    holder.outLastYearView.setText(row.getShengName() + row.getShiName() + row.getXianName());
                    holder.save1View.setText(row.getLivestockHomeName());
                    // Visibility is set in both branches because a recycled view may still carry
                    // the previous row's state; for example, selectedPosition 3 shows the section
                    // at position 3 and hides it at every other position.
                    if (selectedPosition > 0 && selectedPosition == position) {
                        holder.historyLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.historyLayout.setVisibility(View.GONE);
                    }
                }
                break;
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ElectronicFileHolder {
        private LinearLayout historyLayout;
        private TextView lineContentView;
        private TextView nameView;
        private TextView timeView;
        private TextView saveView;
        private TextView save1View;
        private TextView outLastYearView;

        public ElectronicFileHolder(View view) {
            historyLayout = view.findViewById(R.id.ll_history);
            lineContentView = view.findViewById(R.id.tv_line_content);
            nameView = view.findViewById(R.id.textView_name_value);
            timeView = view.findViewById(R.id.textView_time_value);
            saveView = view.findViewById(R.id.textView_save_value);
            save1View = view.findViewById(R.id.textView_save_value1);
            outLastYearView = view.findViewById(R.id.textView_out_last_year_value);
        }
    }
}
