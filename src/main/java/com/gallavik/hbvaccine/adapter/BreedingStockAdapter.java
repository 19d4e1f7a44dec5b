/*
 * Shows breeding stock rows in a list and, from two tappable cells in each row, opens a
 * number-entry dialog for adding stock or recording stock leaving. The getView method binds the
 * row text through a cached view holder and attaches click handlers that call showStockDialog with
 * type 1 or type 2. When the user confirms non-empty text, the dialog closes and the text is
 * passed to the listener given at construction, together with the type and the row position. The
 * adapter keeps a reference to the caller's list, so counts and items track that list's current
 * contents.
 */
package com.gallavik.hbvaccine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.gallavik.hbvaccine.activity.BreedingStockActivity;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.BreedingStockBean;
import com.gallavik.jxvaccine.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BreedingStockAdapter extends BaseAdapter {

    /**
     * The caller's list itself, not a copy; positions handed to the listener index into it.
     */
    private List<BreedingStockBean.Row> rows;
    private String userId;

    private BreedingStockActivity activity;
    /**
     * Receives every confirmed dialog entry from rows built by this adapter.
     */
    private OnNumberInputListener listener;

    public BreedingStockAdapter(BreedingStockActivity activity, List<BreedingStockBean.Row> rows, OnNumberInputListener listener) {
        this.activity = activity;
        this.rows = rows;
        this.listener = listener;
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
        // Ids are just positions, so they are not stable when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BreedingStockViewHolder viewHolder;
        // A null convertView means a fresh row is needed; otherwise the recycled row already
        // carries its holder in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_breeding_stock, parent
                    , false);

            viewHolder = new BreedingStockViewHolder();
            viewHolder.yearView = convertView.findViewById(R.id.tv_year);
            viewHolder.applyKindView = convertView.findViewById(R.id.tv_applyKind);
            viewHolder.applyCountView = convertView.findViewById(R.id.tv_ApplyCount);
            viewHolder.userNameView = convertView.findViewById(R.id.tv_userName);
            viewHolder.vacKindView = convertView.findViewById(R.id.tv_vacKind);
            viewHolder.vacKind1View = convertView.findViewById(R.id.tv_vacKind1);
            viewHolder.vacAllNameView = convertView.findViewById(R.id.tv_vacAllName);
            viewHolder.vacAllName1View = convertView.findViewById(R.id.tv_vacAllName1);
            viewHolder.vacAllName2View = convertView.findViewById(R.id.tv_vacAllName2);

            // Storing the holder lets later binds skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BreedingStockViewHolder) convertView
                    .getTag();
        }

        // Every bind overwrites all displayed fields, so nothing from a recycled row's earlier
        // item survives.
        BreedingStockBean.Row row = rows.get(position);

        viewHolder.yearView.setText(row.getRealName());
        viewHolder.applyKindView.setText(row.getPlantName());
        viewHolder.applyCountView.setText(row.getOutFenceNum());
        viewHolder.userNameView.setText(row.getInFenceNum());
        viewHolder.vacKindView.setText(row.getBreedName());
        viewHolder.vacKind1View.setText(row.getCheckNum());
        // The creation time is taken as epoch milliseconds and shown as a day in the device's
        // default time zone, so epoch 0 shows as 1970-01-01 in UTC.
        viewHolder.vacAllNameView.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(row.getCreateTime())));

        // Handlers are set on every bind so that a recycled row opens the dialog for its current
        // position, not the one it first showed.
        viewHolder.vacAllName1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStockDialog(activity, position, 1, listener);
            }
        });
        // This cell opens the same dialog with type 2.
        viewHolder.vacAllName2View.setOnClickListener((view) -> onOutClick(position, view));

        return convertView;
    }

    private void onOutClick(int position, View view) {
        showStockDialog(activity, position, 2, listener);
    }


    /**
     * Caches the row's text views so scrolling does not repeat the view lookups.
     */
    private class BreedingStockViewHolder {
        private TextView yearView;
        private TextView applyKindView;
        private TextView applyCountView;
        private TextView userNameView;
        private TextView vacKindView;
        private TextView vacKind1View;
        private TextView vacAllNameView;
        private TextView vacAllName1View;
        private TextView vacAllName2View;

    }


    /**
     * Shows a number input dialog; type 1 adds stock, type 2 records stock leaving.
     */
    public void showStockDialog(final Context context, final int position, int type, final OnNumberInputListener listener) {
        // The dialog is built first so the OK and cancel handlers below can dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        // Only the buttons close the dialog, so a stray tap does not lose the typed number.
        dialog.setCanceledOnTouchOutside(false);
        // Inflated without a parent because the dialog supplies its own container in setView.
        View view = LayoutInflater.from(context).inflate(R.layout.breeding_stock_dialog, null);

        // The defaults are the type 1 texts, so any type other than 1 or 2 shows the add-stock
        // wording.
        String title = "新增存栏";
        String tip = "新增存栏数";
        String hin = "请输入新增存栏数";
        if (type == 1) {
            title = "新增存栏";
            tip = "新增存栏数";
            hin = "请输入新增存栏数";
        } else if (type == 2) {
            title = "出栏";
            tip = "出栏数";
            hin = "请输入出栏数";

        }

        ((TextView) view.findViewById(R.id.tv_tile)).setText(title);

        ((TextView) view.findViewById(R.id.umeng_update_content)).setText(tip);
        // Declared final so the OK handler can read the typed text.
        final EditText editText = view.findViewById(R.id.et_1);
        editText.setHint(hin);

        final View contentView = view.findViewById(R.id.ll_content);
        final int finalType = type;
        view.findViewById(R.id.umeng_update_id_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                // Only emptiness is checked; a blank space or non-numeric text passes, and the
                // listener gets the raw string.
                if (content.isEmpty()) {
                    // The dialog stays open and turns the hint red while the content area shakes,
                    // prompting for input.
                    editText.setHintTextColor(Color.RED);
                    contentView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
                } else {
                    if (dialog != null && dialog.isShowing()) {
                        // Dismissed before the callback, so the listener can open other UI without
                        // the dialog on top.
                        dialog.dismiss();
                    }
                    listener.onConfirm(finalType, position, editText.getText().toString());
                }

            }
        });

        view.findViewById(R.id.umeng_update_id_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        // The custom view must be set before show so the dialog is laid out with it.
        dialog.setView(view);
        dialog.show();
    }

    /**
     * Implemented by the screen that owns the data; type is 1 or 2 as passed to showStockDialog,
     * and position indexes the adapter's list.
     */
    public interface OnNumberInputListener {
        void onConfirm(int type, int position, String newNumber);
    }

}
