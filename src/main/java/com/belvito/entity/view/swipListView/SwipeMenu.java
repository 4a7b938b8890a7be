/*
 * Holds menu items in the order added; getWidth sums their widths and gives 0 for an empty menu,
 * which SwipeMenuListView treats as having no menu.
 */
package com.belvito.entity.view.swipListView;

import java.util.ArrayList;
import java.util.List;

/** The buttons, left to right, behind a swiped SwipeMenuListView row. */
public class SwipeMenu {
    private final List<SwipeMenuItem> menuItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }

    int getWidth() {
        int width = 0;
        for (SwipeMenuItem item : menuItems) {
            width += item.getWidth();
        }
        return width;
    }
}
