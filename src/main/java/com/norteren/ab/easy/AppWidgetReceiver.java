/*
 * Turns app widget broadcasts into script events. Each broadcast builds a fresh Easy in onReceive.
 * The base provider's onReceive then calls the matching hook below, which dispatches a
 * "widget."-prefixed event through that Easy. The Easy is shut down once the hook returns.
 */
package com.norteren.ab.easy;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

public class AppWidgetReceiver extends AppWidgetProvider {
    private Easy easy;

    public void onReceive(Context context, Intent intent) {
      	// Set before super.onReceive, because the hooks it calls all read this field.
      	this.easy = new Easy(this, context, intent);
        super.onReceive(context, intent);
      	this.easy.shutDown();
    }

    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        final int N = appWidgetIds.length;

        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int i=0; i<N; i++) {
          int appWidgetId = appWidgetIds[i];
          // One event per widget id, so each listener call gets the manager and a single id.
          easy.events.dispatchEvent("widget.onUpdate", appWidgetManager, appWidgetId);
        }
    }

  @Override
  public void onDeleted(Context context, int[] appWidgetIds) {
      easy.events.dispatchEvent("widget.onDeleted", new Object[]{ appWidgetIds });
  }

  @Override
  public void onEnabled(Context context) {
      easy.events.dispatchEvent("widget.onEnabled");
  }

  @Override
  public void onDisabled(Context context) {
      easy.events.dispatchEvent("widget.onDisabled");
  }

  @Override
  public void onRestored(Context context, int[] oldWidgetIds,
                         int[] newWidgetIds) {
      easy.events.dispatchEvent("widget.onRestored", oldWidgetIds, newWidgetIds);
  }
}
