/*
 * Adds a horizontal swipe to ListView rows by handling touches in dispatchTouchEvent before the
 * list sees them. A leftward move on a row slides that row through its translationX, and
 * dispatchDraw paints the buttons into the uncovered strip. menuPosition and offset keep the slid
 * row and its distance so that layoutChildren can reapply them after rows are rebound. While a
 * menu is open, the next gesture is consumed entirely: it either picks a button, reported on
 * release, or closes the menu.
 */
package com.belvito.entity.view.swipListView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import java.util.List;

/**
 * A ListView whose rows slide left under the finger to uncover the menu buttons; a row that is
 * let go past half the menu's width stays open until the next touch.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private final int touchSlop;
    private SwipeMenu menu;
    private OnMenuItemClickListener onMenuItemClickListener;
    private float downX;
    private float downY;
    private int touchPosition = INVALID_POSITION;
    private boolean swiping;
    private boolean scrolling;
    private boolean menuTouch;
    /**
     * Button pressed at the down of a gesture on an open menu, or -1 for a touch outside the
     * buttons.
     */
    private int menuIndex = -1;
    // The row that is slid aside (being swiped or open), and by how many pixels (<= 0).
    private int menuPosition = INVALID_POSITION;
    private int offset;
    private boolean open;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        menu = new SwipeMenu();
        creator.create(menu);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With no menu, or with only zero-width items, the list behaves as a plain ListView.
        if (menu == null || menu.getWidth() == 0) {
            return super.dispatchTouchEvent(ev);
        }
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                swiping = false;
                scrolling = false;
                menuTouch = open;
                if (open) {
                    // With a row open, a touch either presses one of its buttons or closes it.
                    menuIndex = menuIndexAt(x, y);
                    if (menuIndex < 0) {
                        closeMenu();
                    }
                    return true;
                }
                touchPosition = pointToPosition((int) x, (int) y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (menuTouch) {
                    return true;
                }
                float dx = x - downX;
                if (!swiping && !scrolling) {
                    // Vertical movement is checked first, so a diagonal move past the slop both
                    // ways scrolls rather than swipes; once either is chosen, it holds for the
                    // rest of the gesture.
                    if (Math.abs(y - downY) > touchSlop) {
                        scrolling = true;
                    } else if (dx < -touchSlop && touchPosition != INVALID_POSITION) {
                        swiping = true;
                        menuPosition = touchPosition;
                        // A copy of the event turned into ACTION_CANCEL makes the list drop the
                        // press, click and scroll it was tracking for this gesture.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (swiping) {
                    // The offset follows the finger, clamped to [-menu width, 0]. Example with a
                    // 200-pixel menu: dx -250 gives -200, and dx 30 gives 0.
                    setOffset((int) Math.max(Math.min(dx, 0), -menu.getWidth()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (menuTouch) {
                    if (menuIndex >= 0) {
                        // Saved before closeMenu, which resets menuPosition.
                        int position = menuPosition;
                        // Only a release, not a cancel, on the same button pressed at the down
                        // counts as a pick.
                        boolean picked = ev.getActionMasked() == MotionEvent.ACTION_UP && menuIndexAt(x, y) == menuIndex;
                        closeMenu();
                        if (picked && onMenuItemClickListener != null) {
                            onMenuItemClickListener.onMenuItemClick(position, menu, menuIndex);
                        }
                    }
                    return true;
                }
                if (swiping) {
                    // Example with a 200-pixel menu: a release at -120 opens it fully, and a
                    // release at -80 slides it back. With integer division, a 201-pixel menu opens
                    // past -100.
                    if (offset < -menu.getWidth() / 2) {
                        open = true;
                        setOffset(-menu.getWidth());
                    } else {
                        closeMenu();
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // Rows are rebound on layout, so only the row at menuPosition may stay slid aside.
        for (int i = 0; i < getChildCount(); i++) {
            // A rebound child showing another position gets translation 0, so a slid row's offset
            // never sticks to a different item.
            getChildAt(i).setTranslationX(getFirstVisiblePosition() + i == menuPosition ? offset : 0);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View row = getMenuRow();
        if (row == null || offset == 0) {
            return;
        }
        // Buttons start at the row's right edge moved by offset. Example with a 1080-pixel row,
        // offset -200 and two 100-pixel items: [880, 980) and [980, 1080).
        int left = row.getRight() + offset;
        for (SwipeMenuItem item : menu.getMenuItems()) {
            int right = left + item.getWidth();
            Drawable background = item.getBackground();
            if (background != null) {
                background.setBounds(left, row.getTop(), right, row.getBottom());
                background.draw(canvas);
            }
            Drawable icon = item.getIcon();
            if (icon != null) {
                int centerX = (left + right) / 2;
                int centerY = (row.getTop() + row.getBottom()) / 2;
                int halfWidth = icon.getIntrinsicWidth() / 2;
                int halfHeight = icon.getIntrinsicHeight() / 2;
                icon.setBounds(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
                icon.draw(canvas);
            }
            left = right;
        }
    }

    private View getMenuRow() {
        // An index outside the visible children, including one from INVALID_POSITION, makes
        // getChildAt return null, so an absent or off-screen row is skipped.
        return menu == null ? null : getChildAt(menuPosition - getFirstVisiblePosition());
    }

    private int menuIndexAt(float x, float y) {
        View row = getMenuRow();
        if (row == null || y < row.getTop() || y >= row.getBottom()) {
            return -1;
        }
        // Uses the same geometry as dispatchDraw, so hits match what is drawn; a y outside the row
        // or an x outside the buttons gives -1.
        int left = row.getRight() + offset;
        List<SwipeMenuItem> items = menu.getMenuItems();
        for (int i = 0; i < items.size(); i++) {
            int right = left + items.get(i).getWidth();
            if (x >= left && x < right) {
                return i;
            }
            left = right;
        }
        return -1;
    }

    private void setOffset(int offset) {
        this.offset = offset;
        View row = getMenuRow();
        if (row != null) {
            row.setTranslationX(offset);
        }
        invalidate();
    }

    private void closeMenu() {
        open = false;
        // The offset is reset while menuPosition still names the row, so that row is moved back
        // before the position is cleared.
        setOffset(0);
        menuPosition = INVALID_POSITION;
    }
}
