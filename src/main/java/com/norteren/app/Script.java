/*
 * Runs JavaScript through Rhino. Subclasses supply the source text and source name. executeCommon
 * compiles the text on first use, caches the compiled script in this instance, and runs it against
 * the scope, storing the result there and returning it.
 */
package com.norteren.app;

import com.norteren.ab.easy.Scope;

public abstract class Script extends Action {

    public abstract String getText();

    public abstract String getSourceName();

    private org.mozilla.javascript.Script compiled;

    public Object executeCommon(Scope scope) {
        if (compiled == null)
            compiled = easy.cx().compileString(getText(), getSourceName(), 1, null);
        if (debug != null) debug("start");
        scope.putResult(compiled.exec(easy.cx(), scope.toScriptable()));
        if (debug != null) debug("end, result=" + scope.result());
        return scope.result();
    }
}
