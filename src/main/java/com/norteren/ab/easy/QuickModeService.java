/*
 * Copies files handed over as content URIs into an __assets__ folder under the app's files
 * directory, then broadcasts that it is done. onStartCommand opens each input stream on the
 * calling thread. A new thread then writes the streams out, refusing any name that would resolve
 * outside the folder. Finally it sends a broadcast whose error extra is null on success or the
 * exception text on failure. The service returns START_STICKY only when a copy was started.
 */
package com.norteren.ab.easy;

import android.app.Service;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.norteren.ab.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class QuickModeService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started; binding to it is not supported.
        return null;
    }

    public static final String ASSETS_DIR = "__assets__";

    /**
     * Each ClipData item is a content URI. The file name is the path after "/debug/", e.g.
     * ".../debug/img/a.png" gives "img/a.png". An item that fails to open is logged and the loop
     * goes on. A restart with no intent, or an intent without clip data, copies nothing.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ClipData data = intent == null ? null : intent.getClipData();
        int n = data == null ? 0 : data.getItemCount();
        final InputStream[] streams = new InputStream[n];
        final String[] names = new String[n];
        boolean haveStreams = false;
        for (int i = 0; i < n; i++) {
            ClipData.Item item = data.getItemAt(i);
            Uri uri = item.getUri();
            try {
                String path = uri.getPath();
                int idx = path.indexOf("/debug/");
                // 7 is the length of "/debug/", so the name starts right after it.
                names[i] = path.substring(idx + 7);
                streams[i] = getContentResolver().openInputStream(uri);
                // One opened stream is enough to start the copy; items that failed stay null in
                // both arrays.
                haveStreams = true;
            }
            catch (Throwable ex) {
                Log.e("QuickModeService", "error: Cannot open Uri: " + uri.toString(), ex);
            }
        }
        if (haveStreams) {
            // Copying runs off the calling thread, and the finally block sends the broadcast
            // whether the copy succeeded or threw.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String error = null;
                    try {
                        copyStreams(names, streams);
                    }
                    catch (Throwable ex) {
                        error = ex.toString();
                        Log.e("QuickModeService", "Cannot copy assets", ex);
                    }
                    finally {
                        notifyFinished(error);
                        Log.e("QuickModeService", "Finished, error=" + error);
                    }
                }
            }).start();
            return START_STICKY;
        }
        else {
            return START_NOT_STICKY;
        }
    }

    private void copyStreams(String[] paths, InputStream[] streams) throws IOException {
        File assetsDir = new File(getFilesDir(), ASSETS_DIR);
        // The separator is appended so that a sibling folder such as __assets__old doesn't pass
        // the prefix test.
        String basePath = assetsDir.getCanonicalPath() + File.separator;
        for (int i = 0; i < paths.length; i++) {
            String path = paths[i];
            InputStream is = streams[i];
            // An item that failed to open is skipped.
            if (is == null) continue;
            File file = new File(assetsDir, path);
            // A name like "../x" resolves outside the folder and throws, which stops the remaining
            // copies and is reported in the broadcast.
            if (!file.getCanonicalPath().startsWith(basePath)) {
                throw new IOException("Asset path outside of assets folder: " + path);
            }
            copyStream(path, is, file);
        }
    }

    private void copyStream(String path, InputStream is, File file) throws IOException {
        // Creates the intermediate folders, e.g. img for "img/a.png".
        file.getParentFile().mkdirs();
        OutputStream os = new FileOutputStream(file);
        IOUtils.copyStream(is, os);
    }

    private void notifyFinished(String error) {
        Intent intent = new Intent("com.norteren.appbuilder2.quick.mode.serivice.finished");
        intent.putExtra("error", error);
        // setPackage limits delivery to that one package.
        intent.setPackage("com.norteren.appbuilder2");
        sendBroadcast(intent);
    }
}
