/*
 * Lists circulation records from VaccinesDetailsListBean.Row as item_vaccines_details rows. It
 * fills product name, company, batch, approval number, production date, operation time,
 * specification and expiry date. The vaccine id is shown through maskRange, which replaces
 * characters 6 to 11 with asterisks when the id is long enough. Child views are found once per
 * inflated row by the DetailsViewHolder constructor and reused through the view tag.
 */
package com.gallavik.hbvaccine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallavik.hbvaccine.activity.BaseActivity;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.VaccinesDetailsListBean;
import com.gallavik.jxvaccine.R;

import java.util.List;

/**
 * 流通信息  列表表单
 */
public class VaccinesDetailsAdapter extends BaseAdapter {
    private BaseActivity activity;
    private List<VaccinesDetailsListBean.Row> detailsList;
    private String userType;

    public VaccinesDetailsAdapter(BaseActivity activity, List<VaccinesDetailsListBean.Row> detailsList) {
        this.activity = activity;
        this.detailsList = detailsList;

        userType = SampleApplication.getInstance().getUserDegree();
    }

    @Override
    public int getCount() {
        return detailsList.size();
    }

    @Override
    public Object getItem(int position) {
        return detailsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DetailsViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_vaccines_details, parent, false);
            viewHolder = new DetailsViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DetailsViewHolder) convertView.getTag();
        }

        VaccinesDetailsListBean.Row vaccinesInfo
                = detailsList.get(position);

        viewHolder.nameText.setText(vaccinesInfo.getCpname());
        // Cleared on every bind so a recycled row shows nothing in this slot.
        viewHolder.blankText.setText("");
        viewHolder.areaText.setText(vaccinesInfo.getQyname());
        viewHolder.batchText.setText(vaccinesInfo.getPh());
        viewHolder.licenseText.setText(vaccinesInfo.getPzwh());
        viewHolder.produceDateText.setText(vaccinesInfo.getScrq());
        viewHolder.opTimeText.setText(vaccinesInfo.getOptime());
        viewHolder.specText.setText(vaccinesInfo.getSpecification());
        viewHolder.validDateText.setText(vaccinesInfo.getSxrq());
        // Masks indexes 6 through 11. A 15-character id ABCDEFGHIJKLMNO shows as ABCDEF******MNO,
        // while ids of 12 characters or fewer are shown unchanged.
        viewHolder.vaccineIdText.setText(maskRange(vaccinesInfo.getVacId(), 6, 12));

        return convertView;
    }

    //mask text from start (included) to end (not included)
    private String maskRange(String text, int start, int end) {
        // text must be non-null. Because end must be strictly less than the length, the last
        // character can never be masked: length 12 with end 12 returns the text as is, while
        // length 13 masks 6 through 11 and keeps the last character.
        if (start >= text.length() || start < 0 ||
                end >= text.length() || end < 0)
            return text;

        // Mask end before start can cause problems.
        if (start >= end) {
            // An empty or reversed range leaves nothing to mask, so the text is returned
            // unchanged.
            return text;
        }

        //gen **** string
        String mask = "";
        // Builds end minus start asterisks, which is six for the range 6 to 12.
        for (int i = start; i < end; ++i) {
            mask += "*";
        }

        // The prefix before start and the suffix from end are kept, so the result is as long as
        // the input.
        String result = text.substring(0, start) + mask + text.substring(end);

        return result;
    }

    /**
     * Field names describe the content, not the layout ids they are bound to; the id pairings are
     * set in the constructor.
     */
    private class DetailsViewHolder {
        private TextView nameText;
        private TextView blankText;
        private TextView areaText;
        private TextView batchText;
        private TextView licenseText;
        private TextView produceDateText;
        private TextView opTimeText;
        private TextView specText;
        private TextView validDateText;
        private TextView vaccineIdText;

        public DetailsViewHolder(View convertView) {
            nameText = (TextView) convertView.findViewById(R.id.textView_name_value);
            blankText = (TextView) convertView.findViewById(R.id.textView_time_value);
            areaText = (TextView) convertView.findViewById(R.id.textView_save_value);
            batchText = (TextView) convertView.findViewById(R.id.textView_out_last_year_value);
            licenseText = (TextView) convertView.findViewById(R.id.textView_save_value1);
            produceDateText = (TextView) convertView.findViewById(R.id.textView_save_value2);
            opTimeText = (TextView) convertView.findViewById(R.id.textView_save_value4);
            specText = (TextView) convertView.findViewById(R.id.textView_save_value3);
            vaccineIdText = (TextView) convertView.findViewById(R.id.textView_save_value5);
            validDateText = (TextView) convertView.findViewById(R.id.tv_sxrq1);
        }
    }
}
