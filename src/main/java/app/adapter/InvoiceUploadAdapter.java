/*
 * Shows invoice rows in one of two layouts chosen for the whole list. The standard layout carries
 * the creation time, a rejection message, a selection marker and an info button. The compact audit
 * layout opens the row when it is tapped anywhere. viewType applies to the whole adapter:
 * setViewType switches it and refreshes, and getViewTypeCount declares two types so the list never
 * hands a view from one layout to the other. addRows deduplicates by equals, and selectRow marks
 * one row without refreshing. Both open methods launch InvoiceUploadAddActivity with the row and
 * an isHidden flag.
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
import com.gallavik.hbvaccine.activity.InvoiceUploadAddActivity;
import com.gallavik.hbvaccine.bean.InvoiceUploadBean;
import com.gallavik.jxvaccine.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 普通或者待审核小票
 */
public class InvoiceUploadAdapter extends BaseAdapter
{
    private BaseActivity activity;
    /**
     * When true, the selection marker of the standard layout is hidden for every row.
     */
    private boolean hideSelect;
    private ArrayList<InvoiceUploadBean.Row> rows;
    /**
     * One formatter for both the creation time and the purchase date, so both show year-month-day
     * plus hour and minute.
     */
    private SimpleDateFormat dateFormat;
    /**
     * These are final fields set to constants, so getView can use them as case labels; setViewType
     * is expected to receive one of the two.
     */
    private final int typeStandard = 0;
    private final int typeAudit = 1;

    /**
     * Lists start in the standard layout until setViewType changes it.
     */
    private int viewType = typeStandard;

    public InvoiceUploadAdapter(BaseActivity context, boolean hideSelect)
    {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        rows = new ArrayList<>();
        this.activity = context;
        this.hideSelect = hideSelect;
    }

    /**
     * The View parameter lets the click lambdas pass their view through; a null row opens nothing.
     */
    private void openInvoiceDetail(InvoiceUploadBean.Row row, View v)
    {
        if (row == null) return;
        // putExtra accepts the row only because Row is Serializable or Parcelable; the detail
        // screen receives it together with isHidden = true.
        activity.startActivity(new Intent(activity, InvoiceUploadAddActivity.class).putExtra("isHidden", true).putExtra("bean", row));
    }

    private void openInvoiceAudit(InvoiceUploadBean.Row row, View v)
    {
        if (row == null) return;
        activity.startActivity(new Intent(activity, InvoiceUploadAddActivity.class).putExtra("isHidden", true).putExtra("bean", row));
    }

    /**
     * Skips rows equal to one already listed, then refreshes even if nothing was new.
     */
    public void addRows(List<InvoiceUploadBean.Row> newRows)
    {
        for (InvoiceUploadBean.Row row : newRows)
        {
            if (!rows.contains(row)) rows.add(row);
        }
        notifyDataSetChanged();
    }

    public ArrayList<InvoiceUploadBean.Row> getRows()
    {
        return this.rows;
    }

    public ArrayList<InvoiceUploadBean.Row> getAllRows()
    {
        return this.rows;
    }

    public int getCount()
    {
        return rows.size();
    }

    @Override
    public Object getItem(int i)
    {
        return rows.get(i);
    }

    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Every position reports the same type, the one currently set for the whole adapter.
        return viewType;
    }

    @Override
    public long getItemId(int i)
    {
        // Uses the position as the id, so ids shift when rows move.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        InvoiceUploadBean.Row row = rows.get(i);
        InvoiceUploadViewHolder viewHolder;
        // Each branch inflates its own layout but uses the same holder class, touching only the
        // fields that layout binds.
        switch (getItemViewType(i))
        {
            case typeStandard:
                if (view == null)
                {
                    view = LayoutInflater.from(activity).inflate(R.layout.layout_invoice_upload_audit_item, viewGroup, false);
                    viewHolder = new InvoiceUploadViewHolder(view);
                    view.setTag(viewHolder);
                }
                else
                {
                    viewHolder = (InvoiceUploadViewHolder)view.getTag();
                }
                // A null or empty isback shows "未知" (unknown) and hides the rejection lines; the
                // text colour stays as the reused view had it.
                if (row.getIsback() != null && !row.getIsback().isEmpty())
                {
                    switch (row.getIsback())
                    {
                        case "0":
                            viewHolder.statusText.setText("待审核");
                            viewHolder.statusText.setTextColor(activity.getResources().getColor(R.color.font_orange));
                            viewHolder.yearLabelText.setVisibility(View.GONE);
                            viewHolder.backMsgText.setVisibility(View.GONE);
                            break;
                        case "1":
                            viewHolder.statusText.setText("正常");
                            viewHolder.statusText.setTextColor(activity.getResources().getColor(R.color.font_green));
                            viewHolder.yearLabelText.setVisibility(View.GONE);
                            viewHolder.backMsgText.setVisibility(View.GONE);
                            break;
                        // Only a rejected row ("2") shows the rejection label and message, falling
                        // back to "无" when the message is null or empty.
                        case "2":
                            viewHolder.statusText.setText("已驳回");
                            viewHolder.statusText.setTextColor(activity.getResources().getColor(R.color.font_red));
                            viewHolder.yearLabelText.setVisibility(View.VISIBLE);
                            viewHolder.backMsgText.setVisibility(View.VISIBLE);
                            viewHolder.backMsgText.setText(row.getBackmsg() != null && !row.getBackmsg().isEmpty() ? row.getBackmsg() : "无");
                            break;
                    }
                }
                else
                {
                    viewHolder.statusText.setText("未知");
                    viewHolder.yearLabelText.setVisibility(View.GONE);
                    viewHolder.backMsgText.setVisibility(View.GONE);
                }
                // Rebound on every bind so the lambda captures the row now in this position.
                viewHolder.infoButton.setOnClickListener((v) -> openInvoiceDetail(row, v));
                viewHolder.optimeText.setText("创建日期:" + dateFormat.format(row.getOptime()));
                viewHolder.yearValueText.setText(row.getFarmName());
                viewHolder.farmNameText.setText(row.getShiName() + row.getXianName());
                viewHolder.purchaseDateText.setText(dateFormat.format(row.getPurchaseDate()));
                viewHolder.locationText.setText(row.getManuFacturer());
                // Applied on every bind because a reused view may carry the other visibility.
                if (hideSelect)
                {
                    viewHolder.selectImage.setVisibility(View.GONE);
                }
                else
                {
                    viewHolder.selectImage.setVisibility(View.VISIBLE);
                }
                // The marker follows the row's select flag, which selectRow sets.
                viewHolder.selectImage.setImageResource(row.isSelect() ? R.drawable.icon_point_choose : R.drawable.icon_point_not_choose);
                break;
            // Here yearValueText holds the purchase date and locationText the city and county,
            // unlike the standard layout, where the same fields hold the farm name and the
            // manufacturer.
            case typeAudit:
                if (view == null)
                {
                    view = LayoutInflater.from(activity).inflate(R.layout.layout_invoice_upload_audit_item1, viewGroup, false);
                    viewHolder = new InvoiceUploadViewHolder(view);
                    view.setTag(viewHolder);
                }
                else
                {
                    viewHolder = (InvoiceUploadViewHolder)view.getTag();
                }
                if (row.getIsback() != null && !row.getIsback().isEmpty())
                {
                    switch (row.getIsback())
                    {
                        case "0":
                            viewHolder.statusText.setText("待审核");
                            viewHolder.statusText.setTextColor(activity.getResources().getColor(R.color.font_orange));
                            break;
                        case "1":
                            viewHolder.statusText.setText("正常");
                            viewHolder.statusText.setTextColor(activity.getResources().getColor(R.color.font_green));
                            break;
                        case "2":
                            viewHolder.statusText.setText("已驳回");
                            viewHolder.statusText.setTextColor(activity.getResources().getColor(R.color.font_red));
                            break;
                    }
                }
                else
                {
                    viewHolder.statusText.setText("未知");
                }
                // The whole row is clickable in this layout; the listener is replaced on each bind
                // with one that captures the current row.
                view.setOnClickListener((v) -> openInvoiceAudit(row, v));
                viewHolder.yearValueText.setText(dateFormat.format(row.getPurchaseDate()));
                viewHolder.farmNameText.setText(row.getFarmName());
                viewHolder.locationText.setText(row.getShiName() + row.getXianName());
                break;
        }
        return view;
    }

    /**
     * Sets the flag on each row, true only at the given position, and does not refresh; the caller
     * must trigger notifyDataSetChanged to redraw the markers.
     */
    public void selectRow(int position)
    {
        for (int i = 0; i < rows.size(); i++)
        {
            rows.get(i).setSelect(position == i);
        }
    }

    /**
     * Refreshes right away so the visible rows are rebuilt in the new layout.
     */
    public void setViewType(int viewType)
    {
        this.viewType = viewType;
        notifyDataSetChanged();
    }

    /**
     * One holder class serves both layouts; each getView branch uses only the fields its layout
     * binds.
     */
    private class InvoiceUploadViewHolder
    {
        ImageView selectImage;
        TextView statusText;
        TextView optimeText;
        TextView yearValueText;
        TextView purchaseDateText;
        TextView yearLabelText;
        TextView backMsgText;
        TextView farmNameText;
        TextView locationText;
        TextView infoButton;

        public InvoiceUploadViewHolder(View view)
        {
            selectImage = (ImageView)view.findViewById(R.id.imageView);
            statusText = (TextView)view.findViewById(R.id.textView_status);
            optimeText = (TextView)view.findViewById(R.id.textView_optime);
            yearValueText = (TextView)view.findViewById(R.id.textView_year_value);
            purchaseDateText = (TextView)view.findViewById(R.id.textView_name_value1);
            yearLabelText = (TextView)view.findViewById(R.id.textView_year1);
            backMsgText = (TextView)view.findViewById(R.id.textView_year_value1);
            farmNameText = (TextView)view.findViewById(R.id.textView_name_value);
            locationText = (TextView)view.findViewById(R.id.textView_city_name_value);
            infoButton = (TextView)view.findViewById(R.id.textView_info);
        }
    }
}
