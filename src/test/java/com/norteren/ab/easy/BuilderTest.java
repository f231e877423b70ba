package com.norteren.ab.easy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import co.za.alvono.profiles.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 22: with App Builder on the device, the builder's console reaches the running app. */
@RunWith(RobolectricTestRunner.class)
public class BuilderTest {

    @Test
    public void consoleRequestsFromTheBuilderAreEvaluated() {
        PackageInfo builder = new PackageInfo();
        builder.packageName = "com.norteren.appbuilder2";
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).installPackage(builder);
        Easy easy = Robolectric.buildActivity(Main.class).setup().get().getEasy();

        boolean attached = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            attached |= "attach".equals(sent.getStringExtra("event"));
        }
        assertTrue(attached);
        Intent request = new Intent("com.norteren.ablib.CONSOLE_REQUEST/co.za.alvono.profiles/Main");
        request.putExtra("js", "var fromBuilder = 6 * 7");
        app.sendBroadcast(request);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(42, ((Number) easy.evaluate("fromBuilder")).intValue());
    }
}
