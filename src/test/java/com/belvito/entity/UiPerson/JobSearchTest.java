package com.belvito.entity.UiPerson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvito.entity.R;
import com.belvito.entity.Ui;
import com.belvito.entity.UiCommon.ChooseJobOneActivity;
import com.belvito.entity.UiCommon.JobFilterActvity;
import com.belvito.entity.UiCommon.PositionActivity;
import com.belvito.entity.UiCommon.WelcomeActivity;
import com.belvito.entity.db.BelviToDbService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class JobSearchTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** J23: the old filter (nothing starts it) returns the job and the place picked, and keeps the job in the history. */
    @Test
    public void oldFilterReturnsJobAndPlace() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Ui.settle(2100);
        Ui.next(welcome).findViewById(R.id.job_seeker).performClick();
        JobFilterActvity filter = Robolectric.buildActivity(JobFilterActvity.class,
                new Intent(welcome, JobFilterActvity.class)).setup().get();
        Ui.settle(300);
        assertTrue(((TextView) filter.findViewById(R.id.address)).getText().toString().startsWith("北京市"));

        ((EditText) filter.findViewById(R.id.job)).setText("销售");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView suggestions = popup.getContentView().findViewById(R.id.job_list);
        assertEquals("销售代表", suggestions.getAdapter().getItem(0));
        suggestions.performItemClick(null, 0, 0);
        assertEquals("销售代表", ((EditText) filter.findViewById(R.id.job)).getText().toString());

        filter.findViewById(R.id.choose_job).performClick();
        ChooseJobOneActivity chooser = Ui.next(filter);
        ((AdapterView<?>) chooser.findViewById(R.id.list)).performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult picked = shadowOf(filter).getNextStartedActivityForResult();
        shadowOf(filter).receiveResult(picked.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals("电话销售", ((EditText) filter.findViewById(R.id.job)).getText().toString());

        filter.findViewById(R.id.address_filter).performClick();
        PositionActivity position = Ui.next(filter);
        Ui.settle(200);
        position.findViewById(R.id.confirm).performClick();
        shadowOf(filter).receiveResult(shadowOf(filter).getNextStartedActivityForResult().intent,
                shadowOf(position).getResultCode(), shadowOf(position).getResultIntent());

        filter.findViewById(R.id.confirm).performClick();
        assertEquals(12, shadowOf(filter).getResultCode());
        Intent result = shadowOf(filter).getResultIntent();
        assertEquals("电话销售", result.getStringExtra("job"));
        assertTrue(result.getDoubleExtra("latitude", 0) > 39);
        assertEquals("电话销售", new BelviToDbService(filter).selectJobList(1).get(0).getJobName());
    }
}
