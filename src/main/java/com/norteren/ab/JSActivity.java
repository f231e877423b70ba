/*
 * Makes the activity's content a single AdvancedWebView whose inline page runs the app's control
 * init code, then the activity's control code. updateMenu merges item properties sent as JSON into
 * menuState and invalidates the menu on the main thread. onCreateOptionsMenu and
 * onPrepareOptionsMenu then apply those properties to items found by id name. Back presses and
 * fired events go to every AdvancedWebView found by walking the window's view tree. The hosting
 * activity forwards its callbacks here after initActivity has run.
 */
package com.norteren.ab;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.norteren.ab.easy.EasyApp;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The controller of an activity whose content is web pages (AdvancedWebView): it runs the
 * activity's control code, keeps the options menu's item state, and fires events to the pages.
 */
public class JSActivity {

    /**
     * The hosting activity; every view and resource lookup goes through it.
     */
    protected final Activity activity;

    /**
     * Item state by item id name, e.g. {"save":{"enabled":false,"title":"Save"}}.
     */
    private final JSONObject menuState = new JSONObject();

    public JSActivity(Activity activity) {
        this.activity = activity;
    }

    public void initActivity() {
        // Looks up this activity's control code and builds the page around it.
        setupDefaultLayout(EasyApp.getActivityControlCode(activity));
    }

    /**
     * A page becomes the activity's content and runs the control init code, then the control
     * code.
     */
    protected void setupDefaultLayout(String controlCode) {
        AdvancedWebView webView = new AdvancedWebView(activity);
        activity.setContentView(webView);
        // The init code runs first; the newline keeps the end of one script from joining the start
        // of the next.
        String script = EasyApp.getControlInitCode(activity) + "\n" + controlCode;
        // With the asset base URL, relative references in the script resolve against the app's
        // assets.
        webView.loadDataWithBaseURL("file:///android_asset/",
                "<!DOCTYPE html><html><body><script>" + script + "</script></body></html>",
                "text/html", "UTF-8", null);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // The kept state is applied every time the menu is built, so updates made before the menu
        // existed still take effect.
        applyMenuState(menu);
        return true;
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        applyMenuState(menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Always reports the item as not consumed.
        return false;
    }

    /**
     * Back goes back in the content page's history; true when it did.
     */
    public boolean onBackPressed() {
        // The first web view in tree order that has history consumes the press; when none has,
        // false lets the activity handle back itself.
        for (AdvancedWebView webView : findWebViews()) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return false;
    }

    public void onNewIntent(Activity activity, Intent intent) {
        // Replaces the activity's intent so that later getIntent calls return the new one.
        activity.setIntent(intent);
    }

    /**
     * Merges {"<item id name>":{"checked"|"enabled"|"visible"|"title": value}} into the kept
     * state and has the menu redrawn. Any thread may call it, before the menu exists too.
     */
    public void updateMenu(String json) {
        try {
            JSONObject update = new JSONObject(json);
            // Locked because updateMenu may run on any thread while applyMenuState runs on the
            // main thread.
            synchronized (menuState) {
                // Merges one level deep: state {"save":{"enabled":false,"title":"Save"}} updated
                // with {"save":{"enabled":true}} becomes {"save":{"enabled":true,"title":"Save"}}.
                for (Iterator<String> names = update.keys(); names.hasNext(); ) {
                    String name = names.next();
                    // Throws when an item's value is not an object; items earlier in the same
                    // update have already been merged by then.
                    JSONObject props = update.getJSONObject(name);
                    JSONObject state = menuState.optJSONObject(name);
                    if (state == null) menuState.put(name, state = new JSONObject());
                    for (Iterator<String> keys = props.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        state.put(key, props.get(key));
                    }
                }
            }
        } catch (JSONException ex) {
            // Malformed input reaches the caller as an unchecked exception, and the menu is not
            // invalidated.
            throw new IllegalArgumentException("Invalid menu update: " + json, ex);
        }
        // Posted to the main thread; invalidating makes the activity run its menu callbacks again,
        // and they apply the merged state.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.invalidateOptionsMenu();
            }
        });
    }

    private void applyMenuState(Menu menu) {
        synchronized (menuState) {
            for (Iterator<String> names = menuState.keys(); names.hasNext(); ) {
                String name = names.next();
                // The leading "@" is optional, so "@save" and "save" name the same item.
                String idName = name.startsWith("@") ? name.substring(1) : name;
                int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
                // getIdentifier gives 0 for an unknown name; such entries and ids missing from
                // this menu are skipped but stay in the state.
                MenuItem item = id == 0 ? null : menu.findItem(id);
                if (item == null) continue;
                JSONObject state = menuState.optJSONObject(name);
                // Only properties present in the state are applied; the others keep the menu's own
                // values.
                if (state.has("checked")) item.setChecked(state.optBoolean("checked"));
                if (state.has("enabled")) item.setEnabled(state.optBoolean("enabled"));
                if (state.has("visible")) item.setVisible(state.optBoolean("visible"));
                if (state.has("title")) item.setTitle(state.optString("title"));
            }
        }
    }

    /**
     * Fires the event to every AdvancedWebView in the activity, on the main thread.
     */
    public void fireEvent(final String name, final String detail) {
        // Web views are touched only on the main thread; a view whose page is still loading queues
        // the event.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (AdvancedWebView webView : findWebViews()) {
                    webView.fireEvent(name, detail);
                }
            }
        });
    }

    /**
     * Targets one view, which must be an AdvancedWebView, or the cast throws when the task runs.
     */
    public void fireEvent(final View webView, final String name, final String detail) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((AdvancedWebView) webView).fireEvent(name, detail);
            }
        });
    }

    private ArrayList<AdvancedWebView> findWebViews() {
        ArrayList<AdvancedWebView> found = new ArrayList<>();
        // Starts from the decor view, so views anywhere in the window are found, in depth-first
        // order.
        collectWebViews(activity.getWindow().getDecorView(), found);
        return found;
    }

    private static void collectWebViews(View view, ArrayList<AdvancedWebView> found) {
        // The children of an AdvancedWebView are not searched.
        if (view instanceof AdvancedWebView) {
            found.add((AdvancedWebView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectWebViews(group.getChildAt(i), found);
            }
        }
    }

    /**
     * Nothing here: an activity that takes streams picked by the user overrides it.
     */
    public void copyStream(Intent data, Uri uri, JSONObject obj) {
    }
}
