/*
 * Abstract selector that adds the views it matches to a caller-supplied set.
 */
package com.norteren.app;

import java.util.Set;

public abstract class SelectView extends AppObject {

    public abstract void selectViews(Set<android.view.View> views);

}
