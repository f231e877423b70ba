/*
 * Root node of an app. Its setup walks the features list once, indexing features by their "name"
 * field and setting each up according to its kind. Its generate asks each feature, in list order,
 * to write its part of the build. Lookups by name use the index, so when two features share a name
 * the later one wins. findAllFeatures instead scans the list and returns every match.
 */
package com.norteren.app;

import com.norteren.ab.easy.Easy;
import com.norteren.ab.easy.Scope;
import com.norteren.ab.easy.build.GenManager;
import com.norteren.app.app.Features;
import com.norteren.app.app.Packaging;
import com.norteren.app.app.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class App extends AppObject {
    public Settings settings;
    public Packaging packaging;
    public Features features;
    private HashMap<String,AppObject> nameToFeature = new HashMap<>();

    @Override
    public void setup(Easy easy) {
        super.setup(easy);
        final Scope scope = easy.getGlobal();
        features.visitItems(new List.ListItemVisitor() {
            @Override
            public boolean visit(Object item, int index, List list) {
                AppObject obj = (AppObject) item;
                Object name = obj.getField("name");
                if (name != null) {
                    nameToFeature.put(name.toString(), obj);
                }
                // Features that ask for it are set up here. Among the rest, only scripts get
                // setup, and they also run at once in the global scope; receivers only get
                // appSetup.
                if (obj.alwaysSetup()) obj.setup(easy);
                else {
                    if (obj instanceof Script) {
                        obj.setup(easy);
                        easy.execute((Script) obj, scope);
                    } else if (obj instanceof Receiver) ((Receiver) obj).appSetup(easy);
                }
                return false;
            }
        });
    }

    @Override
    public void setupChildren() {

    }

    /** Each feature writes its own part of the build; activities write their manifest entries. */
    @Override
    public void generate(GenManager manager, Map<String, Object> extra) {
        for (int i = 0, n = features.size(); i < n; i++)
            ((AppObject) features.get(i)).generate(manager, extra);
    }

    public AppObject findFeature(String name, Class<? extends AppObject> type) {
        Object obj = nameToFeature.get(name);
        if (obj != null && (type == null || type.isAssignableFrom(obj.getClass()))) return (AppObject) obj;
        else return null;
    }

    /**
     * A null name matches nothing, so the result is then an empty array.
     */
    public Feature[] findAllFeatures(String name, Class<? extends Feature> type) {
        int n = features.size();
        ArrayList<Feature> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            Object feature = features.get(i);
            if (type.isAssignableFrom(feature.getClass())) {
                Feature f = (Feature) feature;
                if (name != null && name.equals(f.name)) {
                    list.add(f);
                }
            }
        }
        Feature[] result = new Feature[list.size()];
        list.toArray(result);
        return result;
    }

    public AppObject findFeature(String name) {
        return nameToFeature.get(name);
    }
}
