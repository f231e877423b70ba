/*
 * Builds a ViewPager adapter with one page per item from the data action, each page inflated from
 * the configured layout. The item list is computed once and cached. Each page gets a fresh scope
 * holding its view, item, position and matching tab, which setupView, the populate action and
 * AdapterData read. Page titles come from tabTitle run against the item, or else from the
 * position.
 */
package com.norteren.app.view_pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;
import com.norteren.app.AppObject;
import com.norteren.app.LayoutReference;

import java.util.Collection;

public class Adapter extends AppObject {

    public Action data;
    public Action tabTitle, populate;
    public Object layout;
    public String genLayoutId;

    /**
     * Each call builds a new adapter with its own cached item list.
     */
    public PagerAdapter create(ViewPager pager, com.norteren.app.ViewPager pagerObj) {
        return new TheAdapter(pager);
    }

    private class TheAdapter extends PagerAdapter {
        /**
         * Inflated layout resource id, resolved once in the constructor.
         */
        int intLayoutId;
        /**
         * Cached items; null until evalData first runs.
         */
        Object[] dataArray;
        /**
         * Set only when the pager's first child is a TabLayout.
         */
        TabLayout tabs;

        TheAdapter(ViewPager pager) {
            Scope scope = makeNewScope();
            String layoutId;
            // genLayoutId, when set, takes precedence over evaluating layout.
            if (genLayoutId != null)
                layoutId = genLayoutId;
            else
                layoutId = evalToResourceReference(layout, null, scope);

            if (layoutId == null)
                throw new AppError("The layout value is null", "layout");
            intLayoutId = easy.getIntRef(layoutId, "layout");
            if (intLayoutId <= 0)
                throw new AppError("Layout not found: " + layoutId, "layout");

            if (pager.getChildCount() != 0) {
                View child = pager.getChildAt(0);
                if (child instanceof TabLayout)
                    tabs = (TabLayout) child;
            }
        }

        void evalData(String tag) {
            // Only the first call evaluates data, so the boxed label names whichever method asked
            // first, and later changes to the data are not seen.
            if (dataArray == null) {
                Scope scope = makeNewScope();
                executeBoxed("ViewPagerAdapter." + tag, data, scope);
                Object o = scope.result();
                // A Collection becomes an array, so a list of three items gives three pages; null
                // gives zero pages and any other type throws.
                if (o instanceof Collection) {
                    o = ((Collection)o).toArray();
                }
                if (o instanceof Object[])
                    dataArray = (Object[])o;
                else {
                    if (o != null)
                        throw new AppError("Wrong data type: " + o.getClass().getName());
                    dataArray = new Object[0];
                }
            }
        }

        @Override
        public int getCount() {
            evalData("getCount");
            return dataArray.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // instantiateItem returns the page view itself as its key, so a page matches only its
            // own view.
            return view.equals(o);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = null;
            evalData("instantiateItem");
            // Positions past the item list yield no page.
            if (position < dataArray.length) {
                TabLayout.Tab tab = null;
                // tab stays null when there are no tabs or fewer tabs than pages.
                if (tabs != null && position < tabs.getTabCount())
                    tab = tabs.getTabAt(position);
                // Inflated without a parent, then attached to container below.
                view = easy.activity.getLayoutInflater().inflate(intLayoutId, null);
                Object data = dataArray[position];
                Scope scope = makeNewScope();
                // _ThisView_ is read by ThisView, and AdapterData.DATA is read by AdapterData.
                scope.put("_ThisView_", view);
                scope.put("view", view);
                scope.put(AdapterData.DATA, data);
                scope.put("data", data);
                scope.put("pos", position);
                scope.put("tab", tab);
                // Layout setup runs before the view is added and before populate, so populate sees
                // a configured view.
                if (layout instanceof com.norteren.app.View)
                    ((com.norteren.app.View)layout).setupView(view, scope);
                else if (layout instanceof LayoutReference)
                    ((LayoutReference)layout).setupView(view, scope);
                container.addView(view);
                if (populate != null) {
                    executeBoxed("ViewPagerAdapter.populate pos=" + position, populate, scope);
                }
            }
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The key is the page view returned by instantiateItem.
            container.removeView((View)object);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            evalData("getPageTitle");
            String s;
            if (tabTitle != null) {
                Scope scope = makeNewScope();
                Object data = dataArray[position];
                scope.put(AdapterData.DATA, data);
                scope.put("data", data);
                scope.put("pos", position);
                executeBoxed("ViewPagerAdapter.getPageTitle pos=" + position, tabTitle, scope);
                // The concatenation turns a null result into the text null.
                s = "" + scope.result();
            } else {
                // Without tabTitle the title is the position, so page 2 is titled 2.
                s = "" + position;
            }
            return s;
        }

    }
}
