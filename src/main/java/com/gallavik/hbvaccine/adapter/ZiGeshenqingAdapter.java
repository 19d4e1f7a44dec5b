/*
 * Shows qualification applications in a list, choosing status text, colour and an action button
 * from the approval status: "0" is pending review with a details button, "1" is approved, "2" is
 * rejected with a modify button and, when present, the rejection reason. Pending rows also show a
 * reminder control once the configured number of days has passed since a time stored in the
 * application object. Tapping the reminder hides it, starts the push service and shows a success
 * toast. Tapping the action button opens the same edit screen, passing the row either as an object
 * extra or as JSON text depending on the button's label.
 */
package com.gallavik.hbvaccine.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.JsonTools;

import com.gallavik.hbvaccine.activity.ZiGeshenqingbiaoActivity;
import com.gallavik.hbvaccine.activity.ZiGeshenqingbiaoActivity1;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.ZigeShenqingbaoInfo;
import com.gallavik.hbvaccine.service.PushService;
import com.gallavik.jxvaccine.R;

import java.util.List;

public class ZiGeshenqingAdapter extends BaseAdapter {

    private List<ZigeShenqingbaoInfo.Row> rows;
    private String userId;

    private ZiGeshenqingbiaoActivity activity;

    public ZiGeshenqingAdapter(ZiGeshenqingbiaoActivity activity, List<ZigeShenqingbaoInfo.Row> rows) {
        this.activity = activity;
        // The list is kept by reference, so the adapter follows the caller's list contents.
        this.rows = rows;
        userId = SampleApplication.getInstance().getUserDegree();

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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ZiGeshenqingViewHolder viewHolder;
        // Rows are inflated only when none can be recycled; otherwise the holder comes back from
        // the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_zigeshenbao, parent
                    , false);

            viewHolder = new ZiGeshenqingViewHolder();
            viewHolder.statusView = (TextView) convertView.findViewById(R.id.tv1);
            viewHolder.yearView = (TextView) convertView.findViewById(R.id.tv2);
            viewHolder.farmView = (TextView) convertView.findViewById(R.id.tv3);
            viewHolder.regionView = (TextView) convertView.findViewById(R.id.tv4);
            viewHolder.rejectView = (TextView) convertView.findViewById(R.id.tv5);
            viewHolder.rejectLayout = (LinearLayout) convertView.findViewById(R.id.ll_5);
            viewHolder.actionView = (TextView) convertView.findViewById(R.id.tv_edi);
            viewHolder.remindView = (TextView) convertView.findViewById(R.id.tv_tixing);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ZiGeshenqingViewHolder) convertView.getTag();
        }

        // Final so the action handler below captures the row for this position.
        final ZigeShenqingbaoInfo.Row row = rows.get(position);

        String statusText = "";
        String state = row.getApprovalStatus();

        // Hidden first so that status "1" rows, which set no action, do not inherit a button from
        // a recycled row.
        viewHolder.actionView.setVisibility(View.GONE);
        if (state.equals("0")) {
            statusText = "待审核";
            // Orange marks pending, green approved and red rejected.
            viewHolder.statusView.setTextColor(Color.parseColor("#ff6600"));
            viewHolder.actionView.setText("详情");
            viewHolder.actionView.setVisibility(View.VISIBLE);
            long currentTime = System.currentTimeMillis();
            // The stored push time from the application object is the starting point for the
            // reminder interval.
            long serviceTime = SampleApplication.getInstance().getCurrentPushServiceTime();
            // Interval is configured in days
            final int notifyTime = SampleApplication.getInstance().getIntervalTime() * 1 * 24 * 60 * (int) 60000;

            // The reminder appears only once more than that many milliseconds have passed since
            // the stored time.
            if (currentTime - serviceTime > notifyTime) {
                viewHolder.remindView.setVisibility(View.VISIBLE);
            }
        } else if (state.equals("1")) {
            statusText = "审核通过";
            viewHolder.statusView.setTextColor(Color.parseColor("#009538"));
            viewHolder.remindView.setVisibility(View.GONE);
        } else if (state.equals("2")) {
            statusText = "审核未通过";
            viewHolder.statusView.setTextColor(Color.parseColor("#fa4041"));
            viewHolder.actionView.setText("修改");
            viewHolder.actionView.setVisibility(View.VISIBLE);
            viewHolder.remindView.setVisibility(View.GONE);
        }

        // Handlers are reattached on every bind so a recycled row acts on its current item.
        viewHolder.remindView.setOnClickListener((view) -> hideAndNotifySent(view));
        viewHolder.actionView.setOnClickListener((view) -> openDetailOrEdit(row, view));

        // Hidden by default; the reason shows only for rejected rows with a non-empty reason.
        viewHolder.rejectLayout.setVisibility(View.GONE);
        if (row.getRejectReason() != null && !row.getRejectReason().isEmpty() && state.equals("2")) {
            viewHolder.rejectLayout.setVisibility(View.VISIBLE);
            viewHolder.rejectView.setText(row.getRejectReason());
        }

        viewHolder.statusView.setText(statusText);

        viewHolder.yearView.setText(row.getYear());
        viewHolder.farmView.setText(row.getFarmName());
        // The three region names are joined with no separator.
        viewHolder.regionView.setText(row.getShengName() + row.getShiName() + row.getXianName());
        return convertView;
    }

    private void hideAndNotifySent(View view) {
        // The reminder disappears at once, before the service call.
        view.setVisibility(View.GONE);
        // The push service is started with type 0 as its only extra.
        activity.startService(new Intent(activity, PushService.class).putExtra("type", 0));
        activity.showToast("发送成功！！！");
    }

    private void openDetailOrEdit(ZigeShenqingbaoInfo.Row row, View view) {
        // The button's current label picks the extra: "修改" (rejected rows) passes the row object
        // under "bean", while the details label passes its JSON under "jsonBean".
        String content = ((TextView) view).getText().toString();
        if (content.contains("修改"))
            activity.startActivity(new Intent(activity, ZiGeshenqingbiaoActivity1.class).putExtra("bean", row));
        else
            activity.startActivity(new Intent(activity, ZiGeshenqingbiaoActivity1.class).putExtra("jsonBean", JsonTools.gson.toJson(row)));
    }

    private class ZiGeshenqingViewHolder {
        private TextView statusView;
        private TextView yearView;
        private TextView farmView;
        private TextView regionView;
        private TextView rejectView;
        private LinearLayout rejectLayout;
        private TextView actionView;
        private TextView remindView;
    }
}
