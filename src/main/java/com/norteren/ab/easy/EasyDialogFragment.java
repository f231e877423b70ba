/*
 * Backs an Android dialog fragment with a Dialog feature object, found by the "name" argument
 * through the host EasyActivity's Easy. Creation, state saving and restoring, and dismissal are
 * all handed to that object, so the fragment holds no dialog state of its own.
 */
package com.norteren.ab.easy;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.norteren.app.Dialog;

public class EasyDialogFragment extends DialogFragment {

    /**
     * Throws an Error when the arguments, the name or the feature are missing, and returns null
     * only when the fragment has no activity.
     */
    private Dialog getDialogObject(String reportName) {
        // find extras
        Bundle args = getArguments();
        if (args == null) throw new Error(reportName + " got null from getArguments()");
        String name = args.getString("name");
        if (name == null) throw new Error(reportName + " null name from arguments");
        // A host that is not an EasyActivity makes this cast throw.
        EasyActivity activity = (EasyActivity) getActivity();
        Dialog dialog;
        if (activity == null) {
            Log.e("EasyDialogFragment", "activity is null", new Error());
            dialog = null;
        } else {
            Easy easy = activity.getEasy();
            dialog = (Dialog) easy.findFeature(name, Dialog.class);
            if (dialog == null)
                throw new Error(reportName + " did not find the Dialog object for name: " + name);
        }
        return dialog;
    }

    @NonNull
    @Override
    public android.app.Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialogObject("onCreateDialog");
        if (savedInstanceState != null) {
            // State is restored before createDialog so the new dialog is built from it.
            dialog.restoreState(savedInstanceState);
        }
        return dialog.createDialog(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Dialog dialog = getDialogObject("onSaveInstanceState");
        dialog.saveState(outState);
    }

    @Override
    public void onDismiss(DialogInterface d) {
        super.onDismiss(d);
        // the activity may already be gone here
        if (getActivity() != null) {
            // A missing name or feature still throws from getDialogObject.
            Dialog dialog = getDialogObject("onDismiss");
            if (dialog != null) {
                dialog.onDismiss(d);
            }
        }
    }
}
