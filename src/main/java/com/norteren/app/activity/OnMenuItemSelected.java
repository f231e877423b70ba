/*
 * Runs the configured action when a selected menu item's resource entry name matches itemId. The
 * handler reads the MenuItem from the first event argument. It returns false early for a
 * non-positive id, an unknown entry name or an unset itemId.
 */
package com.norteren.app.activity;

import android.view.MenuItem;

import com.norteren.ab.easy.Easy;
import com.norteren.ab.easy.Events;
import com.norteren.ab.easy.ResourceReferenceProvider;

public class OnMenuItemSelected extends EventHandler {

    public Object itemId;

    @Override
    public void setup(Easy easy) {
        super.setup(easy);
        easy.events.addHandler("onMenuItemSelected", new Events.Handler() {
            @Override
            public Object onEvent(String event, Object... args) {
                MenuItem item = (MenuItem)args[0];
                int id = item.getItemId();
                if (id <= 0) return false;
                String itemName = easy.resources.getResourceEntryName(id);
                if (itemName == null) return false;
                if (itemId == null) return false;

                // itemId may be a resource reference provider or plain text. Text up to the first
                // slash is dropped, so "@id/save" becomes "save" and matches the entry name save.
                String theName = itemId instanceof ResourceReferenceProvider ?
                                 ((ResourceReferenceProvider)itemId).getReference() :
                                 itemId.toString();

                int slashIndex = theName.indexOf('/');
                if (slashIndex > 0) theName = theName.substring(slashIndex+1);

                if (theName.equals(itemName)) executeBoxed(
                    "OnMenuItemSelected", 
                    action, 
                    makeNewScope());

                // Returns false whether or not the action ran.
                return false;
            }
        });

    }

}
