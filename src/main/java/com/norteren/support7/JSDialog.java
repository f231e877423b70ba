package com.norteren.support7;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.norteren.ab.AdvancedWebView;
import com.norteren.ab.Utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Alert dialog API for JavaScript
 * 
 * This class allows you to create and display an Alert Dialog.
 * 
 * Methods in this class always return immediately before an action is finished.
 * 
 * The content of the dialog is specified by the options parameter.
 * 
 * Dialog can contain an HTML WebView. Inside that WebView the `_ThisDialog_`
 * object gives access to the dialog result.
 * 
 * ## Events
 * The following events are fired on the WebView that owns this object:
 * - `DialogCreated` - dialog is created; the detail is `{"name":...}`.
 * - `DialogDismissed` - dialog is closed; the detail is the dialog result.
 * 
 * The WebView inside the dialog receives `DialogShown` and `DialogDismissed`.
 */
public class JSDialog {

  /**
   * Dialogs by name.
   */
  private final Map<String, AlertDialog> map = Collections.synchronizedMap(new HashMap<String, AlertDialog>());
  /**
   * Used to post actions to the UI thread.
   */
  private final Activity activity;
  private final AdvancedWebView webView;

  public JSDialog(WebView webView) {
    // The owning WebView must be an AdvancedWebView, because events are fired through it.
    this.webView = (AdvancedWebView) webView;
    activity = Utils.toActivity(webView.getContext());
  }

  /**
   * Returns true only when a new dialog is started. An existing one is reused, and its options are
   * ignored.
   */
  @JavascriptInterface
  public boolean create(final String name, final String json, boolean show) {
    if (!map.containsKey(name)) {
      createNew(name, json, show);
      return true;
    }
    if (show)
      show(name);
    return false;
  }

  private static class ThisDialog {

    AdvancedWebView webView;
    JSONObject options;
    JSONObject result;
    AlertDialog dialog;
    Activity activity;

    @JavascriptInterface
    public void dismiss() {
      // JavaScript interface methods run on a WebView background thread, so dismissal is posted to
      // the UI thread.
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          dialog.dismiss();
        }
      });
    }

    @JavascriptInterface
    public void putObject(String name, String object) {
      // Malformed JSON is silently ignored here and in putArray, leaving any previous value under
      // `name` in place.
      try {
        result.put(name, new JSONObject(object));
      } catch (JSONException e) {
      }
    }

    @JavascriptInterface
    public void putArray(String name, String array) {
      try {
        result.put(name, new JSONArray(array));
      } catch (JSONException e) {
      }
    }

    @JavascriptInterface
    public void putString(String name, String value) {
      try {
        result.put(name, value);
        Log.i("JSDialog", "Put name=" + name + ", value=" + value);
      } catch (JSONException e) {
        // JSONException here comes from a null `name` or, in putFloat, a NaN or infinite value. It
        // is rethrown as an Error instead of being ignored.
        throw new Error(e);
      }
    }

    @JavascriptInterface
    public void putInt(String name, int value) {
      try {
        result.put(name, value);
        Log.i("JSDialog", "Put name=" + name + ", value=" + value);
      } catch (JSONException e) {
        throw new Error(e);
      }
    }

    @JavascriptInterface
    public void putFloat(String name, float value) {
      try {
        result.put(name, value);
        Log.i("JSDialog", "Put name=" + name + ", value=" + value);
      } catch (JSONException e) {
        throw new Error(e);
      }
    }

    @JavascriptInterface
    public void putBoolean(String name, boolean value) {
      try {
        result.put(name, value);
        Log.i("JSDialog", "Put name=" + name + ", value=" + value);
      } catch (JSONException e) {
        throw new Error(e);
      }
    }

    @JavascriptInterface
    public Object get(String name) {
      try {
        return result.get(name);
      } catch (JSONException e) {
        return null;
      }
    }

    @JavascriptInterface
    public String getObject(String name) {
      try {
        return result.getJSONObject(name).toString();
      } catch (JSONException e) {
        return null;
      }
    }

    @JavascriptInterface
    public String getArray(String name) {
      try {
        return result.getJSONArray(name).toString();
      } catch (JSONException e) {
        return null;
      }
    }

    @JavascriptInterface
    public String getString(String name) {
      try {
        return result.getString(name);
      } catch (JSONException e) {
        return null;
      }
    }

    @JavascriptInterface
    public boolean getBoolean(String name) {
      try {
        // Missing or non-boolean values give false. The strings "true" and "false" are accepted.
        return result.getBoolean(name);
      } catch (JSONException e) {
        return false;
      }
    }

    @JavascriptInterface
    public int getInt(String name) {
      try {
        // Numeric strings and doubles are coerced, e.g. "3" gives 3 and 2.7 gives 2. A missing or
        // non-numeric value gives 0, which cannot be told apart from a stored 0.
        return result.getInt(name);
      } catch (JSONException e) {
        return 0;
      }
    }

    @JavascriptInterface
    public double getFloat(String name) {
      try {
        return result.getDouble(name);
      } catch (JSONException e) {
        return 0;
      }
    }
  }
  /**
   * A fixed id lets fireEvent find the dialog's WebView with findViewById. Each dialog has its own
   * window, so the same id does not clash between dialogs.
   */
  private static final int WEBVIEW_ID = 1233445;

  /**
   * Create a new alert dialog;
   * 
   * On a non-UI thread.
   * 
   * The dialog is given a `name`, with which it can later by shown or dismissed.
   * 
   * The `options` argument specifies title, message, buttons, etc.
   * The fields are:
   * 
   * ### Individual fields
   * `cancellable` (Boolean) - dialog can by dismissed by pressing Back.
   * 
   * `title` (`String`) - title of the dialog.
   * 
   * `message` (`String`) - message in the dialog, below title.
   * 
   * `url` (`String`) - URL to open in the content of the dialog.
   *
   * `arg` (`String`) - `argument` property of the WebView inside the dialog.
   * 
   * `disablePositiveButton` (`Boolean`) - disable the positive button when the
   * dialog is shown; it is enabled again when a list item is clicked.
   * 
   * `dismissOnItemClick` (`Boolean`) - when user clicks on a list item, the dialog will 
   * close.
   * 
   * `matchParent` (`Boolean`) - make the dialog width and height the same
   * as the screen size (0 margin).
   * 
   * `background` (`String`) - background drawable for the dialog.
   * If `null` then clear background. If undefined, then do not set.
   * 
   * ### Buttons
   * `positiveButton` (`String`) - text of the ok button.
   * 
   * `negativeButton` (`String`) - text of the cancel button.
   * 
   * `neutralButton` (`String`) - text of the third button.
   * 
   * After user clicks on any of the positive, negative or neutral buttons,
   * the `button` field of the result is set to "neutral", "negative" or
   * "positive" accordingly.
   * 
   * ### List items
   * `list` (`Array of Strings`) - text on the items in the list to show.
   * 
   * `checked` - index of the selected item or array of indices for checkboxes.
   * When a single item is clicked, the field `checked` of the result is set
   * to its index.
   * 
   * ### Theme
   * `theme` (`String`) - resource name of the theme of the dialog.
   * 
   * `width` (`int`) - width of the dialog in density independent pixels.
   * `height` (`int`) - height of the dialog in density independent pixels.
   * Values that are not positive leave the size unchanged.
   * 
   * @param name - the name of the dialog
   * @param json - json string with different properties of the dialog.
   * @param show - show after creating.
   */
  @JavascriptInterface
  public void createNew(final String name, final String json, final boolean show) {
    // The old entry is dropped at once, but the new dialog is only stored later on the UI thread,
    // so show, dismiss and fireEvent for this name return false until then. If the JSON fails to
    // parse, nothing replaces it.
    if (map.containsKey(name))
      map.remove(name);
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        try {
          final JSONObject result = new JSONObject();
          result.put("name", name);
          JSONObject options = new JSONObject(json);
          String themeName = options.optString("theme", null);
          // 0 is kept when `theme` is absent or names no style, and the builder then falls back to
          // the activity's default dialog theme.
          int themeResource = 0;
          // Only dialogs created with a `url` contain this view, so fireEvent does nothing for the
          // others. It still returns true for them.
          if (themeName != null)
            themeResource = activity.getResources().getIdentifier(themeName, "style", activity.getPackageName());
          AlertDialog.Builder builder = new AlertDialog.Builder(activity, themeResource);
          // By default the dialog can be dismissed with Back, and that dismissal also fires
          // DialogDismissed.
          boolean cancellable = options.optBoolean("cancellable", true);
          builder.setCancelable(cancellable);
          String title = options.optString("title", null);
          if (title != null)
            builder.setTitle(title);
          String message = options.optString("message", null);
          if (message != null)
            builder.setMessage(message);
          final ThisDialog thisDialog = new ThisDialog();
          final boolean disablePositiveButton
            = options.optBoolean("disablePositiveButton", false);
          String positiveButton = options.optString("positiveButton", null);
          if (positiveButton != null)
            builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                try {
                  result.put("button", "positive");
                } catch (JSONException ex) {
                }
              }
            });
          String negativeButton = options.optString("negativeButton", null);
          if (negativeButton != null)
            builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                try {
                  result.put("button", "negative");
                } catch (JSONException ex) {
                }
              }
            });
          String neutralButton = options.optString("neutralButton", null);
          if (neutralButton != null)
            builder.setNeutralButton(neutralButton, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                try {
                  result.put("button", "neutral");
                } catch (JSONException ex) {
                }
              }
            });
          String url = options.optString("url", null);
          if (url != null) {
            AdvancedWebView awv = new AdvancedWebView(builder.getContext());
            awv.setId(WEBVIEW_ID);
            awv.setStartURL(url);
            // The WebView is marked with setIsEditor(true) before it is added to the dialog.
            awv.setIsEditor(true);
            String arg = options.optString("arg", null);
            if (arg != null) {
              awv.setArgument(arg);
            }
            awv.addJavascriptInterface(thisDialog, "_ThisDialog_");
            thisDialog.webView = awv;
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.MATCH_PARENT
            );
            awv.setLayoutParams(lp);
            builder.setView(awv);
          }
          JSONArray jarray = options.optJSONArray("list");
          if (jarray != null) {
            final int n = jarray.length();
            final CharSequence strings[] = new CharSequence[n];
            for (int i = 0; i < n; i++)
              strings[i] = jarray.getString(i);
            Object checked = options.opt("checked");
            final boolean dismissOnItemClick = options.optBoolean("dismissOnItemClick", false);
            if (checked == null)
              builder.setItems(strings, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                  result.remove("checked");
                  try {
                    result.put("checked", which);
                  } catch (JSONException ex) {
                  }
                  // Dismissing takes precedence, so the positive button is re-enabled only when
                  // the dialog stays open.
                  if (dismissOnItemClick)
                    dialog.dismiss();
                  else if (disablePositiveButton) {
                    AlertDialog ad = (AlertDialog) dialog;
                    Button b = ad.getButton(AlertDialog.BUTTON_POSITIVE);
                    // getButton returns null when no `positiveButton` text was given.
                    if (b != null)
                      b.setEnabled(true);
                  }
                }
              });
            else if (checked instanceof JSONArray) {
              final boolean[] states = new boolean[n];
              JSONArray checkedItems = (JSONArray) checked;
              for (int i = 0, nc = checkedItems.length(); i < nc; i++) {
                // Entries that are not integers read as -1 and, like out-of-range indices, are
                // ignored. For example, [0, 7, "x"] with 3 items checks only item 0.
                int index = checkedItems.optInt(i, -1);
                if (index >= 0 && index < n)
                  states[index] = true;
              }
              builder.setMultiChoiceItems(strings, states,
                new DialogInterface.OnMultiChoiceClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which,
                    boolean isChecked) {
                    // The result holds the indices of the checked items as `checked`.
                    states[which] = isChecked;
                    JSONArray indices = new JSONArray();
                    for (int i = 0; i < n; i++)
                      if (states[i])
                        indices.put(i);
                    try {
                      result.put("checked", indices);
                    } catch (JSONException ex) {
                    }
                  }
                });
            } else {
              // A non-numeric `checked` gives -1, meaning no preselected item. An index past the
              // end is also turned into -1, e.g. with 3 items `checked: 5` becomes -1. Negative
              // values are passed through unchanged.
              int index = options.optInt("checked", -1);
              if (index >= n)
                index = -1;
              builder.setSingleChoiceItems(strings, index,
                new DialogInterface.OnClickListener() {

                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    result.remove("checked");
                    try {
                      result.put("checked", which);
                    } catch (JSONException ex) {
                    }
                    if (dismissOnItemClick)
                      dialog.dismiss();
                    else if (disablePositiveButton) {
                      AlertDialog ad = (AlertDialog) dialog;
                      Button b = ad.getButton(AlertDialog.BUTTON_POSITIVE);
                      if (b != null)
                        b.setEnabled(true);
                    }
                  }
                });
            }

          }
          final boolean matchParent = options.optBoolean("matchParent", false);
          final AlertDialog dialog = builder.create();
          thisDialog.dialog = dialog;
          thisDialog.result = result;
          thisDialog.options = options;
          thisDialog.activity = activity;
          final int width = options.optInt("width", -1);
          final int height = options.optInt("height", -1);
          dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
              // The inner WebView is notified first with an empty detail. Only the owning WebView
              // receives the result, which holds `name` and possibly `button` and `checked`.
              if (thisDialog.webView != null)
                thisDialog.webView.fireEventNow("DialogDismissed", "{}");
              webView.fireEvent("DialogDismissed", result.toString());
              // hide the soft keyboard
              webView.post(new Runnable() {
                @Override
                public void run() {
                  InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                  View v = activity.getCurrentFocus();
                  // With nothing focused, a fresh unattached View stands in, so imm is still
                  // called with that view's window token.
                  if (v == null)
                    v = new View(activity);
                  imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
              });
            }
          });
          map.put(name, dialog);
          JSONObject dcResult = new JSONObject();
          dcResult.put("name", name);
          final String background = options.optString("background", null);
          // This must be tested before `background` is used: for a JSON null, optString returns
          // the text "null" rather than the fallback, so `{"background": null}` would otherwise be
          // looked up as a drawable called "null".
          final boolean clearBackground = options.opt("background") == JSONObject.NULL;
          webView.fireEvent("DialogCreated", dcResult.toString());
          dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
              if (matchParent) {
                android.view.WindowManager.LayoutParams lp
                  = new android.view.WindowManager.LayoutParams();

                // The current window attributes are copied so that only the size changes and the
                // other attributes are kept.
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                dialog.show();
                dialog.getWindow().setAttributes(lp);
              }
              if (clearBackground)
                dialog.getWindow().setBackgroundDrawable(null);
              else if (background != null) {
                int resourceId = activity.getResources().getIdentifier(background, "drawable", activity.getPackageName());
                // A background name that matches no drawable leaves the window background
                // unchanged.
                if (resourceId != 0)
                  dialog.getWindow().setBackgroundDrawableResource(resourceId);
              }
              // A button click records its name before the dialog closes itself, so
              // DialogDismissed carries it. It is cleared on every show so a reshown dialog does
              // not report the previous click. `checked` is not cleared here.
              result.remove("button");
              // Buttons exist only once the dialog is shown, so disabling has to happen here. It
              // is redone on each show, even if an item click enabled the button earlier.
              if (disablePositiveButton) {
                Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (positive != null)
                  positive.setEnabled(false);
              }
              // This runs after the matchParent block and copies the current attributes, so a
              // positive width or height overrides MATCH_PARENT on that axis only.
              if (width > 0 || height > 0) {
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                lp.copyFrom(window.getAttributes());
                if (width > 0)
                  lp.width = convertDpToPixels(width);
                if (height > 0)
                  lp.height = convertDpToPixels(height);
                window.setAttributes(lp);
              }
              if (thisDialog.webView != null)
                thisDialog.webView.fireEventNow("DialogShown", "{}");
            }
          });
          // When `show` is false, the dialog is only stored, and a later show(name) displays it.
          if (show)
            dialog.show();
        } catch (JSONException ex) {
        }
      }
    });
  }

  /**
   * Show the dialog with specified name, which was previously either created
   * or hidden.
   * 
   * On a non-UI thread.
   * 
   * @param name of the dialog.
   * @return true if a dialog with this name exists.
   */
  @JavascriptInterface
  public boolean show(final String name) {
    final AlertDialog dialog = map.get(name);
    if (dialog == null)
      return false;
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        dialog.show();
      }
    });
    return true;
  }

  /**
   * Dismiss the dialog with specified name.
   * 
   * On a non-UI thread.
   *
   * @param name of the dialog.
   * @return true if a dialog with this name exists.
   */
  @JavascriptInterface
  public boolean dismiss(final String name) {
    final AlertDialog dialog = map.get(name);
    // An unknown name returns false without posting any action to the UI thread.
    if (dialog == null)
      return false;
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        dialog.dismiss();
      }
    });
    return true;
  }

  /**
   * Fire an event to the WebView of the dialog with specified name.
   *
   * @param name - of the dialog
   * @param json - Javascript Object JSON notation, the detail of the event.
   * @return true if a dialog with this name exists.
   */
  @JavascriptInterface
  public boolean fireEvent(final String name, final String json) {
    final AlertDialog dialog = map.get(name);
    if (dialog == null)
      return false;
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // The event type is the dialog's name, and `json` is the detail.
        final AdvancedWebView awv = dialog.findViewById(WEBVIEW_ID);
        if (awv != null)
          awv.fireEvent(name, json);
      }
    });
    return true;
  }

  /**
   * Convert from Density Independent Pixels to simple pixels as usual.
   * 
   * @param dp - Density Independent Pixels
   * @return pixels - number of simple pixels
   */
  public static int convertDpToPixels(float dp) {
    // System metrics are used, not those of the activity. At 480 dpi the factor is 480 / 160 = 3,
    // so 100 dp gives 300 px. A fraction such as 0.5 px rounds up to 1.
    DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
    int dpi = metrics.densityDpi;
    float defaultDensity = DisplayMetrics.DENSITY_DEFAULT;
    float px = dp * (dpi / defaultDensity);
    return Math.round(px);
  }
}
