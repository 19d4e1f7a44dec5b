/*
 * Binds HousingBean.Row entries into item_house_list_details rows using a single view type. Each
 * row's index label is built from its list position. getItemViewType returns the viewType field
 * for every position and getViewTypeCount reports one type, so all rows share one recycle pool.
 */
package com.gallavik.hbvaccine.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallavik.hbvaccine.activity.BaseActivity;
import com.gallavik.hbvaccine.application.SampleApplication;
import com.gallavik.hbvaccine.bean.HousingBean;
import com.gallavik.jxvaccine.R;

import java.util.List;

public class HousingListAdapter extends BaseAdapter {
    private BaseActivity activity;
    private List<HousingBean.Row> housingList;
    private String userType;
    private final int viewTypeNormal = 0;
    private final int viewTypeOther = 1;
    private int defaultSelection = 0;
    /**
     * The value returned for every row by getItemViewType. Since getViewTypeCount is 1, it must
     * stay 0 (viewTypeNormal), because the list requires types to lie between 0 and the count
     * minus 1.
     */
    private int viewType = viewTypeNormal;

    public HousingListAdapter(BaseActivity activity, List<HousingBean.Row> housingList) {
        this.activity = activity;
        this.housingList = housingList;

        userType = SampleApplication.getInstance().getUserDegree();
    }


    @Override
    public int getCount() {
        return housingList.size();
    }

    @Override
    public Object getItem(int position) {
        return housingList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HousingBean.Row housing = housingList.get(position);
        int type = getItemViewType(position);
        // Only the normal type inflates and binds a row. For any other type, convertView is
        // returned as it was passed in.
        if (type == viewTypeNormal) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_house_list_details, parent, false);
                HousingViewHolder housingViewHolder = new HousingViewHolder(convertView);
                convertView.setTag(housingViewHolder);
            }
            HousingViewHolder viewHolder = (HousingViewHolder) convertView.getTag();
            // The position is zero-based: the first row reads 棚舍0名称, and position 2 gives 棚舍2名称.
            viewHolder.indexText.setText("棚舍" + position + "名称");


        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Must agree with getItemViewType. Raising it is needed before viewTypeOther can ever be
     * returned.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    private class HousingViewHolder {
        private View lineView;
        private TextView nameText;
        private TextView indexText;
        private TextView editText;
        private TextView deleteText;

        /**
         * Looks up every child view once per inflated row. The holder then rides in the view tag
         * for reuse.
         */
        public HousingViewHolder(View convertView) {
            lineView = convertView.findViewById(R.id.line);
            indexText = (TextView) convertView.findViewById(R.id.tv1);
            editText = (TextView) convertView.findViewById(R.id.tv_edi);
            deleteText = (TextView) convertView.findViewById(R.id.tv_del);
            nameText = (TextView) convertView.findViewById(R.id.tv_name);
        }

    }

}
