/*
 * Describes a dialog button with a label and an optional click action. getListener wraps the
 * action in an Android click listener. On click, the listener puts the dialog into the scope. When
 * the dialog has a list with checked positions, it also exposes which items are checked as script
 * arrays before running the action.
 */
package com.norteren.app.dialog;

import android.content.DialogInterface;
import android.util.SparseBooleanArray;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;
import com.norteren.app.AppObject;
import com.norteren.app.Dialog;

public class Button extends AppObject {

    public Object text;

    public Action onClick;

    public String getText(Scope scope) {
        return evalToString(text, null, scope);
    }

    public DialogInterface.OnClickListener getListener(final Scope scope, final Dialog dialog) {
        // Without an onClick action no listener is built and null is returned to the caller.
        if (onClick == null) {
            return null;
        }
        return new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                scope.put("dialog", dialog);
                scope.put("dialogInterface", d);
                SparseBooleanArray checked = dialog.items == null ? null
                        : dialog.dialog.getListView().getCheckedItemPositions();
                // A plain item list (SingleChoice) has no choice mode and so no checked positions.
                if (checked != null) {
                    int n = checked.size();
                    int nChecked;
                    {
                        int i = 0;
                        int c = 0;
                        for (; i < n; i++) {
                            if( checked.valueAt(i) ) c++;
                        }
                        nChecked = c;
                    }
                    Object[] intData = new Object[nChecked];
                    Object[] stringData = new Object[nChecked];
                    // The second pass fills both arrays in key order; e.g. keys 0:true, 2:false,
                    // 3:true give positions [0, 3] and the items at 0 and 3.
                    for (int i = 0, idx = 0; i < n; i++) {
                        int pos = checked.keyAt(i);
                        if (checked.valueAt(i)) {
                            intData[idx] = pos;
                            stringData[idx] = dialog.items[pos];
                            idx++;
                        }
                    }
                    // The full per-item state defaults to false, so positions absent from the
                    // sparse array read as unchecked; with 4 items and the sample above this is
                    // [true, false, false, true].
                    Object[] boolData = new Object[dialog.items.length];
                    for (int i = 0; i < boolData.length; i++) {
                        boolData[i] = false;
                    }
                    for (int i = 0; i < n; i++) {
                        int pos = checked.keyAt(i);
                        boolData[pos] = checked.valueAt(i);
                    }
                    // Script arrays made in the scope, so they have Array's prototype.
                    scope.put("checkedState", easy.cx().newArray(scope.toScriptable(), boolData));
                    scope.put("checkedPositions", easy.cx().newArray(scope.toScriptable(), intData));
                    scope.put("checkedItems", easy.cx().newArray(scope.toScriptable(), stringData));
                }
                easy.execute(onClick, scope);
            }
        };
    }
}
