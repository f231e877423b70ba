/*
 * Configures a Rhino context for interpreted execution and holds a single standard scope, built
 * lazily, from which fresh global objects are made. init must run before newGlobal, because the
 * standard scope is null until then.
 */
package com.norteren.ab.easy;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Scriptable;

public class TheContext extends Context {
    private Scriptable standard;
    private final ExecutionStack stack = new ExecutionStack();

    TheContext(ContextFactory factory) {
        super(factory);
        setApplicationClassLoader(getClass().getClassLoader());
        // Level -1 selects Rhino's interpreter, which runs scripts without generating JVM classes.
        setOptimizationLevel(-1);
        // Java strings and numbers returned to scripts arrive as JavaScript primitives, not
        // wrapped Java objects.
        getWrapFactory().setJavaPrimitiveWrap(false);
    }

    public void init() {
        if (standard == null) standard = initStandardObjects();
    }

    public ExecutionStack getStack() {
        return stack;
    }

    public Scriptable getStandardScope() {
        return standard;
    }

    public Scriptable newGlobal() {
        Scriptable global = newObject(standard);
        global.put("_global_", global, global);
        return global;
    }

    public static TheContext cx() {
        return (TheContext) Context.getCurrentContext();
    }
}
