/*
 * Sets up a WebView with script enabled, Java bridge objects and console logging, then loads its
 * start URL once, on first attachment to a window. Events sent through fireEvent before the
 * current page finishes loading are queued in heldEvents. The page-finished callback flushes that
 * queue in order through fireEventNow, which dispatches each event as a DOM CustomEvent. The
 * loaded flag is reset when a page starts and set when it finishes, and fireEvent reads it to
 * choose between queuing and sending. JSActivity calls fireEvent on the main thread, the thread
 * the WebView client callbacks run on.
 */
package com.norteren.ab;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norteren.support4.JSBitmaps4;
import com.norteren.support4.JSFileProvider;
import com.norteren.support4.JSNotification;
import com.norteren.support4.JSViewPager;
import com.norteren.support7.JSDialog;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A WebView whose pages run script with the Java plug-ins: _Dialog_, _Notification_,
 * _ViewPager_, _Bitmaps_, _FileProvider_, and _ThisWebView_ for the page's argument.
 */
public class AdvancedWebView extends WebView {

    /**
     * Loaded by onAttachedToWindow; while null, no page is loaded automatically.
     */
    private String startURL;
    /**
     * Handed to the page by _ThisWebView_.getArgument.
     */
    private String argument = "";
    /**
     * Log tag for the page's console messages.
     */
    private String consoleId = "AdvancedWebView";
    private boolean isEditor;
    /**
     * Set once the start URL has been loaded, so attaching the view again, for example after
     * moving it to another parent, does not reload the page.
     */
    private boolean started;
    /**
     * False from page start to page finish; while it is false, fireEvent queues events instead of
     * dispatching them.
     */
    private boolean loaded;
    /**
     * Pairs of {type, detailJson} waiting for the current page to finish, kept in arrival order.
     */
    private final ArrayList<String[]> heldEvents = new ArrayList<>();

    public AdvancedWebView(Context context) {
        super(context);
        init();
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JSDialog(this), "_Dialog_");
        addJavascriptInterface(new JSNotification(this), "_Notification_");
        addJavascriptInterface(new JSViewPager(this), "_ViewPager_");
        addJavascriptInterface(new JSBitmaps4(this), "_Bitmaps_");
        addJavascriptInterface(new JSFileProvider(this), "_FileProvider_");
        addJavascriptInterface(new ThisWebView(), "_ThisWebView_");
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage message) {
                Log.i(consoleId, message.sourceId() + ":" + message.lineNumber() + ": " + message.message());
                // Returning true marks the message as handled, so this log line is its only
                // record.
                return true;
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A new navigation makes later events wait for this page to finish.
                loaded = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loaded = true;
                // Queued events go out in the order they were fired; the queue is then emptied so
                // that a later page load does not repeat them.
                for (String[] event : heldEvents) {
                    fireEventNow(event[0], event[1]);
                }
                heldEvents.clear();
            }
        });
    }

    private class ThisWebView {
        @JavascriptInterface
        public String getArgument() {
            return argument;
        }
    }

    /**
     * The page loaded once the view is attached to a window.
     */
    public void setStartURL(String url) {
        startURL = url;
    }

    public void setArgument(String argument) {
        this.argument = argument;
    }

    /**
     * The name under which the page's console messages are logged.
     */
    public void setConsoleId(String consoleId) {
        this.consoleId = consoleId;
    }

    /**
     * True makes the view report itself as a text editor, so that the page's inputs get the
     * keyboard.
     */
    public void setIsEditor(boolean isEditor) {
        this.isEditor = isEditor;
    }

    @Override
    public boolean onCheckIsTextEditor() {
        // Falls back to the WebView's own answer when the flag is off.
        return isEditor || super.onCheckIsTextEditor();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skipped when there is no start URL; started keeps each later attach from loading the
        // page again.
        if (startURL != null && !started) {
            started = true;
            loadUrl(startURL);
        }
    }

    /**
     * Dispatches the event to the page, held back until the page has loaded.
     */
    public void fireEvent(String type, String detailJson) {
        if (loaded) fireEventNow(type, detailJson);
        else heldEvents.add(new String[]{type, detailJson});
    }

    /**
     * Dispatches a DOM event of the type to the document at once; its detail is the parsed JSON.
     */
    public void fireEventNow(String type, String detailJson) {
        // Both strings are JSON-quoted so that quotes and newlines stay inside string literals,
        // e.g. type "save" with detail {"id":1} yields CustomEvent("save", {detail:
        // JSON.parse("{\"id\":1}")}); detail must be valid JSON or the parse fails in the page.
        evaluateJavascript("document.dispatchEvent(new CustomEvent(" + JSONObject.quote(type)
                + ", {detail: JSON.parse(" + JSONObject.quote(detailJson) + ")}));", null);
    }
}
