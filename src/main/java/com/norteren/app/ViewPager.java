/*
 * Configures an androidx ViewPager from declared properties. It sets the off-screen page limit,
 * turns the adapter property into a PagerAdapter, and links a TabLayout found as the pager's first
 * child. The adapter value may be an Action that is run first. A view_pager Adapter builds its
 * PagerAdapter from the pager and this object.
 */
package com.norteren.app;

import androidx.viewpager.widget.PagerAdapter;

import com.norteren.ab.easy.Scope;
import com.norteren.app.view_pager.Adapter;

public class ViewPager extends ViewGroup {
    public Object adapter;
    public TabLayout tabs;

    public Object offScreenLimit;

    @Override
    public void setupView(android.view.View view, Scope scope) {
        super.setupView(view, scope);

        // Defaults to 2 pages when offScreenLimit is unset.
        final int theLimit = evalToInteger(offScreenLimit, 2, scope);

        androidx.viewpager.widget.ViewPager pager = (androidx.viewpager.widget.ViewPager)view;
        pager.setOffscreenPageLimit(theLimit);

        if (adapter != null) {
            // An Action is run here to yield the adapter. A null result leaves the pager without
            // an adapter and raises no error.
            Object theAdapter = executeIfAction(adapter, scope);
            if (theAdapter instanceof Adapter)
                pager.setAdapter(((Adapter)theAdapter).create(pager, this));
            else if (theAdapter instanceof PagerAdapter)
                pager.setAdapter((PagerAdapter)theAdapter);
            else
            if (theAdapter != null)
                throw new AppError(
                    "Unknown adapter type: " + theAdapter.getClass().getName(),
                    "adapter");
            // Only the first child is checked for a TabLayout. The true argument makes the tabs
            // refresh when the adapter's data changes.
            if (pager.getChildCount() != 0) {
                android.view.View child = pager.getChildAt(0);
                if (child instanceof com.google.android.material.tabs.TabLayout)
                    ((com.google.android.material.tabs.TabLayout)child).setupWithViewPager(pager, true);
            }
        }
    }
}
