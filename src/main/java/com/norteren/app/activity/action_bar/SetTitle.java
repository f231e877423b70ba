/*
 * Action node that sets the title of the current activity's support action bar from its title
 * field. It makes the same checks as the icon action: a null title, no activity or no action bar
 * each skip the change and only write debug output. Every path returns the scope's result.
 */
package com.norteren.app.activity.action_bar;

import androidx.appcompat.app.ActionBar;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;

public class SetTitle extends Action {
  public Object title;

  @Override
  public Object execute(Scope scope) {
    // The null default means a title that cannot be evaluated leaves theTitle null, and the bar is
    // left untouched.
    String theTitle = evalToString(title, null, scope);
    if (theTitle != null) {
      if (easy.activity != null) {
        ActionBar ab = easy.activity.getSupportActionBar();
        if (ab != null) {
          ab.setDisplayShowTitleEnabled(true);
          ab.setTitle(theTitle);
          if (debug != null) {
            debug("Title is set to '" + theTitle + "'");
          }
        }
        else {
          if (debug != null) {
            debug("No action bar, title is not set");
          }
        }
      }
      else {
        if (debug != null) {
          debug("Not in activity, title is not set");
        }
      }
    }
    else {
      if (debug != null) {
        debug("Title is null or is not a string");
      }
    }
    return scope.result();
  }
}
