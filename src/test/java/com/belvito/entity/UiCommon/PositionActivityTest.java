/*
 * Robolectric tests of PositionActivity, the address picker. The device is placed in Xiamen before
 * each test and sent back home after it. The first test signs a new job seeker in by SMS code and
 * fills the basic-info step, then opens the picker from the next form. It drags the map first to
 * an open-sea point with no address and then to a point near the device, and confirms. It then
 * checks the returned extras, the form's address field and the resume row that StandInServer
 * saved. The second test opens the picker from JobFilterActvity after the splash has located the
 * device.
 */
package com.belvito.entity.UiCommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.belvito.entity.Accounts;
import com.belvito.entity.Maps;
import com.belvito.entity.R;
import com.belvito.entity.Ui;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The address picker, for a request-4 form (the basic resume) and a request-12 old screen. */
@RunWith(RobolectricTestRunner.class)
public class PositionActivityTest {
    // The device is in Xiamen; the stand-in geocoder names the points near it after the device's own address.
    private static final String HERE = "厦门市思明区鹭江道1号";

    @Before
    public void device() {
        // Latitude 24.479, longitude 118.089; HERE is this place's city, district and address
        // joined.
        Maps.deviceAt(24.479, 118.089, "厦门市", "思明区", "鹭江道1号");
    }

    @After
    public void home() {
        // Clearing the properties keeps this place from leaking into later tests in the same JVM.
        Maps.deviceHome();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The user drags the picker's map until this point is under its centre mark. */
    private static void drag(PositionActivity picker, double latitude, double longitude) {
        // Moving the map status does what a drag does. The address field must switch to its
        // loading text at once, before the looper has run the lookup.
        Maps.map(picker).setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
        assertEquals("正在获取地址...", text(picker, R.id.address));
        // 100 ms of looper time lets the reverse-geocode answer arrive and replace the loading
        // text.
        Ui.settle(100);
    }

    @Test
    public void theBasicResumeTakesThePickedPlaceAndSavesIt() throws Exception {
        String telephone = "13800080048";
        Activity role = Accounts.startLoggedOut();
        Ui.click(role, R.id.job_seeker);
        Activity main = Ui.next(role);
        Ui.click(main, R.id.myself);
        Ui.click(main, R.id.login_view);
        Activity login = Ui.next(main);
        Ui.type(login, R.id.telephone, telephone);
        Ui.type(login, R.id.author, Accounts.smsCode(login, telephone));
        Ui.click(login, R.id.login);
        Ui.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity basic = Ui.next(login);
        Ui.type(basic, R.id.person_name, "陈晓");
        Ui.type(basic, R.id.birthday, "1996.03.08");
        Ui.type(basic, R.id.education, "大专");
        Ui.type(basic, R.id.work_exp, "1-2年");
        Ui.click(basic, R.id.next);
        Activity form = Ui.next(basic);

        Ui.click(form, R.id.address_view);
        PositionActivity picker = Ui.next(form);
        assertEquals(HERE, text(picker, R.id.address));
        // Latitude 10, longitude 150 is far out at sea, so no address is found, and confirming
        // then gives a toast instead of a result.
        drag(picker, 10.0, 150.0);
        assertEquals("抱歉，未能找到结果", text(picker, R.id.address));
        Ui.click(picker, R.id.confirm);
        assertEquals("未获取到该位置的地址", ShadowToast.getTextOfLatestToast());
        // About 0.7 km north and 1.1 km east of the device, close enough that HERE comes back.
        drag(picker, 24.4850, 118.1000);
        assertEquals(HERE, text(picker, R.id.address));
        Ui.click(picker, R.id.confirm);
        Intent result = shadowOf(picker).getResultIntent();
        // The picker confirms with result code 12. The longitude extra is the dragged point's own,
        // checked to within 1e-9.
        assertEquals(12, shadowOf(picker).getResultCode());
        assertEquals("厦门市", result.getStringExtra("city"));
        assertEquals("思明区", result.getStringExtra("area"));
        assertEquals(118.1000, result.getDoubleExtra("longitude", 0), 1e-9);
        assertNotNull(result.getParcelableExtra("latLng"));
        // The picker's starting intent is passed as the request the form made, so the form handles
        // the result as its own.
        Ui.returnResult(form, picker.getIntent(), picker);
        assertEquals(HERE, text(form, R.id.address));

        Ui.type(form, R.id.job, "收银员");
        Ui.type(form, R.id.donejob, "超市收银");
        Ui.type(form, R.id.selfappraisal, "细心");
        Ui.click(form, R.id.finish);
        Ui.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        // The resume row is found by the name typed on the basic-info step; its areaCode field
        // holds the district name.
        Map<String, Object> saved = StandInServer.get().state().table("resume").find("name", "陈晓");
        assertEquals(HERE, saved.get("address"));
        assertEquals(24.4850, (Double) saved.get("latitude"), 1e-9);
        assertEquals("思明区", saved.get("areaCode"));
    }

    @Test
    public void anOldScreenAsksWithRequest12AndShowsThePickedAddress() {
        // The start locates the device (Constant.myLatLng), where the picker opens; nothing starts the old screen.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // 2100 ms of looper time lets the splash's start work, including locating the device,
        // finish before the old screen is built by hand.
        Ui.settle(2100);
        Activity filter = Robolectric.buildActivity(JobFilterActvity.class).setup().get();
        Ui.click(filter, R.id.address_filter);
        PositionActivity picker = Ui.next(filter);
        // Confirming without a drag returns the place the picker opened at, which is the device's
        // own, so the filter must show HERE.
        Ui.click(picker, R.id.confirm);
        Ui.returnResult(filter, picker.getIntent(), picker);
        assertEquals(HERE, text(filter, R.id.address));
    }
}
