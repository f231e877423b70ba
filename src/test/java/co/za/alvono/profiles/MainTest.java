/*
 * Checks that Main starts behind the app's start-up check, and what happens when that check fails.
 * The first test waits for the current process to be recorded as killed, then inspects the Easy
 * runtime, views and action bar that Main set up. The second calls ExtraUtils.checkTwo directly
 * and follows the Intent it starts into InstallActivity.
 */
package co.za.alvono.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norteren.ab.ExtraUtils;
import com.norteren.ab.InstallActivity;
import com.norteren.ab.easy.Easy;
import com.norteren.app.AppObject;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/** The start, behind the start-up check. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void mainStartsBehindTheCheckWithItsActivityNodeAndContent() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Polls up to 100 times at 20 ms, about two seconds, because the kill is not recorded at
        // once; the assertion below fails if it never comes.
        for (int i = 0; i < 100 && !ShadowProcess.wasKilled(Process.myPid()); i++) Thread.sleep(20);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        Easy easy = main.getEasy();
        assertEquals("Main", easy.easyActivity.name);
        // The holder must be found both by its resource name and through the R$id constant.
        assertTrue(main.findViewByName("contentHolder") instanceof FrameLayout);
        assertNotNull(main.findViewById(R$id.contentHolder));
        assertEquals("Profiles", main.getSupportActionBar().getTitle().toString());

        // A bare Activity object revived from JSON takes over as easyActivity once setup is called
        // with the same Easy.
        AppObject bare = (AppObject) AppObject.revive(new JSONObject("{_type:'Activity', name:'Bare'}"));
        bare.setup(easy);
        assertSame(bare, easy.easyActivity);
    }

    @Test
    public void checkTwoWithoutTheBuilderStartsInstallActivity() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // checkTwo returning false must also finish Main and start InstallActivity with an Intent
        // that Robolectric records.
        assertFalse(ExtraUtils.checkTwo(main));
        assertTrue(main.isFinishing());
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(InstallActivity.class.getName(), started.getComponent().getClassName());
        // InstallActivity is built from the recorded Intent; its first content child is a TextView
        // whose text names App Builder.
        InstallActivity install = Robolectric.buildActivity(InstallActivity.class, started).setup().get();
        FrameLayout content = install.findViewById(android.R.id.content);
        assertTrue(((TextView) content.getChildAt(0)).getText().toString().contains("App Builder"));
    }
}
