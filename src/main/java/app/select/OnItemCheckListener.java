/*
 * Notified when an item's selected state flips, with its value and view.
 */
package app.select;

import android.view.View;

public interface OnItemCheckListener {
    void onItemChecked(boolean checked, String value, View view);
}
