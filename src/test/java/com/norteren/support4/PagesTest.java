/*
 * Tests drive each JavaScript plug-in object that an AdvancedWebView exposes, calling its Java
 * methods directly and checking what reaches Android: dialogs, notifications, view pager pages,
 * bitmap files, content URIs and events sent back into the page. Every test builds its page
 * through page(), then fetches a plug-in by its interface name from the WebView shadow. Results
 * that travel back to the page are read from the last JavaScript the shadow saw evaluated. This
 * works only after idle() has run the queued main-thread work.
 */
package com.norteren.support4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import co.za.alvono.profiles.EasyTest;
import co.za.alvono.profiles.R$id;

import com.norteren.ab.AdvancedWebView;
import com.norteren.ab.IOUtils;
import com.norteren.ab.SimpleActivity;
import com.norteren.support7.JSDialog;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** Web pages calling Java through the plug-ins that AdvancedWebView registers. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagesTest extends EasyTest {

    /** A page-based activity; its control code is _system_/control/Main.js. */
    public static class Main extends SimpleActivity {
    }

    /**
     * Builds a fresh page inside the test holder. Robolectric's WebView loads nothing, so the
     * page-finished callback is called by hand with a made-up asset URL.
     */
    private AdvancedWebView page() {
        AdvancedWebView page = new AdvancedWebView(activity);
        holder().addView(page);
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/page.html");
        return page;
    }

    @Test
    public void dialogButtonClickFiresDialogDismissedWithTheButton() {
        AdvancedWebView page = page();
        // Plug-ins are looked up by the name under which they were added as JavaScript interfaces,
        // then cast to their Java type.
        JSDialog dialogs = (JSDialog) shadowOf(page).getJavascriptInterface("_Dialog_");
        // The options arrive as a JSON string, and the boolean result reports whether the dialog
        // was created.
        assertTrue(dialogs.create("ask", "{\"title\":\"Sure?\",\"positiveButton\":\"Yes\",\"negativeButton\":\"No\"}", true));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Clicking the positive button should dismiss the dialog and queue a DialogDismissed event
        // for the page.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        String fired = shadowOf(page).getLastEvaluatedJavascript();
        // The event data is embedded as an escaped JSON string inside the evaluated script, so
        // keys show up as \"button\" rather than "button".
        assertTrue(fired, fired.contains("DialogDismissed") && fired.contains("\\\"button\\\":\\\"positive\\\""));
    }

    @Test
    public void dialogListsReportTheirCheckedItems() {
        AdvancedWebView page = page();
        JSDialog dialogs = (JSDialog) shadowOf(page).getJavascriptInterface("_Dialog_");
        dialogs.create("pick", "{\"list\":[\"a\",\"b\"]}", true);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A list with no "checked" array and no buttons has no choice mode. A single tap on row 1
        // therefore closes the dialog and reports checked as the plain index 1.
        assertEquals(ListView.CHOICE_MODE_NONE, dialog.getListView().getChoiceMode());
        dialog.getListView().performItemClick(null, 1, 1);
        idle();
        assertFalse(dialog.isShowing());
        String fired = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(fired, fired.contains("\\\"checked\\\":1"));

        // Giving "checked" together with a positive button turns the list multi-choice. Row 0
        // starts checked, row 2 is tapped, and OK reports the sorted array [0,2].
        dialogs.create("many", "{\"list\":[\"a\",\"b\",\"c\"],\"checked\":[0],\"positiveButton\":\"OK\"}", true);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 2, 2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        fired = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(fired, fired.contains("\\\"checked\\\":[0,2]"));
    }

    @Test
    public void notificationColoursAreReadAsColorParsesThem() {
        JSNotification notifications = (JSNotification) shadowOf(page()).getJavascriptInterface("_Notification_");
        // Colours use the forms that Color.parseColor accepts. "#ffff0000" keeps its alpha, and
        // the six-digit "#00ff00" gains full alpha, becoming 0xff00ff00.
        notifications.show(4, "{\"title\":\"Lit\",\"color\":\"#ffff0000\",\"lights\":{\"color\":\"#00ff00\",\"on\":1,\"off\":1}}");
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification posted = shadowOf(manager).getNotification(4);
        assertEquals(0xffff0000, posted.color);
        assertEquals(0xff00ff00, posted.ledARGB);
        notifications.show(5, "{\"title\":\"Unlit\",\"lights\":{\"on\":1,\"off\":1}}");
        // With no lights colour given, ledARGB is left at 0 even though on and off times are set.
        assertEquals(0, shadowOf(manager).getNotification(5).ledARGB);
    }

    @Test
    public void notificationIsPostedAndCancelled() {
        JSNotification notifications = (JSNotification) shadowOf(page()).getJavascriptInterface("_Notification_");
        notifications.show(3, "{\"title\":\"Hello\",\"text\":\"World\"}");
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification posted = shadowOf(manager).getNotification(3);
        assertEquals("Hello", posted.extras.getString(android.app.Notification.EXTRA_TITLE));
        assertEquals("World", posted.extras.getString(android.app.Notification.EXTRA_TEXT));
        // Posting id 6 before checking id 3's intent shows that each notification's content intent
        // keeps its own id. A missing extra would read as the default 0, not 3.
        notifications.show(6, "{\"title\":\"Later\"}");
        assertEquals(3, shadowOf(posted.contentIntent).getSavedIntent().getIntExtra("notificationId", 0));
        notifications.cancel(3);
        assertNull(shadowOf(manager).getNotification(3));
    }

    @Test
    public void viewPagerPagesLoadTheGivenUrls() {
        ViewPager pager = new ViewPager(activity);
        // The plug-in finds the pager by its resource name, the string "idgen8", so the view needs
        // that id before setData.
        pager.setId(R$id.idgen8);
        pager.addView(new TabLayout(activity));
        holder().addView(pager);
        JSViewPager pagers = (JSViewPager) shadowOf(page()).getJavascriptInterface("_ViewPager_");
        // Entries may be bare URL strings or objects with a "url" key, and both forms give one
        // page each.
        pagers.setData("idgen8", "[\"file:///android_asset/one.html\", {\"url\":\"file:///android_asset/two.html\"}]");
        idle();
        assertEquals(2, pager.getAdapter().getCount());
        pager.getAdapter().instantiateItem(pager, 1);
        // Page views get ids of 1000 plus their position, so position 1 is found as 1001.
        ShadowWebView second = shadowOf((AdvancedWebView) pager.findViewById(1001));
        assertEquals("file:///android_asset/two.html", second.getLastLoadedUrl());

        // Setting data again replaces the pages, and position 0 (id 1000) then loads the new URL.
        pagers.setData("idgen8", "[\"file:///android_asset/three.html\"]");
        idle();
        ShadowWebView first = shadowOf((AdvancedWebView) pager.findViewById(1000));
        assertEquals("file:///android_asset/three.html", first.getLastLoadedUrl());
        // An unknown icon name does not throw. Its message is kept and can be read back through
        // getErrMsg, which must mention the bad name.
        pagers.setPageIcon("idgen8", 0, "no_such_icon");
        idle();
        assertTrue(pagers.getErrMsg(true).contains("no_such_icon"));
    }

    @Test
    public void roundedBitmapIsWrittenAsPng() throws Exception {
        File src = new File(activity.getFilesDir(), "src.png");
        try (FileOutputStream os = new FileOutputStream(src)) {
            // A blank 40 by 30 PNG is enough as source, because only the output's size and
            // existence are checked.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        File dst = new File(activity.getFilesDir(), "round.png");
        JSBitmaps4 bitmaps = (JSBitmaps4) shadowOf(page()).getJavascriptInterface("_Bitmaps_");
        assertEquals("{\"ok\":true}", bitmaps.makeRoundedBitmap("{\"src\":\"" + src + "\",\"dst\":\"" + dst + "\"}"));
        // The rounded copy keeps the source width of 40.
        assertEquals(40, BitmapFactory.decodeFile(dst.toString()).getWidth());
        File elsewhere = new File(activity.getDir("other", Context.MODE_PRIVATE), "round.png");
        // A destination in another private app directory is refused. An error string is returned
        // and no file is created.
        assertTrue(bitmaps.makeRoundedBitmap("{\"src\":\"" + src + "\",\"dst\":\"" + elsewhere + "\"}").contains("error"));
        assertFalse(elsewhere.exists());
    }

    @Test
    public void contentUriResolvesThroughTheManifestsProvider() throws Exception {
        File file = new File(activity.getFilesDir(), "shared.txt");
        IOUtils.writeStringToFile(file.toString(), "shared");
        JSFileProvider provider = (JSFileProvider) shadowOf(page()).getJavascriptInterface("_FileProvider_");
        Uri uri = Uri.parse(provider.getContentUri(file.toString()));
        // The URI authority must match the provider authority that the test app declares, or
        // openInputStream below fails.
        assertEquals("co.za.alvono.profiles", uri.getAuthority());
        assertEquals("shared", IOUtils.readInputStreamToString(activity.getContentResolver().openInputStream(uri)));
    }

    @Test
    public void eventsFromTheActivityReachItsPages() throws Exception {
        AdvancedWebView page = page();
        // run evaluates this action description. The Expression yields the object {n: 2}, which is
        // dispatched to pages as a Refresh event.
        run("{_type:'web_view.DispatchEvent', name:'Refresh', data:{_type:'Expression', text:'({n: 2})'}}");
        idle();
        String fired = shadowOf(page).getLastEvaluatedJavascript();
        // The event name appears with plain quotes, while the data is escaped JSON, as in the
        // dialog test.
        assertTrue(fired, fired.contains("\"Refresh\"") && fired.contains("\\\"n\\\":2"));
    }

    @Test
    public void simpleActivityContentIsAPageRunningItsControlCode() {
        // setup() drives the activity through creation and resume, so its content page has already
        // received its HTML.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        FrameLayout content = main.findViewById(android.R.id.content);
        AdvancedWebView page = (AdvancedWebView) content.getChildAt(0);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        int init = html.indexOf("// Control init code");
        int control = html.indexOf("// Control code of the activity Main");
        // Both markers must be present, with the init code not at the very start and coming before
        // the activity's control code. A missing marker gives -1 and fails the test.
        assertTrue(html, init > 0 && control > init);
    }
}
