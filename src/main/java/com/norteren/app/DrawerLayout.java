/*
 * Starts with an empty child list rather than a null one.
 */
package com.norteren.app;

/**
 * The drawer layout that Activity.generateDrawerLayout builds; its views start empty.
 */
public class DrawerLayout extends ViewGroup {
    public DrawerLayout() {
        views = new List();
        views.list_ = new Object[0];
    }
}
