package com.belvito.entity.UiCommon;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.belvito.entity.R;
import com.belvito.entity.Ui;
import com.belvito.entity.db.BelviToDbService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwipeProtoTest {
    @Test
    public void swipe() {
        new BelviToDbService(org.robolectric.RuntimeEnvironment.getApplication()).insertSystem();
        Activity news = Robolectric.buildActivity(SystemNewsActivty.class).setup().get();
        Ui.settle(100);
        ListView list = news.findViewById(R.id.system_news_list_view);
        System.out.println("W " + list.getWidth() + " H " + list.getHeight() + " children " + list.getChildCount() + " " + Ui.texts(news));
        View row = list.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f;
        float w = list.getWidth();
        touch(list, MotionEvent.ACTION_DOWN, w - 10, y);
        touch(list, MotionEvent.ACTION_MOVE, w - 100, y);
        touch(list, MotionEvent.ACTION_MOVE, w - 400, y);
        touch(list, MotionEvent.ACTION_UP, w - 400, y);
        System.out.println("tx " + row.getTranslationX());
        touch(list, MotionEvent.ACTION_DOWN, w - 20, y);
        touch(list, MotionEvent.ACTION_UP, w - 20, y);
        Ui.settle(100);
        System.out.println(Ui.texts(news));
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
