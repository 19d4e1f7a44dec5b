/*
 * Supplies six item_vaccine_regist_search rows to an AdapterView without holding any data. getItem
 * returns the position itself. getView only makes the fourth text view visible, leaving the other
 * texts as the layout defines them.
 */
package com.gallavik.hbvaccine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallavik.jxvaccine.R;

public class VaccineRegistSearchAdapter2 extends BaseAdapter {

    private Context context;

    public VaccineRegistSearchAdapter2(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The row count is fixed at six and does not depend on any data.
        return 6;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, boxed as an Integer, since there is no backing list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchViewHolder searchViewHolder = null;

        if(convertView == null){
            // Inflate and cache the four text views only when no recycled row is offered.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_vaccine_regist_search,parent,false);
            searchViewHolder = new SearchViewHolder();
            searchViewHolder.searchText1 = (TextView) convertView.findViewById(R.id.tv_item_search_1);
            searchViewHolder.searchText2 = (TextView) convertView.findViewById(R.id.tv_item_search_2);
            searchViewHolder.searchText3 = (TextView) convertView.findViewById(R.id.tv_item_search_3);
            searchViewHolder.searchText4 = (TextView) convertView.findViewById(R.id.tv_item_search_4);
            convertView.setTag(searchViewHolder);
        } else {
            searchViewHolder = (SearchViewHolder) convertView.getTag();
        }

        // Runs for new and recycled rows alike, so the fourth text is visible whichever way the
        // row was obtained.
        searchViewHolder.searchText4.setVisibility(View.VISIBLE);

        return convertView;
    }

    private class SearchViewHolder {

        private TextView searchText1,searchText2,searchText3;
        private TextView searchText4;
    }

}
