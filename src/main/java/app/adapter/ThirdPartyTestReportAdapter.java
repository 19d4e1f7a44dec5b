/*
 * Feeds a ListView with third-party test report rows, drawing every row in one of two layouts
 * picked for the whole list by setViewType. addRows appends new rows without duplicates and
 * refreshes the list. getView binds the status, farm, region, operation time and operator through
 * a ViewHolder cached on each recycled view. Tapping the info button in the normal layout, or a
 * whole row in the audit layout, starts the report screen with the row attached. Each row keeps
 * its own select flag, which selectPosition sets for one row and clears for the others.
 */
package app.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallavik.hbvaccine.activity.BaseActivity;
import com.gallavik.hbvaccine.activity.ThirdPartyTestReportActivity;
import com.gallavik.hbvaccine.bean.ThirdPartyTestReportListBean;
import com.gallavik.jxvaccine.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ThirdPartyTestReportAdapter extends BaseAdapter {
    /**
     * Backing list owned by the adapter. getRows and getAllRows both return this same list, so
     * outside changes need a manual notifyDataSetChanged.
     */
    private ArrayList<ThirdPartyTestReportListBean.Row> rows = new ArrayList<>();
    private BaseActivity activity;
    /**
     * When true, the normal layout hides its check icon; the icon's image is still updated on each
     * bind.
     */
    private boolean hideSelect = false;

    public ThirdPartyTestReportAdapter(BaseActivity activity, boolean hideSelect) {
        this.activity = activity;
        this.hideSelect = hideSelect;
    }

    /**
     * Opens the report screen with the row under "bean" and "isHidden" set to true. It uses plain
     * startActivity, so no result is requested. A null row opens nothing.
     */
    private void openDetail(ThirdPartyTestReportListBean.Row row, View v) {
        if (row == null) {
            return;
        }
        activity.startActivity(new Intent(activity, ThirdPartyTestReportActivity.class)
                .putExtra("isHidden", true)
                .putExtra("bean", row));
    }

    /**
     * Builds exactly the same intent as openDetail, and is used for whole-row taps in the audit
     * layout.
     */
    private void openAuditDetail(ThirdPartyTestReportListBean.Row row, View v) {
        if (row == null) {
            return;
        }
        activity.startActivity(new Intent(activity, ThirdPartyTestReportActivity.class)
                .putExtra("isHidden", true)
                .putExtra("bean", row));
    }

    /**
     * Skips any row for which contains finds an equal one, so duplicates are judged by the row's
     * equals method. New rows keep their order, and a single refresh covers the whole batch.
     */
    public void addRows(List<ThirdPartyTestReportListBean.Row> rows) {
        for (ThirdPartyTestReportListBean.Row row : rows) {
            if (!this.rows.contains(row))
                this.rows.add(row);
        }
        notifyDataSetChanged();
    }

    public ArrayList<ThirdPartyTestReportListBean.Row> getRows() {
        return rows;
    }

    public ArrayList<ThirdPartyTestReportListBean.Row> getAllRows() {
        return this.rows;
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

    private final int viewTypeItem = 0;
    private final int viewTypeAuditItem =  1;
    /**
     * Layout for the whole list. getItemViewType returns it for every position: 0 selects the
     * normal item, 1 the audit item.
     */
    private int viewType = 0;

    @Override
    public int getViewTypeCount() {
        // Two view types keep separate recycle pools, so a view built from one layout is never
        // reused for the other.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThirdPartyTestReportListBean.Row row = rows.get(position);
        ViewHolder holder = null;
        switch (getItemViewType(position)) {
            case viewTypeItem:
                // Inflation and the id lookups in ViewHolder happen only for a new view; a
                // recycled view returns its holder from the tag.
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.layout_third_party_test_report_list_audit_item, parent, false);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // A null or empty status shows "未知" and hides the rejection views. Otherwise 0, 1
                // and 2 map to pending review in orange, normal in green and rejected in red. Only
                // the rejected case shows the message, with "无" when the message is null or empty.
                if (row.getIsback()!=null&&!row.getIsback().isEmpty()){
                    switch (row.getIsback()) {
                        case "0":
                            holder.statusText.setText("待审核");
                            holder.statusText.setTextColor(activity.getResources().getColor(R.color.font_orange));
                            holder.yearLabel.setVisibility(View.GONE);
                            holder.backmsgText.setVisibility(View.GONE);
                            break;
                        case "1":
                            holder.statusText.setText("正常");
                            holder.statusText.setTextColor(activity.getResources().getColor(R.color.font_green));
                            holder.yearLabel.setVisibility(View.GONE);
                            holder.backmsgText.setVisibility(View.GONE);
                            break;
                        case "2":
                            holder.statusText.setText("已驳回");
                            holder.statusText.setTextColor(activity.getResources().getColor(R.color.font_red));
                            holder.yearLabel.setVisibility(View.VISIBLE);
                            holder.backmsgText.setVisibility(View.VISIBLE);
                            holder.backmsgText.setText((row.getBackmsg() != null && !row.getBackmsg().isEmpty()) ? row.getBackmsg() : "无");
                            break;
                    }
                }else {
                    holder.statusText.setText("未知");
                    holder.yearLabel.setVisibility(View.GONE);
                    holder.backmsgText.setVisibility(View.GONE);
                }
                // The listener is reset on each bind, so a reused button opens the current row.
                holder.infoButton.setOnClickListener(v -> openDetail(row, v));
                // The holder fields follow the shared ids, not this data. The time view carries
                // the farm name, the plant view carries the city and county names joined with no
                // separator, and the proof view carries the operation time.
                holder.createTimeText.setText(row.getFarmName());
                holder.plantNameText.setText(row.getShiName()+row.getXianName());
                // getOptime goes straight to SimpleDateFormat.format, which takes a Date or a
                // Number of epoch milliseconds and formats it in the default locale.
                holder.proofIdText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(row.getOptime()));
                holder.realNameText.setText(row.getOperator());
                if (hideSelect)
                    holder.checkIcon.setVisibility(View.GONE);
                else
                    holder.checkIcon.setVisibility(View.VISIBLE);
                // The chosen or not-chosen image follows the row's select flag, so the selection
                // persists through scrolling.
                holder.checkIcon.setImageResource(row.isSelect() ? R.drawable.icon_point_choose : R.drawable.icon_point_not_choose);
                break;
            case viewTypeAuditItem:
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.layout_third_party_test_report_list_audit_item1, parent, false);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Applies the same null and empty guard as the normal layout, but sets only the
                // status label and its colour.
                if (row.getIsback()!=null&&!row.getIsback().isEmpty()){
                    switch (row.getIsback()) {
                        case "0":
                            holder.statusText.setText("待审核");
                            holder.statusText.setTextColor(activity.getResources().getColor(R.color.font_orange));
                            break;
                        case "1":
                            holder.statusText.setText("正常");
                            holder.statusText.setTextColor(activity.getResources().getColor(R.color.font_green));
                            break;
                        case "2":
                            holder.statusText.setText("已驳回");
                            holder.statusText.setTextColor(activity.getResources().getColor(R.color.font_red));
                            break;
                    }
                }else{
                    holder.statusText.setText("未知");
                }
                // The whole row view, not an info button, is the click target in the audit layout.
                convertView.setOnClickListener(v -> openAuditDetail(row, v));
                // In this layout the time view really shows the operation time, followed by the
                // farm name and the joined city and county names.
                holder.createTimeText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(row.getOptime()));
                holder.plantNameText.setText(row.getFarmName());
                holder.realNameText.setText(row.getShiName()+row.getXianName());
                break;
        }
        return convertView;
    }

    private class ViewHolder {
        TextView createTimeText;
        ImageView checkIcon;
        TextView proofIdText;
        TextView plantNameText;
        TextView realNameText;
        TextView infoButton;
        TextView statusText;
        TextView yearLabel;
        TextView backmsgText;

        public ViewHolder(View parent) {
            checkIcon = parent.findViewById(R.id.imageView);
            statusText = parent.findViewById(R.id.textView_status);
            createTimeText = parent.findViewById(R.id.textView_year_value);
            proofIdText = parent.findViewById(R.id.textView_name_value1);
            yearLabel = parent.findViewById(R.id.textView_year1);
            backmsgText = parent.findViewById(R.id.textView_year_value1);
            plantNameText = parent.findViewById(R.id.textView_name_value);
            realNameText = parent.findViewById(R.id.textView_city_name_value);
            infoButton = parent.findViewById(R.id.textView_info);
        }
    }

    /**
     * Leaves exactly the row at the given position selected, or none if the position is out of
     * range. No refresh is triggered, so the caller must notify the adapter before the icons
     * update.
     */
    public void selectPosition(int position) {
        for (int i = 0; i < rows.size(); i++) {
            if (position == i) {
                rows.get(i).setSelect(true);
            } else
                rows.get(i).setSelect(false);
        }
    }

    /**
     * Applies the layout to every row and redraws. Only 0 and 1 fit the two view types that
     * getViewTypeCount declares.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
        notifyDataSetChanged();
    }
}
