/*
 * Loads a URL into the web view named by viewId, and fails with an AppError if the view is missing
 * or is not a WebView.
 */
package com.norteren.app.web_view;

import android.view.View;
import android.webkit.WebView;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;
import com.norteren.app.AppObject;
import com.norteren.app.URL;

public class LoadURL extends Action {
    public Object url;
    public Object viewId;

    @Override
    public Object execute(Scope scope) {
        View view = evalToView(viewId, scope);
        if (view == null) {
            throw new AppObject.AppError("The view not found, viewId=" + viewId, "viewId");
        }
        if (!(view instanceof WebView)) {
            throw new AppObject.AppError("The view is not an instance of WebView");
        }
        Object theUrl = executeIfAction(url, scope);
        // A URL object is unwrapped once: its own url field is evaluated in turn, so the final
        // value may be a string or anything whose toString gives the address.
        if (theUrl instanceof URL) {
            theUrl = executeIfAction(((URL) theUrl).url, scope);
        }
        if (theUrl == null) {
            throw new AppObject.AppError("The URL is null", "url");
        }
        ((WebView) view).loadUrl(theUrl.toString());
        if (debug != null) {
            debug("Loaded URL=" + theUrl);
        }
        return scope.result();
    }
}
