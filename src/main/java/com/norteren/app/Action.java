/*
 * Base for app nodes that run in a scope and return a result.
 */
package com.norteren.app;

import com.norteren.ab.easy.Scope;

public abstract class Action extends AppObject {
    public abstract Object execute(Scope scope);
}
