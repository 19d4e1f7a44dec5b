/*
 * Notified on every selection of a value, even one already selected.
 */
package app.select;

import android.view.View;

public interface OnItemSelectedListener {
    void onItemSelected2(String value, View view);
}
