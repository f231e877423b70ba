/*
 * Sends a named event with a JSON payload from a script action to web content, either to one web
 * view or to the activity's JavaScript side as a whole. The name and the optional view are
 * evaluated in the given scope. The data is run if it is an action, then stringified with Rhino's
 * JSON. The result goes to JSActivity.fireEvent.
 */
package com.norteren.app.web_view;

import android.view.View;

import com.norteren.ab.JSActivity;
import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;
import com.norteren.app.AppObject;

import org.mozilla.javascript.NativeJSON;

public class DispatchEvent extends Action {
    public Object name;
    public Object data;
    public Object webView;

    @Override
    public Object execute(Scope scope) {
        if (easy.activity == null) {
            throw new AppObject.AppError("This action can only be executed in an activity");
        }
        JSActivity jsa = (JSActivity) easy.activity.getJSActivity();
        String theName = evalToString(this.name, null, scope);
        if (theName == null || theName.length() == 0) {
            throw new AppObject.AppError("The name is null or empty", "name");
        }
        View theWebView = evalToView(webView, scope);
        Object theData = executeIfAction(data, scope);
        // Stays "{}" when stringifying throws, for example on circular references, so the event is
        // still sent.
        String detail = "{}";
        try {
            detail = NativeJSON.stringify(easy.cx(), scope.toScriptable(), theData, null, null) + "";
        } catch (Throwable e) {
            if (debug != null) {
                debug("Failed to convert data to JSON, most likely due to circular references", "data");
            }
        }
        if (theWebView != null) {
            jsa.fireEvent(theWebView, theName, detail);
        } else {
            jsa.fireEvent(theName, detail);
        }
        if (debug != null) {
            debug("Dispatched name=" + name + ", webView=" + webView + ", data=" + detail);
        }
        return null;
    }
}
