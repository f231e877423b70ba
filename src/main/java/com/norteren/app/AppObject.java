/*
 * Base for objects built from JSON app descriptions. revive turns a JSONObject carrying a "_type"
 * into an instance of the matching class under this package. init fills the fields map and copies
 * matching entries into public Java fields, and setup later hands the Easy runtime down the tree
 * of child objects. The evalTo helpers first run a value if it is an Action, then coerce the
 * result to a boolean, number, colour, resource reference, bitmap, drawable or view, with a
 * fallback. Observers are kept in the global scope of the Easy instance rather than in the object,
 * and cleanup tasks run in the order added.
 */
package com.norteren.app;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.norteren.ab.easy.Easy;
import com.norteren.ab.easy.IntColorSource;
import com.norteren.ab.easy.Observable;
import com.norteren.ab.easy.Observer;
import com.norteren.ab.easy.ResourceReferenceProvider;
import com.norteren.ab.easy.Scope;
import com.norteren.ab.easy.build.GenManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.UniqueTag;

public class AppObject implements Observable {
    
    /**
     * Runtime handle, null until setup is called; the methods that run actions, look up resources,
     * build scopes or reach observers read it, so setup must run before them.
     */
    public Easy easy;
    /**
     * Optional; when null, debug output and the count message in notifyObservers are skipped.
     */
    public Debug debug;
    
    /**
     * Raw values from the JSON description, keyed by property name, after revive has turned typed
     * objects into instances and arrays into Object[].
     */
    public final HashMap<String,Object> fields = new HashMap<>();

    /**
     * Gives false only for Rhino's undefined value and its not-found tag; plain null and Rhino's
     * null tag both count as defined.
     */
    public static boolean isDefined(Object val) {
        return !(val instanceof Undefined || val == UniqueTag.NOT_FOUND);
    }
    
    /**
     * Treats both Java null and Rhino's null tag as null.
     */
    public static boolean isNull(Object val) {
        return val == null || val == UniqueTag.NULL_VALUE;
    }

    /**
     * An inner class, so each error records the AppObject that raised it. field names the property
     * at fault when known, and detail holds the message, which the Throwable forms take from the
     * cause.
     */
    public class AppError extends Error {
        
        private Object obj;
        private String field;
        private String detail;
        
        public AppError(String detail) {
            super(detail);
            obj = AppObject.this;
            this.detail = detail;
        }

        public AppError(String detail, String field) {
            super(detail);
            obj = AppObject.this;
            this.field = field;
            this.detail = detail;
        }

        public AppError(Throwable cause) {
            super(cause);
            obj = AppObject.this;
            // cause must be non-null here, since its message is read directly.
            this.detail = cause.getMessage();
        }

        public AppError(Throwable cause, String field) {
            super(cause);
            obj = AppObject.this;
            this.field = field;
            this.detail = cause.getMessage();
        }
        
        public Object getObject() {
            return obj;
        }
        
        public String getField() {
            return field;
        }
        
        public String getDetail() {
            return detail;
        }
    }
    
    private static String composeErrorMessage(String msg, AppObject obj, String field) {
        if (obj != null) {
            msg += "; Object type: " + obj.getClass().getSimpleName();
        }
        if (field != null) {
            msg += "; field: " + field;
        }
        return msg;
    }
    
    public AppError newError(String msg) {
        return new AppError(msg);
    }

    public AppError newError(Throwable cause) {
        return new AppError(cause);
    }

    public boolean alwaysSetup() {
        return false;
    }
    
    public Object getField(String name) {
        return fields.get(name);
    }

    /**
     * Runs the stored value if it is an Action and returns it only when it is an instance of cls;
     * otherwise it returns null.
     */
    public Object getField(String name, Class<?> cls, Scope scope) {
        Object val = fields.get(name);
        return evalToType(val, cls, scope);
    }

    public Object getMandatoryField(String name) {
        Object val = getField(name);
        if (val == null) {
            throw new AppError("Missing field", name);
        }
        return val;
    }
    
    /**
     * Only a missing raw entry throws; a value that is present but evaluates to another type still
     * comes back as null.
     */
    public Object getMandatoryField(String name, Class<?> cls, Scope scope) {
        Object val = getField(name);
        if (val == null) {
            throw new AppError("Missing field", name);
        }
        return evalToType(val, cls, scope);
    }
    
    public Object executeIfAction(Object val, Scope scope) {
        return executeIfAction(val, scope, true);
    }
    
    /**
     * Non-Action values pass through untouched. An Action is run through easy in the given scope,
     * and its answer is read back from scope.result(). A wrapped Java object is unwrapped and also
     * written back as the scope result, so later reads of the scope see the plain object.
     */
    public Object executeIfAction(Object val, Scope scope, boolean unwrapResult) {
        if (val instanceof Action) {
            easy.execute((Action) val, scope);
            val = scope.result();
            if (unwrapResult && val instanceof NativeJavaObject) {
                scope.putResult(((NativeJavaObject) val).unwrap());
                val = scope.result();
            }
        }
        return val;
    }
    
    /**
     * Null stays null and an instance of cls or its subclasses passes; anything else, such as a
     * String asked for as Integer.class, becomes null rather than throwing.
     */
    public Object evalToType(Object val, Class<?> cls, Scope scope) {
        val = executeIfAction(val, scope);

        if (val == null) {
            // nothing
        } else if (cls.isAssignableFrom(val.getClass())) {
            // nothing
        } else {
            val = null;
        }

        return val;
    }
    
    public Boolean evalToBoolean(Object val, Boolean def, Scope scope) {
        val = executeIfAction(val, scope);

        if (val instanceof Boolean) {
            return (Boolean) val;
        }

        return def;
    }

    /**
     * Any Number is truncated toward zero, so 3.7 gives 3; a string such as "5" is not parsed and
     * yields def.
     */
    public Integer evalToInteger(Object val, Integer def, Scope scope) {
        val = executeIfAction(val, scope);

        if (val instanceof Number) {
            return Integer.valueOf(((Number) val).intValue());
        }

        return def;
    }
    
    /**
     * Same rule with the full long range, so a Double 2.9 gives 2.
     */
    public Long evalToLong(Object val, Long def, Scope scope) {
        val = executeIfAction(val, scope);

        if (val instanceof Number) {
            return Long.valueOf(((Number) val).longValue());
        }

        return def;
    }

    public Double evalToDouble(Object val, Double def, Scope scope) {
        val = executeIfAction(val, scope);

        if (val instanceof Number) {
            return Double.valueOf(((Number) val).doubleValue());
        }

        return def;
    }

    /**
     * Any non-null value is turned into text with toString, so a Double 5.0 gives "5.0" and only
     * null falls back to def.
     */
    public String evalToString(Object val, String def, Scope scope) {
        val = executeIfAction(val, scope);

        if (val != null) {
            return val.toString();
        }

        return def;
    }
    
    /**
     * A number, a Long or a script number (a Double), keeps its low 32 bits, so 0xFF000000L gives
     * -16777216, an opaque black ARGB int.
     */
    public Integer evalToIntColor(Object expr, Integer def, Scope scope) {
        Object obj = executeIfAction(expr, scope);

        if (obj instanceof Number) {
            return (Integer) (int) ((Number) obj).longValue();
        } else if (obj instanceof IntColorSource) {
            // Objects that compute their own colour are asked using the same scope.
            return ((IntColorSource) obj).getIntColor(scope);
        } else {
            return def;
        }
    }
    
    /**
     * The raw expression is checked for a reference provider before anything is run, so a provider
     * is never executed. Otherwise the evaluated result may be a provider or a plain String name,
     * and anything else is logged and null comes back.
     */
    public String evalToResourceReference(Object expr, String def, Scope scope) {
        if (expr instanceof ResourceReferenceProvider) {
            return ((ResourceReferenceProvider) expr).getReference();
        } else {
            Object obj = executeIfAction(expr, scope);
            if (obj instanceof ResourceReferenceProvider) {
                return ((ResourceReferenceProvider) obj).getReference();
            } else if (obj instanceof String) {
                return obj.toString();
            } else {
                Log.i("AppObject", "evalToResourceReference, obj type is " + (obj == null ? "null" : obj.getClass().getName()));
            }
        }
        return null;
    }
    
    /**
     * Only an Integer is taken as a resource id, so a Double from a script falls through to the
     * final check and gives null.
     */
    public Bitmap evalToBitmap(Object expr, Scope scope) {
        Object obj = executeIfAction(expr, scope);
        
        if (obj instanceof ResourceReferenceProvider) {
            obj = ((ResourceReferenceProvider) obj).getReference();
        }
        
        if (obj instanceof String) {
            // A name is tried as a drawable, then as a mipmap, then as a color, with an id of 0
            // meaning not found in that type; a name found in none of them gives null.
            int id = easy.getIntRef(obj.toString(), "drawable");
            if (id == 0) {
                id = easy.getIntRef(obj.toString(), "mipmap");
            }
            if (id == 0) {
                id = easy.getIntRef(obj.toString(), "color");
            }
            if (id == 0) {
                return null;
            }
            obj = Integer.valueOf(id);
        }

        if (obj instanceof Integer) {
            obj = BitmapFactory.decodeResource(easy.resources, ((Integer) obj).intValue());
        }

        return (obj instanceof Bitmap) ? (Bitmap) obj : null;
    }
    
    /**
     * Accepts a Drawable as is, a ResourceReference looked up as a drawable, or a Bitmap or
     * encoded image bytes wrapped in a BitmapDrawable; any other value, null included, gives null.
     */
    public Drawable evalToDrawable(Object expr, Scope scope) {
        Drawable res = null;

        Object obj = executeIfAction(expr, scope);
        
        if (obj instanceof Drawable) {
            res = (Drawable) obj;
        } else if (obj instanceof ResourceReference) {
            String refName = ((ResourceReference) obj).getReference();
            int id = easy.getIntRef(refName, "drawable");
            // On this path an unknown reference throws instead of returning null, unlike the
            // bitmap path.
            if (id <= 0) {
                throw new AppError("Resource not found: " + refName);
            } else {
                res = easy.resources.getDrawable(id);
            }
        } else if (obj instanceof Bitmap) {
            res = new BitmapDrawable(easy.resources, (Bitmap) obj);
        } else if (obj instanceof byte[]) {
            byte[] bytes = (byte[]) obj;            
            // Bytes that BitmapFactory cannot decode give a null bitmap, which is still wrapped.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            res = new BitmapDrawable(easy.resources, bitmap);
        }

        return res;
    }
    
    /**
     * A Number is used directly as a view id; anything else goes through toString and is looked up
     * as an "id" resource name, then searched for in the activity's view tree.
     */
    public android.view.View evalToView(Object expr, Scope scope) {
        Object obj = executeIfAction(expr, scope);
        if (obj == null) {
            return null;
        }

        if (obj instanceof ResourceReferenceProvider) {
            obj = ((ResourceReferenceProvider) obj).getReference();
        }

        int id = obj instanceof Number ? ((Number) obj).intValue() : easy.getIntRef(obj.toString(), "id");

        return easy.activity.findViewById(id);
    }
    
    /**
     * Fields must be filled from the JSON before initJavaFields copies them. postInit runs last,
     * after both steps, and it also runs when data is null.
     */
    public void init(JSONObject data) {
        if (data != null) {
            initFromJSONObject(data);
            initJavaFields();
        }
        postInit();
    }
    
    public void postInit() {
    }

    /**
     * Stores the runtime, then passes it to each direct child through setupChildren.
     */
    public void setup(Easy easy) {
        this.easy = easy;
        setupChildren();
    }

    /** subclasses may override to prevent setup of some children **/
    public boolean skipChildSetup(String key) {
        return false;
    }
    
    /**
     * Only values held directly in fields are visited; AppObjects inside an Object[] made from a
     * JSON array are not set up here.
     */
    public void setupChildren() {
        Iterator<String> keys = fields.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            Object val = fields.get(key);
            if ((val instanceof AppObject) && !skipChildSetup(key)) {
                ((AppObject) val).setup(easy);
            }
        }
    }
    
    private String getFieldNames() {
        String s = "";
        Iterator<String> keys = fields.keySet().iterator();
        while (keys.hasNext()) {
            s += " " + keys.next();
        }
        return s;
    }
    
    /**
     * getFields lists every public field, inherited ones included, and each field whose name has a
     * non-null entry in fields is assigned by reflection. For example, a JSON entry "path":
     * "a.txt" fills AssetFile.path. The map itself is skipped by name, and a type mismatch is
     * logged and leaves the Java field at its previous value.
     */
    public void initJavaFields() {
        Field[] jfs = getClass().getFields();

        for (int i = 0; i < jfs.length; i++) {
            Field jf = jfs[i];
            String k = jf.getName();
            
            if ("fields".equals(k)) continue;

            Object val = fields.get(k);

            if (val != null) {
                try {
                    jf.set(this, val);
                } catch (Exception ex) {
                    Log.e("AppObject", "Wrong type declaration for field '" + k + "' in " + getClass().getName() + ", value=" + val, ex);
                }
            }
        }
    }
    
    /**
     * Each JSON value is revived before storage, so nested typed objects are built and initialised
     * depth-first while the parent is still loading.
     */
    private void initFromJSONObject(JSONObject obj) {
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object val = obj.opt(key);
            val = revive(val);
            fields.put(key, val);
        }
    }
    
    public Scope makeNewScope() {
        return new Scope(easy);
    }
    
    public Scope makeNewScope(Scope parent) {
        return new Scope(easy, parent);
    }
    
    /**
     * Key for this object's observer set in the global scope, built from the object's hashCode.
     */
    protected String getObserversName() {
        return "_observers_" + hashCode();
    }
    
    /**
     * Defaults to false, so by default observe stores nothing and notifyObservers finds no set;
     * subclasses that send notifications need this to return true, or must call saveObserver
     * themselves.
     */
    protected boolean needToSaveObservers() {
        return false;
    }

    protected boolean needToObserveChildren() {
        return true;
    }

    /**
     * With create false, a missing set gives null instead of an empty one, so lookups made for
     * notifying or removing add no entry to the global scope.
     */
    protected Set<Observer> getObservers(boolean create) {
        String name = getObserversName();
        Scope global = easy.getGlobal();
        Set<Observer> observers;
        
        if (!global.has(name)) {
            if (!create) {
                return null;
            }
            observers = new HashSet<>();
            global.put(name, observers);
        } else {
            observers = (Set<Observer>) global.get(name);
        }
        
        return observers;
    }
    
    protected void saveObserver(Observer observer) {
        Set<Observer> observers = getObservers(true);
        observers.add(observer);
    }

    protected void removeObserver(Observer observer) {
        Set<Observer> observers = getObservers(false);
        if (observers != null) {
            observers.remove(observer);
        }
    }

    protected void observeChildren(Observer observer, Scope scope) {
        Iterator<Observable> children = getObservableChildren();

        if (children != null) {
            while (children.hasNext()) {
                Observable ch = children.next();
                ch.observe(observer, scope);
            }
        }
    }

    protected void unobserveChildren(Observer observer, Scope scope) {
        Iterator<Observable> children = getObservableChildren();

        if (children != null) {
            while (children.hasNext()) {
                Observable ch = children.next();
                ch.unobserve(observer, scope);
            }
        }
    }

    /**
     * Stores the observer on this object only when needToSaveObservers allows it, and by default
     * also passes it down to every observable child, so changes deeper in the tree reach the same
     * observer.
     */
    @Override
    public void observe(Observer observer, Scope scope) {
        if (needToSaveObservers()) {
            saveObserver(observer);
        }
        if (needToObserveChildren()) {
            observeChildren(observer, scope);
        }
    }
    
    @Override
    public void unobserve(Observer observer, Scope scope) {
        if (needToSaveObservers()) {
            removeObserver(observer);
        }
        if (needToObserveChildren()) {
            unobserveChildren(observer, scope);
        }
    }

    /** This method can be overridden in descendant classes **/
    public Iterator<Observable> getObservableChildren() {
        // A HashSet, so a child stored under two keys is visited once and the visiting order is
        // not fixed.
        HashSet<Observable> children = new HashSet<>();
        Iterator<String> keys = fields.keySet().iterator();
        
        while (keys.hasNext()) {
            String name = keys.next();
            // Names starting with an underscore are left out.
            if (name.startsWith("_")) {
                continue;
            }
            Object child = fields.get(name);
            // Children held as Rhino-wrapped Java objects are unwrapped, so an observable inside
            // one still counts.
            if (child instanceof NativeJavaObject) {
                child = ((NativeJavaObject) child).unwrap();
            }
            if (child instanceof Observable) {
                children.add((Observable) child);
            }
        }
        
        return children.iterator();
    }
    
    /**
     * Each saved observer is told that this object changed; nothing happens when no set has been
     * created.
     */
    public void notifyObservers() {
        Set<Observer> observers = getObservers(false);
        
        if (observers != null) {
            Iterator<Observer> iterator = observers.iterator();
            while (iterator.hasNext()) {
                Observer observer = iterator.next();
                observer.objectChanged(this);
            }
            if (debug != null) debug("Notified " + observers.size() + " observers");
        }
    }
    
    /**
     * Created on the first addCleanUp and dropped after cleanUp, so it is null whenever no tasks
     * are pending.
     */
    private ArrayList<Runnable> cleanUpList;
    
    public void addCleanUp(Runnable task) {
        if (cleanUpList == null) {
            cleanUpList = new ArrayList<>();
        }
        cleanUpList.add(task);
    }
    
    /**
     * Tasks run in the order added, then the list is dropped so a second call does nothing. If a
     * task throws, the remaining tasks do not run and the list is kept.
     */
    public void cleanUp() {
        if (cleanUpList != null) {
            Iterator<Runnable> iterator = cleanUpList.iterator();
            while (iterator.hasNext()) {
                Runnable task = iterator.next();
                task.run();
            }
            cleanUpList = null;
        }
    }
    
    /**
     * Root package for class lookups in revive: the package of AppObject itself.
     */
    private static final String packageName = AppObject.class.getPackage().getName();
    
    /**
     * Lower-cases each capital in the package part of a dotted type name and inserts an underscore
     * before it unless it starts a segment; the class name after the last dot is kept. For
     * example, "myWidgets.Clock" becomes "my_widgets.Clock" and "Ui.Button" becomes "ui.Button",
     * while a name without a dot, such as "Array", is returned unchanged.
     */
    private static String convertToJavaPackage(String type) {
        int i = type.lastIndexOf(".");
        if (i > 0) {
            String pkg = type.substring(0, i);
            String name = type.substring(i + 1);
            // Convert upper-case letters in the package to lower case, separated by underscores
            StringBuilder sb = new StringBuilder();
            for (int k = 0, n = pkg.length(); k < n; k++) {
                char f = pkg.charAt(k);
                if (Character.isUpperCase(f)) {
                    if (k != 0 && pkg.charAt(k - 1) != '.') {
                        sb.append("_");
                    }
                    sb.append(Character.toLowerCase(f));
                } else {
                    sb.append(f);
                }
            }
            pkg = sb.toString();
            type = pkg + "." + name;
        }
        return type;
    }

    /**
     * A JSONObject with "_type" becomes a new instance of packageName plus the converted type, so
     * "app.Feature" loads com.norteren.app.app.Feature, and such instances that are AppObjects are
     * initialised from the same JSON. A "Comment" type becomes null, a JSONArray becomes an
     * Object[] with each element revived, and anything else is returned unchanged.
     */
    public static Object revive(Object value) {
        if (value instanceof JSONObject) {
            JSONObject obj = (JSONObject) value;
            String type = obj.optString("_type", null);
            
            if (type != null) {
                if ("Comment".equals(type)) {
                    return null;
                }
                
                type = convertToJavaPackage(type);
                String clsName = packageName + "." + type;
                
                try {
                    Class<?> cls = Class.forName(clsName);
                    
                    try {
                        // newInstance needs an accessible no-argument constructor. A failure here
                        // or in init is rethrown as an Error, while an unknown class is only
                        // logged and the JSONObject is kept.
                        value = cls.newInstance();
                        if (value instanceof AppObject) {
                            ((AppObject) value).init(obj);
                        }
                    } catch (Exception ex) {
                        throw new Error(ex);
                    }
                } catch (ClassNotFoundException ex) {
                    Log.i("AppObject", "No class for type: " + type);
                }
                
            }
        } else if (value instanceof JSONArray) {
            JSONArray ar = (JSONArray) value;
            int n = ar.length();
            Object[] data = new Object[n];
            for (int i = 0; i < n; i++) {
                data[i] = ar.opt(i);
                data[i] = revive(data[i]);
            }
            value = data;
        }
        
        // Reached for objects with no "_type" or with an unknown class; they stay JSONObjects and
        // a warning is logged.
        if (value instanceof JSONObject) {
            JSONObject obj = (JSONObject) value;
            Log.w("AppObject", "revive returns JSONObject, _type=" + obj.optString("_type", null));
        }
        
        return value;
    }
    
    public String getTraceText() {
        return easy.getRealClassName(this);
    }
    
    /**
     * Pushes box on the runtime stack for the duration of the action and pops it in finally, so
     * the stack stays balanced even when the action throws. A null action does nothing, and a null
     * scope is replaced by a fresh one.
     */
    public void executeBoxed(Object box, Action act, Scope scope) {
        if (act != null) {
            easy.getStack().push(null, null, box);
            try {
                if (scope == null) {
                    scope = makeNewScope();
                }
                easy.execute(act, scope);
            } finally {
                easy.getStack().pop();
            }
        }
    }
    
    public static String typeOf(Object object) {
        return object == null ? "null" : object.getClass().getName();
    }
    
    /**
     * Does nothing unless a Debug object has been assigned; the message and extra values are
     * passed to it along with this object.
     */
    public void debug(String msg, Object... data) {
        if (debug != null) {
            debug.outArray(this, msg, data);
        }
    }

    public void generate(GenManager gen, java.util.Map<String, Object> data) {        
    }

}
