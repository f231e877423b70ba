/*
 * Runs each populate instruction, in list order, against the same root view and scope.
 */
package com.norteren.app.view;

import android.view.View;

import com.norteren.ab.easy.Scope;
import com.norteren.app.List;

/**
 * The instructions of view.Populate; each populates a view under the root.
 */
public class PopulateInstructions extends List {

    /**
     * Every item must be a PopulateInstruction, or the cast fails during the visit.
     */
    public void populate(final View root, final Scope scope) {
        visitItems(new ListItemVisitor() {
            @Override
            public boolean visit(Object item, int index, List from) {
                ((PopulateInstruction) item).populate(root, scope);
                return false;
            }
        });
    }
}
