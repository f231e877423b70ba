/*
 * Action node that redraws every placed instance of one of the app's home-screen widgets. It
 * checks the widget class name and layout reference, resolves the layout to a resource id, and
 * finds all widget ids for that provider class. For each id it builds fresh RemoteViews from the
 * layout, lets every remote_views Update in updates change them, and pushes the result to
 * AppWidgetManager.
 */
package com.norteren.app.app_widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;
import com.norteren.app.AppObject;
import com.norteren.app.List;

public class Update extends Action {
  public Object appWidget;
  public Object layout;
  public List updates;

  @Override
  public Object execute(Scope scope) {
    String theWidget = evalToString(appWidget, null, scope);
    if (theWidget == null || theWidget.length() == 0) {
      throw new AppObject.AppError("The widget name is null or empty", "appWidget");
    }
    String ref = evalToResourceReference(layout, null, scope);
    if (ref == null) {
      throw new AppObject.AppError("The layout reference is null", "layout");
    }
    // A result of 0 means no layout resource was found for the reference.
    int intRef = easy.getIntRef(ref, "layout");
    if (intRef == 0) {
      throw new AppObject.AppError("The resource not found: " + ref,
                          "layout");
    }
    AppWidgetManager manager =
        AppWidgetManager.getInstance(easy.context);
    String pn = easy.context.getPackageName();
    // The widget name is taken relative to the package, so "Clock" becomes "<package>.Clock"; no
    // leading-dot or full-name handling is done here.
    String cls = pn + "." + theWidget;
    ComponentName cn = new ComponentName(pn, cls);
    int[] ids = manager.getAppWidgetIds(cn);
    // With no widgets placed there is nothing to update, and null is returned without touching the
    // scope.
    if (ids == null || ids.length == 0) {
      return null;
    }
    for (int i = 0; i < ids.length; i++) {
      int id = ids[i];
      // The current id is put in the scope as "id" so the update nodes can refer to it; each
      // widget overwrites the value.
      scope.put("id", id);
      // A new RemoteViews for each id keeps one widget's changes from carrying over to the next;
      // every entry in updates must be a remote_views Update, or the cast fails.
      RemoteViews views = new RemoteViews(pn, intRef);
      int n = updates.size();
      for (int u = 0; u < n; u++) {
        com.norteren.app.remote_views.Update upd =
            (com.norteren.app.remote_views.Update)updates.get(u);
        upd.updateViews(views, scope);
      }
      manager.updateAppWidget(id, views);
    }
    return null;
  }
}
