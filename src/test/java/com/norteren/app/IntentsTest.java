/*
 * Covers Intent nodes and the actions that use them: starting activities, action bar and finish
 * actions, broadcasts to a registered receiver, alarms and manifest generation. Names beginning
 * with a dot are expanded with the app package, as the asserted actions show. Started Intents are
 * taken from Robolectric's record of the activity, and one of them is fed into a second Main to
 * check that its extras arrive.
 */
package com.norteren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import co.za.alvono.profiles.EasyTest;
import co.za.alvono.profiles.Main;
import co.za.alvono.profiles.PingReceiver;

import com.norteren.ab.easy.Easy;
import com.norteren.ab.easy.Scope;
import com.norteren.ab.easy.build.GenManager;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

/** Activities and intents, broadcasts and alarms, build generation. */
public class IntentsTest extends EasyTest {

    @Test
    public void startDeliversTheIntentsExtrasToTheStartedActivity() throws Exception {
        // '.OPEN' expands to the package plus .OPEN, and className 'Main' resolves to Main of this
        // package; count keeps its number type and is read back with getIntExtra.
        run("{_type:'activity.Start', intent:{_type:'Intent', action:'.OPEN', className:'Main',"
                + " flags:{_type:'intent.Flags', FLAG_ACTIVITY_CLEAR_TOP:true},"
                + " extras:{_type:'intent.Extras', user:'Ann', count:3}}}");
        android.content.Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("co.za.alvono.profiles.OPEN", started.getAction());
        assertEquals(Main.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // A second Main built from the started Intent has its own Easy, so intent.Extra is set up
        // with it and executed in it.
        Easy second = Robolectric.buildActivity(Main.class, started).setup().get().getEasy();
        Action extra = (Action) AppObject.revive(new JSONObject("{_type:'intent.Extra', name:'user'}"));
        extra.setup(second);
        Scope scope = new Scope(second);
        // execute leaves the extra's value in the given scope, where result reads it.
        second.execute(extra, scope);
        assertEquals("Ann", scope.result());
        assertEquals(3, ((Number) second.evaluate("activity.getIntent().getIntExtra('count', 0)")).intValue());

        // An explicit packageName prefixes the class name in place of the app's package; with only
        // an action, the package is set on the Intent instead.
        Intent other = node("{_type:'Intent', packageName:'com.example.other', className:'Other'}");
        assertEquals("com.example.other.Other", other.getIntent(scope()).getComponent().getClassName());
        other = node("{_type:'Intent', action:'VIEW', packageName:'com.example.other'}");
        assertEquals("com.example.other", other.getIntent(scope()).getPackage());
    }

    @Test
    public void activityActions() throws Exception {
        run("{_type:'activity.action_bar.SetTitle', title:'Hello'}");
        assertEquals("Hello", activity.getSupportActionBar().getTitle().toString());
        run("{_type:'activity.StartOwn', activity:'Main'}");
        assertEquals(Main.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        run("{_type:'activity.Finish'}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void broadcastOfARelativeActionReachesItsReceiver() throws Exception {
        // received is static, so clearing it keeps broadcasts from other tests out of the count.
        PingReceiver.received.clear();
        Receiver receiver = (Receiver) AppObject.revive(new JSONObject("{_type:'Receiver', name:'PingReceiver',"
                + " registerOnStart:true, intentFilter:{_type:'intent.Filter', action:'.PING'}}"));
        // With registerOnStart true, appSetup registers PingReceiver for the filter, and both
        // '.PING' names expand to the same full action.
        receiver.appSetup(easy);
        easy.getGlobal().put("ping", node("{_type:'Intent', action:'.PING'}"));
        easy.evaluate("context.sendBroadcast(ping.getIntent(null))");
        // Idling delivers the broadcast, after which exactly one action has arrived, in its
        // expanded form.
        idle();
        assertEquals(1, PingReceiver.received.size());
        assertEquals("co.za.alvono.profiles.PING", PingReceiver.received.get(0));
    }

    @Test
    public void alarmSetSchedulesTheReceiver() throws Exception {
        // The time is relative: 60000 taken as an absolute RTC time would lie in the past, yet the
        // trigger must come after now.
        run("{_type:'alarm.Set', method:'set', type:'RTC', receiver:'PingReceiver', time:{_type:'Expression', text:'60000'}}");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());

        run("{_type:'alarm.Set', method:'set', type:'ELAPSED_REALTIME', receiver:'PingReceiver', time:{_type:'Expression', text:'5000'}}");
        assertEquals(2, alarms.getScheduledAlarms().size());
        for (ShadowAlarmManager.ScheduledAlarm each : alarms.getScheduledAlarms()) {
            // Both alarms stay scheduled, so the ELAPSED_REALTIME one is picked out by type, not
            // by order.
            if (each.getType() == AlarmManager.ELAPSED_REALTIME) alarm = each;
        }
        // The trigger must equal elapsedRealtime plus 5000 exactly, which holds because
        // Robolectric's clock does not move on by itself.
        assertEquals(android.os.SystemClock.elapsedRealtime() + 5000, alarm.getTriggerAtMs());
    }

    @Test
    public void appGenerateWritesEachActivityIntoTheManifest() throws Exception {
        // GenManager works relative to the folder app, so its res folder is app/.system/gen/res.
        GenManager gen = new GenManager(new File("app"));
        define("{_type:'Activity', name:'Main'}, {_type:'Activity', name:'Second'}").generate(gen, null);
        assertTrue(gen.libraries.contains("support4.dex"));
        // Each Activity becomes one activity element, in definition order, with its name given a
        // leading dot.
        org.w3c.dom.NodeList activities = gen.manifest.appElement.getElementsByTagName("activity");
        assertEquals(2, activities.getLength());
        assertEquals(".Main", ((org.w3c.dom.Element) activities.item(0)).getAttribute("android:name"));
        assertEquals(".Second", ((org.w3c.dom.Element) activities.item(1)).getAttribute("android:name"));
        assertEquals(new File("app/.system/gen/res"), gen.resFolder);
    }
}
