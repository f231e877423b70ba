/*
 * Exercises the script files API, sharing through content providers, asset copying and the
 * builder's quick-mode asset delivery, all against the activity and Easy runtime that EasyTest
 * prepares. Scripts get their paths through globals put on easy, and results are read back by
 * evaluating script variables or straight from the file system. Several operations finish after
 * the call returns. Tests therefore either wait with waitFor for a file to appear, or alternate
 * sleeping with idle until script listeners have set their variables.
 */
package com.norteren.ab.easy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.FileObserver;

import co.za.alvono.profiles.EasyTest;

import com.norteren.ab.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Files and sharing, and the builder's quick mode. */
public class FilesTest extends EasyTest {

    /**
     * Waits up to 200 times at 25 ms, about five seconds, for the file to exist, then 50 ms more
     * because a file can exist before its writer is done; on timeout it returns quietly and the
     * read that follows fails instead.
     */
    private static void waitFor(File file) throws InterruptedException {
        for (int i = 0; i < 200 && !file.isFile(); i++) Thread.sleep(25);
        Thread.sleep(50);
    }

    @Test
    public void scriptFilesWriteReadCopyZipAndUnzip() throws Exception {
        File dir = activity.getFilesDir();
        easy.getGlobal().put("dir", dir.toString());
        // The copied file is read straight after this call, whereas c.zip is waited for before it
        // is unzipped.
        easy.evaluate("files.mkdirs(dir + '/a/b'); files.write(dir + '/a/b/t.txt', 'hello');"
                + " files.copy(dir + '/a', dir + '/c'); files.zip(dir + '/c', dir + '/c.zip')");
        assertEquals("hello", easy.evaluate("files.read(dir + '/c/b/t.txt')"));
        waitFor(new File(dir, "c.zip"));
        easy.evaluate("files.unzip(dir + '/c.zip', dir + '/d')");
        File unzipped = new File(dir, "d/b/t.txt");
        waitFor(unzipped);
        assertEquals("hello", IOUtils.readFileToString(unzipped.toString()));

        // A zip with an explicit directory entry before its file checks that unzip builds the
        // folder e under f.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "e.zip")))) {
            zip.putNextEntry(new ZipEntry("e/"));
            zip.putNextEntry(new ZipEntry("e/t.txt"));
            zip.write("in a folder".getBytes());
        }
        easy.evaluate("files.unzip(dir + '/e.zip', dir + '/f')");
        File inFolder = new File(dir, "f/e/t.txt");
        waitFor(inFolder);
        assertEquals("in a folder", IOUtils.readFileToString(inFolder.toString()));
    }

    @Test
    public void fileObserverChangesAndUnzipOneReachScriptListeners() throws Exception {
        File dir = activity.getFilesDir();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "t.zip")))) {
            zip.putNextEntry(new ZipEntry("t.txt"));
            zip.write("hello".getBytes());
        }
        easy.getGlobal().put("dir", dir.toString());
        // The observer watches dir for FileObserver.CREATE, so unzipOne creating u.txt fires
        // watched with the path relative to dir, which is why changed is expected to be u.txt and
        // not a full path.
        easy.evaluate("events.addListener('watched', function(json) { changed = JSON.parse(json).eventPath });"
                + " events.addListener('unzipped', function(json) { unzipped = JSON.parse(json).ok });"
                + " files.startObserver(dir, " + FileObserver.CREATE + ", 'watched');"
                + " files.unzipOne(dir + '/t.zip', 't.txt', dir + '/u.txt', 'unzipped')");
        // Loops for up to about five seconds until both listeners have run; idle lets callbacks
        // posted to the main looper run between sleeps.
        for (int i = 0; i < 200 && easy.evaluate("typeof changed == 'string' && typeof unzipped == 'boolean'") != Boolean.TRUE; i++) {
            Thread.sleep(25);
            idle();
        }
        assertEquals(true, easy.evaluate("unzipped"));
        assertEquals("u.txt", easy.evaluate("changed"));
    }

    @Test
    public void sharedAssetsAndFilesOpenToTheirBytes() throws Exception {
        // ShareAsset starts a chooser whose EXTRA_INTENT holds the send Intent with the stream
        // Uri, and reading that Uri must give the asset's text exactly.
        run("{_type:'ShareAsset', file:'_system_/control/Main.js', provider:'assets'}");
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        String asset = IOUtils.readInputStreamToString(activity.getAssets().open("_system_/control/Main.js"));
        assertEquals(asset, IOUtils.readInputStreamToString(activity.getContentResolver().openInputStream(uri)));

        File file = new File(activity.getFilesDir(), "f.txt");
        IOUtils.writeStringToFile(file.toString(), "shared file");
        easy.getGlobal().put("path", file.toString());
        // The file comes from an Expression, so the path is the global set above; fileProvider
        // 'files' gives the package name plus .files as the authority.
        run("{_type:'ShareFile', file:{_type:'Expression', text:'path'}, fileProvider:'files'}");
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("co.za.alvono.profiles.files", uri.getAuthority());
        assertEquals("shared file", IOUtils.readInputStreamToString(activity.getContentResolver().openInputStream(uri)));
    }

    @Test
    public void copyAssetCopiesTheAssetFolder() throws Exception {
        easy.getGlobal().put("to", new File(activity.getFilesDir(), "control").toString());
        // onDone runs once copying ends; the copy is waited for through its Main.js, then idle
        // lets onDone run before done is read.
        run("{_type:'files.CopyAsset', from:'_system_/control', to:{_type:'Expression', text:'to'},"
                + " onDone:{_type:'InlineScript', code:'done = true'}}");
        File copied = new File(activity.getFilesDir(), "control/Main.js");
        waitFor(copied);
        idle();
        assertEquals(true, easy.evaluate("done"));
        assertTrue(IOUtils.readFileToString(copied.toString()).startsWith("// Control code"));
    }

    @Test
    public void shareStartsAChooserWithAContentUriOfThePackagesProvider() throws Exception {
        File file = new File(activity.getFilesDir(), "s.txt");
        IOUtils.writeStringToFile(file.toString(), "x");
        // share is given no provider name, and its Uri authority is the bare package name.
        easy.files.share(file.toString(), "text/plain");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("co.za.alvono.profiles", uri.getAuthority());
    }

    @Test
    public void quickModeAssetsAreWhereOpenAssetReadsThem() throws Exception {
        // A stream is registered for the builder's content Uri; the clip's first item names a file
        // that does not exist, yet a.png from the second item is still expected to arrive.
        Uri uri = Uri.parse("content://com.norteren.appbuilder2.files/debug/img/a.png");
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream("png".getBytes()));
        Intent intent = new Intent();
        ClipData clip = ClipData.newRawUri("assets", Uri.parse("file:///missing/debug/b.png"));
        clip.addItem(new ClipData.Item(uri));
        intent.setClipData(clip);
        QuickModeService service = Robolectric.buildService(QuickModeService.class, intent).create().get();
        // A null Intent gets START_NOT_STICKY, and the real Intent is then delivered with start id
        // 2.
        assertEquals(android.app.Service.START_NOT_STICKY, service.onStartCommand(null, 0, 1));
        service.onStartCommand(intent, 0, 2);
        // The file lands under ASSETS_DIR at the part of the Uri after debug/, here img/a.png.
        waitFor(new File(activity.getFilesDir(), QuickModeService.ASSETS_DIR + "/img/a.png"));
        // With debugMode set, openAsset finds img/a.png in the quick-mode folder.
        easy.debugMode = true;
        assertEquals("png", IOUtils.readInputStreamToString(easy.openAsset("img/a.png")));
    }
}
