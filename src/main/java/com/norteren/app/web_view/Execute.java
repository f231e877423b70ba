/*
 * Runs a script's text in a web view by loading it as a javascript: URL, after checking that the
 * view resolves to a WebView. Returns the scope's result, not any value produced by the page
 * script.
 */
package com.norteren.app.web_view;

import android.view.View;
import android.webkit.WebView;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;
import com.norteren.app.AppObject;
import com.norteren.app.Script;

public class Execute extends Action {
    public Object webView;
    public Script code;

    @Override
    public Object execute(Scope scope) {
        View view = evalToView(webView, scope);
        if (view == null) {
            throw new AppObject.AppError("The view not found: " + webView, "webView");
        }
        if (!(view instanceof WebView)) {
            throw new AppObject.AppError("The view is not a WebView", "webView");
        }
        ((WebView) view).loadUrl("javascript:" + code.getText());
        return scope.result();
    }
}
