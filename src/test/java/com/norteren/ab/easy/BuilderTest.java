/*
 * Covers two links between the running app and App Builder: console requests that the builder
 * broadcasts, and copying of the device log. The first test installs a package under the builder's
 * name before Main starts, checks that an attach event was broadcast, then sends a console request
 * whose script must run in Main's Easy. The second writes one log line to the file named by
 * LOGCAT_FILE and polls until LogcatTask has copied it.
 */
package com.norteren.ab.easy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import co.za.alvono.profiles.Main;

import com.norteren.ab.IOUtils;
import com.norteren.ab.LogcatTask;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** With App Builder on the device, the builder's console reaches the running app. */
@RunWith(RobolectricTestRunner.class)
public class BuilderTest {

    @Test
    public void consoleRequestsFromTheBuilderAreEvaluated() {
        PackageInfo builder = new PackageInfo();
        builder.packageName = "com.norteren.appbuilder2";
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The package is installed before Main is built, because the attach broadcast is looked
        // for among those sent during start-up.
        shadowOf(app.getPackageManager()).installPackage(builder);
        Easy easy = Robolectric.buildActivity(Main.class).setup().get().getEasy();

        boolean attached = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            attached |= "attach".equals(sent.getStringExtra("event"));
        }
        assertTrue(attached);
        // The action joins the request prefix with this app's package and the activity name Main.
        Intent request = new Intent("com.norteren.ablib.CONSOLE_REQUEST/co.za.alvono.profiles/Main");
        request.putExtra("js", "var fromBuilder = 6 * 7");
        app.sendBroadcast(request);
        // Idling the main looper delivers the broadcast; before that, fromBuilder is not defined,
        // and 6 * 7 gives the expected 42.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(42, ((Number) easy.evaluate("fromBuilder")).intValue());
    }

    @Test
    public void logcatTaskCopiesTheDeviceLogIntoLogcatTxt() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        String line = "12-15 06:00:00.000  1234  1234 I Profiles: logged on the device";
        IOUtils.writeStringToFile(System.getenv("LOGCAT_FILE"), line + "\n");
        LogcatTask.start(app);
        File copy = new File(app.getExternalFilesDir(null), "logcat.txt");
        // Polls up to 100 times at 50 ms, about five seconds, until the copy exists and holds the
        // line, since the copy may be written after start returns.
        for (int i = 0; i < 100 && !(copy.isFile() && IOUtils.readFileToString(copy.toString()).contains(line)); i++) {
            Thread.sleep(50);
        }
        assertTrue(IOUtils.readFileToString(copy.toString()).startsWith(line + "\n"));
    }
}
