/*
 * Before each test it starts a Main and takes its Easy. Helpers then revive nodes from JSON,
 * install a feature list as the app definition, run action nodes and drain the main looper. Nodes
 * are always set up with the current easy, so nodes built before restart belong to the old
 * instance.
 */
package co.za.alvono.profiles;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import com.norteren.ab.easy.Easy;
import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;
import com.norteren.app.App;
import com.norteren.app.AppObject;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Base of the tests that run app-definition nodes: Main is started as the launcher starts it, and
 * nodes are built from JSON (single quotes allowed) and set up with its Easy, as Easy sets up the
 * definition's own nodes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class EasyTest {
    protected ActivityController<Main> controller;
    protected Main activity;
    protected Easy easy;

    @Before
    public void startMain() {
        // setup drives the activity through create, start and resume to visible, as a launch does.
        controller = Robolectric.buildActivity(Main.class).setup();
        activity = controller.get();
        // Each start gives a new Easy, so tests read easy again after restart instead of keeping
        // an old reference.
        easy = activity.getEasy();
    }

    /** Ends Main as Android ends it and starts it anew, with a new Easy. */
    protected void restart() {
        controller.pause().stop().destroy();
        startMain();
    }

    @SuppressWarnings("unchecked")
    protected <T extends AppObject> T node(String json) throws JSONException {
        // Because the cast is unchecked, a wrong expected type fails only where the node is used.
        T node = (T) AppObject.revive(new JSONObject(json));
        node.setup(easy);
        return node;
    }

    /**
     * Makes these features the app definition's own (as Easy.initApp and App.setup do), so that
     * nodes that look features up by name find them.
     */
    protected App define(String features) throws JSONException {
        // The features are wrapped in an App node, e.g. define("{_type:'X'}") revives
        // {_type:'App', features:{_type:'app.Features', list_:[{_type:'X'}]}}.
        App app = (App) AppObject.revive(new JSONObject("{_type:'App', features:{_type:'app.Features', list_:["
                + features + "]}}"));
        // Replaces any app defined earlier in the same test.
        easy.app = app;
        app.setup(easy);
        return app;
    }

    /** The FrameLayout contentHolder of main_layout, where tests put their views. */
    protected FrameLayout holder() {
        // Null if main_layout has no contentHolder; the cast fails if it is not a FrameLayout.
        return (FrameLayout) activity.findViewByName("contentHolder");
    }

    protected Scope scope() {
        return new Scope(easy);
    }

    /** Runs the action node in a new scope and gives the scope's result. */
    protected Object run(String json) throws JSONException {
        Scope scope = scope();
        easy.execute((Action) node(json), scope);
        return scope.result();
    }

    protected void idle() {
        // Runs the tasks on the main looper that are due now, such as those posted with
        // runOnUiThread.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
