/*
 * Robolectric test that exit() on the shared ActivityManager finishes the activities registered
 * with addActivity and leaves the rest running.
 */
package com.belvito.entity.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityManagerTest {

    @Test
    public void exitFinishesOnlyTheTrackedActivities() {
        Activity tracked = Robolectric.buildActivity(Activity.class).setup().get();
        // Built and started but never added, so exit() must not finish it.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityManager.getInstance().addActivity(tracked);
        ActivityManager.getInstance().exit();
        assertTrue(tracked.isFinishing());
        assertFalse(other.isFinishing());
    }
}
