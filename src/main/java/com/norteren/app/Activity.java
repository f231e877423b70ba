/*
 * Activity node. During setup it indexes its named features, sets them up and runs them, sets up
 * its content view and applies the layout. At build time it adds an activity entry to the
 * manifest. Features run before the default layout is applied, and an action that calls either
 * setContentView method marks the content as set, so the default layout is then skipped. The
 * content view is either a View node, whose layout is set by id and whose Android view is bound
 * through runAfterSetup, or a LayoutReference, whose layout is inflated.
 */
package com.norteren.app;

import android.util.Log;

import com.norteren.ab.easy.Easy;
import com.norteren.ab.easy.Scope;
import com.norteren.ab.easy.build.GenManager;
import com.norteren.app.activity.Features;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class Activity extends com.norteren.app.app.Feature {
    public Features features;
    public AppObject contentView;
    public AppObject drawer;
    /**
     * A later feature with the same name replaces an earlier one.
     */
    private HashMap<String,AppObject> nameToFeature = new HashMap<>();
    private boolean decorSet;
    private boolean contentViewSet;
    /**
     * Guards against setting up contentView twice, since both setupChildren and setContentView may
     * do it.
     */
    private boolean contentViewFieldSetup;
    public String genLayoutId;

    @Override
    public void setup(Easy easy) {
        easy.easyActivity = this;
        if (features != null) features.visitItems(new List.ListItemVisitor() {
            @Override
            public boolean visit(Object item, int index, List list) {
                AppObject obj = (AppObject) item;
                Object name = obj.getField("name");
                if (name != null) {
                    nameToFeature.put(name.toString(), obj);
                }
                return false;
            }
        });
        super.setup(easy);
    }

    @Override
    public boolean skipChildSetup(String name) {
        // These two children are set up by setupChildren in a fixed order, so the generic child
        // setup must skip them.
        return "features".equals(name) || "contentView".equals(name);
    }

    @Override
    public void setupChildren() {
        final Scope scope = easy.getGlobal();
        if (features != null) features.visitItems(new List.ListItemVisitor() {
            @Override
            public boolean visit(Object item, int index, List list) {
                AppObject feature = (AppObject) item;
                // Features are set up and, when they are actions, run in list order in the global
                // scope.
                feature.setup(easy);
                if (feature instanceof Action) {
                    Action action = (Action) feature;
                    executeBoxed("Activity.features", action, scope);
                }
                return false;
            }
        });
        else Log.i("Activity", "No features");
        super.setupChildren();
        if (!contentViewFieldSetup && contentView != null) {
            contentViewFieldSetup = true;
            contentView.setup(easy);
        }
        // Skipped when a feature action already set the content.
        if (!contentViewSet) setContentView(scope);
    }

    public void setContentView(final Scope scope) {
        contentViewSet = true;
        if (!contentViewFieldSetup) {
            if (contentView != null) contentView.setup(easy);
            contentViewFieldSetup = true;
        }
        String ref;
        // A generated layout id takes precedence; otherwise contentView must be a LayoutReference
        // for the cast to hold. Without either there is no layout to set.
        if (genLayoutId != null) ref = "@layout/" + genLayoutId;
        else ref = contentView == null ? null : ((LayoutReference) contentView).ref;
        if (ref != null) {
            // Example: genLayoutId "main" gives "@layout/main", which easy resolves to the
            // layout's int id.
            final int id = easy.getIntRef(ref, "layout");
            if (contentView instanceof View) {
                easy.activity.setContentView(id);
                decorSet = true;
                final View cv = (View) contentView;
                String viewId = cv.getId();
                // The node's id is needed to find its Android view inside the layout just set.
                if (viewId == null) {
                    throw new AppError("The contentView has no id", "contentView");
                }
                int intId = easy.getIntRef(viewId, "id");
                if (intId > 0) {
                    final android.view.View view = easy.activity.findViewById(intId);
                    if (view == null) {
                        throw new AppError("View not found for id=" + viewId);
                    } else {
                        // Binding waits until setup finishes, so setupView sees the fully set up
                        // activity.
                        easy.runAfterSetup(new Runnable() {
                            
                            @Override
                            public void run() {
                                cv.setupView(view, scope);
                            }
                        });
                    }
                } else {
                    throw new AppError("Id resource not found for name=" + viewId + ", view.id=" + cv.id + ", view._id=" + cv.id_);
                }

            } else if (contentView instanceof LayoutReference) {
                final android.view.View view
                        = easy.activity.getLayoutInflater().inflate(id, null);
                easy.activity.setContentView(view);
                final LayoutReference lr = (LayoutReference) contentView;
                easy.runAfterSetup(new Runnable() {
                    
                    @Override
                    public void run() {
                        lr.setupView(view, scope);
                    }
                });
            }
        }
    }

    /**
     * With ignoreDecor the view replaces the whole content. Otherwise the decor layout is applied
     * first if needed, and the view replaces the children of the FrameLayout named contentHolder.
     * If that holder is absent, the view becomes the whole content.
     */
    public void setContentView(android.view.View view, Scope scope, boolean ignoreDecor) {
        contentViewSet = true;
        if (view != null) {
            if (ignoreDecor) easy.activity.setContentView(view);
            else {
                if (!decorSet) setContentView(scope);
                android.widget.FrameLayout ch = (android.widget.FrameLayout) easy.activity.findViewByName("contentHolder");
                if (ch != null) {
                    ch.removeAllViews();
                    ch.addView(view);
                } else {
                    Log.i("Activity", "The content holder not found");
                    easy.activity.setContentView(view);
                }
            }
        }
    }

    /**
     * A null type matches any feature. Otherwise a feature of another class gives null, as does an
     * unknown name.
     */
    public AppObject findFeature(String name, Class<? extends AppObject> type) {
        Object obj = nameToFeature.get(name);
        if (obj != null && (type == null || type.isAssignableFrom(obj.getClass())))
            return (AppObject) obj;
        else return null;
    }

    public AppObject findFeature(String name) {
        return nameToFeature.get(name);
    }

    @Override
    public void generate(GenManager manager, Map<String, Object> extra) {
        // The library set keeps one copy however many activities add it.
        manager.addLibrary("support4.dex");
        BuildInfo data = new BuildInfo();
        data.elem = manager.manifest.createActivity();
        // The app's activity classes are named after their node, in the app's package.
        data.elem.setAttribute("android:name", "." + name);

    }

    protected void generateLayout(GenManager manager, BuildInfo data) {
        generateLayoutView(manager, data);
    }

    protected Object generateLayoutView(GenManager manager, BuildInfo data) {
        return null;
    }

    /**
     * With a drawer, resolve checks that it is a Drawer, throwing BuildError otherwise. A
     * DrawerLayout with id drawer_layout is then built holding the content parent first and the
     * drawer second. Without a drawer, the content parent is returned alone.
     */
    protected Object generateDrawerLayout(GenManager manager, BuildInfo data) {
        Object o;
        if (drawer != null) {
            Drawer drawer = manager.resolve(this.drawer, Drawer.class, this.drawer);
            DrawerLayout layout = new DrawerLayout();
            o = layout;
            layout.id = "drawer_layout";
            layout.views.add(generateContentParent(manager, data));
            layout.views.add(generateDrawer(manager, data));
        } else {
            o = generateContentParent(manager, data);
        }
        return o;
    }

    protected Object generateContentParent(GenManager manager, BuildInfo data) {
        return null;
    }

    protected Object generateDrawer(GenManager manager, BuildInfo data) {
        return null;
    }

    private class BuildInfo {

        Element elem;
    }

}
