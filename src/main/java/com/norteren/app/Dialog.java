/*
 * Configures and shows an alert dialog described by its fields. When the context is an activity,
 * setup registers this object with the activity under "dialog:" plus name, and creates an
 * EasyDialogFragment whose arguments carry the name. show then records this object as easy.dialog
 * and shows that fragment, using the name as its tag. createDialog builds the AlertDialog by
 * evaluating each field against a fresh scope that exposes easyDialog and savedState, and keeps
 * the result in dialog. saveState writes the state entries into a Bundle as JSON strings, and
 * onDismiss runs the onDismiss action. setup must run first, because show and the cancelable step
 * use the fragment it creates.
 */
package com.norteren.app;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.norteren.ab.easy.Easy;
import com.norteren.ab.easy.EasyDialogFragment;
import com.norteren.ab.easy.ResourceReferenceProvider;
import com.norteren.ab.easy.Scope;
import com.norteren.app.dialog.Choice;

import org.mozilla.javascript.NativeJSON;

public class Dialog
  extends com.norteren.app.app.Feature {
  /**
   * Evaluated in createDialog; only a result that is a Choice adds anything to the builder.
   */
  public Object choice;
  public Object icon;
  public Object message;
  public Object title;
  public Object view;
  /**
   * May be an action; only a ResourceReferenceProvider result selects a style, and any other
   * result keeps the builder without a theme id.
   */
  public Object theme;
  public com.norteren.app.dialog.Button negativeButton;
  public com.norteren.app.dialog.Button neutralButton;
  public com.norteren.app.dialog.Button positiveButton;
  public Action onDismiss;
  /**
   * Evaluated to a Boolean with true as the default; a null result leaves both the builder and the
   * fragment unchanged.
   */
  public Object cancelable;
  /**
   * Each element is cast to KeyValue in saveState, so every entry must be one.
   */
  public List state;
  /**
   * Read only when view is also set, and resolved as a "layout" resource.
   */
  public String layoutRef;
  /**
   * Reset to null at the start of every createDialog, before choice is evaluated.
   */
  public String[] items;
  public AlertDialog dialog;
  public android.view.View rootView;
  /**
   * Null until setup runs with an activity, and it stays null without one.
   */
  EasyDialogFragment fragment;


  @Override
  public boolean alwaysSetup() {
    return true;
  }


  public void setup(Easy easy) {
    super.setup(easy);
    // Without an activity nothing is registered and no fragment is created; show checks the same
    // condition.
    if (easy.activity != null) {
      easy.activity.putObject("dialog:" + name, this);
      fragment = new EasyDialogFragment();
      Bundle args = new Bundle();
      args.putCharSequence("name", name);
      fragment.setArguments(args);
    }
  }


  public Dialog() {
  }


  public android.app.Dialog createDialog(Bundle savedInstanceState) {
    // Each build gets its own scope; easyDialog and savedState are the only names added here.
    Scope scope = makeNewScope();
    scope.put("easyDialog", this);
    scope.put("savedState", savedInstanceState);

    // theme
    int theme = 0;
    if (this.theme != null) {
      Object result = executeIfAction(this.theme, scope);
      if (result instanceof ResourceReferenceProvider) {
        ResourceReferenceProvider reft = (ResourceReferenceProvider) result;
        String ref = reft.getReference();
        // getIntRef gives 0 when the reference does not resolve, and 0 would also select the
        // builder without a theme below, so a missing style is turned into an error instead.
        theme = easy.getIntRef(ref, "style");
        if (theme == 0)
          throw new AppError("Theme not found: " + ref, "theme");
      }
    }

    AlertDialog.Builder builder = theme != 0
      ? new AlertDialog.Builder(easy.context, theme)
      : new AlertDialog.Builder(easy.context);


    // cancelable
    if (cancelable != null) {
      Boolean _cancelable = evalToBoolean(cancelable, true, scope);
      if (_cancelable != null) {
        builder.setCancelable(_cancelable);
        // The fragment applies its own cancelable to the dialog when it is shown.
        fragment.setCancelable(_cancelable);
      }
    }


    // title
    if (title != null) {
      String _title = evalToString(title, null, scope);
      if (_title != null)
        builder.setTitle(_title);
    }


    // icon
    if (icon != null) {
      // The icon is first reduced to a reference string and then resolved as a "drawable" id; 0
      // means not found.
      String ref = evalToResourceReference(icon, null, scope);
      if (ref != null) {
        int image = easy.getIntRef(ref, "drawable");
        if (image == 0)
          throw new AppError("Drawable resource not found: " + ref, "icon");
        builder.setIcon(image);
      }
    }

    // message
    if (message != null) {
      String _message = evalToString(message, null, scope);
      if (_message != null)
        builder.setMessage(_message);
    }

    // view
    if (view != null) {
      // A view without layoutRef is ignored. The inflated root is kept in rootView and, when view
      // is a View, set up against the same scope before being attached.
      if (layoutRef != null) {
        int layout = easy.getIntRef(layoutRef, "layout");
        if (layout == 0)
          throw new AppError(
              "Layout resource not found, ref=" + layoutRef, "view");
        rootView = easy.activity.getLayoutInflater().inflate(layout, null);
        if (view instanceof View)
          ((View) view).setupView(rootView, scope);
        builder.setView(rootView);
      }
    }

    // choice
    items = null;
    // Example: a choice action that returns a non-Choice value adds no items, and items stays
    // null.
    if (choice != null) {
      Object result = executeIfAction(choice, scope);
      if(result instanceof Choice)
        ((Choice) result).create(this, builder);
    }

    // positiveButton
    if (positiveButton != null)
      builder.setPositiveButton(
          positiveButton.getText(scope),
          positiveButton.getListener(scope, this));

    // negativeButton
    if (negativeButton != null)
      builder.setNegativeButton(
          negativeButton.getText(scope),
          negativeButton.getListener(scope, this));

    // neutralButton
    if (neutralButton != null)
      builder.setNeutralButton(
          neutralButton.getText(scope),
          neutralButton.getListener(scope, this));


    // The builder is turned into a dialog only after every field, including the three buttons, has
    // been applied. Each button's text and listener come from the same scope and this object. The
    // new dialog replaces any earlier one in the dialog field.
    AlertDialog dialog = builder.create();
    this.dialog = dialog;

    if (debug != null)
      debug(name + " created");

    return dialog;
  }


  public void show() {

    if (easy.activity != null) {
      // easy.dialog always points to the dialog most recently shown through this method.
      easy.dialog = this;
      // The name also serves as the fragment's tag in the support FragmentManager.
      fragment.show(easy.activity.getSupportFragmentManager(), name);

      if (debug != null)
        debug(name + " shown");
    }

    else {
      if (debug != null)
        debug(name + " cannot be shown because the context is not an activity");
    }
  }


  /**
   * For each state entry, the key is evaluated to a string, and an entry with a null key is
   * skipped. The value is executed, serialised with Rhino's JSON.stringify and stored as a string
   * under the key. For example, a value of 3 is stored as "3". A null from stringify raises an
   * AppError that names the key. Unlike createDialog, this scope has no easyDialog or savedState.
   */
  public void saveState(final Bundle outState) {
    if (state != null) {
      final Scope scope = makeNewScope();
      state.visitItems(new List.ListItemVisitor() {
        public boolean visit(Object element, int index, List list) {
          KeyValue item = (KeyValue) element;
          String key = evalToString(item.key, null, scope);
          if (key != null) {
            Object value = executeIfAction(item.value, scope);
            Object result = NativeJSON.stringify(
                easy.cx(), scope.toScriptable(), value, null, null);
            if (result == null)
              throw new AppError(
                  "Cannot stringify value for " + key + ": " + value);
            outState.putString(key, result.toString());
            if (debug != null)
              debug("Save " + key + ": " + result);
          }
          return false;
        }
      });
    }
    if (debug != null)
      debug(name + " saved");
  }


  public void restoreState(Bundle state) {
    if (debug != null)
      debug(name + " restored");
  }


  /**
   * The action runs in a fresh scope through executeBoxed under the label "onDismiss"; the
   * DialogInterface argument is not passed to it.
   */
  public void onDismiss(DialogInterface dialog) {
    if (onDismiss != null)
      executeBoxed("onDismiss", onDismiss, makeNewScope());
    if (debug != null)
      debug(name + " dismissed");
  }


  /**
   * Null before setup, or when setup ran without an activity.
   */
  public Bundle getArguments() {
    return fragment == null ? null : fragment.getArguments();
  }
}
