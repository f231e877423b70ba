/*
 * Drives a ViewPager from a script object. Each adapter callback calls the script method of the
 * same name on object, passing the callback's arguments and returning its result, so the script
 * decides the page count, the page views and the titles.
 */
package com.norteren.ab.easy;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import org.mozilla.javascript.ScriptableObject;

/** Forwards the main PagerAdapter methods to a JS object. */
public class PagerAdapterForwarder extends PagerAdapter {
    public PagerAdapterForwarder(ScriptableObject obj) {
        object = obj;
    }
    public final ScriptableObject object;
    private final Object[] emptyArgs = new Object[0];

    /**
     * Compares by reference identity, not equals().
     */
    public static boolean same(Object a, Object b) {
        return a == b;
    }

    @Override
    public int getCount() {
        // The script's getCount must return a number; intValue truncates it, so 2.7 becomes 2.
        return ((Number) ScriptableObject.callMethod(object, "getCount", emptyArgs)).intValue();
    }

    @Override
    public boolean isViewFromObject(final @NonNull View view, final @NonNull Object o) {
        Object[] args = { view, o };
        // The script must return a boolean, or this cast fails.
        return (boolean) ScriptableObject.callMethod(object, "isViewFromObject", args);
    }

    @NonNull
    @Override
    public Object instantiateItem(final @NonNull ViewGroup container, final int position) {
        Object[] args = { container, position };
        // Whatever the script returns is the page key that the pager later passes to
        // isViewFromObject and destroyItem.
        return ScriptableObject.callMethod(object, "instantiateItem", args);
    }

    public void destroyItem(final @NonNull ViewGroup container, final int position, final @NonNull Object o) {
        Object[] args = { container, position, o };
        ScriptableObject.callMethod(object, "destroyItem", args);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(final int position) {
        Object[] args = { position };
        // Whatever JS returns is turned into text with toString(); null means no title.
        Object title = ScriptableObject.callMethod(object, "getPageTitle", args);
        return title == null ? null : title.toString();
    }
}
