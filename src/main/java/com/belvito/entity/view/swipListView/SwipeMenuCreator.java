package com.belvito.entity.view.swipListView;

/** Fills the menu that SwipeMenuListView rows reveal. */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
