package com.zalberio.completerhythmtrainer.teacherlicense;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import apistub.LicenseApiServer;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() throws Exception {
        LicenseApiServer server = LicenseApiServer.start(0, null);
        System.setProperty("api.baseUrl", server.baseUrl());
        ActivityController<TLActivity> c = Robolectric.buildActivity(TLActivity.class).setup();
        for (int i = 0; i < 50 && c.get().currentFragment == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        System.out.println("FRAGMENT " + c.get().currentFragment);
        server.stop();
    }
}
