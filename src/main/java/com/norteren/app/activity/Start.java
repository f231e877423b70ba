/*
 * Action that starts another activity from an intent property, optionally through a chooser and
 * optionally for a result. When isForResult is true, setup registers an onActivityResult handler.
 * That handler matches the requestCode from _rt, default 1, which is the same code execute passes
 * to startActivityForResult. It forwards RESULT_OK data to handleResult. Subclasses override
 * getIntent, isForResult and handleResult to shape the intent and consume the result.
 */
package com.norteren.app.activity;

import android.app.Activity;
import android.content.Intent;

import com.norteren.ab.easy.Easy;
import com.norteren.ab.easy.Events;
import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;

import org.json.JSONObject;

public class Start extends Action {
    public Action onError;

    public Object intent;
    public Object showChooser;

    public Action onResult;

    public JSONObject _rt;

    @Override
    public void setup(Easy easy) {
        super.setup(easy);
        // isForResult is read once at setup, so the handler exists only if onResult, or a subclass
        // override, makes it true by then.
        if (isForResult()) {
            if (debug != null) debug("Expecting a result");
            easy.events.addHandler("onActivityResult", new Events.Handler() {
                public Object onEvent(String event, Object... args) {
                    int requestCode = (Integer)args[0]; 
                    // Results carrying other request codes belong to other starters and are
                    // ignored.
                    if (requestCode != _rt.optInt("requestCode", 1)) return null;
                    int resultCode = (Integer)args[1]; 
                    if (debug != null) debug("result code = " + resultCode);
                    // Results other than RESULT_OK never reach handleResult.
                    if (resultCode == Activity.RESULT_OK) {
                        Intent intent = (Intent)args[2];
                        handleResult(intent);
                    }
                    return null;
                }
            });
        } else {
            if (debug != null) debug("Not expecting a result");
        }
    }

    /* override to handle results */
    public boolean isForResult() { 
        return onResult != null;
    }

    public void handleResult(Intent intent) {
        if (debug != null) debug("handle result, intent=" + intent.toURI());

        if (onResult != null) {
            Scope scope = makeNewScope();
            scope.put("intent", intent);
            executeBoxed("onResult", onResult, scope);
        }
    }

    @Override
    public Object execute(Scope scope) {
        try {
            Intent intent = getIntent(scope);
            // The intent is wrapped in a chooser titled Choose Activity only when showChooser is
            // set and evaluates to true.
            if (showChooser != null && evalToBoolean(showChooser, true, scope))
                intent = Intent.createChooser(intent, "Choose Activity");    
            // A result start needs an activity. Without one, the intent is started from the
            // context with FLAG_ACTIVITY_NEW_TASK, and no result comes back.
            if (easy.activity != null && isForResult()) {
                int rc = _rt.optInt("requestCode", 1);
                easy.activity.startActivityForResult(intent, rc);
            } else {
                if (easy.activity == null) // if we are not called from activity
                                           // we have to add flag NEW_TASK
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                easy.context.startActivity(intent);
            }
        } catch (Throwable ex) {
            // Without onError the throwable propagates. With onError it is stored in the scope as
            // error, and onError runs in that scope.
            if (onError == null) throw ex;
            else { // handle error
                scope.put("error", ex);
                easy.execute(onError, scope);
            }
        }
        return scope.result(); 
    }

    /**
     * The intent property may be an Action. Its value must be an Android Intent or an app Intent
     * wrapper, and anything else raises an AppError. With no property, an empty Intent is returned
     * for subclasses to fill in.
     */
    public Intent getIntent(Scope scope) {
        Intent intent;
        if (this.intent != null) {
            Object value = executeIfAction(this.intent, scope);

            if (value instanceof Intent)
                intent = (Intent)value;
            else if (value instanceof com.norteren.app.Intent)
                intent = ((com.norteren.app.Intent)value).getIntent(scope);
            else
                throw new AppError("Invalid intent value: " + value, "intent");
        } else 
            intent = new Intent();

        return intent;
    }
}
