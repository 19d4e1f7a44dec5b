/*
 * Feeds a list view with immunization records, one row per ForceImmune, and opens a shared
 * explanation dialog when a row's effective-stock area is tapped. Records arrive only through
 * addImmunes, which appends those not already present (by equals) and refreshes the list.
 * getImmunes and getAllImmunes both return that same live list. getView reuses rows through a
 * holder kept in the row's tag and fills in counts and reject status. When the context is a
 * BaseActivity, it asks isLivestock about the animal type to choose between head (头) and bird (羽)
 * unit labels.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallavik.animaleplib.bean.ForceImmune;
import com.gallavik.hbvaccine.activity.BaseActivity;
import com.gallavik.jxvaccine.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我要实施免疫
 */
public class ForceImmuneAdapter extends BaseAdapter
{
    private Context context;
    /**
     * A single dialog per adapter, shared by every row, so repeated taps reopen the same instance
     * instead of creating new ones.
     */
    private AlertDialog dialog;
    private ArrayList<ForceImmune> immunes;

    public ForceImmuneAdapter(Context context)
    {
        immunes = new ArrayList<>();

        this.context = context;
        // The dialog is built once here, before any row is bound, so showDialog only has to show
        // it.
        dialog = new AlertDialog.Builder(context).create();
        // Inflated with a null parent because the dialog, not a list row, hosts this view.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.layout_help_dialog, null);
        ((TextView)dialogView.findViewById(R.id.tv_tile)).setText("解释说明");
        ((TextView)dialogView.findViewById(R.id.umeng_update_content)).setText("从“我要实施免疫”中提取出的数据，家畜的种禽存栏数；家禽的种禽和蛋禽的总存栏数");
        // Both dialog buttons are hidden, so the dialog shows only its title and explanation text.
        dialogView.findViewById(R.id.umeng_update_id_cancel).setVisibility(View.GONE);
        dialogView.findViewById(R.id.umeng_update_id_ok).setVisibility(View.GONE);
        dialog.setView(dialogView);
    }

    /**
     * The unused view parameter lets this method serve as a View.OnClickListener method reference
     * in getView; the isShowing check stops a second tap from calling show while the dialog is
     * already open.
     */
    private void showDialog(View view)
    {
        if (dialog != null && !dialog.isShowing())
        {
            dialog.show();
        }
    }

    /**
     * Duplicates are found with contains, that is by equals and a linear scan; adding [B, C] to
     * [A, B] leaves [A, B, C]. A null argument throws from the for-each.
     */
    public void addImmunes(List<ForceImmune> fuels)
    {
        for (ForceImmune fuel : fuels)
        {
            if (!immunes.contains(fuel))
            {
                immunes.add(fuel);
            }
        }
        // Refreshes even when every incoming item was already present.
        notifyDataSetChanged();
    }

    /**
     * Hands out the live list, so callers' changes skip notifyDataSetChanged until something else
     * triggers it.
     */
    public ArrayList<ForceImmune> getImmunes()
    {
        return this.immunes;
    }

    public ArrayList<ForceImmune> getAllImmunes()
    {
        return this.immunes;
    }

    @Override
    public int getCount()
    {
        return immunes.size();
    }

    @Override
    public Object getItem(int i)
    {
        return immunes.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup)
    {
        View item;
        ForceImmuneViewHolder viewHolder;
        // A null convertView means the list has no row to reuse; otherwise the holder saved in the
        // tag spares the findViewById lookups.
        if (convertView == null)
        {
            item = LayoutInflater.from(context).inflate(R.layout.layout_force_immune_item, viewGroup, false);
            viewHolder = new ForceImmuneViewHolder(item);
            item.setTag(viewHolder);
        }
        else
        {
            item = convertView;
            viewHolder = (ForceImmuneViewHolder)item.getTag();
        }
        ForceImmune fuel = immunes.get(i);
        // Shows the farm name with the animal type in brackets, e.g. name "东风场" and type "猪" give
        // "东风场[猪]".
        viewHolder.plantNameText.setText(fuel.getPlantName() + "[" + fuel.getAni() + "]");
        viewHolder.locationText.setText(fuel.getShiName() + fuel.getXianName());
        // Concatenating with "" turns the count into text, so a numeric value is never taken by
        // setText as a string resource id.
        viewHolder.countText.setText(fuel.getInFenceNum() + "");

        // Rebound on every bind; all rows point at the same dialog.
        viewHolder.effectiveLayout.setOnClickListener(this::showDialog);
        // A null or empty value shows "无" (none) instead of a blank field.
        viewHolder.inFenceNumText.setText(fuel.getInFenceNums() == null || fuel.getInFenceNums().isEmpty() ? "无" : fuel.getInFenceNums());
        // Each pair shows a current ("当前") and a cumulative ("累计") figure, with a tab and carriage
        // return between label and number.
        viewHolder.outFenceNowText.setText("当前\t\r" + fuel.getOutFenceNum());
        viewHolder.outFenceAddText.setText("累计\t\r" + fuel.getOutFenceNumSum());
        viewHolder.immuneNowText.setText("当前\t\r" + fuel.getRealImmuneNum());
        viewHolder.immuneAddText.setText("累计\t\r" + fuel.getRealImmuneNumSum());
        viewHolder.vaccineNowText.setText("当前\t\r" + fuel.getVaccineUsedNum());
        viewHolder.vaccineAddText.setText("累计\t\r" + fuel.getVaccineUsedNumSum());

        // Only 1 (rejected, red) and 0 (normal, gray) are handled; any other value keeps the text
        // and colour the reused row had before.
        int rejectStatus = fuel.getRejectStatus();
        if (rejectStatus == 1)
        {
            viewHolder.rejectStatusText.setText("已驳回");
            viewHolder.rejectStatusText.setTextColor(Color.RED);
        }
        else if (rejectStatus == 0)
        {
            viewHolder.rejectStatusText.setText("正常");
            viewHolder.rejectStatusText.setTextColor(context.getResources().getColor(R.color.font_gray));
        }

        // Without a BaseActivity context the unit labels are not set, so they keep whatever the
        // layout or the reused row holds.
        if (context instanceof BaseActivity)
        {
            if (((BaseActivity)context).isLivestock(fuel.getAni()))
            {
                viewHolder.validFenceText.setText("有效存栏数(头)");
                viewHolder.totalFenceText.setText("总存栏数(头)");
                viewHolder.checkOutText.setText("出栏检疫数(头)");
                viewHolder.actualImmuneText.setText("实际免疫头数(头)");
            }
            else
            {
                viewHolder.validFenceText.setText("有效存栏数(羽)");
                viewHolder.totalFenceText.setText("总存栏数(羽)");
                viewHolder.checkOutText.setText("出栏检疫数(羽)");
                viewHolder.actualImmuneText.setText("实际免疫头数(羽)");
            }
        }

        return item;
    }

    /**
     * Caches the row's views once per inflated layout so rebinding does no lookups.
     */
    private class ForceImmuneViewHolder
    {
        TextView plantNameText;
        TextView locationText;
        TextView countText;
        LinearLayout effectiveLayout;
        TextView inFenceNumText;
        TextView outFenceNowText;
        TextView outFenceAddText;
        TextView immuneNowText;
        TextView immuneAddText;
        TextView vaccineNowText;
        TextView vaccineAddText;
        TextView rejectStatusText;

        TextView validFenceText;
        TextView totalFenceText;
        TextView checkOutText;
        TextView actualImmuneText;

        public ForceImmuneViewHolder(View view)
        {
            plantNameText = (TextView)view.findViewById(R.id.textView_name);
            locationText = (TextView)view.findViewById(R.id.textView_name1);
            countText = (TextView)view.findViewById(R.id.textView_num);

            effectiveLayout = (LinearLayout)view.findViewById(R.id.ll_yx);
            inFenceNumText = (TextView)view.findViewById(R.id.textView_num1);
            outFenceNowText = (TextView)view.findViewById(R.id.textView_out_num_now);
            outFenceAddText = (TextView)view.findViewById(R.id.textView_out_num_add);
            immuneNowText = (TextView)view.findViewById(R.id.textView_immune_num_now);
            immuneAddText = (TextView)view.findViewById(R.id.textView_immune_num_add);
            vaccineNowText = (TextView)view.findViewById(R.id.textView_vac_num_now);
            vaccineAddText = (TextView)view.findViewById(R.id.textView_vac_num_add);
            rejectStatusText = (TextView)view.findViewById(R.id.textView_vac_num_now1);

            validFenceText = (TextView)view.findViewById(R.id.tv_youxiao);
            totalFenceText = (TextView)view.findViewById(R.id.tv_zc);
            checkOutText = (TextView)view.findViewById(R.id.tv_chulan);
            actualImmuneText = (TextView)view.findViewById(R.id.tv_shiji);
        }
    }
}
