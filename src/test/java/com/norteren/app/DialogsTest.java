/*
 * Defines Dialog objects from JSON, shows them through actions, and drives the resulting
 * AlertDialog with simulated list clicks and button presses. The state that the dialog handlers
 * set in script is read back with evaluate. idle is called after each show or click so that posted
 * work runs first. Toast text is read through Robolectric's ShadowToast.
 */
package com.norteren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import co.za.alvono.profiles.EasyTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Dialogs and toasts. */
public class DialogsTest extends EasyTest {

    @Test
    public void singleChoiceDialogShowsAndItsButtonRuns() throws Exception {
        // The positive button's Sequence reads the argument given to dialog.Show through
        // dialog.Argument, so showing the dialog again with a new argument must replace the old
        // one.
        define("{_type:'Dialog', name:'pick', title:'Pick one', choice:{_type:'dialog.SingleChoice',"
                + " items:{_type:'Expression', text:'[\"a\", \"b\"]'}, onItemClick:{_type:'InlineScript', code:'picked = item'}},"
                + " positiveButton:{_type:'dialog.Button', text:'OK', onClick:{_type:'Sequence', actions:{_type:'List', list_:["
                + "{_type:'dialog.Argument'}, {_type:'InlineScript', code:'clicked = result'}]}}}}");
        run("{_type:'dialog.Show', dialog:'pick', argument:'arg1'}");
        idle();
        // findFeature gives the Dialog object, whose dialog field holds the AlertDialog shown;
        // after the second show the field is read again.
        Dialog dialog = (Dialog) easy.app.findFeature("pick");
        AlertDialog alert = dialog.dialog;
        assertTrue(alert.isShowing());
        // Position 1 is the second item, so item in onItemClick is 'b'.
        alert.getListView().performItemClick(null, 1, 1);
        idle();
        assertEquals("b", easy.evaluate("picked"));
        run("{_type:'dialog.Show', dialog:'pick', argument:'arg2'}");
        idle();
        dialog.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("arg2", easy.evaluate("clicked"));
    }

    @Test
    public void aDialogThatIsNotCancelableStaysOnBackAndItsButtonReadsCheckedItems() throws Exception {
        // With cancelable false a back press must leave the dialog open; onClick sees checkedItems
        // as a script array of the checked labels.
        define("{_type:'Dialog', name:'many', cancelable:false, choice:{_type:'dialog.MultipleChoice',"
                + " items:{_type:'Expression', text:'[\"a\", \"b\", \"c\"]'}},"
                + " positiveButton:{_type:'dialog.Button', text:'OK', onClick:{_type:'InlineScript', code:'chosen = checkedItems.join(\",\")'}}}");
        run("{_type:'dialog.Show', dialog:'many'}");
        idle();
        AlertDialog alert = ((Dialog) easy.app.findFeature("many")).dialog;
        alert.onBackPressed();
        idle();
        assertTrue(alert.isShowing());
        // Checking positions 0 and 2 selects a and c, which join to 'a,c'.
        alert.getListView().performItemClick(null, 0, 0);
        alert.getListView().performItemClick(null, 2, 2);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("a,c", easy.evaluate("chosen"));
    }

    @Test
    public void showToastShowsTheMessage() throws Exception {
        run("{_type:'ShowToast', message:'Saved'}");
        // The toast is read without idling, so ShowToast must show it during run.
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }
}
