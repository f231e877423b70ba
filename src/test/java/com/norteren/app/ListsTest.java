/*
 * Builds ListView and ViewPager nodes whose adapters take their data, rows and tab titles from
 * script, and checks the Android adapters they install. Each test adds a real widget to the
 * holder, creates the node, and calls setupView with a scope so that the node attaches its adapter
 * to that widget. Populate sequences run for each row or page and record what they see in script
 * arrays, which are read back with evaluate.
 */
package com.norteren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.widget.ListAdapter;

import co.za.alvono.profiles.EasyTest;

import com.norteren.ab.easy.PagerAdapterForwarder;

import org.junit.Test;
import org.mozilla.javascript.ScriptableObject;

/** Lists and pagers. */
public class ListsTest extends EasyTest {

    @Test
    public void listViewAdapterPopulatesItsRowsAndFollowsItsEvent() throws Exception {
        // The node attaches to the widget that is passed to setupView, so a real ListView is
        // created and placed in the holder first.
        android.widget.ListView list = new android.widget.ListView(activity);
        holder().addView(list);
        easy.evaluate("var rows = []");
        // populate runs AdapterData and AdapterPosition for each row, pushing each result, so two
        // rows give a,0,b,1.
        ListView node = node("{_type:'ListView', adapter:{_type:'list_view.Adapter', layout:'@layout/main_layout',"
                + " dataModifiedEvent:'dataChanged', data:{_type:'Expression', text:'[\"a\", \"b\"]'},"
                + " populate:{_type:'Sequence', actions:{_type:'List', list_:[{_type:'list_view.AdapterData'},"
                + " {_type:'InlineScript', code:'rows.push(result)'}, {_type:'list_view.AdapterPosition'},"
                + " {_type:'InlineScript', code:'rows.push(result)'}]}}}}");
        node.setupView(list, scope());
        ListAdapter adapter = list.getAdapter();
        // Asking for each view with no convertView makes each row run populate once.
        adapter.getView(0, null, list);
        adapter.getView(1, null, list);
        assertEquals("a,0,b,1", easy.evaluate("rows.join()"));
        // The event's first argument, ['c'], becomes the adapter's data, so the count drops from 2
        // to 1.
        easy.evaluate("events.dispatchEvent('dataChanged', [['c']])");
        assertEquals(1, adapter.getCount());
        assertEquals("c", adapter.getItem(0));
    }

    @Test
    public void viewPagerAdapterMakesPagesAndTabTitles() throws Exception {
        androidx.viewpager.widget.ViewPager pager = new androidx.viewpager.widget.ViewPager(activity);
        com.google.android.material.tabs.TabLayout tabs = new com.google.android.material.tabs.TabLayout(activity);
        // With the TabLayout inside the pager, the tabs node fills it with one tab per data item.
        pager.addView(tabs);
        holder().addView(pager);
        easy.evaluate("var pages = []");
        // tabTitle evaluates data.toUpperCase() per item, so 'y' at position 1 gives the tab text
        // 'Y'.
        ViewPager node = node("{_type:'ViewPager', tabs:{_type:'TabLayout'}, adapter:{_type:'view_pager.Adapter',"
                + " layout:'@layout/main_layout', data:{_type:'Expression', text:'[\"x\", \"y\"]'},"
                + " tabTitle:{_type:'Expression', text:'data.toUpperCase()'},"
                + " populate:{_type:'Sequence', actions:{_type:'List', list_:[{_type:'view.ThisView'},"
                + " {_type:'InlineScript', code:'pages.push(result)'}]}}}}");
        node.setupView(pager, scope());
        assertEquals(2, tabs.getTabCount());
        assertEquals("Y", tabs.getTabAt(1).getText().toString());
        // instantiateItem runs populate for that page, and ThisView's result is the same view the
        // adapter returns; finding it at pages[0] shows no page was populated earlier.
        Object page = pager.getAdapter().instantiateItem(pager, 1);
        assertSame(page, easy.evaluate("pages[0]"));

        // A script getPageTitle that returns null must give null here too.
        PagerAdapterForwarder untitled = new PagerAdapterForwarder(
                (ScriptableObject) easy.evaluate("({getPageTitle: function(position) { return null; }})"));
        assertNull(untitled.getPageTitle(0));
    }

    @Test
    public void pagerPagesFromALayoutReferenceGetTheirViewValues() throws Exception {
        // main_layout is a View with a green background value, so a page built from a
        // LayoutReference to it should get that colour.
        define("{_type:'LayoutResource', name:'main_layout', view:{_type:'View', id:'contentHolder',"
                + " backgroundColorValue:{_type:'string.Text', value:'#00ff00'}}}");
        androidx.viewpager.widget.ViewPager pager = new androidx.viewpager.widget.ViewPager(activity);
        holder().addView(pager);
        ViewPager node = node("{_type:'ViewPager', adapter:{_type:'view_pager.Adapter',"
                + " layout:{_type:'LayoutReference', ref:'@layout/main_layout'}, data:{_type:'Expression', text:'[\"x\"]'}}}");
        node.setupView(pager, scope());
        android.view.View page = (android.view.View) pager.getAdapter().instantiateItem(pager, 0);
        // '#00ff00' has no alpha part, so the colour comes back fully opaque as 0xff00ff00.
        assertEquals(0xff00ff00, ((android.graphics.drawable.ColorDrawable) page.getBackground()).getColor());
    }
}
