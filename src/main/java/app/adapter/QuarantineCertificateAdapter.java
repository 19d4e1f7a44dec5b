/*
 * Feeds a ListView with quarantine certificate rows, drawing every row in one of two layouts
 * chosen for the whole list by setViewType. Callers append rows with addRows, which skips rows
 * already present and then refreshes the list. getView binds each row's status, creation time and
 * names through a ViewHolder cached on each recycled view. Tapping the info button in the normal
 * layout, or a whole row in the audit layout, opens the certificate screen for a result with the
 * row attached. Selection lives on the rows themselves: selectPosition marks one row and clears
 * the rest, and the check icon reads that flag on the next redraw.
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
import com.gallavik.hbvaccine.activity.QuarantineCertificateActivity;
import com.gallavik.hbvaccine.bean.QuarantineCertificate;
import com.gallavik.jxvaccine.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class QuarantineCertificateAdapter extends BaseAdapter {
    /**
     * Backing list owned by the adapter. getRows and getAllRows both return this same list, so a
     * caller that changes it must call notifyDataSetChanged itself.
     */
    private ArrayList<QuarantineCertificate.Row> rows = new ArrayList<>();
    private BaseActivity activity;
    /**
     * When true, the check icon in the normal layout is hidden, though its chosen or not-chosen
     * image is still set on each bind.
     */
    private boolean hideSelect = false;

    public QuarantineCertificateAdapter(BaseActivity activity, boolean hideSelect) {
        this.activity = activity;
        this.hideSelect = hideSelect;
    }

    /**
     * Starts the certificate screen with the row under the extra "bean" and "isHidden" set to
     * true. Any result returns to the host activity under request code 1000. A null row opens
     * nothing.
     */
    private void openDetail(QuarantineCertificate.Row row, View v) {
        if (row == null) {
            return;
        }
        activity.startActivityForResult(new Intent(activity, QuarantineCertificateActivity.class)
                .putExtra("isHidden", true)
                .putExtra("bean", row), 1000);
    }

    /**
     * Builds the same intent as openDetail, and serves as the handler for whole-row taps in the
     * audit layout.
     */
    private void openAuditDetail(QuarantineCertificate.Row row, View v) {
        if (row == null) {
            return;
        }
        activity.startActivityForResult(new Intent(activity, QuarantineCertificateActivity.class)
                .putExtra("isHidden", true)
                .putExtra("bean", row), 1000);
    }

    /**
     * Appends each incoming row unless contains already finds an equal one, so duplicate detection
     * follows the row's equals method. Input order is kept, and a single refresh follows the whole
     * batch.
     */
    public void addRows(List<QuarantineCertificate.Row> rows) {
        for (QuarantineCertificate.Row row : rows) {
            if (!this.rows.contains(row))
                this.rows.add(row);
        }
        notifyDataSetChanged();
    }

    public ArrayList<QuarantineCertificate.Row> getRows() {
        return rows;
    }

    public ArrayList<QuarantineCertificate.Row> getAllRows() {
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
    private final int viewTypeAuditItem = 1;
    /**
     * Layout used for every position at once. getItemViewType ignores the position and returns
     * this value: 0 for the normal item, 1 for the audit item.
     */
    private int viewType = 0;

    @Override
    public int getViewTypeCount() {
        // Declares two recycled-view pools, one per layout, so a view inflated for one layout is
        // never handed back for the other.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QuarantineCertificate.Row row = rows.get(position);
        ViewHolder holder = null;
        switch (getItemViewType(position)) {
            case viewTypeItem:
                // A recycled view already carries its ViewHolder as its tag, so the id lookups run
                // only when a view is first inflated.
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.layout_quarantine_certificate_list_audit_item, parent, false);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // Status codes map to labels: 0 is pending review in orange, 1 is normal in green,
                // 2 is rejected in red. Only a rejected row shows the rejection message and its
                // label, falling back to "无" when the message is null or empty. The other cases
                // hide both, so a recycled view does not keep them.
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
                // The listener is replaced on every bind, so a recycled button opens the row it
                // now shows rather than the row it first held.
                holder.infoButton.setOnClickListener(v -> openDetail(row, v));
                try {
                    // Converts the server time string from a 12-hour English pattern to yyyy-MM-dd
                    // HH:mm. For example, a time part of 3:7:9 PM becomes 15:07, because K counts
                    // hours 0 to 11 and the PM marker adds twelve. If parsing fails, the raw
                    // string is shown unchanged.
                    holder.createTimeText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(new SimpleDateFormat("MMM d, yyyy K:m:s a", Locale.ENGLISH).parse(row.getCreateTime())));
                } catch (ParseException e) {
                    e.printStackTrace();
                    holder.createTimeText.setText(row.getCreateTime());
                }
                holder.plantNameText.setText(row.getPlantName());
                holder.proofIdText.setText(row.getProofId());
                holder.realNameText.setText(row.getRealName());
                if (hideSelect)
                    holder.checkIcon.setVisibility(View.GONE);
                else
                    holder.checkIcon.setVisibility(View.VISIBLE);
                // The image follows the row's own select flag, so the selection survives scrolling
                // and view recycling.
                holder.checkIcon.setImageResource(row.isSelect() ? R.drawable.icon_point_choose : R.drawable.icon_point_not_choose);
                break;
            case viewTypeAuditItem:
                if (convertView == null) {
                    convertView = LayoutInflater.from(activity).inflate(R.layout.layout_quarantine_certificate_list_audit_item1, parent, false);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                // The audit layout sets only the coloured status label and shows no rejection
                // message.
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
                // In this layout the whole row is the click target, not an info button.
                convertView.setOnClickListener(v -> openAuditDetail(row, v));
                try {
                    // Performs the same conversion as the normal layout, except that the output
                    // formatter uses the device's default locale.
                    holder.createTimeText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new SimpleDateFormat("MMM d, yyyy K:m:s a", Locale.ENGLISH).parse(row.getCreateTime())));
                } catch (ParseException e) {
                    e.printStackTrace();
                    holder.createTimeText.setText(row.getCreateTime());
                }
                holder.plantNameText.setText(row.getPlantName());
                holder.realNameText.setText(row.getRealName());
                break;
        }
        return convertView;
    }

    /**
     * One holder type serves both layouts, and the audit branch reads only the status, time, plant
     * name and real name views. Its field names differ from the ids they bind: for example,
     * createTimeText is bound to textView_year_value.
     */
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
     * Marks only the row at the given position as selected and clears every other row; an
     * out-of-range position clears them all. It does not refresh the list, so the caller must
     * notify the adapter before the icons change.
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
     * Switches every row to the given layout and redraws. Use 0 or 1, the two values that
     * getViewTypeCount allows.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
        notifyDataSetChanged();
    }
}
