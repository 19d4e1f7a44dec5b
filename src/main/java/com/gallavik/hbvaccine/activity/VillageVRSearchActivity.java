/*
 * Sets up an immunization query screen: a list with four column headings, plus a search popup
 * holding a text input, two type toggles and a grid of preset terms from a string array resource.
 * Clicking the search field shows the popup, and tapping its empty area hides it. The toggles set
 * searchType to 1 or 2 and move the orange highlight between them. Tapping a grid cell stores
 * selectedIndex and redraws the grid so only that cell is highlighted.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gallavik.baselibrary.pulltorefresh.PullToRefreshListView;
import com.gallavik.hbvaccine.adapter.VaccineRegistSearchAdapter2;
import com.gallavik.jxvaccine.R;

public class VillageVRSearchActivity extends BaseActivity implements View.OnClickListener
{
	private View popupView;
	private View popupEmptyArea;
	private TextView searchButton;
	private TextView typeOneButton;
	private TextView typeTwoButton;

	/**
	 * Takes the value 1 or 2 from the two toggle buttons and starts at 1, matching the first
	 * toggle.
	 */
	private int searchType = 1;
	/**
	 * PopupItemAdapter reads its length and texts, so it must be loaded before the grid gets its
	 * adapter.
	 */
	private String []searchItems;
	private TextView titleView1;
	private TextView titleView2;
	private TextView titleView3;
	private TextView titleView4;
	private VaccineRegistSearchAdapter2 listAdapter;
	private EditText popupSearchInput;
	private GridView popupGrid;
	private TextView popupOkButton;
	private LinearLayout immunityLayout;
	
	// index of the highlighted grid item, -1 when nothing is selected
	private int selectedIndex = -1;
	private PopupItemAdapter itemAdapter;
	
	@Override
	protected void initData()
	{
		super.initData();
		this.searchItems = this.getResources().getStringArray(R.array.VaccineRegistSearches);
		this.searchButton.setHint("种类/防疫员");

		// The fourth heading is shown here because this screen uses four columns.
		this.titleView4.setVisibility(View.VISIBLE);
		this.titleView1.setText("防疫员");
		this.titleView2.setText("种类");
		this.titleView3.setText("畜禽数量");
		this.titleView4.setText("免疫数量");

		
		this.listAdapter = new VaccineRegistSearchAdapter2(this);
		this.listView.setAdapter(this.listAdapter);
		
		this.itemAdapter = new PopupItemAdapter(this);
		this.popupGrid.setAdapter(this.itemAdapter);
	}
	
	@Override
	protected void bindListeners()
	{
		super.bindListeners();
		this.leftLayout.setOnClickListener(this);
		this.searchButton.setOnClickListener(this);
		this.popupOkButton.setOnClickListener(this);
		this.popupEmptyArea.setOnClickListener(this);
		this.typeOneButton.setOnClickListener(this);
		this.typeTwoButton.setOnClickListener(this);
		this.popupGrid.setOnItemClickListener((parent,view,position,id)->selectItem(parent, view, position, id));
	}

	/**
	 * notifyDataSetChanged re-runs getView for the visible cells, so the previously highlighted
	 * cell returns to white and the tapped one turns orange.
	 */
	private void selectItem(AdapterView<?> parent, View view, int position,
			long id) {
		this.selectedIndex = position;
		this.itemAdapter.notifyDataSetChanged();
		
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// The two toggles act as one choice: each sets its own colors to orange and white and
			// the other's to gray and black.
			case R.id.tv_pop_search_s1:
				this.searchType = 1;
				this.typeOneButton.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_orange));
				this.typeTwoButton.setBackgroundColor(ContextCompat.getColor(this, R.color.tv_gray));
				this.typeOneButton.setTextColor(ContextCompat.getColor(this, R.color.white));
				this.typeTwoButton.setTextColor(ContextCompat.getColor(this, R.color.tv_black));
				break;
			case R.id.tv_pop_search_s2:
				this.searchType = 2;
				this.typeOneButton.setBackgroundColor(ContextCompat.getColor(this, R.color.tv_gray));
				this.typeTwoButton.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_orange));
				this.typeOneButton.setTextColor(ContextCompat.getColor(this, R.color.tv_black));
				this.typeTwoButton.setTextColor(ContextCompat.getColor(this, R.color.white));
				break;	
			case R.id.tv_search:
				this.popupView.setVisibility(View.VISIBLE);
				break;
			case R.id.v_pop_search_empty:
				this.popupView.setVisibility(View.GONE);
				break;
			case R.id.ll_left:
				finish();
				break;
			
			default:
				break;
		}
	}

	@Override
	protected void initTitleViews()
	{
		super.initTitleViews();
		this.titleText.setText("免疫查询");
		this.leftLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initFields()
	{
		super.initFields();
		setContentView(R.layout.activity_vaccine_regist_search);
		initTitleViews();
		this.searchButton = (TextView) this.findViewById(R.id.tv_search);
		this.titleView1 = (TextView) this.findViewById(R.id.tv_vrs_titile1);
		this.titleView2 = (TextView) this.findViewById(R.id.tv_vrs_titile2);
		this.titleView3 = (TextView) this.findViewById(R.id.tv_vrs_titile3);
		this.titleView4 = (TextView) this.findViewById(R.id.tv_vrs_titile4);
		this.popupView = this.findViewById(R.id.ic_pop);
		this.popupSearchInput = (EditText) this.findViewById(R.id.ed_pop_search);
		this.popupGrid = (GridView) this.findViewById(R.id.gv_pop_search);
		this.popupOkButton = (TextView) this.findViewById(R.id.tv_pop_search_ok);
		this.popupEmptyArea = this.findViewById(R.id.v_pop_search_empty);
		this.typeOneButton = (TextView) this.findViewById(R.id.tv_pop_search_s1);
		this.typeTwoButton = (TextView) this.findViewById(R.id.tv_pop_search_s2);
		this.immunityLayout = (LinearLayout) this.findViewById(R.id.ll_mianyi);
		// The immunity row is hidden on this screen.
		this.immunityLayout.setVisibility(View.GONE);
		
		listView = (PullToRefreshListView) this.findViewById(R.id.pulllv_noticeinfos);
		emptyView = (View) this.findViewById(R.id.empty1);
		initLoadingViews();
		initPullRefresh();
	}

	/**
	 * Grid cells come from searchItems; getItem returns the position itself rather than the
	 * string.
	 */
	class PopupItemAdapter extends BaseAdapter
	{
		private Context context;

		public PopupItemAdapter(Context context)
		{
			this.context = context;
		}

		@Override
		public int getCount()
		{
			return searchItems.length;
		}

		@Override
		public Object getItem(int i)
		{
			return i;
		}

		@Override
		public long getItemId(int i)
		{
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup)
		{
			ItemViewHolder holder;
			// Recycles cell views, caching the label lookup in the view's tag so findViewById runs
			// only when a view is first inflated.
			if (view == null)
			{
				holder = new ItemViewHolder();
				view = LayoutInflater.from(this.context).inflate(R.layout.item_pop_tv, viewGroup, false);
				holder.label = (TextView) view.findViewById(R.id.tv_pop_txt);
				view.setTag(holder);
			}
			else
			{
				holder = (ItemViewHolder) view.getTag();
			}
			holder.label.setText(searchItems[i]);
			// Both branches set colors because a recycled view may still carry the highlight from
			// the cell it showed before.
			if(selectedIndex==i){
				holder.label.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_orange));
				holder.label.setTextColor(ContextCompat.getColor(context, R.color.white));
			}else{
				holder.label.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
				holder.label.setTextColor(ContextCompat.getColor(context, R.color.tv_black));
			}
			return view;
		}

		private class ItemViewHolder
		{
			private TextView label;
		}
	}
}
