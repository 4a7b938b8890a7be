package com.belvito.entity.UiCommon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.belvito.entity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QrProtoTest {
    @Test
    public void roundTrip() {
        Intent i = new Intent().putExtra("uuid", "abc-123");
        Activity invite = Robolectric.buildActivity(InviteCodeActivity.class, i).setup().get();
        Bitmap qr = ((BitmapDrawable) ((ImageView) invite.findViewById(R.id.qr_code)).getDrawable()).getBitmap();
        Activity sweep = Robolectric.buildActivity(SweepActivity.class).setup().get();
        Intent camera = shadowOf(sweep).getNextStartedActivityForResult().intent;
        System.out.println("CAMERA " + camera.getAction());
        shadowOf(sweep).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", qr));
        assertEquals(1, shadowOf(sweep).getResultCode());
        assertEquals("abc-123", shadowOf(sweep).getResultIntent().getStringExtra("result"));
    }
}
