package com.norteren.app;

import com.norteren.ab.easy.Easy;
import com.norteren.ab.easy.Events;
import com.norteren.ab.easy.ResourceReferenceProvider;
import com.norteren.app.menu.Item;

import java.util.HashMap;

import org.json.JSONObject;

public class Menu extends AppObject implements ResourceReferenceProvider {

  public List items;
  public JSONObject _rt;
  public HashMap<Integer, Item> idToItem = new HashMap<Integer, Item>();

  /**
   * Registers two event handlers. One inflates the menu resource named by "ref"; the other routes
   * selected items to the matching Item.
   */
  public void setup(final Easy easy_) {
    super.setup(easy_);
    String ref = getReference();
    // A sub-menu with no ref of its own is inflated with the menu that holds it, and its items
    // are registered in that menu (Item.setupMenuElement), so it has no handlers of its own.
    if (ref == null) return;
    setupMenuElement(this);
    // The resource id is resolved once here and reused every time the menu is created.
    final int menuId = easy.getIntRef(ref, "menu");
    easy_.events.addHandler("onCreateOptionsMenu", new Events.Handler() {
      public Object onEvent(String name, Object... params) {
        android.view.Menu menu = (android.view.Menu) params[0];
        easy.activity.getMenuInflater().inflate(menuId, menu);
        return true;
      }
    });
    easy_.events.addHandler("onMenuItemSelected", new Events.Handler() {
      public Object onEvent(String name, Object... params) {
        android.view.MenuItem item = (android.view.MenuItem) params[0];
        int itemId = item.getItemId();
        // Ids of zero or below are never looked up. Unknown ids return false, reporting the
        // selection as not handled.
        if (itemId > 0)  {
          Item mi = idToItem.get(itemId);
          if (mi != null) {
            mi.onClick(item);
            return true;
          }
        }
        return false;
      }
    });
  }

  /**
   * Each Item is set up with this menu when it has a ref of its own, else with elem, the menu
   * that holds it; other entries (groups) are passed over, and visiting never stops early.
   */
  public void setupMenuElement(final AppObject elem) {
    final Menu menu = getReference() != null ? this : (Menu) elem;
    items.visitItems(new List.ListItemVisitor() {
      public boolean visit(Object item, int index, List from) {
        if (item instanceof Item)
          ((Item)item).setupMenuElement(menu);
        return false;
      }});
  }

  public String getReference() {
    // Returns null when _rt is absent or has no "ref".
    return _rt != null ? _rt.optString("ref", null): null;
  }
}
