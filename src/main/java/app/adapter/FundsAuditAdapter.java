/*
 * Lists funds-audit records with a status badge, a selection marker and an info button that opens
 * a detail screen. addItems appends items not already present and refreshes. selectItem marks one
 * position as selected and clears all others but does not refresh, so the marker changes on the
 * next refresh. setVisibility applies one visibility value to every row's marker. Each holder
 * keeps the item it last bound, so its info button opens the details of the row currently shown,
 * even after the view is reused.
 */
package app.adapter;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallavik.animaleplib.bean.FundsAuditItem;
import com.gallavik.jxvaccine.R;
import app.common.JsonTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 资金审核
 */
public class FundsAuditAdapter extends BaseAdapter
{
    private Context context;
    private ArrayList<FundsAuditItem> items;

    /**
     * A View visibility constant applied to every marker; its default of 0 equals View.VISIBLE.
     */
    private int visibility;

    public FundsAuditAdapter(Context context)
    {
        items = new ArrayList<>();
        this.context = context;
    }

    /**
     * Deduplicates with contains, so an item equal to one already listed is skipped; the refresh
     * runs even if nothing was added.
     */
    public void addItems(List<FundsAuditItem> newItems)
    {
        for (FundsAuditItem item : newItems)
        {
            if (!items.contains(item)) items.add(item);
        }
        notifyDataSetChanged();
    }

    public ArrayList<FundsAuditItem> getItems()
    {
        return this.items;
    }

    public ArrayList<FundsAuditItem> getAllItems()
    {
        return this.items;
    }

    /**
     * Writes isSelect straight onto the items: with four items and position 2, only index 2
     * becomes true. A position outside 0..size-1 clears every item.
     */
    public void selectItem(int position)
    {
        for (int i = 0; i < items.size(); i++)
        {
            items.get(i).isSelect = position == i;
        }
    }

    public void setVisibility(int visibility)
    {
        this.visibility = visibility;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int i)
    {
        return items.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        FundsAuditItem item = items.get(i);
        FundsAuditViewHolder viewHolder;
        if (view == null)
        {
            view = LayoutInflater.from(context).inflate(R.layout.layout_funds_audit_item, viewGroup, false);
            viewHolder = new FundsAuditViewHolder(view);
            view.setTag(viewHolder);
        }
        else
        {
            viewHolder = (FundsAuditViewHolder)view.getTag();
        }
        // A switch on a String throws on a null status. Values other than "0", "1" and "2" leave
        // the badge text and colour from the row this view showed before.
        switch (item.getApprovalStatus())
        {
            case "0":
                viewHolder.statusText.setText("审核通过");
                viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.font_green));
                break;
            case "1":
                viewHolder.statusText.setText("待审核");
                viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.font_orange));
                break;
            case "2":
                viewHolder.statusText.setText("审核未通过");
                viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.font_red));
                break;
        }
        // Stored before the other fields are bound; the info listener, attached once in the
        // holder's constructor, reads this field to find the current row.
        viewHolder.item = item;
        viewHolder.yearText.setText(item.getYear());
        viewHolder.bankNameText.setText(item.getFarmName() + "(" + item.getLivestockType() + ")");
        viewHolder.farmText.setText(item.getShiName() + item.getXianName());
        viewHolder.userNameText.setText(item.getOperator());
        viewHolder.moneyText.setText(item.getGovernmentSubsidy() + "元");
        viewHolder.pointImage.setVisibility(visibility);
        // The marker image follows the item's isSelect flag, which selectItem sets.
        viewHolder.pointImage.setImageResource(item.isSelect ? R.drawable.icon_point_choose : R.drawable.icon_point_not_choose);
        return view;
    }

    private class FundsAuditViewHolder
    {
        ImageView pointImage;
        TextView statusText;
        TextView yearText;
        TextView bankNameText;
        TextView farmText;
        TextView userNameText;
        TextView moneyText;
        FundsAuditItem item;

        public FundsAuditViewHolder(View view)
        {
            pointImage = (ImageView)view.findViewById(R.id.imageView);
            statusText = (TextView)view.findViewById(R.id.textView_status);
            yearText = (TextView)view.findViewById(R.id.textView_year_value);
            bankNameText = (TextView)view.findViewById(R.id.textView_bank_name_value);
            farmText = (TextView)view.findViewById(R.id.textView_bank_name_value1);
            userNameText = (TextView)view.findViewById(R.id.textView_user_name_value);
            moneyText = (TextView)view.findViewById(R.id.textView_money_value);
            // Attached once per inflated view, not per bind, which is why the holder's item field
            // carries the row.
            view.findViewById(R.id.textView_info).setOnClickListener((View v) ->
            {
                startDetailActivity(v);
            });
        }

        private void startDetailActivity(View view)
        {
            // Guards a tap that arrives before the holder has bound any item.
            if(item == null) return;
            Intent toDetailIntent = new Intent();
            // The target activity is named by a string, so a missing class is reported only when
            // the launch fails, in the catch below.
            toDetailIntent.setComponent(new ComponentName(context, "com.gallavik.hbvaccine.activity.SubsidyFundsDetailsActivity"));
            // The detail screen receives the item as JSON built by JsonTools.gson, plus a boolean
            // flag under "isDZFYDAlistShow".
            toDetailIntent.putExtra("jsonBean", JsonTools.gson.toJson(item));
            toDetailIntent.putExtra("isDZFYDAlistShow", true);
            // The return value of resolveActivity is not used; a missing target is handled by the
            // catch below.
            toDetailIntent.resolveActivity(context.getPackageManager());
            try
            {
                context.startActivity(toDetailIntent);
            }
            catch (ActivityNotFoundException e)
            {
                e.printStackTrace();
                Toast.makeText(context, "没有找到详情activity！", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
