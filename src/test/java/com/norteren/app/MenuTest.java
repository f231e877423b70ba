/*
 * Tests options-menu nodes: item state bound to script values, item actions, groups and sub-menus.
 * A Java handler registered on easy's events adds the platform MenuItems when onCreateOptionsMenu
 * runs. The activity's menu callbacks then let the nodes find those items by id and apply their
 * titles, enabled state and actions. The order of calls matters: handler, nodes,
 * onCreateOptionsMenu, then prepare or select.
 */
package com.norteren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

import co.za.alvono.profiles.EasyTest;
import co.za.alvono.profiles.R$id;

import com.norteren.ab.easy.Events;

import org.junit.Test;

/** The options menu. */
public class MenuTest extends EasyTest {

    @Test
    public void itemStateFollowsItsValueAndItsActionRuns() throws Exception {
        // canSave starts false, so the item bound to it is disabled until the variable changes and
        // the menu is prepared again.
        node("{_type:'Variable', name:'canSave', init:{_type:'False'}}");
        node("{_type:'Menu', _rt:{ref:'@menu/menu0'}, items:{_type:'List', list_:[{_type:'menu.Item', _rt:{id:'@id/idgen9'},"
                + " enabledValue:{_type:'variable.Get', name:'canSave'}, titleValue:{_type:'string.Text', value:'Save'},"
                + " action:{_type:'InlineScript', code:'saved = true'}}]}}");
        // menu0 has no items of its own: the item is added after it is inflated.
        easy.events.addHandler("onCreateOptionsMenu", new Events.Handler() {
            @Override
            public Object onEvent(String name, Object... params) {
                ((Menu) params[0]).add(0, R$id.idgen9, 0, "");
                return true;
            }
        });
        Menu menu = new MenuBuilder(activity);
        // onCreateOptionsMenu must return true, and the item's title and enabled state are applied
        // within this call, as the checks right after show.
        assertTrue(activity.onCreateOptionsMenu(menu));
        MenuItem item = menu.findItem(R$id.idgen9);
        assertFalse(item.isEnabled());
        assertEquals("Save", item.getTitle().toString());

        easy.evaluate("canSave = true");
        // onPrepareOptionsMenu is where the new value of canSave reaches the item.
        activity.onPrepareOptionsMenu(menu);
        assertTrue(item.isEnabled());

        // Selecting the item runs its action and returns true.
        assertTrue(activity.onOptionsItemSelected(item));
        assertEquals(true, easy.evaluate("saved"));
    }

    @Test
    public void groupsAndSubMenusShowAndASubMenuItemRunsOnce() throws Exception {
        // The loop runs once with a sub-menu that has no resource ref and once with one that
        // refers to menu0; each pass calls restart before adding its handler and nodes.
        for (String subRef : new String[] {"", "_rt:{ref:'@menu/menu0'},"}) {
            restart();
            easy.events.addHandler("onCreateOptionsMenu", new Events.Handler() {
                @Override
                public Object onEvent(String name, Object... params) {
                    ((Menu) params[0]).addSubMenu(0, R$id.idgen9, 0, "More").add(0, R$id.idgen10, 0, "Sub");
                    return true;
                }
            });
            easy.evaluate("var picked = 0");
            // The menu.Group entry comes before the item, and the item after it must still be set
            // up along with its sub-menu.
            node("{_type:'Menu', _rt:{ref:'@menu/menu0'}, items:{_type:'List', list_:[{_type:'menu.Group'},"
                    + " {_type:'menu.Item', _rt:{id:'@id/idgen9'}, subMenu:{_type:'Menu', " + subRef + " items:{_type:'List', list_:["
                    + "{_type:'menu.Item', _rt:{id:'@id/idgen10'}, action:{_type:'InlineScript', code:'picked++'}}]}}}]}}");
            Menu menu = new MenuBuilder(activity);
            assertTrue(activity.onCreateOptionsMenu(menu));
            activity.onOptionsItemSelected(menu.findItem(R$id.idgen10));
            // One selection must run the action exactly once in both passes; subRef is the failure
            // message, telling which pass went wrong.
            assertEquals(subRef, 1, ((Number) easy.evaluate("picked")).intValue());
        }
    }
}
