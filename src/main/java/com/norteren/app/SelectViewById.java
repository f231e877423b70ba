/*
 * Selects the activity's view whose id resource matches viewId, resolving the string form of
 * viewId through getIntRef with type id.
 */
package com.norteren.app;

import java.util.Set;

public class SelectViewById extends SelectView {
    public Object viewId;

    @Override
    public void selectViews(Set<android.view.View> views) {
        String ref = viewId.toString();
        if (debug != null) debug("Selecting for id=" + ref);
        int intRef = easy.getIntRef(ref, "id");
        // An unresolved id is an AppError, while a resolved id with no view on screen is only
        // logged.
        if (intRef == 0) throw new AppError("Invalid view id: " + ref, "viewId");
        android.view.View v = easy.activity.findViewById(intRef);
        if (v != null) views.add(v);
        else debug("View not found");
    }
}
