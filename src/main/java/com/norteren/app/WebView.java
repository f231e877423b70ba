/*
 * Binds a URL value to an Android WebView. When urlValue is set, setupValues registers an updater
 * through valueSetup, and each update evaluates urlValue to a string and loads it.
 */
package com.norteren.app;

import com.norteren.ab.easy.MapObject;
import com.norteren.ab.easy.Scope;

public class WebView extends View {

    public Action urlValue;

    @Override
    protected void setupValues(
        final android.view.View view, 
        final Scope scope, 
        final MapObject values)
    {
        super.setupValues(view, scope, values);

        // Without urlValue no updater is registered, so this view loads no URL here.
        if (urlValue != null)
            valueSetup(view, urlValue, new Updater() {
                public void update(android.view.View view, AppObject value, Scope scope) {
                    urlUpdate(view, value, scope);
                }
            }, scope);
    }

    private void urlUpdate(
        android.view.View view,
        AppObject value,
        Scope scope) { 

        // The updater's value argument is ignored. urlValue is evaluated again, with an empty
        // string as the default.
        String text = evalToString(urlValue, "", scope);
        if (debug != null) debug("urlValue evaluated to '" + text + "'");
        populate_url(view, text, scope);
    }

    public void populate_url(android.view.View view, Object url, Scope scope) {
        // Any view other than an Android WebView raises an AppError naming its type.
        if (view instanceof android.webkit.WebView) {
            ((android.webkit.WebView)view).loadUrl(url == null ? null : url.toString());
        } else throw new  AppError("Wrong view type: " + typeOf(view));
    }
}
