/*
 * Tests for notification, remote-view, widget, job-scheduler and service nodes. Each builds a node
 * from a _type description and checks what Robolectric's shadows recorded in the system services.
 * Notifications are looked up by the id given to notification.Show. Pending intents are unwrapped
 * with getSavedIntent() to read their extras. Widget and service tests call the framework entry
 * points directly: dispatchEvent, onStartCommand, and destroy on a built service. They then read
 * back the script globals the node actions assigned.
 */
package com.norteren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import co.za.alvono.profiles.EasyTest;
import co.za.alvono.profiles.R$mipmap;

import com.norteren.ab.easy.EasyJobService;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** Notifications, remote views and widgets; services and jobs. */
public class NotificationsTest extends EasyTest {

    @Test
    public void showPostsTheNotificationOnItsChannel() throws Exception {
        // The channel node is built first so that Show can post on 'news'; its 'high' importance
        // is checked on the manager afterwards.
        node("{_type:'notification.Channel', name:'news', importance:'high'}");
        run("{_type:'notification.Show', id:7, channel:'news', notification:{_type:'Notification',"
                + " icon:{_type:'DrawableReference', ref:'@drawable/idgen0'}, title:'Hi', text:'There'}}");
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow returns what was posted under id 7, which ties the id field of
        // notification.Show to the manager's id.
        android.app.Notification posted = shadowOf(manager).getNotification(7);
        assertEquals("news", posted.getChannelId());
        assertEquals("Hi", posted.extras.getString(android.app.Notification.EXTRA_TITLE));
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("news").getImportance());
    }

    @Test
    public void eachNotificationAndActionOpensWithItsOwnExtras() throws Exception {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts notifications 11 and 12, each with a content intent and one action intent carrying
        // extra n of 1 or 2. If their pending intents collided, both would read back the same n,
        // and the second loop checks that each keeps its own.
        for (int n = 1; n <= 2; n++) {
            String intent = "{_type:'Intent', className:'Main', extras:{_type:'intent.Extras', n:" + n + "}}";
            run("{_type:'notification.Show', id:" + (10 + n) + ", notification:{_type:'Notification', title:'N', intent:" + intent
                    + ", actions:{_type:'List', list_:[{_type:'NotificationAction', icon:'@drawable/idgen0', title:'Go', intent:" + intent + "}]}}}");
        }
        for (int n = 1; n <= 2; n++) {
            android.app.Notification posted = shadowOf(manager).getNotification(10 + n);
            // These descriptions give the notification no icon, yet both must carry this same
            // mipmap resource as the small icon.
            assertEquals(R$mipmap.idgen6, posted.getSmallIcon().getResId());
            assertEquals(n, shadowOf(posted.contentIntent).getSavedIntent().getIntExtra("n", 0));
            assertEquals(n, shadowOf(posted.actions[0].actionIntent).getSavedIntent().getIntExtra("n", 0));
        }
        // SetCharSequence run outside a widget update must fail. The harness surfaces the failure
        // wrapped, so the check reads the cause's message for "Not in a remote view".
        try {
            run("{_type:'remote_views.SetCharSequence', view:'@id/contentHolder', method:'setText', value:'x'}");
            fail();
        } catch (Throwable error) {
            assertTrue(String.valueOf(error.getCause()), error.getCause().getMessage().contains("Not in a remote view"));
        }
    }

    @Test
    public void widgetOnUpdateSetsItsRemoteViews() throws Exception {
        // onUpdate sets the content description of contentHolder and then copies views into the
        // global updated, handing the test the RemoteViews built for this update.
        node("{_type:'AppWidget', name:'Clock', layoutRef:'@layout/main_layout', onUpdate:{_type:'Sequence', actions:{_type:'List', list_:["
                + "{_type:'remote_views.SetCharSequence', view:'@id/contentHolder', method:'setContentDescription', value:'12:00'},"
                + "{_type:'InlineScript', code:'updated = views'}]}}}");
        // The manager and the widget id 1 are passed as the event's arguments.
        easy.events.dispatchEvent("widget.onUpdate", AppWidgetManager.getInstance(activity), 1);
        RemoteViews views = (RemoteViews) easy.evaluate("updated");
        // Applying inflates the layout and replays the recorded actions. The assert on the root
        // shows contentHolder is the inflated FrameLayout itself.
        FrameLayout applied = (FrameLayout) views.apply(activity, null);
        assertEquals("12:00", applied.getContentDescription());
    }

    @Test
    public void scheduledJobHasItsConstraintsAndExtras() throws Exception {
        // Schedule returns the scheduler's result code; RESULT_SUCCESS means the job was accepted
        // and can be fetched as pending under id 4.
        assertEquals(JobScheduler.RESULT_SUCCESS, run("{_type:'job_scheduler.Schedule', job:{_type:'job_scheduler.JobInfo', id:4,"
                + " service:'Sync', requiresCharging:true, requiresNetwork:'unmetered',"
                + " extras:{_type:'List', list_:[{_type:'KeyValue', key:'what', value:'all'}]}}}"));
        JobInfo job = ((JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(4);
        assertTrue(job.isRequireCharging());
        assertEquals(JobInfo.NETWORK_TYPE_UNMETERED, job.getNetworkType());
        assertEquals("all", job.getExtras().getString("what"));
        // The bare service name 'Sync' resolves to a class in the app package.
        assertEquals("co.za.alvono.profiles.Sync", job.getService().getClassName());
    }

    @Test
    public void serviceNodeRunsItsActionsAndStartOwnStartsTheService() throws Exception {
        // Integer.valueOf returns a Java Integer rather than a script number, and 1 equals
        // START_STICKY, which onStartCommand must pass straight through.
        Service service = node("{_type:'Service', onCreate:{_type:'InlineScript', code:'created = true'},"
                + " onStartCommand:{_type:'Expression', text:'java.lang.Integer.valueOf(1)'}}");
        // onCreate has already run once node(...) returns, so created is set before any start
        // call.
        assertEquals(true, easy.evaluate("created"));
        assertEquals(android.app.Service.START_STICKY, service.onStartCommand(new android.content.Intent(), 0, 1));
        // StartOwn starts 'Sync' with a who extra; the shadow application only queues the started
        // intent, which is read next.
        run("{_type:'service.StartOwn', service:'Sync', intent:{_type:'Intent', extras:{_type:'intent.Extras', who:'alice'}}}");
        android.content.Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals("co.za.alvono.profiles.Sync", started.getComponent().getClassName());
        // A second Service node receives the queued intent directly; its script joins the extra
        // with startId, so startId 2 gives "alice2".
        Service sync = node("{_type:'Service', onStartCommand:{_type:'InlineScript', code:'who = intent.getStringExtra(\"who\") + startId'}}");
        sync.onStartCommand(started, 0, 2);
        assertEquals("alice2", easy.evaluate("who"));
    }

    @Test
    public void aJobServicesOnDestroyRunsWhenTheServiceEnds() throws Exception {
        // The job service node goes onto easy.easyService so that the EasyJobService built below
        // can reach its handlers through easy.
        easy.easyService = node("{_type:'job_scheduler.JobService', onDestroy:{_type:'InlineScript', code:'ended = true'}}");
        ServiceController<EasyJobService> job = Robolectric.buildService(EasyJobService.class);
        // The field is private, so reflection injects the test's easy before destroy; onDestroy
        // then runs against it and sets ended.
        Field field = EasyJobService.class.getDeclaredField("easy");
        field.setAccessible(true);
        field.set(job.get(), easy);
        job.destroy();
        assertEquals(true, easy.evaluate("ended"));
    }
}
