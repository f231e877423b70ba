package com.norteren.app.menu;

import android.view.MenuItem;

import com.norteren.ab.JSActivity;
import com.norteren.ab.easy.Observer;
import com.norteren.ab.easy.ResourceReferenceProvider;
import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;
import com.norteren.app.AppObject;
import com.norteren.app.Menu;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Menu item. May contain optional submenu.
 */
public class Item extends Element implements ResourceReferenceProvider {

    // The action to execute when this item's menu item is clicked.
    // Properties "menuItem" and "easyMenuItem" point to the native and 
    // easy objects representing the clicked menu item.

    public Action action;

    // Optional submenu.
    public Menu subMenu;

    // Boolean expressions determining whether the item is checked,
    // enabled and visible.

    public Action checkedValue, enabledValue, visibleValue;

    // The title to display.
    public Action titleValue;

    /**
     * Evaluates the reactive value in a fresh scope and sends it to the activity as JSON, for
     * example {"save":{"enabled":false}}.
     */
    private void updateMenu(String name, String prop, Action action, Item item) {
        Scope scope = makeNewScope();
        // Title falls back to an empty string, icon to null, and the boolean properties to true.
        Object value = prop.equals("title") ? 
            evalToString(action, "", scope) : 
            prop.equals("icon") ? (Object) evalToResourceReference(action, null, scope) : 
            evalToBoolean(action, true, scope);
        try {
            JSONObject obj = new JSONObject();
            JSONObject itemObj = new JSONObject();
            itemObj.put(prop, value);
            obj.put(name, itemObj);
            String json = obj.toString();
            ((JSActivity) easy.activity.getJSActivity()).updateMenu(json);

        } catch (JSONException ex) {
            // JSON failures are rethrown unchecked as AppError.
            throw new AppObject.AppError(ex);
        }
    }

    private void addValueHandler(Action action, String itemName, Item item,
                            String prop) {

        // Re-evaluates and pushes the property each time the observed value reports a change.
        Observer vo = new Observer() {
                public void objectChanged(final Object object) {
                    updateMenu(itemName, prop, action, item);
                }
            };
        action.observe(vo, makeNewScope());
        // Pushes the current value once at setup, so the menu reflects it before any change is
        // observed.
        updateMenu(itemName, prop, action, item);
    }

    /**
     * Registers this item in the menu by its id and sets up handlers
     * for updating the native item from changes of reactive values.
     *
     * @param menu the Menu containing this item
     */
    public void setupMenuElement(Menu menu) {
        // The "id" from _rt serves both as the resource name and as the JSON key in menu updates.
        String name = getReference();
        int intId = easy.getIntRef(name, "id");
        // Lets the menu find this item by the native integer id.
        menu.idToItem.put(intId, this);

        if (subMenu != null)
            subMenu.setupMenuElement(menu);

        if (checkedValue != null) 
            addValueHandler(checkedValue, name, this, "checked");

        if (enabledValue != null)
            addValueHandler(enabledValue, name, this, "enabled");
    
        if (visibleValue != null)
            addValueHandler(visibleValue, name, this, "visible");

        if (titleValue != null)
            addValueHandler(titleValue, name, this, "title");
    }

    /**
     * Executes the item's action. Adds context properties 
     * "menuItem" and "easyMenuItem" to enable other actions 
     * to refer to the clicked native item and this item.
     *
     * @param menuItem  the clicked native MenuItem
     */
    public void onClick(MenuItem menuItem) {
        if (action != null) {
            // Each click gets its own scope that holds the clicked native item and this item.
            Scope scope = makeNewScope();
            scope.put("menuItem", menuItem);
            scope.put("easyMenuItem", this);
            executeBoxed("MenuItem title=" + menuItem.getTitle(), 
                         action, scope);
        }
    }

    public JSONObject _rt;

    public String getReference() {
        // Null when _rt is absent or has no "id".
        return _rt != null ? _rt.optString("id", null) : null;
    }
}
