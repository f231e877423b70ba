/*
 * Makes Rhino create TheContext instances whenever contexts come from this factory.
 */
package com.norteren.ab.easy;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;

/**
 * The global Rhino context factory: every context it makes is a TheContext.
 */
public class CxFactory extends ContextFactory {
    @Override
    protected Context makeContext() {
        return new TheContext(this);
    }
}
