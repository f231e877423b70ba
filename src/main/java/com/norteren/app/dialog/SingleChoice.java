/*
 * Builds a plain item list for a dialog, storing the items on it and running onItemClick in a
 * fresh scope with the chosen index, its text, all items and the dialog.
 */
package com.norteren.app.dialog;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Dialog;

public class SingleChoice extends Choice {

    public void create(final Dialog dialog, AlertDialog.Builder builder) {
        Scope scope = makeNewScope();
        final String[] theItems = getItems(scope);
        // Button sees these items but gets no checked positions back, since a plain list has no
        // choice mode.
        dialog.items = theItems;
        builder.setItems(theItems,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        // A tap with no onItemClick set runs nothing here.
                        if (onItemClick != null) {
                            Scope scope = makeNewScope();
                            scope.put("which", which);
                            scope.put("item", theItems[which]);
                            scope.put("items", theItems);
                            scope.put("dialog", dialog);
                            executeBoxed("onItemClick", onItemClick, scope);
                        }
                    }
                });
    }

}
