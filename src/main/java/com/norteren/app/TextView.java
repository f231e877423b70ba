/*
 * Binds a text view's text and text color to actions, and forwards text-change and editor-action
 * events to actions. setupValues registers updaters through valueSetup that evaluate textValue and
 * textColorValue and apply them to the widget. setupView attaches a listener only for each event
 * action that is set, and each run gets a fresh scope carrying the view. The current text is also
 * the state saved and restored for persistence.
 */
package com.norteren.app;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;

import com.norteren.ab.easy.MapObject;
import com.norteren.ab.easy.Scope;

public class TextView extends View {
    public Action textValue;
    public Action textColorValue;
    public Action onTextChange;
    public Action onEditorAction;

    /**
     * Evaluates textValue rather than the value argument, with "" as the default, so the view is
     * never handed a null string here.
     */
    private void textUpdate(android.view.View view, AppObject value, Scope scope) {
        String text = evalToString(textValue, "", scope);
        if (debug != null) debug("textValue evaluated to '" + text + "'");
        ((android.widget.TextView)view).setText(text);
    }

    private void textColorUpdate(android.view.View view, AppObject value, Scope scope) {
        Integer color = evalToIntColor(textColorValue, null, scope);
        if (debug != null) debug("textColorValue evaluated to " + color);
        // The color has no default, so a null result raises AppError naming textColorValue before
        // setTextColor would unbox null.
        if (color == null) throw new AppError("Color is null", "textColorValue");
        ((android.widget.TextView)view).setTextColor(color);
    }

    public void setupView(final android.view.View view, Scope scope) {
        super.setupView(view, scope);
        android.widget.TextView theView = (android.widget.TextView)view;
        if (onTextChange != null)
            theView.addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                // Only onTextChanged runs the action; the before and after hooks are empty.
                @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Scope scope = makeNewScope();
                    scope.put("_ThisView_", view);
                    scope.put("view", view);
                    // start, before and count describe the replaced range. Typing one character at
                    // position 3 gives start 3, before 0 and count 1.
                    scope.put("text", s);
                    scope.put("start", start);
                    scope.put("before", before);
                    scope.put("count", count);
                    easy.execute(onTextChange, scope);
                }
                @Override public void afterTextChanged(Editable s) {
                }
            });
        if (onEditorAction != null)
            theView.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {
                @Override public boolean onEditorAction(android.widget.TextView v, int actionId, KeyEvent event) {
                    Scope scope = makeNewScope();
                    scope.put("_ThisView_", view);
                    scope.put("view", view);
                    scope.put("actionId", actionId);
                    scope.put("event", event);
                    easy.execute(onEditorAction, scope);
                    // The listener returns the action's result as a boolean, defaulting to true,
                    // which tells the widget the editor action was handled.
                    return evalToBoolean(scope.result(), true, scope);
                }
            });
    }

    @Override protected void setupValues(android.view.View view, Scope scope, MapObject mapObject) {
        super.setupValues(view, scope, mapObject);
        if (textValue != null)
            valueSetup(view, textValue, new Updater () {
                public void update(android.view.View view, AppObject value, Scope scope) {
                    textUpdate(view, value, scope);
                }
            }, scope);
        if (textColorValue != null)
            valueSetup(view, textColorValue, new Updater () {
                public void update(android.view.View view, AppObject value, Scope scope) {
                    textColorUpdate(view, value, scope);
                }
            }, scope);
    }

    public void populate_text(android.view.View view, Object value, Scope scope) {
        // Unlike the updaters, this checks the view type before casting; a null value clears the
        // text.
        if (!(view instanceof android.widget.TextView))
            throw new AppError("Wrong view type: " + typeOf(view)); 
        ((android.widget.TextView)view).setText(value == null ? null : value.toString());
    }

    @Override
    public String getStateForPersistence(android.view.View view) {
        // toString drops any spans, so only plain text is saved and later restored.
        return ((android.widget.TextView) view).getText().toString();
    }

    @Override
    public void restoreState(android.view.View view, String data) {
        ((android.widget.TextView) view).setText(data);
    }
}
