/*
 * Text view that opens a modal ListPopupWindow anchored below itself on each click, passing the
 * adapter and item listener straight to the popup. The popup neither closes nor changes the text
 * on its own, so the listener is expected to call setMyText and dismiss.
 */
package com.gallavik.hbvaccine.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 下拉选择框：显示所选文字，点击后在下方弹出列表；选中哪一项由调用方在监听器里设置文字并关闭列表。
 */
public class MySpinner extends AppCompatTextView {

    private final ListPopupWindow popup;

    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        popup = new ListPopupWindow(context);
        popup.setAnchorView(this);
        popup.setModal(true);
        setOnClickListener(v -> popup.show());
    }

    public void setAdapter(ListAdapter adapter) {
        popup.setAdapter(adapter);
    }

    public void setOnItemSelectedListener(AdapterView.OnItemClickListener listener) {
        popup.setOnItemClickListener(listener);
    }

    public void setMyText(String text) {
        setText(text);
    }

    public void dismiss() {
        popup.dismiss();
    }
}
