/*
 * Builds a multi-choice dialog list. It resolves the items and stores them on the dialog so Button
 * listeners can map checked positions back to items. It then works out the initial checked state
 * from the checked field and registers a listener that runs onItemClick each time an item is
 * toggled.
 */
package com.norteren.app.dialog;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;
import com.norteren.app.Dialog;

import org.mozilla.javascript.NativeArray;

public class MultipleChoice extends Choice {

    public Action checked;

    public void create(Dialog dialog, AlertDialog.Builder builder) {
        Scope scope = makeNewScope();
        final String[] theItems = getItems(scope);
        dialog.items = theItems;
        // Starts all false, so items not named by checked begin unchecked.
        final boolean[] checkedItems = new boolean[theItems.length];
        Object theChecked = executeIfAction(checked, scope);
        Object[] array = null;
        if (theChecked instanceof NativeArray) {
            array = ((NativeArray) theChecked).toArray();
        } else if (theChecked instanceof Object[]) {
            array = (Object[]) theChecked;
        }
        // Each element is read on its own terms: a Boolean sets the state at its own index, a
        // Number marks that position, and a String marks the first item with equal text. For
        // example, with items [a, b, c], [true, 2] checks a and c, and ["b"] checks b. Booleans
        // beyond the item count, bad positions, unknown texts and other types throw AppError.
        if (array != null) {
            int n = array.length;
            for (int i = 0; i < n; i++) {
                Object value = array[i];
                if (value instanceof Boolean) {
                    if (i >= theItems.length) {
                        throw new AppError("The index is greater than the number of items", "checked");
                    }
                    checkedItems[i] = (Boolean) value;
                } else if (value instanceof Number) {
                    int pos = ((Number) value).intValue();
                    if (pos < 0 || pos >= theItems.length) {
                        throw new AppError("Invalid item position: " + pos + " at index " + i, "checked");
                    }
                    checkedItems[pos] = true;
                } else if (value instanceof String) {
                    String text = value.toString();
                    int pos = -1;
                    for (int k = 0; k < theItems.length; k++) {
                        if (value.equals(theItems[k])) {
                            pos = k;
                            break;
                        }
                    }
                    if (pos < 0) {
                        throw new AppError("Cannot find item '" + text + "', index=" + i, "checked");
                    }
                    checkedItems[pos] = true;
                } else {
                    throw new AppError("Expected a boolean value for checked item, got type: " +
                            typeOf(value) + " at index " + i, "checked");
                }
            }
        } else if (theChecked instanceof boolean[]) {
            boolean[] arr = (boolean[]) theChecked;
            for (int i = 0; i < checkedItems.length && i < arr.length; i++) {
                checkedItems[i] = arr[i];
            }
        } else if (theChecked != null) {
            throw new AppError("The checked field must be an array, got " + typeOf(theChecked), "checked");
        }
        builder.setMultiChoiceItems(theItems, checkedItems,
                new DialogInterface.OnMultiChoiceClickListener() {
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Each toggle gets a fresh scope holding the index, its text, all items,
                        // the new state and the dialog interface.
                        Scope scope = makeNewScope();
                        scope.put("which", which);
                        scope.put("item", theItems[which]);
                        scope.put("items", theItems);
                        scope.put("checked", isChecked);
                        scope.put("dialog", dialog);
                        executeBoxed("onItemClick", onItemClick, scope);
                    }
                });
    }
}
