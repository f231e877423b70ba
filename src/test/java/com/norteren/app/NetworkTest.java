/*
 * Robolectric tests that run node descriptions, written as strings with a _type key, through the
 * EasyTest harness and check the Android-side effect: an HTTP request answered by a local server,
 * a download queued with the DownloadManager, and a WebView loading URLs. Each test puts its
 * inputs into easy's global script scope and runs or builds a node. It then reads the result back
 * through Robolectric shadows or script evaluation. Only the HTTP test waits, polling until its
 * asynchronous callback has written a global.
 */
package com.norteren.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import co.za.alvono.profiles.EasyTest;
import co.za.alvono.profiles.R$id;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.robolectric.shadows.ShadowDownloadManager;

/** Network and web views. */
public class NetworkTest extends EasyTest {

    @Test
    public void httpRequestGivesTheResponseToOnSuccess() throws Exception {
        // Port 0 lets the system pick a free loopback port, so the test never collides with
        // another listener; the real port is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/hello", exchange -> {
            // Echoing the request method into the body proves method:'POST' was honoured: a POST
            // yields "hello POST".
            byte[] body = ("hello " + exchange.getRequestMethod()).getBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        try {
            // The port is only known at runtime, so the URL is published as a global for the
            // node's Expression 'url' to resolve.
            easy.getGlobal().put("url", "http://localhost:" + server.getAddress().getPort() + "/hello");
            // onSuccess first turns data into a string with ToString, then the InlineScript joins
            // result and responseCode; with the server above this gives "hello POST" + " " +
            // "200".
            run("{_type:'network.HttpRequest', url:{_type:'Expression', text:'url'}, method:'POST', data:'x',"
                    + " onSuccess:{_type:'Sequence', actions:{_type:'List', list_:[{_type:'ToString', value:{_type:'Expression', text:'data'}},"
                    + " {_type:'InlineScript', code:'body = result + \" \" + responseCode'}]}}}");
            // Until the script assigns body, a Rhino global lookup yields a UniqueTag, so the loop
            // polls up to 200 times at 20 ms (about four seconds), idling the looper each round so
            // callbacks posted there can run.
            for (int i = 0; i < 200 && easy.getGlobal().get("body") instanceof org.mozilla.javascript.UniqueTag; i++) {
                Thread.sleep(20);
                idle();
            }
            assertEquals("hello POST 200", easy.evaluate("body"));
        } finally {
            // Stopping in finally with no delay releases the server even when the assert fails.
            server.stop(0);
        }
    }

    @Test
    public void downloadEnqueuesTheUrlWithTheFileAsDestination() throws Exception {
        File file = new File(activity.getFilesDir(), "page.html");
        // The file path is published as target so the Download node's file Expression can read it.
        easy.getGlobal().put("target", file.toString());
        run("{_type:'Download', url:'http://localhost/page.html', file:{_type:'Expression', text:'target'}}");
        // The shadow records enqueued requests instead of downloading, so the test can check there
        // is exactly one request and inspect its source and destination.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals(Uri.parse("http://localhost/page.html"), shadowOf(request).getUri());
        // The destination must equal Uri.fromFile of the same File, a file: URI of its path.
        assertEquals(Uri.fromFile(file), shadowOf(request).getDestination());
    }

    @Test
    public void webViewLoadsItsUrlValueAndLoadUrl() throws Exception {
        android.webkit.WebView web = new android.webkit.WebView(activity);
        // The id and the holder lets the later LoadURL action find this widget through its
        // '@id/...' reference.
        web.setId(R$id.idgen7);
        holder().addView(web);
        WebView node = node("{_type:'WebView', urlValue:{_type:'string.Text', value:'file:///android_asset/a.html'}}");
        node.setupView(web, scope());
        // The last loaded URL shows that setupView loaded urlValue; the next check shows that
        // LoadURL replaced it.
        assertEquals("file:///android_asset/a.html", shadowOf(web).getLastLoadedUrl());
        run("{_type:'web_view.LoadURL', viewId:'@id/idgen7', url:{_type:'URL', url:'file:///android_asset/b.html'}}");
        assertEquals("file:///android_asset/b.html", shadowOf(web).getLastLoadedUrl());
    }
}
