/*
 * Checks that script events and activity callbacks reach handler nodes. Each test adds nodes with
 * node, triggers Android callbacks directly on the activity or through Robolectric's controller,
 * and then reads script variables or activity state to see what the handlers did. A handler's
 * return value can decide whether the platform's own behaviour goes ahead, as the back-press test
 * shows.
 */
package com.norteren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;

import co.za.alvono.profiles.EasyTest;

import org.junit.Test;

/** Events and the activity handlers. */
public class EventsTest extends EasyTest {

    @Test
    public void onEventHandlesDispatchEventAndAOnceListenerRunsOnce() throws Exception {
        // The handler's value becomes DispatchEvent's result; data arrives as an array, so the
        // object passed is data[0] and n is 1.
        node("{_type:'OnEvent', eventName:'ping', action:{_type:'Expression', text:'\"pong \" + data[0].n'}}");
        assertEquals("pong 1", run("{_type:'DispatchEvent', name:'ping', data:{_type:'Expression', text:'({n: 1})'}}"));
        // The third argument, true, registers a once listener, so two dispatches leave count at 1.
        easy.evaluate("var count = 0; events.addListener('tick', function() { count++; }, true)");
        easy.events.dispatchEvent("tick");
        easy.events.dispatchEvent("tick");
        assertEquals(1, ((Number) easy.evaluate("count")).intValue());
    }

    @Test
    public void backPressedHandlerDecidesWhetherTheActivityFinishes() throws Exception {
        // A handler returning True keeps the activity from finishing; after a handler returning
        // False is added, back press finishes it.
        node("{_type:'activity.OnBackPressed', action:{_type:'True'}}");
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        node("{_type:'activity.OnBackPressed', action:{_type:'False'}}");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void newIntentHandlerSeesTheNewIntent() throws Exception {
        node("{_type:'activity.OnNewIntent', action:{_type:'Expression', text:'seen = intent.getAction()'}}");
        // newIntent must run the handler with the new Intent and also make it the activity's own
        // Intent.
        controller.newIntent(new Intent("again"));
        assertEquals("again", easy.evaluate("seen"));
        assertEquals("again", activity.getIntent().getAction());
    }

    @Test
    public void lifecycleHandlersRun() throws Exception {
        easy.evaluate("var steps = []");
        for (String step : new String[]{"OnPause", "OnStop", "OnStart", "OnResume", "OnDestroy"}) {
            node("{_type:'activity." + step + "', action:{_type:'InlineScript', code:'steps.push(\"" + step + "\")'}}");
        }
        // restart also runs onStart, so OnStart and then OnResume follow the first OnStop;
        // OnCreate has no handler and is not listed.
        controller.pause().stop().restart().resume().pause().stop().destroy();
        assertEquals("OnPause,OnStop,OnStart,OnResume,OnPause,OnStop,OnDestroy", easy.evaluate("steps.join()"));
    }

    @Test
    public void permissionRequestRunsOnGrantedAndTheDispatchReturns() throws Exception {
        run("{_type:'permissions.Request', onGranted:{_type:'InlineScript', code:'granted = true'},"
                + " onResult:{_type:'InlineScript', code:'done = true'}}");
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        results[0] = PackageManager.PERMISSION_GRANTED;
        // The result goes straight to the activity, and both onGranted and onResult must have run.
        activity.onRequestPermissionsResult(31005, asked, results);
        assertEquals(true, easy.evaluate("granted && done"));
    }
}
