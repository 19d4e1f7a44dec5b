/*
 * Shows a selectable list of levels as text rows and tracks one selection by its text. A tap on a
 * row reads the position from the row's tag, marks it selected through selectPosition, which
 * refreshes the list, and then forwards the tap to the registered LevelClickListener. resetData
 * swaps the list and selection without refreshing, so callers must call notifyDataSetChanged
 * themselves.
 */
package com.gallavik.hbvaccine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallavik.hbvaccine.bean.Level;
import com.gallavik.jxvaccine.R;

import java.util.List;

public class LevelListAdapter extends BaseAdapter {
    private Context context;
    private List<Level> levels;
    private int selectedPosition = -1;// 选中的位置
    /**
     * Highlighting compares row text with this value rather than the position, so every row whose
     * text equals it is highlighted.
     */
    private String selectedText = "";// 选中的文本

    private LevelClickListener clickListener;

    private View.OnClickListener itemClickHandler = v -> {
        selectedPosition = (Integer) v.getTag();
        selectPosition(selectedPosition);
        if (clickListener != null)
            clickListener.onItemClick(v, selectedPosition);
    };


    public LevelListAdapter(Context context, List<Level> levels) {
        super();
        this.context = context;
        this.levels = levels;
    }

    public void setClickListener(LevelClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void selectPosition(int pos) {
        // A missing list or a position at or past the end leaves the current selection and the
        // list display unchanged.
        if (levels == null || pos >= levels.size()) return;
        selectedPosition = pos;
        selectedText = levels.get(pos).getText();
        notifyDataSetChanged();
    }

    public void resetData(int pos, List<Level> levels) {
        selectedPosition = pos;
        this.levels = levels;
        // When pos is past the end of the new list, the previously selected text is kept and still
        // drives highlighting.
        if (levels != null && pos < levels.size())
            selectedText = levels.get(pos).getText();
    }

    @Override
    public int getCount() {
        return levels == null ? 0 : levels.size();
    }

    @Override
    public Object getItem(int position) {
        return levels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row and ignores convertView, so the position tag and the
        // click handler set below always land on a new view.
        convertView = View.inflate(context, R.layout.item_levellistview, null);
        TextView continentText = convertView.findViewById(R.id.continent_text);
        String text = levels.get(position).getText();
        continentText.setText(text);
        if (selectedText != null && selectedText.equals(text))
            continentText.setBackgroundResource(R.drawable.choose_item_selected);
        else
            continentText.setBackgroundResource(R.drawable.choose_area_item_selector);

        convertView.setTag(position);
        convertView.setOnClickListener(itemClickHandler);
        return convertView;
    }

    public interface LevelClickListener {
        void onItemClick(View v, int position);
    }
}
