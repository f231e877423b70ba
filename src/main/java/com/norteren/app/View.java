/*
 * Binds a script view description to an Android view. setupView tags the Android view with a
 * MapObject holding this View and two runnable lists, "onAttach" and "onDetach". It installs
 * listeners only for the actions that are set, and it binds four value properties through
 * valueSetup. Each listener builds a fresh scope holding the Android view and this View.
 * valueSetup queues each unobserve as an onDetach runnable, which runs on detach or re-setup.
 * populate sets properties by name through reflection, and setupRemoteView routes RemoteViews
 * clicks through a broadcast receiver.
 */
package com.norteren.app;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;

import com.norteren.ab.easy.Easy;
import com.norteren.ab.easy.Events;
import com.norteren.ab.easy.MapObject;
import com.norteren.ab.easy.Observer;
import com.norteren.ab.easy.RemoteRevivable;
import com.norteren.ab.easy.Scope;
import com.norteren.ab.easy.State;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.mozilla.javascript.Scriptable;

public class View extends AppObject implements RemoteRevivable {

    /**
     * getId uses id when it is non-empty and otherwise falls back to id_.
     */
    public String id;
    public String id_;

    public Action onClick;

    public Action onLongClick;

    public Boolean requestFocus;

    public Action onFocusChange;

    public Action onFocusGain;

    public Action onFocusLoss;

    public Action onTouch;

    public Action onTouchDown;

    public Action onTouchMove;

    public Action onTouchUp;

    public Action onLayoutChange;

    /**
     * Evaluated once, in setupView, to the event name that triggers onUpdate while the view is
     * attached.
     */
    public Object updateEvent;

    public Action onUpdate;

    public Action onInit;

    public Action onAttachedToWindow;

    public Action onDetachedFromWindow;

    public Action onPopulate;

    public Persist persist;

    public Action backgroundColorValue;

    public Action enabledValue;

    public Action visibilityValue;

    public Action clickableValue;

    public View() {

    }

    public interface Updater {
        public void update(android.view.View view, AppObject value, Scope scope);
    }

    /**
     * Keys in the MapObject used as each Android view's tag: this View, and the runnable lists run
     * on attach and detach.
     */
    public static final String easyViewTag = "easyView";
    public static final String onDetachTag = "onDetach";
    public static final String onAttachTag = "onAttach";

    /**
     * Returns null for an untagged view. A tag must be null or a MapObject, otherwise the cast
     * throws.
     */
    public static View getEasyView(android.view.View view) {
        Object map = view.getTag();
        return map == null ? null : (View) ((MapObject) map).get(easyViewTag);
    }

    @Override
    public void postInit() {
        super.postInit();
    }

    public static Object getMapValue(android.view.View view, String key) {
        // Expects a view already tagged by setupView; with no tag the lookup throws a
        // NullPointerException.
        MapObject map = (MapObject) view.getTag();
        return map.get(key);
    }

    public void setMapValue(android.view.View view, String key, Object value) {
        MapObject map = (MapObject) view.getTag();
        map.put(key, value);
    }

    /**
     * Runs the runnables in list order and then empties the list, so each runs once per queueing;
     * a null list is a no-op. Because the size is read first, runnables appended while running are
     * not run and are cleared with the rest.
     */
    public void executeRunnables(ArrayList<Runnable> codes) {
        if (codes != null) {
            int n = codes.size();
            for (int i = 0; i < n; ++i) {
                codes.get(i).run();
            }
            codes.clear();
        }
    }

    @Override
    public void setup(Easy easy) {
        super.setup(easy);

    }

    public String getId() {
        // Example: id "" with id_ "title" gives "title"; id null with id_ null gives null.
        return id != null && id.length() != 0 ? id : id_;
    }

    public int getIntId() {
        // Resolves the id name as an "id" reference through easy.getIntRef. The number is matched
        // against Android view ids and RemoteViews ids.
        return easy.getIntRef(getId(), "id");
    }

    public void setupView(final android.view.View view, final Scope scope) {
        // A MapObject tag means this Android view was set up before. Its listeners stay in place
        // and only the values are bound again.
        Object tag = view.getTag();
        if (tag instanceof MapObject) {
            reuse(view, scope);
        } else {
            // The map is created with the setup scope and becomes the tag that every later lookup
            // on this view reads.
            final MapObject map = new MapObject(scope, easy);
            view.setTag(map);
            map.put(easyViewTag, this);
            //// Add behaviors
            if (onTouch != null || onTouchDown != null || onTouchUp != null || onTouchMove != null) {
                // One listener serves all four touch actions. onTouch runs for every event, then
                // at most one of down, move and up, all in one scope. Other actions, such as
                // ACTION_CANCEL, run only onTouch.
                view.setOnTouchListener(new android.view.View.OnTouchListener() {
                    @Override
                    public boolean onTouch(android.view.View v, MotionEvent event) {
                        Scope scope = makeNewScope();
                        scope.put("_ThisView_", v);
                        scope.put("view", v);
                        scope.put("viewEasy", View.this);
                        scope.put("event", event);
                        easy.execute(onTouch, scope);
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                easy.execute(onTouchDown, scope);
                                break;
                            case MotionEvent.ACTION_MOVE:
                                easy.execute(onTouchMove, scope);
                                break;
                            case MotionEvent.ACTION_UP:
                                easy.execute(onTouchUp, scope);
                                break;
                        }
                        // The result left in the scope after both actions tells Android whether
                        // the touch was consumed.
                        return scope.booleanResult();
                    }
                });
            }
            if (onClick != null) {
                view.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        Scope scope = makeNewScope();
                        scope.put("_ThisView_", v);
                        scope.put("view", v);
                        scope.put("viewEasy", View.this);
                        easy.execute(onClick, scope);
                    }
                });
            }
            if (onLongClick != null) {
                view.setOnLongClickListener(new android.view.View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(android.view.View v) {
                        Scope scope = makeNewScope();
                        scope.put("_ThisView_", v);
                        scope.put("view", v);
                        scope.put("viewEasy", View.this);
                        easy.execute(onLongClick, scope);
                        // Returning true consumes the long press; false tells Android it was not
                        // handled.
                        return scope.booleanResult();
                    }
                });
            }
            //// Register automatic update event handler
            final String eventName = evalToString(updateEvent, null, makeNewScope());
            if (updateEvent != null && (eventName == null || eventName.length() == 0)) {
                throw new AppError("Event name is null or empty", "updateEvent");
            }
            final Events.Handler popEventHandler = new Events.Handler() {
                public Object onEvent(String name, Object... params) {
                    if (onUpdate != null) {
                        Scope scope = makeNewScope();
                        scope.put("_ThisView_", view);
                        scope.put("view", view);
                        // This handler and the focus handler bind this View as "easyView", while
                        // the click, touch, attach and layout handlers use "viewEasy".
                        scope.put("easyView", View.this);
                        scope.put("params", params);
                        scope.put("eventName", name);
                        executeBoxed("onUpdate", onUpdate, scope);
                    }
                    return null;
                }
            };
            if (view.isAttachedToWindow()) {
                // Adding the listener below does not fire it for an already attached view. In that
                // case onAttachedToWindow, the onAttach runnables and the update handler wait for
                // the next attach.
                Log.i("View", "The view is already attached to window");
            }
            view.addOnAttachStateChangeListener(new android.view.View.OnAttachStateChangeListener() {
                // The update handler is added on each attach and removed on each detach, so update
                // events reach only an attached view.
                public void onViewAttachedToWindow(android.view.View v) {
                    if (onAttachedToWindow != null) {
                        Scope scope = makeNewScope();
                        scope.put("_ThisView_", v);
                        scope.put("view", v);
                        scope.put("viewEasy", View.this);
                        easy.execute(onAttachedToWindow, scope);
                    }
                    // onAttach runnables run once, and the list is then cleared.
                    executeRunnables((ArrayList<Runnable>) getMapValue(v, onAttachTag));
                    if (eventName != null && onUpdate != null) {
                        easy.events.addHandler(eventName, popEventHandler);
                    }
                }

                public void onViewDetachedFromWindow(android.view.View v) {
                    if (onDetachedFromWindow != null) {
                        Scope scope = makeNewScope();
                        scope.put("_ThisView_", v);
                        scope.put("view", v);
                        scope.put("viewEasy", View.this);
                        easy.execute(onDetachedFromWindow, scope);
                    }
                    // This runs valueSetup's unobservers, so value changes stop reaching a
                    // detached view. Reattaching does not bind them again; only setupView does.
                    executeRunnables((ArrayList<Runnable>) getMapValue(v, onDetachTag));
                    if (eventName != null) {
                        easy.events.removeHandler(eventName, popEventHandler);
                    }
                }
            });
            if (onLayoutChange != null) {
                view.addOnLayoutChangeListener(new android.view.View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(android.view.View v,
                                               int left,
                                               int top,
                                               int right,
                                               int bottom,
                                               int oldLeft,
                                               int oldTop,
                                               int oldRight,
                                               int oldBottom) {
                        Scope scope = makeNewScope();
                        scope.put("_ThisView_", v);
                        scope.put("view", v);
                        scope.put("viewEasy", View.this);
                        // Positions are passed as given: a view laid out from (0,0) to (100,50)
                        // gives rect {left:0, top:0, right:100, bottom:50}.
                        Scriptable rect = easy.newObject();
                        rect.put("left", rect, left);
                        rect.put("right", rect, right);
                        rect.put("top", rect, top);
                        rect.put("bottom", rect, bottom);
                        scope.put("rect", rect);
                        Scriptable oldRect = easy.newObject();
                        oldRect.put("left", oldRect, oldLeft);
                        oldRect.put("right", oldRect, oldRight);
                        oldRect.put("top", oldRect, oldTop);
                        oldRect.put("bottom", oldRect, oldBottom);
                        scope.put("oldRect", oldRect);
                        easy.execute(onLayoutChange, scope);
                    }
                });
            }
            if (onFocusChange != null || onFocusLoss != null || onFocusGain != null) {
                view.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(android.view.View v, boolean hasFocus) {
                        // onFocusChange runs first, then onFocusGain or onFocusLoss according to
                        // hasFocus, all in one scope.
                        Scope scope = makeNewScope();
                        scope.put("_ThisView_", v);
                        scope.put("view", v);
                        scope.put("easyView", View.this);
                        scope.put("hasFocus", hasFocus);
                        if (onFocusChange != null) {
                            executeBoxed("View.onFocusChange", onFocusChange, scope);
                        }
                        if (hasFocus && onFocusGain != null) {
                            executeBoxed("View.onFocusGain", onFocusGain, scope);
                        } else if (!hasFocus && onFocusLoss != null) {
                            executeBoxed("View.onFocusLoss", onFocusLoss, scope);
                        }
                    }
                });
            }
            if (persist != null) {
                persist.setupView(this, view);
            }
            //// Execute onInit
            if (onInit != null) {
                // onInit runs in the setup scope itself rather than a new one, so the view
                // variables put here stay in that scope.
                scope.put("_ThisView_", view);
                scope.put("view", view);
                scope.put("viewEasy", this);
                easy.execute(onInit, scope);
            }
            //// Process focus
            if (requestFocus != null && requestFocus) {
                // Focus is requested after the focus listener is installed, so a focus change
                // caused here can reach the focus actions. The values are bound after this and
                // after onInit.
                view.requestFocus();
            }
            //// Initial values
            setupValues(view, scope, map);
        }
    }

    private void reuse(android.view.View view, Scope scope) {
        // A reused view keeps its original map and listeners; only the value bindings are
        // replaced, using the new scope. onInit and requestFocus are not repeated.
        MapObject map = (MapObject) view.getTag();
        // The observers of the earlier binding are dropped before the values are bound again.
        executeRunnables((ArrayList<Runnable>) map.get(onDetachTag));
        setupValues(view, scope, map);
    }

    /**
     * Each property that has a source action is bound separately; an unset property is left as the
     * Android view has it.
     */
    protected void setupValues(final android.view.View view, final Scope scope, MapObject map) {

        if (backgroundColorValue != null) {
            valueSetup(view, backgroundColorValue, new Updater() {
                @Override
                public void update(android.view.View view, AppObject value, Scope scope) {
                    backgroundColorUpdate(view, value, scope);
                }
            }, scope);
        }

        if (clickableValue != null) {
            valueSetup(view, clickableValue, new Updater() {
                @Override
                public void update(android.view.View view, AppObject value, Scope scope) {
                    clickableUpdate(view, value, scope);
                }
            }, scope);
        }

        if (enabledValue != null) {
            valueSetup(view, enabledValue, new Updater() {
                @Override
                public void update(android.view.View view, AppObject value, Scope scope) {
                    enabledUpdate(view, value, scope);
                }
            }, scope);
        }

        if (visibilityValue != null) {
            valueSetup(view, visibilityValue, new Updater() {
                @Override
                public void update(android.view.View view, AppObject value, Scope scope) {
                    visibilityUpdate(view, value, scope);
                }
            }, scope);
        }
    }

    /**
     * Creates the list under the tag on first use and returns the list size after adding, for
     * example 1 on the first call for a tag.
     */
    public int addRunnable(android.view.View view, Runnable code, String tag) {
        MapObject map = (MapObject) view.getTag();
        ArrayList<Runnable> codes = (ArrayList<Runnable>) map.get(tag);
        if (codes == null) {
            codes = new ArrayList<Runnable>();
            map.put(tag, codes);
        }
        codes.add(code);
        return codes.size();
    }

    public void addOnDetach(android.view.View view, Runnable code) {
        addRunnable(view, code, onDetachTag);
    }

    public void addOnAttach(android.view.View view, Runnable code) {
        addRunnable(view, code, onAttachTag);
    }

    /**
     * The value is observed before the first update, so a change after that first read still
     * triggers a refresh. Notifications go through easy.executeOnMainThread before the updater
     * touches the view, while the first update runs on the calling thread.
     */
    public void valueSetup(final android.view.View view, final AppObject value, final Updater updater, final Scope scope) {
        final Observer observer = new Observer() {

            public void objectChanged(Object obs) {
                easy.executeOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        updater.update(view, value, scope);
                    }
                });
            }
        };
        value.observe(observer, scope);
        addOnDetach(view, new Runnable() {
            @Override
            public void run() {
                value.unobserve(observer, scope);
            }
        });
        updater.update(view, value, scope);
    }

    private void backgroundColorUpdate(android.view.View view, AppObject value, Scope scope) {
        // The AppObject argument is not used. The colour is recomputed from the action each time,
        // and the other three updaters work the same way.
        Object color = executeIfAction(backgroundColorValue, scope);
        populate_backgroundColor(view, color, scope);
    }

    private void clickableUpdate(android.view.View view, AppObject value, Scope scope) {
        Object val = executeIfAction(clickableValue, scope);
        populate_clickable(view, val, scope);
    }

    private void enabledUpdate(android.view.View view, AppObject value, Scope scope) {
        Object val = executeIfAction(enabledValue, scope);
        populate_enabled(view, val, scope);
    }

    private void visibilityUpdate(android.view.View view, AppObject value, Scope scope) {
        Object val = executeIfAction(visibilityValue, scope);
        populate_visibility(view, val, scope);
    }

    /**
     * The base view has no state to persist: this returns null and restoreState does nothing.
     */
    public String getStateForPersistence(android.view.View view) {
        return null;
    }

    public void restoreState(android.view.View view, String data) {

    }

    /**
     * The property name selects a public method on the runtime class, so subclasses can add
     * properties. For example, "enabled" calls populate_enabled(view, value, scope). An unknown
     * name gives "Invalid property", and an exception thrown inside the method is rethrown as an
     * AppError wrapping it.
     */
    public void populate(android.view.View view, String property, Object value, Scope scope) {
        if (debug != null) debug("populate property=" + property + ", value=" + value);
        final String methodName = "populate_" + property;
        try {
            Method method = this.getClass().getMethod(methodName, android.view.View.class, Object.class, Scope.class);
            method.invoke(this, view, value, scope);
        } catch (NoSuchMethodException ex) {
            if (debug != null) debug("Exception: " + ex.toString());
            throw new AppError("Invalid property: " + property);
        } catch (IllegalAccessException ex) {
            if (debug != null) debug("Exception: " + ex.toString());
            throw new AppError(ex);
        } catch (InvocationTargetException ex) {
            if (debug != null) debug("Exception: " + ex.toString());
            throw new AppError(ex.getTargetException());
        }
    }

    public void populate_backgroundColor(android.view.View view, Object value, Scope scope) {
        // null removes the background; Number, Color, ColorReference and String are accepted, and
        // any other type fails with an error naming that type.
        Object color = value;
        if (color == null) {
            view.setBackground(null);
        } else if (color instanceof Number) {
            // The low 32 bits are the colour; script numbers past 0x7fffffff are Doubles.
            view.setBackgroundColor((int) ((Number) color).longValue());
        } else if (color instanceof Color) {
            view.setBackgroundColor(((Color) color).getIntColor(scope));
        } else if (color instanceof ColorReference) {
            String ref = ((ColorReference) color).getReference();
            int intColor = easy.resources.getColor(easy.getIntRef(ref, "color"));
            view.setBackgroundColor(intColor);
        } else if (color instanceof String) {
            String s = (String) color;
            // A string starting with "#" is parsed as hex with alpha factor 1.0. Any other string
            // is looked up as a "color" resource name, and reference 0 means there is no such
            // resource.
            if (s.startsWith("#")) { // hex
                view.setBackgroundColor(Color.toIntColor(s, 1.0));
            } else { // resource reference (String)
                int intRef = easy.getIntRef(s, "color");
                if (intRef == 0) {
                    throw new AppObject.AppError("No color for name " + s);
                } else {
                    view.setBackgroundColor(easy.resources.getColor(intRef));
                }
            }
        } else {
            throw new AppError("Wrong value type for color: " + typeOf(color));
        }
    }

    public void populate_clickable(android.view.View view, Object value, Scope scope) {
        // null leaves clickable unchanged; any other non-Boolean value fails.
        if (value instanceof Boolean) {
            view.setClickable((Boolean) value);
        } else if (value != null) { // do not set if null
            throw new AppError("Invalid type for clickable: " + typeOf(value));
        }
    }

    public void populate_enabled(android.view.View view, Object value, Scope scope) {
        // Unlike clickable, a null value fails here too.
        if (value instanceof Boolean) {
            view.setEnabled((Boolean) value);
        } else {
            throw new AppError("Wrong value type for enabled: " + typeOf(value));
        }
    }

    public void populate_visibility(android.view.View view, Object value, Scope scope) {
        // An Integer goes to Android as is (VISIBLE 0, INVISIBLE 4, GONE 8), and a Boolean maps
        // true to VISIBLE and false to GONE. Other types, including Double, fail.
        if (value instanceof Integer) {
            view.setVisibility((int) value);
        } else if (value instanceof Boolean) {
            boolean b = (boolean) value;
            view.setVisibility(b ? android.view.View.VISIBLE : android.view.View.GONE);
        } else {
            throw new AppError("Wrong value type for visibility: " + typeOf(value));
        }
    }

    @Override
    public void setupRemoteView(final android.widget.RemoteViews remote, final Scope scope, State state) {
        if (debug != null) debug("Setup as a remote view");
        if (onClick != null) {
            // State is needed because the receiver's unregistration is attached to it as clean-up.
            if (state == null) {
                throw new AppObject.AppError("Cannot use onClick in this context", "onClick");
            }
            if (debug != null) debug("Setup onClick");
            // Example: id "ok" gives action "click.ok". The intent is limited to this app's
            // package and is matched by the receiver filtering on the same action.
            final String action = "click." + getId();
            android.content.Intent intent = new android.content.Intent(action);
            intent.setPackage(easy.context.getPackageName());
            // Every view uses request code 1 and the immutable flag alone. Their PendingIntents
            // still differ because each has its own action.
            PendingIntent pi = PendingIntent.getBroadcast(easy.appContext, 1, intent, PendingIntent.FLAG_IMMUTABLE);
            remote.setOnClickPendingIntent(getIntId(), pi);
            // One scope serves every click; each broadcast puts the RemoteViews into it before
            // onClick runs.
            final Scope newScope = makeNewScope(scope);
            final BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, android.content.Intent intent) {
                    newScope.put("_remoteViews_", remote);
                    executeBoxed("onClick", onClick, newScope);
                }
            };
            // The clean-up swallows any error, so it also runs quietly when the receiver is
            // already gone.
            state.addCleanUp(new Runnable() {
                @Override
                public void run() {
                    try {
                        easy.appContext.unregisterReceiver(receiver);
                    } catch (Throwable e) {
                        // Receiver was not registered or already unregistered
                    }
                }
            });
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            // The overload with an export flag exists from API 33 (TIRAMISU).
            // RECEIVER_NOT_EXPORTED keeps the receiver from getting broadcasts sent by other apps.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                easy.appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                easy.appContext.registerReceiver(receiver, filter);
            }
        }
    }

    public String getLayoutTag() {
        return "View";
    }

    /**
     * Same key as the "_ThisView_" literal that every handler puts into its scope.
     */
    public static final String THIS_VIEW = "_ThisView_";
}
