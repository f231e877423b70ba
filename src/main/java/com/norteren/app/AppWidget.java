/*
 * Connects widget lifecycle events from the Easy event bus to script actions loaded into the
 * public fields. setup first lets the base class store the runtime and set up children, then
 * registers one handler per event. Each handler builds a fresh scope, fills it from the event
 * arguments and runs the matching action.
 */
package com.norteren.app;

import android.widget.RemoteViews;

import com.norteren.ab.easy.Easy;
import com.norteren.ab.easy.Events.Handler;
import com.norteren.ab.easy.Scope;
import com.norteren.app.app.Feature;

public class AppWidget extends Feature {
    
    public String layoutRef;
    
    public Action onUpdate;
    public Action onDisabled;
    public Action onEnabled;
    public Action onDeleted;
    public Action onRestored;
    
    /**
     * The update handler is always registered, but the other four are registered only when their
     * action is already non-null here, so init must fill them before setup runs.
     */
    @Override
    public void setup(Easy easy) {
        super.setup(easy);
        
        easy.events.addHandler("widget.onUpdate", new Handler() {
            @Override
            public Object onEvent(String name, Object... args) {
                // The event arguments arrive with the manager first and the widget id second.
                Object manager = args[0];
                Object id = args[1];
                // Checked on each update rather than at setup, so a missing layout fails only when
                // an update arrives, reported against the "layout" field.
                if (layoutRef == null) {
                    throw new AppError("The layout is null", "layout");
                }
                int layoutId = easy.getIntRef(layoutRef, "layout");
                // The RemoteViews is built even when onUpdate is null; the action receives it both
                // as "views" and as "_remoteViews_".
                RemoteViews views = new RemoteViews(easy.context.getPackageName(), layoutId);
                if (onUpdate != null) {
                    Scope scope = makeNewScope();
                    scope.put("manager", manager);
                    scope.put("id", id);
                    scope.put("views", views);
                    scope.put("_remoteViews_", views);
                    easy.execute(onUpdate, scope);
                }
                return null;
            }
        });
        
        if (onDisabled != null) {
            easy.events.addHandler("widget.onDisabled", new Handler() {
                @Override
                public Object onEvent(String name, Object... args) {
                    Scope scope = makeNewScope();
                    easy.execute(onDisabled, scope);
                    return null;
                }
            });
        }

        if (onEnabled != null) {
            easy.events.addHandler("widget.onEnabled", new Handler() {
                @Override
                public Object onEvent(String name, Object... args) {
                    Scope scope = makeNewScope();
                    easy.execute(onEnabled, scope);
                    return null;
                }
            });
        }
        
        if (onDeleted != null) {
            easy.events.addHandler("widget.onDeleted", new Handler() {
                @Override
                public Object onEvent(String name, Object... args) {
                    Scope scope = makeNewScope();
                    scope.put("ids", args[0]);
                    easy.execute(onDeleted, scope);
                    return null;
                }
            });
        }
        
        if (onRestored != null) {
            easy.events.addHandler("widget.onRestored", new Handler() {
                @Override
                public Object onEvent(String name, Object... args) {
                    Scope scope = makeNewScope();
                    scope.put("oldIds", args[0]);
                    scope.put("newIds", args[1]);
                    easy.execute(onRestored, scope);
                    return null;
                }
            });
        }
        
    }

}
