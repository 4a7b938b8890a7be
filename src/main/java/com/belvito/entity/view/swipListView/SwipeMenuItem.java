/*
 * Stores one button's look for SwipeMenuListView to draw. setIcon loads the drawable from
 * resources at once through the stored Context. The width stays 0 until setWidth is called, so an
 * unsized item adds no width and no tappable range.
 */
package com.belvito.entity.view.swipListView;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** One button of a SwipeMenu: a background, a centred icon and a width in pixels. */
public class SwipeMenuItem {
    private final Context context;
    private Drawable background;
    private Drawable icon;
    private int width;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setIcon(int resId) {
        icon = context.getResources().getDrawable(resId);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    Drawable getBackground() {
        return background;
    }

    Drawable getIcon() {
        return icon;
    }

    int getWidth() {
        return width;
    }
}
