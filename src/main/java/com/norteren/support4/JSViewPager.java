/*
 * Lets page scripts fill and steer ViewPager widgets in the activity, found by resource id name.
 * Each JavaScript call is posted to the web view's thread, because JavascriptInterface methods are
 * called off the UI thread, and there it looks the pager up again. The inner Adapter keeps a list
 * of pages built from a JSON array and shows each page as its own AdvancedWebView. Page selection
 * and current-item queries come back to the page as events fired on the calling web view. Failures
 * are not thrown but stored in errmsg, which the page reads through getErrMsg.
 */
package com.norteren.support4;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norteren.ab.AdvancedWebView;
import com.norteren.ab.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *         Javascript interface for view pagers.
 */
public class JSViewPager {
    private AdvancedWebView webView;
    /**
     * Holds only the latest failure; it is volatile because it is written on the UI thread and
     * read from the JavaScript bridge thread.
     */
    private volatile String errmsg;
    public JSViewPager(WebView webView) {
        super();
        this.webView = (AdvancedWebView) webView;
    }

    @JavascriptInterface
    public String getErrMsg(boolean reset) {
        // With reset true the message is read and then cleared, so later calls return null until a
        // new failure.
        String result = errmsg;
        if (reset) {
            errmsg = null;
        }
        return result;
    }

    private ViewPager findViewPager(final String vpId) {
        Activity act = Utils.toActivity(webView.getContext());
        int resId = act.getResources().getIdentifier(vpId, "id", act.getPackageName());
        ViewPager vp = null;
        // An unknown id name sets errmsg; a known id with no matching view in the activity gives
        // null and no message.
        if (resId == 0) {
            errmsg = "Identifier '" + vpId + "' not found";
        } else {
            vp = act.findViewById(resId);
        }
        return vp;
    }

    /**
     * Each page is keyed by the Integer view id position+1000 rather than by the view itself.
     * instantiateItem, isViewFromObject and destroyItem all rely on that key, so position 2
     * becomes a web view with id 1002.
     */
    private class Adapter extends PagerAdapter {
        private final ArrayList<Info> items = new ArrayList<>();

        private class Info {
            String url;
            String title;
            String args;
        }

        /**
         * Each array element is either a URL string or an object with url and optional arg and
         * title; other element types are skipped.
         */
        void setData(String data) {
            try {
                JSONArray ja = new JSONArray(data);
                // The old list is cleared only after the text parses as an array, so invalid JSON
                // keeps the old pages. An object without url stops the loop and keeps the entries
                // read so far, with errmsg set.
                items.clear();
                for (int i=0, size=ja.length(); i<size; i++) {
                    Object o = ja.get(i);
                    if (o instanceof String) {
                        Info info = new Info();
                        info.url = o.toString();
                        info.args = "";
                        info.title = "";
                        items.add(info);
                    } else if (o instanceof JSONObject) {
                        JSONObject jo = (JSONObject)o;
                        Info info = new Info();
                        info.url = jo.getString("url");
                        info.args = jo.optString("arg", "");
                        info.title = jo.optString("title", "");
                        items.add(info);
                    }
                }
            } catch (JSONException e) {
                errmsg = e.toString();
            }
            // Runs even after a parse error, so the pager always rebuilds from whatever the list
            // now holds.
            notifyDataSetChanged();
            Log.i("JSViewPager", "setData, size="+items.size());
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object key) {
            if (view instanceof AdvancedWebView && key instanceof Integer) {
                int id = (Integer)key;
                return id == view.getId();
            }
            return false;
        }

        @Override
        public int getItemPosition(Object object) {
            // After setData every page is made anew from the new list.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return items.get(position).title;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Info info = items.get(position);
            AdvancedWebView webView = new AdvancedWebView(container.getContext());
            int theId = position+1000;
            webView.setId(theId);
            webView.setArgument(info.args);
            webView.setConsoleId("Page"+position);
            webView.setStartURL(info.url);
            container.addView(webView);
            Log.i("JSViewPager", "instantiate, pos="+position);
            return theId;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            int N = container.getChildCount();
            for (int i=0; i<N; i++) {
                View child = container.getChildAt(i);
                // Only the web view whose id matches the position is removed; views of other types
                // in the container are left alone.
                if (child instanceof AdvancedWebView && child.getId() == position+1000) {
                    container.removeViewAt(i);
                    break;
                }
            }
        }
    }

    @JavascriptInterface
    public void getCurrentItem(final String vpId) {
        // The position is read on the UI thread and delivered later as a ViewPager.CurrentItem
        // event carrying id and position, so the JavaScript call itself returns nothing.
        webView.post(new Runnable() {
            @Override
            public void run() {
                ViewPager vp = findViewPager(vpId);
                if (vp != null) {
                    int p = vp.getCurrentItem();
                    JSONObject event = new JSONObject();
                    try {
                        event.put("id", vpId);
                        event.put("position", p);
                    } catch (JSONException e) {
                    }
                    webView.fireEventNow("ViewPager.CurrentItem", event.toString());
                }
            }
        });
    }

    @JavascriptInterface
    public void setCurrentItem(final String vpId, final int item, final boolean smoothScroll) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                ViewPager vp = findViewPager(vpId);
                if (vp != null) {
                    vp.setCurrentItem(item, smoothScroll);
                }
            }
        });
    }

    @JavascriptInterface
    public void setData(final String vpId, final String data) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                ViewPager vp = findViewPager(vpId);
                if (vp != null) {
                    // Four pages on each side of the current one stay created;
                    // setOffscreenPageLimit can change this afterwards.
                    vp.setOffscreenPageLimit(4);
                    // The adapter is made once per pager and reused on later calls, which only
                    // replace its list.
                    Adapter adapter = (Adapter) vp.getAdapter();
                    if (adapter == null) {
                        adapter = new Adapter();
                        vp.setAdapter(adapter);
                    }
                    adapter.setData(data);

                    // Clearing first keeps one listener per pager, so repeated setData calls do
                    // not fire duplicate ViewPager.OnPageSelected events.
                    vp.clearOnPageChangeListeners();
                    vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

                        @Override
                        public void onPageSelected(int position) {
                            JSONObject event = new JSONObject();
                            try {
                                event.put("id", vpId);
                                event.put("position", position);
                            } catch (JSONException e) {
                            }
                            webView.fireEventNow("ViewPager.OnPageSelected", event.toString());
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) { }
                    });

                    // A TabLayout placed as the pager's first child is linked to the pager, with
                    // autoRefresh on, so it takes its tab titles from the adapter.
                    if (vp.getChildCount() != 0) {
                        View child = vp.getChildAt(0);
                        if (child instanceof TabLayout) {
                            ((TabLayout) child).setupWithViewPager(vp, true);
                        }
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void setPageTitle(final String vpId, final int position, final String title) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                ViewPager vp = findViewPager(vpId);
                if (vp != null) {
                    Adapter adapter = (Adapter) vp.getAdapter();
                    // Out-of-range positions and pagers without an adapter are ignored silently.
                    // The stored title changes as well as the visible tab, so tabs rebuilt from
                    // the adapter keep it.
                    if (adapter != null && position >= 0 && position < adapter.items.size()) {
                        adapter.items.get(position).title = title;
                        if (vp.getChildCount() != 0) {
                            View child = vp.getChildAt(0);
                            if (child instanceof TabLayout) {
                                TabLayout tl = (TabLayout)child;
                                if (position < tl.getTabCount()) {
                                    tl.getTabAt(position).setText(title);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void setPageIcon(final String vpId, final int position, final String iconName) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                ViewPager vp = findViewPager(vpId);
                if (vp != null && vp.getChildCount() != 0) {
                    View child = vp.getChildAt(0);
                    if (child instanceof TabLayout) {
                        TabLayout tl = (TabLayout)child;
                        // The icon lives only on the tab, since the adapter stores none; an
                        // unknown drawable name sets errmsg and changes nothing.
                        if (position >= 0 && position < tl.getTabCount()) {
                            String pack = vp.getContext().getPackageName();
                            int iconId = vp.getContext().getResources().getIdentifier(iconName, "drawable", pack);
                            if (iconId == 0) {
                                errmsg = "Drawable '" + iconName + "' not found";
                            } else {
                                tl.getTabAt(position).setIcon(iconId);
                            }
                        }
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void setOffscreenPageLimit(final String vpId, final int num) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                ViewPager vp = findViewPager(vpId);
                if (vp != null) {
                    // Sets how many pages on each side stay created; setData sets this back to
                    // four each time it runs.
                    vp.setOffscreenPageLimit(num);
                }
            }
        });
    }

}
