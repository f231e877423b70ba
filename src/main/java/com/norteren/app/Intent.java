/*
 * Turns an intent description into an android.content.Intent when getIntent is called with a
 * scope. Each set field is evaluated in that scope: action and category names are expanded from
 * short forms, data and type are applied together, class and package name choose the target, and
 * flags and extras come from helper objects or plain values.
 */
package com.norteren.app;

import android.net.Uri;
import android.os.Bundle;

import com.norteren.ab.easy.Scope;
import com.norteren.app.intent.Extras;
import com.norteren.app.intent.Flags;

public class Intent extends AppObject {
  /**
   * Untyped so each can be a literal or an expression; null leaves that part unset.
   */
  public Object action, category, data, type, className, packageName, flags,
      extras;

  public android.content.Intent getIntent(Scope scope) {
    android.content.Intent intent = new android.content.Intent();
    if (action != null) {
      String theAction = evalToString(action, null, scope);
      if (theAction != null) {
        // The first dot decides the form: at 0, as in ".SYNC", the app's package is put in front;
        // with no dot, "ACTION_X" is read from the Intent constant of that name, else becomes
        // "android.intent.action.X", and a plain "MAIN" becomes "android.intent.action.MAIN".
        int i = theAction.indexOf('.');
        if (i == 0)
          theAction = easy.context.getPackageName() + theAction;
        else if (i < 0)
          if (theAction.startsWith("ACTION_"))
            try {
              theAction = (String) android.content.Intent.class.getField(
                  theAction).get(null);
            } catch (Throwable x) {
              theAction = "android.intent.action." + theAction.substring(7);
            }
          else
            theAction = "android.intent.action." + theAction;
        if (debug != null)
          debug("action=" + theAction);
        intent.setAction(theAction);
      }
    }
    if (category != null) {
      String theCategory = evalToString(category, null, scope);
      if (theCategory != null) {
        // Expanded like the action, with the nine-character CATEGORY_ prefix and the
        // android.intent.category namespace.
        int i = theCategory.indexOf('.');
        if (i == 0)
          theCategory = easy.context.getPackageName() + theCategory;
        else if (i < 0)
          if (theCategory.startsWith("CATEGORY_"))
            try {
              theCategory = (String) android.content.Intent.class.getField(
                  theCategory).get(null);
            } catch (Throwable x) {
              theCategory = "android.intent.category." + theCategory.substring(9);
            }
          else
            theCategory = "android.intent.category." + theCategory;
        if (debug != null)
          debug("category=" + theCategory);
        intent.addCategory(theCategory);
      }
    }
    Object theData = null;
    if (data != null) {
      theData = executeIfAction(data, scope);
      if (!(theData instanceof Uri) && theData != null)
        theData = theData.toString();
    }
    // Strings, given or made by toString, are parsed into a Uri.
    if (theData instanceof String)
      theData = Uri.parse(theData.toString());
    String theType = null;
    if (type != null)
      theType = evalToString(type, null, scope);
    // setData and setType each clear the other, so setting both needs setDataAndType.
    if (theData instanceof Uri && theType != null)
      intent.setDataAndType((android.net.Uri) theData, theType);
    else if (theData instanceof Uri)
      intent.setData((android.net.Uri) theData);
    else if (theType != null)
      intent.setType(theType);
    String theClassName = null;
    if (className != null)
      theClassName = evalToString(className, null, scope);
    String thePackageName = null;
    if (packageName != null)
      thePackageName = evalToString(packageName, null, scope);
    // "own" names the app's own package.
    if ("own".equals(thePackageName))
      thePackageName = easy.context.getPackageName();
    if (theClassName != null) {
      if (thePackageName == null)
        thePackageName = easy.context.getPackageName();
      // A class name with no dot is relative to the package: "Main" with no package gives "<app
      // package>.Main".
      intent.setClassName(thePackageName,
          (theClassName.indexOf('.') < 0) ? (thePackageName + "." + theClassName)
              : theClassName);
    }
    // A package alone limits the intent to that package without naming a component.
    if (thePackageName != null && theClassName == null)
      intent.setPackage(thePackageName);
    if (flags != null) {
      Object theFlags = executeIfAction(flags, scope);
      int flags_ = 0;
      if (theFlags instanceof Flags)
        flags_ = ((Flags) theFlags).getFlags(scope);
      else if (theFlags instanceof Number)
        flags_ = ((Number) theFlags).intValue();
      else
        throw new AppError("Wrong type for flags: " + theFlags, "flags");
      if (flags_ != 0)
        intent.setFlags(flags_);
    }
    if (extras != null) {
      Object theExtras = executeIfAction(extras, scope);
      // A null result adds nothing; any type other than Extras or Bundle is an error.
      if (theExtras instanceof Extras)
        ((Extras) theExtras).fillExtras(intent, scope);
      else if (theExtras instanceof Bundle)
        intent.putExtras((Bundle) theExtras);
      else if (theExtras != null)
        throw new AppError("Wrong type: " + theExtras.getClass().getName(),
            "extras");
    }
    if (debug != null)
      debug("action=" + intent.getAction() + "\ntoUri="
          + intent.toUri(android.content.Intent.URI_INTENT_SCHEME));
    return intent;
  }
}
