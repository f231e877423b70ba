/*
 * Copies assets from a source path to a destination on a new background thread and reports the
 * outcome on the main thread. The source and destination are evaluated on the calling thread
 * before the thread starts, and execute returns the scope result at once without waiting for the
 * copy.
 */
package com.norteren.app.files;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;

public class CopyAsset extends Action {
    public Object from; public Object to;
    public Action onDone, onError;

    public Object execute(final Scope scope) {
        final String theFrom = evalToString(from, null, scope);
        final Object theTo = executeIfAction(to, scope);
        // Only the destination is checked here; it may be any object and is turned into a path
        // with toString when the copy runs.
        if (theTo == null)
            throw new AppError("The destination is null", "to");
        new Thread(new Runnable() {
            public void run() {
                try {
                    if (debug != null) debug("Copying from " + theFrom
                         + " to " + theTo);
                    easy.files.copyAssets(theFrom, theTo.toString());
                    if (debug != null) debug("Done");
                    if (onDone != null) easy.executeOnMainThread(onDone, scope);
                } catch (final Throwable ex) {
                    if (debug != null) debug("Error " + ex.toString());
                    if (onError != null)
                        easy.executeOnMainThread(new Runnable() {
                            public void run() {
                                // onError sees the caught Throwable as "error" in a new scope made
                                // from the caller's scope, not written into the caller's scope.
                                Scope newScope = makeNewScope(scope);
                                newScope.put("error", ex);
                                executeBoxed("onError", onError, newScope);
                            }
                        });
                }
            }
        }
        ).start();
        return scope.result();
    }
}
