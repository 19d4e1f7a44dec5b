/*
 * Backs a list of approval records with one of two row layouts, chosen for the whole list by
 * setViewType, and appends new records without duplicates. getView binds each record through a
 * ViewHolder kept in the row's tag. The status code picks a label and color, the year is shown
 * with the record's optime formatted as a day, and the farm name and city plus county fill the
 * rest. Tapping the whole row (alternate layout) or its info text (default layout) opens the
 * detail screen with the record serialized to JSON. Selection lives on each item's isSelect flag
 * and is drawn as an icon only in the default layout.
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

import app.common.JsonTools;

import com.gallavik.animaleplib.bean.ApprovalListItem;
import com.gallavik.hbvaccine.activity.BaseActivity;
import com.gallavik.hbvaccine.activity.ZiGeshenqingbiaoActivity1;
import com.gallavik.jxvaccine.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ApprovalAdapter extends BaseAdapter {
    private BaseActivity activity;
    private boolean compact;

    /**
     * Callers of getItems and getItemList get this same list by reference, so adding through them
     * skips the duplicate check and does not refresh the view.
     */
    private ArrayList<ApprovalListItem> items = new ArrayList<>();

    /**
     * Appends each incoming item unless an equal one, by the item's equals, is already held, and
     * keeps the existing order. Duplicates inside the incoming batch are dropped too, because each
     * add is seen by the next contains check. The list is refreshed once, even for an empty batch.
     */
    public void addItems(List<ApprovalListItem> items) {
        for (ApprovalListItem item: items) {
            if (!this.items.contains(item))
                this.items.add(item);
        }
        this.notifyDataSetChanged();
    }

    public ArrayList<ApprovalListItem> getItems() {
        return items;
    }

    public ArrayList<ApprovalListItem> getItemList() {
        return items;
    }

    /**
     * Starts the detail activity with the item as JSON under the jsonBean key; a null item does
     * nothing and the view argument is not read.
     */
    private void openApprovalDetail(ApprovalListItem item, View v) {
        if (item == null) return;
        Intent intent = new Intent(activity, ZiGeshenqingbiaoActivity1.class);
        intent.putExtra("jsonBean", JsonTools.gson.toJson(item));
        activity.startActivity(intent);
    }

    /**
     * Does the same launch as openApprovalDetail, but is wired to the whole row in the alternate
     * layout, while the other is wired to the info text.
     */
    private void openApprovalDetailClick(ApprovalListItem item, View v) {
        if (item == null) return;
        Intent intent = new Intent(activity, ZiGeshenqingbiaoActivity1.class);
        intent.putExtra("jsonBean", JsonTools.gson.toJson(item));
        activity.startActivity(intent);
    }

    /**
     * compact hides the selection icon in the default layout. activity is used to inflate rows,
     * read colors, look up animal names and launch detail screens.
     */
    public ApprovalAdapter(BaseActivity activity, boolean compact) {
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
        // Ids follow position, not item identity.
        return position;
    }

    /**
     * Looks up the ids of both layouts at once; findViewById returns null for an id the inflated
     * layout lacks.
     */
    private class ViewHolder {
        ImageView icon;
        TextView typeText;
        TextView infoText;

        TextView statusText;
        TextView yearText;

        TextView nameText;
        TextView cityText;

        TextView yearLabel;
        TextView yearValueText;

        public ViewHolder(View v) {
            icon = v.findViewById(R.id.imageView);
            typeText = v.findViewById(R.id.tv_xuqi_type);
            statusText = v.findViewById(R.id.textView_status);
            yearText = v.findViewById(R.id.textView_year_value);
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
     * Returns the same type for every position, so all rows share one layout at a time.
     */
    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    /**
     * Two types keep recycled rows of each layout apart, so after setViewType a convert view
     * passed to getView was inflated for the current type.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ApprovalListItem item = items.get(position);

        View viewItem = v;
        int type = getItemViewType(position);
        switch (type) {
            case typeAlt:
                // Inflates a row and attaches a holder only when no view is offered for reuse; a
                // reused view already carries its holder in the tag.
                if (viewItem == null) {
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    viewItem = inflater.inflate(R.layout.layout_approval_item1, parent, false);

                    ViewHolder holder = new ViewHolder(viewItem);
                    viewItem.setTag(holder);
                }

                ViewHolder holder = (ViewHolder) viewItem.getTag();

                // Codes 0, 1 and 2 map to pending, approved and rejected, shown in orange, green
                // and red; any other code sets neither text nor color.
                switch (item.getApprovalStatus()) {
                    case "0":
                        holder.statusText.setText("待审核");
                        holder.statusText.setTextColor(activity.getResources().getColor(R.color.font_orange));
                        break;
                    case "1":
                        holder.statusText.setText("审核通过");
                        holder.statusText.setTextColor(activity.getResources().getColor(R.color.font_green));
                        break;
                    case "2":
                        holder.statusText.setText("审核未通过");
                        holder.statusText.setTextColor(activity.getResources().getColor(R.color.font_red));
                        break;
                }

                // The listener is replaced on every bind, so a recycled row opens the item it now
                // shows.
                viewItem.setOnClickListener((v1) -> openApprovalDetailClick(item, v1));

                // new Date reads optime as epoch milliseconds, and the day is shown in parentheses
                // after the year.
                holder.yearText.setText(item.getYear() + "(" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(item.getOptime())) + ")");
                holder.nameText.setText(item.getFarmName());
                holder.cityText.setText(item.getShiName() + item.getXianName());

                break;
            case typeDefault:
                if (viewItem == null) {
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    viewItem = inflater.inflate(R.layout.layout_approval_item, parent, false);

                    ViewHolder holder0 = new ViewHolder(viewItem);
                    viewItem.setTag(holder0);
                }

                ViewHolder holder0 = (ViewHolder) viewItem.getTag();

                // Only the rejected state shows the reason row, with 无 when the reason is null.
                // Pending and approved hide it, so a reused row does not keep another item's
                // reason.
                switch (item.getApprovalStatus()) {
                    case "0":
                        holder0.statusText.setText("待审核");
                        holder0.statusText.setTextColor(activity.getResources().getColor(R.color.font_orange));
                        holder0.yearLabel.setVisibility(LinearLayout.GONE);
                        holder0.yearValueText.setVisibility(LinearLayout.GONE);
                        break;
                    case "1":
                        holder0.statusText.setText("审核通过");
                        holder0.statusText.setTextColor(activity.getResources().getColor(R.color.font_green));
                        holder0.yearLabel.setVisibility(LinearLayout.GONE);
                        holder0.yearValueText.setVisibility(LinearLayout.GONE);
                        break;
                    case "2":
                        holder0.statusText.setText("审核未通过");
                        holder0.statusText.setTextColor(activity.getResources().getColor(R.color.font_red));
                        holder0.yearLabel.setVisibility(LinearLayout.VISIBLE);
                        holder0.yearValueText.setVisibility(LinearLayout.VISIBLE);
                        holder0.yearValueText.setText((item.getRejectReason() != null) ? item.getRejectReason() : "无");
                        break;
                }

                holder0.infoText.setOnClickListener((v1) -> openApprovalDetail(item, v1));

                // The breed is turned into a string before the activity maps it to a display name.
                holder0.typeText.setText(activity.getAnimalName("" + item.getAnimalBreed()));
                holder0.yearText.setText(item.getYear() + "(填报日期" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(item.getOptime())) + ")");
                holder0.nameText.setText(item.getFarmName());
                holder0.cityText.setText(item.getShiName() + item.getXianName());

                if (compact) {
                    holder0.icon.setVisibility(View.GONE);
                } else {
                    holder0.icon.setVisibility(View.VISIBLE);
                }
                // The icon follows the isSelect flag set by setSelectedPosition; its image is
                // updated even when compact hides it.
                holder0.icon.setImageResource(item.isSelect ? R.drawable.icon_point_choose : R.drawable.icon_point_not_choose);
                break;
            default:
                // unknown view type: the convert view is returned as is
                break;
        }

        // This is null only if viewType holds a code other than 0 or 1 and no view was passed in.
        return viewItem;
    }

    /**
     * Marks only the item at position as selected and clears the rest; an out-of-range position
     * such as -1 clears all. The list is not refreshed here, so icons change on the next getView
     * pass.
     */
    public void setSelectedPosition(int position) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).isSelect = position == i;
        }
    }

    /**
     * Switches every row to the given layout and rebinds; values other than 0 and 1 fall to
     * getView's default branch.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
        notifyDataSetChanged();
    }
}
