/*
 * Base for dialog item lists: holds the items source and an item-click action. It converts the
 * items into a String array that subclasses hand to an AlertDialog builder in create.
 */
package com.norteren.app.dialog;

import androidx.appcompat.app.AlertDialog;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;
import com.norteren.app.AppObject;
import com.norteren.app.Dialog;
import com.norteren.app.List;

import java.util.Collection;
import java.util.Iterator;

public abstract class Choice extends AppObject {

    public Object items;

    public Action onItemClick;

    /**
     * A String array is used as is. Other arrays, Collections and List have each element turned
     * into text by string concatenation, so a null element becomes "null". Any other type,
     * including null, gives an empty array.
     */
    protected String[] getItems(Scope scope) {
        Object theItems = executeIfAction(items, scope);
        String[] ss = new String[0];
        if (theItems instanceof String[]) {
            ss = (String[]) theItems;
        } else if (theItems instanceof Object[]) {
            Object[] arr = (Object[]) theItems;
            ss = new String[arr.length];
            for (int i = 0; i < arr.length; i++) {
                Object v = arr[i];
                ss[i] = v + "";
            }
        } else if (theItems instanceof Collection) {
            Collection col = (Collection) theItems;
            int n = col.size();
            ss = new String[n];
            Iterator iter = col.iterator();
            for (int i = 0; i < n; i++) {
                Object v = iter.next();
                ss[i] = v + "";
            }
        } else if (theItems instanceof List) {
            List list = (List) theItems;
            int n = list.size();
            ss = new String[n];
            for (int i = 0; i < n; i++) {
                Object item = list.get(i);
                // List elements may themselves be actions, so each is run before being turned into
                // text.
                item = executeIfAction(item, scope);
                ss[i] = item + "";
            }
        } else if (debug != null) {
            debug("Unexpected items type: " + typeOf(theItems) + " items");
        }
        if (debug != null) {
            debug(ss.length + " items");
        }
        return ss;
    }

    public abstract void create(Dialog dialog, AlertDialog.Builder builder);
}
