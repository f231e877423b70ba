/*
 * Subclasses the AndroidX swipe-to-refresh layout so that a pull gesture is reported to the
 * activity's JavaScript side; both constructors install the same listener.
 */
package com.norteren.support4;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.norteren.ab.JSActivity;
import com.norteren.ab.JSActivityProvider;
import com.norteren.ab.Utils;

/**
 * Extends google's SwipeRefreshLayout. Fires the "SwipeRefresh" event when user
 * swipes refresh
 *
 */
public class SwipeRefreshLayout extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout {


    public SwipeRefreshLayout(Context context) {
        super(context);
        init();
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Nothing is sent when the hosting activity does not provide a JSActivity.
                Activity act = Utils.toActivity(getContext());
                if (act instanceof JSActivityProvider) {
                    JSActivity a = (JSActivity) ((JSActivityProvider)act).getJSActivity();
                    int id = getId();
                    String detail = "{}";
                    // A view without a positive id, such as one with no id set, sends "{}"; an id
                    // of 42 sends {"id":42}.
                    if (id > 0) {
                        detail = "{\"id\":"+id+"}";
                    }
                    a.fireEvent("SwipeRefresh", detail);
                }
            }
        });
    }
}
