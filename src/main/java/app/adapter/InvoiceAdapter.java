/*
 * Backs a list of invoice upload rows with one of two row layouts, chosen for the whole list by
 * setViewType, and appends rows without duplicates. getView binds each row through a ViewHolder
 * kept in the view tag. The isback code picks a status label and color. The purchase date, farm
 * name, city and county names and, in the default layout, the manufacturer fill text views whose
 * ids do not match their content. Tapping the row (alternate layout) or its info text (default
 * layout) opens the upload screen with the row as the bean extra and isHidden set to true.
 */
package app.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallavik.hbvaccine.activity.BaseActivity;
import com.gallavik.hbvaccine.activity.InvoiceUploadAddActivity;
import com.gallavik.hbvaccine.bean.InvoiceUploadBean;
import com.gallavik.jxvaccine.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class InvoiceAdapter extends BaseAdapter {
    private BaseActivity activity;
    private boolean compact;

    /**
     * Callers of getItems and getItemList share this list by reference; adding through them
     * bypasses the duplicate check and refresh.
     */
    private ArrayList<InvoiceUploadBean.Row> items = new ArrayList<>();

    /**
     * Appends each item not already held, by the row's equals, including repeats within the batch,
     * and refreshes once even when nothing was added.
     */
    public void addItems(List<InvoiceUploadBean.Row> items) {
        for (InvoiceUploadBean.Row item: items) {
            if (!this.items.contains(item))
                this.items.add(item);
        }
        this.notifyDataSetChanged();
    }

    public ArrayList<InvoiceUploadBean.Row> getItems() {
        return items;
    }

    public ArrayList<InvoiceUploadBean.Row> getItemList() {
        return items;
    }

    /**
     * Opens the upload screen for the item with isHidden set to true; a null item does nothing and
     * the view argument is unused.
     */
    private void openInvoiceDetail(InvoiceUploadBean.Row item, View v) {
        if (item != null) {
            activity.startActivity(new Intent(activity, InvoiceUploadAddActivity.class)
                    .putExtra("isHidden", true)
                    .putExtra("bean", item));
        }
    }

    /**
     * Makes the same launch as openInvoiceDetail, but is bound to the whole row in the alternate
     * layout instead of the info text.
     */
    private void openInvoiceDetailClick(InvoiceUploadBean.Row item, View v) {
        if (item != null) {
            activity.startActivity(new Intent(activity, InvoiceUploadAddActivity.class)
                    .putExtra("isHidden", true)
                    .putExtra("bean", item));
        }
    }

    /**
     * compact hides the selection icon in the default layout; activity supplies inflation, colors
     * and activity launches.
     */
    public InvoiceAdapter(BaseActivity activity, boolean compact) {
        super();
        this.activity = activity;
        this.compact = compact;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, not row identity.
        return position;
    }

    /**
     * Collects the ids of both layouts; findViewById returns null for any id the inflated layout
     * does not contain.
     */
    private class ViewHolder {
        ImageView icon;
        TextView infoText;

        TextView statusText;
        TextView yearText;

        TextView nameText;
        TextView cityText;

        TextView yearLabel;
        TextView yearValueText;

        TextView nameText1;

        public ViewHolder(View v) {
            icon = v.findViewById(R.id.imageView);
            statusText = v.findViewById(R.id.textView_status);
            yearText = v.findViewById(R.id.textView_year_value);
            nameText1 = v.findViewById(R.id.textView_name_value1);
            yearLabel = v.findViewById(R.id.textView_year1);
            yearValueText = v.findViewById(R.id.textView_year_value1);
            nameText = v.findViewById(R.id.textView_name_value);
            cityText = v.findViewById(R.id.textView_city_name_value);
            infoText = v.findViewById(R.id.textView_info);
        }
    }

    private final int typeDefault = 0;
    private final int typeAlt = 1;
    private int viewType = typeDefault;

    /**
     * Every position gets the same type, so the whole list uses one layout at a time.
     */
    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    /**
     * Two types keep recycled rows of the two layouts in separate pools, so a convert view always
     * matches the current type.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        InvoiceUploadBean.Row item = items.get(position);

        View viewItem = v;
        int type = getItemViewType(position);
        switch (type) {
            case typeAlt:
                // Inflates and tags a holder only when there is no view to reuse.
                if (viewItem == null) {
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    viewItem = inflater.inflate(R.layout.layout_invoice_upload_audit_item1, parent, false);

                    ViewHolder holder = new ViewHolder(viewItem);
                    viewItem.setTag(holder);
                }

                ViewHolder holder = (ViewHolder) viewItem.getTag();

                // A null or empty isback shows 未知 (unknown). Codes 0, 1 and 2 map to pending,
                // normal and rejected in orange, green and red, and any other non-empty code sets
                // nothing.
                if (item.getIsback() != null && !item.getIsback().isEmpty()) {
                    switch (item.getIsback()) {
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
                } else {
                    holder.statusText.setText("未知");
                }

                // Rebinding replaces the listener, so a recycled row opens the row it currently
                // shows.
                viewItem.setOnClickListener((v1) -> openInvoiceDetailClick(item, v1));

                // A new SimpleDateFormat is made on every bind, formatting the purchase date to
                // the minute.
                holder.yearText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(item.getPurchaseDate()));
                holder.nameText.setText(item.getFarmName());
                holder.cityText.setText(item.getShiName() + item.getXianName());

                break;
            case typeDefault:
                if (viewItem == null) {
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    viewItem = inflater.inflate(R.layout.layout_invoice_upload_audit_item, parent, false);

                    ViewHolder holder0 = new ViewHolder(viewItem);
                    viewItem.setTag(holder0);
                }

                ViewHolder holder0 = (ViewHolder) viewItem.getTag();

                // Unlike the alternate layout, this one also toggles the reject-message row per
                // status, so a reused row never keeps another row's message.
                if (item.getIsback() != null && !item.getIsback().isEmpty()) {
                    switch (item.getIsback()) {
                        case "0":
                            holder0.statusText.setText("待审核");
                            holder0.statusText.setTextColor(activity.getResources().getColor(R.color.font_orange));
                            holder0.yearLabel.setVisibility(LinearLayout.GONE);
                            holder0.yearValueText.setVisibility(LinearLayout.GONE);
                            break;
                        case "1":
                            holder0.statusText.setText("正常");
                            holder0.statusText.setTextColor(activity.getResources().getColor(R.color.font_green));
                            holder0.yearLabel.setVisibility(LinearLayout.GONE);
                            holder0.yearValueText.setVisibility(LinearLayout.GONE);
                            break;
                        case "2":
                            holder0.statusText.setText("已驳回");
                            holder0.statusText.setTextColor(activity.getResources().getColor(R.color.font_red));
                            holder0.yearLabel.setVisibility(LinearLayout.VISIBLE);
                            holder0.yearValueText.setVisibility(LinearLayout.VISIBLE);
                            // The rejection message falls back to 无 when it is null or empty.
                            holder0.yearValueText.setText((item.getBackmsg() != null && !item.getBackmsg().isEmpty()) ? item.getBackmsg() : "无");
                            break;
                    }
                } else {
                    // An unknown status also hides the message row.
                    holder0.statusText.setText("未知");
                    holder0.yearLabel.setVisibility(LinearLayout.GONE);
                    holder0.yearValueText.setVisibility(LinearLayout.GONE);
                }

                // In this layout only the info text opens the upload screen.
                holder0.infoText.setOnClickListener((v1) -> openInvoiceDetail(item, v1));

                // The content is shifted against the view names: the year view shows the farm
                // name, the name view shows city plus county, the second name view shows the
                // purchase date and the city view shows the manufacturer.
                holder0.yearText.setText(item.getFarmName());
                holder0.nameText.setText(item.getShiName() + item.getXianName());
                holder0.nameText1.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(item.getPurchaseDate()));
                holder0.cityText.setText(item.getManuFacturer());

                // compact only hides the icon; its image below is still kept in step with the
                // selection.
                if (compact) {
                    holder0.icon.setVisibility(View.GONE);
                } else {
                    holder0.icon.setVisibility(View.VISIBLE);
                }
                // The icon reflects the row's select flag set by setSelectedPosition.
                holder0.icon.setImageResource(item.isSelect() ? R.drawable.icon_point_choose : R.drawable.icon_point_not_choose);
                break;
            default:
                // unknown view type: the convert view is returned as is
                break;
        }

        // This is null only when viewType is neither 0 nor 1 and no convert view was given.
        return viewItem;
    }

    /**
     * Selects only the row at position and clears every other; an out-of-range position such as -1
     * clears all. There is no refresh here, so icons update on the next bind.
     */
    public void setSelectedPosition(int position) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelect(position == i);
        }
    }

    /**
     * Changes the layout for all rows and rebinds them; codes other than 0 and 1 reach getView's
     * default branch.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
        notifyDataSetChanged();
    }
}
