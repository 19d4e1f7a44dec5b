/*
 * Keeps a group of value-tagged views in which select marks every item with the given value and
 * clears the rest, mirroring state onto each view's selected flag. The check listener hears only
 * state changes, while the select listener hears each match on every call. A disabled manager
 * ignores select.
 */
package app.select;

import android.view.View;

import java.util.HashSet;

public class SelectionManager {

    private boolean enabled;
    /**
     * Item keeps object identity, so adding the same value or view twice creates two entries.
     */
    private HashSet<Item> items = new HashSet<>();
    private OnItemCheckListener listener;
    private OnItemSelectedListener selectListener;

    public SelectionManager() {
        super();
        this.enabled = true;
    }

    public void addItem(View view, String value) {
        Item item = new Item();
        item.value = value;
        item.view = view;
        item.selected = false;
        items.add(item);
    }

    /**
     * HashSet order is unspecified, so with several selected items any one of them may be
     * returned.
     */
    public String getSelectedValue() {
        for (Item item : items) {
            if (item.selected) return item.value;
        }
        return null;
    }

    /**
     * A value matching no item clears the whole selection.
     */
    public void select(String s) {
        if (!enabled) return;
        for (Item item : items) {
            if (item.value.equals(s)) {
                if (!item.selected) {
                    item.selected = true;
                    if (listener != null) {
                        listener.onItemChecked(true, item.value, item.view);
                    }
                    if (item.view != null) {
                        item.view.setSelected(true);
                    }
                }
                if (selectListener != null) {
                    selectListener.onItemSelected2(item.value, item.view);
                }
                if (item.view != null) {
                    item.view.setSelected(true);
                }
            } else if (item.selected) {
                item.selected = false;
                if (listener != null) {
                    listener.onItemChecked(false, item.value, item.view);
                }
                if (item.view != null) {
                    item.view.setSelected(false);
                }
            }
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSelectListener(OnItemSelectedListener selectListener) {
        this.selectListener = selectListener;
    }

    public class Item {
        String value;
        boolean selected;
        View view;
    }

}
