/*
 * Tests for thread and delay nodes, the Timeout script object, permission checks, console logging,
 * and the traces reported when execution fails. Timing tests keep time still and advance
 * Robolectric's main looper by exact durations, so scheduled work runs only when the test moves
 * the clock. Logging tests clear ShadowLog first and read only entries under the
 * "JavascriptEngine" tag.
 */
package com.norteren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import co.za.alvono.profiles.EasyTest;

import com.norteren.ab.easy.ExecutionStack;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.mozilla.javascript.UniqueTag;
import org.robolectric.shadows.ShadowLog;

/** Threads and timers, permissions, the console. */
public class RuntimeTest extends EasyTest {

    @Test
    public void newThreadRunsItsActionAndOnFinishedRunsOnMain() throws Exception {
        // The OnFinished handler for 'worker' is registered before the thread is created, so the
        // finish event has a listener.
        node("{_type:'thread.OnFinished', threadName:'worker', action:{_type:'InlineScript', code:'finished = worked'}}");
        // thread.New returns the Thread; its action stores the running thread's name, so worked
        // becomes "worker" only if the name was applied.
        Thread thread = (Thread) run("{_type:'thread.New', name:'worker', fireEventOnFinish:true,"
                + " action:{_type:'InlineScript', code:'worked = java.lang.Thread.currentThread().getName()'}}");
        // join waits up to 5 s for the worker; idle then runs the finish event posted to main,
        // which copies worked into finished.
        thread.join(5000);
        idle();
        assertEquals("worker", easy.evaluate("finished"));
        run("{_type:'thread.ExecuteOnMain', delay:100, action:{_type:'InlineScript', code:'later = true'}}");
        // Right after a 100 ms ExecuteOnMain, later is still undefined (a UniqueTag), showing the
        // action was posted rather than run inline.
        assertTrue(easy.getGlobal().get("later") instanceof UniqueTag);
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(true, easy.evaluate("later"));
    }

    @Test
    public void timeoutCallsTheFunctionLaterOnMain() throws Exception {
        easy.evaluate("var fired = 0; Timeout.set(function() { fired++; }, 500)");
        // With a 500 ms timeout, advancing 499 ms leaves fired at 0 and one more millisecond makes
        // it 1, pinning the delay to exactly 500.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertEquals(0, ((Number) easy.evaluate("fired")).intValue());
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, ((Number) easy.evaluate("fired")).intValue());
    }

    @Test
    public void permissionsCheckChoosesByWhatIsGranted() throws Exception {
        String check = "{_type:'permissions.Check', onGranted:{_type:'string.Text', value:'granted'},"
                + " onDenied:{_type:'string.Text', value:'denied'}}";
        // Nothing is granted yet, so Check returns onDenied's value; after every permission in
        // easy.permissions.list() is granted it returns onGranted's.
        assertEquals("denied", run(check));
        shadowOf(activity.getApplication()).grantPermissions(easy.permissions.list());
        assertEquals("granted", run(check));
        // The script-side check returns an object whose all field maps each permission name to
        // whether it is granted.
        assertEquals(true, easy.evaluate("easy.permissions.check('" + Manifest.permission.INTERNET + "').all['"
                + Manifest.permission.INTERNET + "']"));
        // With requestedPermissions cleared the package requests nothing; Check still answers
        // granted, and checkInJava(null) gives an empty all map.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).requestedPermissions = null;
        assertEquals("granted", run(check));
        assertTrue(easy.permissions.checkInJava(null).all.isEmpty());
    }

    @Test
    public void consoleLogsWhatScriptAndNodesSay() throws Exception {
        ShadowLog.clear();
        easy.evaluate("console.log('from script', {a: 1})");
        run("{_type:'console.Log', message:{_type:'Expression', text:'[1, 2]'}}");
        StringBuilder logged = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JavascriptEngine")) logged.append(item.msg).append('\n');
        assertTrue(logged.toString(), logged.toString().contains("<evaluate>:1: from script {a=1.0}"));
        assertTrue(logged.toString(), logged.toString().contains("ConsoleLog:0: [1.0, 2.0]"));

        // The default handler is saved and restored in finally so the replacement never leaks into
        // other tests.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] handedOn = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn[0] = ex);
        try {
            RuntimeException uncaught = new RuntimeException("uncaught");
            // The current thread's handler must pass the exception on to the default handler
            // unchanged, which assertSame checks by identity.
            Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), uncaught);
            assertSame(uncaught, handedOn[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void tracesListFramesInnermostFirstAndReportNoNullEntry() throws Exception {
        // The Java escape \\n becomes \n in the description, so the script has real line breaks:
        // inner calls console.trace, outer calls inner.
        node("{_type:'Function', name:'traced', body:{_type:'InlineScript',"
                + " code:'function inner() {\\n console.trace();\\n}\\nfunction outer() {\\n inner();\\n}\\nouter();'}}");
        ShadowLog.clear();
        easy.evaluate("traced()");
        String trace = ShadowLog.getLogsForTag("JavascriptEngine").get(0).msg;
        int inner = trace.indexOf("(inner)"), outer = trace.indexOf("(outer)"), script = trace.indexOf("InlineScript\n");
        // The order checked is inner, outer, the InlineScript node, then the traced() call, which
        // is innermost first.
        assertTrue(trace, inner > 0 && outer > inner && script > outer && trace.indexOf("traced()") > script);

        // null.x throws inside the function; the ExecutionError's stackState must hold no null
        // entry, and its text begins with the innermost node, then the call.
        node("{_type:'Function', name:'failing', body:{_type:'InlineScript', code:'null.x'}}");
        try {
            easy.evaluate("failing()");
            fail();
        } catch (ExecutionStack.ExecutionError error) {
            assertFalse(Arrays.asList(error.stackState).contains(null));
            assertTrue(error.toString(), error.toString().startsWith("InlineScript\nfailing()\n"));
        }
    }

    @Test
    public void aDisabledDebugLogsNothing() throws Exception {
        ShadowLog.clear();
        // A disabled Debug logs nothing when the Variable is built; a plain Debug does log.
        node("{_type:'Variable', name:'quiet', debug:{_type:'Debug', disabled:true}}");
        assertTrue(ShadowLog.getLogsForTag("JavascriptEngine").isEmpty());
        node("{_type:'Variable', name:'loud', debug:{_type:'Debug'}}");
        assertFalse(ShadowLog.getLogsForTag("JavascriptEngine").isEmpty());
    }
}
