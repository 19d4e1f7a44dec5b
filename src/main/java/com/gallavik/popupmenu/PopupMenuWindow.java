package com.gallavik.popupmenu;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A drop-down menu around a content view (usually an ArrowRectangleView holding the items): each
 * item with an id is clickable, shows the selected color while pressed, and closes the menu
 * before the listener gets it.
 */
public class PopupMenuWindow extends PopupWindow {

    public interface OnItemClickListener {
        void onItemClick(View item);
    }

    private final View content;
    private OnItemClickListener onItemClickListener;

    public PopupMenuWindow(View contentView) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        content = contentView;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        forItems(content, item -> item.setOnClickListener(v -> {
            dismiss();
            if (onItemClickListener != null) onItemClickListener.onItemClick(v);
        }));
    }

    private interface ItemAction {
        void apply(View item);
    }

    private static void forItems(View view, ItemAction action) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                forItems(group.getChildAt(i), action);
            }
        } else if (view.getId() != View.NO_ID) {
            action.apply(view);
        }
    }

    public void setSelectedColor(int color) {
        forItems(content, item -> {
            StateListDrawable background = new StateListDrawable();
            background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(color));
            background.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
            item.setBackground(background);
        });
    }

    /**
     * The shadow around the ArrowRectangleView backgrounds in the menu.
     */
    public void setShadowColor(int color) {
        setShadow(content, color);
    }

    private static void setShadow(View view, int color) {
        if (view instanceof ArrowRectangleView) {
            ((ArrowRectangleView) view).setShadowColor(color);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setShadow(group.getChildAt(i), color);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Shows the menu below the anchor, moved by x and y pixels.
     */
    public void showAt(View anchor, int x, int y) {
        showAsDropDown(anchor, x, y);
    }
}
