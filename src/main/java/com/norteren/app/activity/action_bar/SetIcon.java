/*
 * Action node that shows an icon on the current activity's support action bar. It turns the icon
 * field into a drawable and sets it only when the drawable, the activity and its action bar all
 * exist. Each missing piece is reported through debug output instead of an error, and every path
 * returns the scope's result.
 */
package com.norteren.app.activity.action_bar;

import android.graphics.drawable.Drawable;

import androidx.appcompat.app.ActionBar;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;

public class SetIcon extends Action {
  public Object icon;

  @Override
  public Object execute(Scope scope) {
    Drawable theIcon = evalToDrawable(icon, scope);
    if (theIcon != null) {
      if (easy.activity != null) {
        ActionBar ab = easy.activity.getSupportActionBar();
        if (ab != null) {
          // The action bar shows an icon only when the home element is enabled, so that is
          // switched on before the icon is set.
          ab.setDisplayShowHomeEnabled(true);
          ab.setIcon(theIcon);
          debug("w=" + theIcon.getIntrinsicWidth() +
              ", h=" + theIcon.getIntrinsicHeight());
          if (debug != null) {
            debug("Icon is set");
          }
        }
        else {
          if (debug != null) {
            debug("No action bar, icon is not set");
          }
        }
      }
      else {
        if (debug != null) {
          debug("Not in activity, icon is not set");
        }
      }
    }
    else {
      if (debug != null) {
        debug("Icon is null or is of wrong type");
      }
    }
    return scope.result();
  }
}
