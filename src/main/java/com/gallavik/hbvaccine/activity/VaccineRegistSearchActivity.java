/*
 * Provides the immunization query screen: a result list backed by VaccineRegistSearchAdapter and a
 * search popup that stays hidden until the search button is tapped. The popup holds a grid of
 * choices loaded from a string array resource, two option buttons that set filterType, and an
 * empty area that closes the popup and hides the keyboard. A grid tap records the chosen index and
 * redraws the grid, and PopupAdapter highlights that index in orange. Views are found in
 * initFields and the adapters are built in initData, which therefore has to run afterwards.
 */
package com.gallavik.hbvaccine.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gallavik.baselibrary.pulltorefresh.PullToRefreshListView;
import com.gallavik.hbvaccine.adapter.VaccineRegistSearchAdapter;
import com.gallavik.jxvaccine.R;

public class VaccineRegistSearchActivity extends BaseActivity implements View.OnClickListener {

    private TextView searchButton;
    private View popView;
    private EditText searchEdit;
    private GridView gridView;
    private TextView okButton;
    private View emptyOverlay;
    private TextView option1View;
    private TextView option2View;

    private VaccineRegistSearchAdapter listAdapter;
    private PopupAdapter adapter;

    /**
     * Index of the highlighted grid cell; -1 matches no position, so no cell is highlighted until
     * the first tap.
     */
    private int selectedIndex = -1;
    /**
     * Starts at 1, the same value the first option button sets.
     */
    private int filterType = 1;
    private String[] items;

    private void onGridItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedIndex = position;
        // Redraws the visible cells so the previous selection loses its highlight and the new one
        // gains it; tapping the same cell again keeps it selected.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initData() {
        super.initData();

        // Must be loaded before the grid adapter is attached, because PopupAdapter reads items for
        // both its count and its labels.
        items = getResources().getStringArray(R.array.VaccineRegistSearches);
        listAdapter = new VaccineRegistSearchAdapter(this);
        listView.setAdapter(listAdapter);
        adapter = new PopupAdapter(this);
        gridView.setAdapter(adapter);
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        leftLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        emptyOverlay.setOnClickListener(this);
        option1View.setOnClickListener(this);
        option2View.setOnClickListener(this);

        gridView.setOnItemClickListener((adapterView, view, i, l) -> onGridItemClick(adapterView, view, i, l));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.tv_search:
                // Only shows the popup; the empty overlay hides it again.
                popView.setVisibility(View.VISIBLE);
                break;
            case R.id.v_pop_search_empty:
                popView.setVisibility(View.GONE);
                hideKeyboard();
                break;

            // The two option cases mirror each other: the tapped button turns orange with white
            // text and the other goes back to gray with black text, so after any tap exactly one
            // looks selected.
            case R.id.tv_pop_search_s1:
                filterType = 1;
                option1View.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_orange));
                option2View.setBackgroundColor(ContextCompat.getColor(this, R.color.line_gray));
                option1View.setTextColor(ContextCompat.getColor(this, R.color.white));
                option2View.setTextColor(ContextCompat.getColor(this, R.color.tv_black));
                break;
            case R.id.tv_pop_search_s2:
                filterType = 2;
                option1View.setBackgroundColor(ContextCompat.getColor(this, R.color.line_gray));
                option2View.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_orange));
                option1View.setTextColor(ContextCompat.getColor(this, R.color.tv_black));
                option2View.setTextColor(ContextCompat.getColor(this, R.color.white));
                break;
        }
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        titleText.setText("免疫查询");
        leftLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initFields() {
        super.initFields();
        setContentView(R.layout.activity_vaccine_regist_search);
        initTitleViews();

        searchButton = (TextView) findViewById(R.id.tv_search);

        popView = findViewById(R.id.ic_pop);
        searchEdit = (EditText) findViewById(R.id.ed_pop_search);
        gridView = (GridView) findViewById(R.id.gv_pop_search);
        okButton = (TextView) findViewById(R.id.tv_pop_search_ok);
        emptyOverlay = findViewById(R.id.v_pop_search_empty);
        option1View = (TextView) findViewById(R.id.tv_pop_search_s1);
        option2View = (TextView) findViewById(R.id.tv_pop_search_s2);

        // listView and emptyView are fields inherited from BaseActivity; they are assigned here,
        // before initLoadingViews and initPullRefresh are called.
        listView = (PullToRefreshListView) findViewById(R.id.pulllv_noticeinfos);
        emptyView = findViewById(R.id.empty1);
        initLoadingViews();
        initPullRefresh();
    }

    /**
     * Grid adapter over the items array; getItem and getItemId both return the position, and
     * getView colors each cell by comparing its position with selectedIndex.
     */
    class PopupAdapter extends BaseAdapter {

        private Context context;

        public PopupAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A recycled cell reuses the TextView stored in its tag, so findViewById runs only for
            // a freshly inflated cell.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_pop_tv, parent, false);
                holder.textView = (TextView) convertView.findViewById(R.id.tv_pop_txt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textView.setText(items[position]);
            // Both branches set the background and the text color, because a recycled cell may
            // still carry the highlight of another position.
            if (selectedIndex == position) {
                holder.textView.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_orange));
                holder.textView.setTextColor(ContextCompat.getColor(context, R.color.white));
            } else {
                holder.textView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                holder.textView.setTextColor(ContextCompat.getColor(context, R.color.tv_black));
            }
            return convertView;
        }

        private class ViewHolder {
            private TextView textView;
        }
    }

}
