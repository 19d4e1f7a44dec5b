/*
 * Shows farm veterinarian audit records in a single row layout and appends new records without
 * duplicates. getView reuses or inflates a row and its ViewHolder. It then fills in the plant
 * name, creation time, in-fence and out-fence counts and region, hiding any label and value pair
 * whose source is empty. Last, it turns the numeric handle-check code into its decision text.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.common.DateFormats;

import com.gallavik.animaleplib.bean.FarmVeterinarianAudit;
import com.gallavik.jxvaccine.R;

import java.util.ArrayList;
import java.util.List;

public class FarmAuditAdapter extends BaseAdapter {

    private Context context;

    /**
     * Callers of getItems and getItemList receive this list by reference, so adding through them
     * skips deduplication and refresh.
     */
    private ArrayList<FarmVeterinarianAudit> items = new ArrayList<>();

    /**
     * Adds each item not already held, by the item's equals, including repeats within the batch,
     * then refreshes once.
     */
    public void addItems(List<FarmVeterinarianAudit> items) {
        for (FarmVeterinarianAudit item: items) {
            if (!this.items.contains(item))
                this.items.add(item);
        }
        this.notifyDataSetChanged();
    }

    public ArrayList<FarmVeterinarianAudit> getItems() {
        return items;
    }

    public ArrayList<FarmVeterinarianAudit> getItemList() {
        return items;
    }

    public FarmAuditAdapter(Context context) {
        super();

        this.context = context;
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
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    /**
     * The field names describe the data they show, and the layout ids they are read from carry
     * different names.
     */
    private class ViewHolder {
        TextView plantNameText;
        TextView timeText;

        TextView inFenceLabel;
        TextView inFenceText;
        TextView outFenceLabel;
        TextView outFenceText;

        TextView regionLabel;
        TextView regionText;

        TextView handleText;

        public ViewHolder(View v) {
            plantNameText = v.findViewById(R.id.textView_name_value);
            timeText = v.findViewById(R.id.textView_time_value);

            inFenceLabel = v.findViewById(R.id.textView_save);
            inFenceText = v.findViewById(R.id.textView_save_value);
            outFenceLabel = v.findViewById(R.id.textView_save1);
            outFenceText = v.findViewById(R.id.textView_save_value1);
            regionLabel = v.findViewById(R.id.textView_save2);
            regionText = v.findViewById(R.id.textView_save_value2);
            handleText = v.findViewById(R.id.textView_out_last_year_value);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View v, ViewGroup parent) {
        FarmVeterinarianAudit item = items.get(position);

        View viewItem;
        ViewHolder holder;
        // A reused row already holds its ViewHolder in the tag, so only a new row is inflated and
        // tagged.
        if (v != null) {
            viewItem = v;
            holder = (ViewHolder) viewItem.getTag();
        } else {
            LayoutInflater inflater = LayoutInflater.from(context);
            viewItem = inflater.inflate(R.layout.layout_farm_veterinarian_audit_item, parent, false);

            holder = new ViewHolder(viewItem);
            viewItem.setTag(holder);
        }

        holder.plantNameText.setText(item.getPlantName());
        // The creation time is rendered with the shared date-time format from DateFormats.
        holder.timeText.setText(DateFormats.dateTimeFormat.format(item.getCreateTime()));

        // Each count getter must return a non-null string, since isEmpty is called on it; an empty
        // string hides both label and value, and anything else is shown as is.
        if (item.getInFenceNum().isEmpty()) {
            holder.inFenceLabel.setVisibility(TextView.GONE);
            holder.inFenceText.setVisibility(TextView.GONE);
        } else {
            holder.inFenceLabel.setVisibility(TextView.VISIBLE);
            holder.inFenceText.setVisibility(TextView.VISIBLE);
            holder.inFenceText.setText("" + item.getInFenceNum());
        }
        if (item.getOutFenceNum().isEmpty()) {
            holder.outFenceLabel.setVisibility(TextView.GONE);
            holder.outFenceText.setVisibility(TextView.GONE);
        } else {
            holder.outFenceLabel.setVisibility(TextView.VISIBLE);
            holder.outFenceText.setVisibility(TextView.VISIBLE);
            holder.outFenceText.setText("" + item.getOutFenceNum());
        }
        // The region is hidden only when the province name is empty and the city or county name is
        // empty as well. For example, a non-empty province with an empty city still shows. The
        // text joins only the city and county names, so that row shows just the county. All three
        // getters must be non-null.
        if (item.getShengName().isEmpty() && (item.getShiName().isEmpty() || item.getXianName().isEmpty())) {
            holder.regionLabel.setVisibility(TextView.GONE);
            holder.regionText.setVisibility(TextView.GONE);
        } else {
            holder.regionLabel.setVisibility(TextView.VISIBLE);
            holder.regionText.setVisibility(TextView.VISIBLE);
            holder.regionText.setText(item.getShiName() + item.getXianName());
        }

        // Codes 1 to 4 map to agreeing to the direct subsidy, cancelling subsidy eligibility,
        // rectifying within a deadline and other opinions. Any other code leaves handle empty,
        // which clears the text of a reused row.
        String handle = "";
        switch (item.getHandleCheck()) {
            case 1:
                handle = "同意实施直补";
                break;
            case 2:
                handle = "取消直补资格";
                break;
            case 3:
                handle = "限期整改";
                break;
            case 4:
                handle = "其他意见";
                break;
        }
        holder.handleText.setText(handle);

        return viewItem;
    }
}
