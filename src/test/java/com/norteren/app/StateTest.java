/*
 * Tests for variable nodes, local variables and fields, caches, and the storage and persist
 * stores, including what survives restart(). Persisted values are checked in easy.storage and
 * again after the same node description is rebuilt, which must then read back the stored value
 * instead of its init. Bound views observe variables, so the tests count observers and idle the
 * looper before reading view text.
 */
package com.norteren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import co.za.alvono.profiles.EasyTest;

import com.norteren.ab.IOUtils;

import java.io.File;

import org.junit.Test;

/** Variables and state. */
public class StateTest extends EasyTest {

    @Test
    public void variableIsObservedByABoundViewAndPersistedInStorage() throws Exception {
        // persist:true with init 'Ann'; the text view bound through variable.Get shows Ann right
        // after setupView.
        Variable user = node("{_type:'Variable', name:'user', persist:true, init:{_type:'string.Text', value:'Ann'}}");
        android.widget.TextView text = new android.widget.TextView(activity);
        holder().addView(text);
        TextView view = node("{_type:'TextView', textValue:{_type:'variable.Get', name:'user'}}");
        view.setupView(text, scope());
        assertEquals("Ann", text.getText().toString());
        // Calling setupView again on the same view must not add an observer, so the count is
        // compared before and after.
        int observers = user.getObservers(false).size();
        view.setupView(text, scope());
        assertEquals(observers, user.getObservers(false).size());

        // Assigning from script notifies the observers; idle lets the view update run, after which
        // the text and the storage both hold Bob.
        easy.evaluate("user = 'Bob'");
        idle();
        assertEquals("Bob", text.getText().toString());
        assertEquals("Bob", easy.storage.getJava("user"));

        // Rebuilding the same persisting Variable keeps the stored Bob instead of resetting to its
        // init, Ann.
        node("{_type:'Variable', name:'user', persist:true, init:{_type:'string.Text', value:'Ann'}}");
        assertEquals("Bob", easy.evaluate("user"));

        Variable holder = node("{_type:'Variable', name:'holder'}");
        // The Variable node is wrapped for script; assigning it to holder must make holder an
        // observer of user.
        easy.getGlobal().put("heldNode", easy.javaToJS(user));
        easy.evaluate("holder = heldNode");
        assertTrue(user.getObservers(false).contains(holder));
    }

    @Test
    public void localVariablesFieldsAndCache() throws Exception {
        // LocalVariable o starts as {}, field.Set makes o.n 3, local_variable.Set copies o.n into
        // m, and the final Expression gives "3:3".
        Object result = run("{_type:'Sequence', actions:{_type:'List', list_:["
                + "{_type:'LocalVariable', name:'o', init:{_type:'Expression', text:'({})'}},"
                + "{_type:'field.Set', object:{_type:'local_variable.Get', name:'o'}, name:'n', value:3},"
                + "{_type:'local_variable.Set', name:'m', value:{_type:'field.Get', object:{_type:'local_variable.Get', name:'o'}, name:'n'}},"
                + "{_type:'Expression', text:'m + \":\" + o.n'}]}}");
        assertEquals("3:3", result);
        // Cache yields an object that runs onPrepare on access with key bound; prepared is
        // declared after creation but before the first read, so squares[4] computes 16 once and
        // the second read reuses it, leaving prepared at 1.
        easy.getGlobal().put("squares", run("{_type:'Cache', onPrepare:{_type:'Expression', text:'prepared++; key * key'}}"));
        easy.evaluate("var prepared = 0");
        assertEquals("16,16,1", easy.evaluate("[squares[4], squares[4], prepared].join()"));
    }

    @Test
    public void scriptStorageAndPersistKeepValues() throws Exception {
        // The deleted key is gone from persist.json, which holds only count; storage keeps list
        // separately.
        easy.evaluate("storage.set('list', [1, 'two']); persist.count = 3; persist.gone = 1; delete persist.gone");
        assertEquals("two", easy.evaluate("storage.get('list')[1]"));
        String saved = IOUtils.readFileToString(new File(activity.getFilesDir(), "persist.json").toString());
        assertEquals("{\"count\":3}", saved);
        assertTrue(easy.storage.has("list"));
        // Nested stored objects are mutated in place and then saved, and the next reads see the
        // pushed 3 and the map's 'one'.
        easy.evaluate("storage.set('map', {1: 'one'}); storage.get('list').push(3); storage.get('map')[2] = 'two'; storage.save()");
        assertEquals("3:one", easy.evaluate("storage.get('list')[2] + ':' + storage.get('map')[1]"));
    }

    @Test
    public void deletingAKeyOfAnObservedObjectIsPersistedAcrossAStart() throws Exception {
        String variable = "{_type:'Variable', name:'prefs', persist:true, init:{_type:'ObservableObject'}}";
        node(variable);
        // A delete on an observed object must reach storage, so the stored string lacks extra, and
        // after restart only keep is left.
        easy.evaluate("prefs.keep = 1; prefs.extra = 2; delete prefs.extra");
        assertFalse(((String) easy.storage.getJava("prefs")).contains("extra"));
        restart();
        node(variable);
        assertEquals("keep", easy.evaluate("Object.keys(prefs).join()"));
        // A numeric key set on the observed object also survives a restart.
        easy.evaluate("prefs[2] = 'two'");
        restart();
        node(variable);
        assertEquals("two", easy.evaluate("prefs[2]"));
    }

    @Test
    public void persistedViewsGetTheirStateBackOnANewStart() throws Exception {
        // Persist on views with ids name and agree; text and checked state set after setupView are
        // restored into fresh widgets after restart.
        String text = "{_type:'TextView', id:'name', persist:{_type:'Persist'}}";
        String box = "{_type:'CompoundButton', id:'agree', persist:{_type:'Persist'}}";
        android.widget.EditText edit = new android.widget.EditText(activity);
        android.widget.CheckBox check = new android.widget.CheckBox(activity);
        ((View) node(text)).setupView(edit, scope());
        ((View) node(box)).setupView(check, scope());
        edit.setText("Ann");
        check.setChecked(true);
        restart();
        edit = new android.widget.EditText(activity);
        check = new android.widget.CheckBox(activity);
        ((View) node(text)).setupView(edit, scope());
        ((View) node(box)).setupView(check, scope());
        assertEquals("Ann", edit.getText().toString());
        assertTrue(check.isChecked());
    }

    @Test
    public void deletedStorageKeysAreAbsentAndVariablesFallBackToInit() throws Exception {
        assertFalse(easy.storage.has("never"));
        node("{_type:'Variable', name:'n', persist:true, init:{_type:'Expression', text:'3'}}");
        easy.evaluate("n = 5");
        // removePersistedValue drops the stored 5, so storage no longer has n and the variable
        // falls back to its init, 3.
        node("{_type:'Variable', name:'n', persist:true, removePersistedValue:true, init:{_type:'Expression', text:'3'}}");
        assertFalse(easy.storage.has("n"));
        assertEquals(3, ((Number) easy.evaluate("n")).intValue());
    }

    @Test
    public void persistGivesStoredObjectsBackAsScriptObjects() throws Exception {
        // Nested objects and arrays written to persist read back as script objects, both before
        // and after restart.
        easy.evaluate("persist.obj = {a: {b: 1}}");
        easy.evaluate("persist.list = ['x', 'y']");
        assertEquals(1, ((Number) easy.evaluate("persist.obj.a.b")).intValue());
        assertEquals("y", easy.evaluate("persist.list[1]"));
        restart();
        assertEquals(1, ((Number) easy.evaluate("persist.obj.a.b")).intValue());
        assertEquals("y", easy.evaluate("persist.list[1]"));
    }
}
