/*
 * Tests for control-flow and value nodes: Conditional with Equal and Not, CheckValue, ForEach, the
 * array actions and the object builders. Each node is run through the harness and checked against
 * its returned value or a script array used as a log.
 */
package com.norteren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import co.za.alvono.profiles.EasyTest;

import com.norteren.ab.easy.MapObject;

import org.junit.Test;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;

/** Control flow and values. */
public class ValuesTest extends EasyTest {

    @Test
    public void conditionalRunsTheBranchThatEqualAndNotChoose() throws Exception {
        // Equal on two 'x' texts is true, so onTrue gives "same"; Not of True is false, so the
        // next case takes onFalse and gives the empty string.
        assertEquals("same", run("{_type:'Conditional', condition:{_type:'Equal', a:{_type:'string.Text', value:'x'},"
                + " b:{_type:'string.Text', value:'x'}}, onTrue:{_type:'string.Text', value:'same'},"
                + " onFalse:{_type:'string.Empty'}}"));
        assertEquals("", run("{_type:'Conditional', condition:{_type:'Not', value:{_type:'True'}},"
                + " onTrue:{_type:'Null'}, onFalse:{_type:'string.Empty'}}"));
        // ToString of a Null node gives the text "null".
        assertEquals("null", run("{_type:'ToString', value:{_type:'Null'}}"));
        // CurrentTime returns a number greater than 0.
        assertTrue(((Number) run("{_type:'CurrentTime'}")).longValue() > 0);
    }

    @Test
    public void checkValueRunsEveryMatchingHandlerAndOtherOnlyWhenNoneMatch() throws Exception {
        // %s receives the Expression text. 5 is positive and nonzero, so both of those handlers
        // run and onOther does not. The string "text" matches neither, so only onOther runs. The
        // log is nonzero,positive,other, which also fixes nonzero before positive.
        String check = "{_type:'CheckValue', value:{_type:'Expression', text:'%s'},"
                + " onPositive:{_type:'InlineScript', code:'log.push(\"positive\")'},"
                + " onNonZero:{_type:'InlineScript', code:'log.push(\"nonzero\")'},"
                + " onOther:{_type:'InlineScript', code:'log.push(\"other\")'}}";
        easy.evaluate("var log = []");
        run(String.format(check, "5"));
        // The Java escapes leave \" in the description, which gives the script the literal string
        // "text".
        run(String.format(check, "\\\"text\\\""));
        assertEquals("nonzero,positive,other", easy.evaluate("log.join()"));
    }

    @Test
    public void forEachVisitsArraysObjectsAndJavaArrays() throws Exception {
        easy.evaluate("var seen = []");
        // Each visit pushes the key, then the item: the script array gives 0,a,1,b, the object k,v
        // and the Array node 0,z.
        String visit = "{_type:'ForEach', object:%s, action:{_type:'Sequence', actions:{_type:'List', list_:["
                + "{_type:'for_each.Key'}, {_type:'InlineScript', code:'seen.push(result)'},"
                + "{_type:'for_each.Item'}, {_type:'InlineScript', code:'seen.push(result)'}]}}}";
        run(String.format(visit, "{_type:'Expression', text:'[\"a\", \"b\"]'}"));
        run(String.format(visit, "{_type:'Expression', text:'({k: \"v\"})'}"));
        run(String.format(visit, "{_type:'Array', items:{_type:'List', list_:['z']}}"));
        assertEquals("0,a,1,b,k,v,0,z", easy.evaluate("seen.join()"));
    }

    @Test
    public void arrayActionsReadAndWriteScriptArrays() throws Exception {
        String array = "{_type:'Array', items:{_type:'List', list_:['a', {_type:'string.Text', value:'b'}]}}";
        // The Array mixes a literal 'a' and a Text node 'b', and both become items: length 2,
        // index 1 is b, and '-' joins them as a-b.
        assertEquals(2, run("{_type:'array.Length', array:" + array + "}"));
        assertEquals("b", run("{_type:'array.Get', array:" + array + ", index:1}"));
        assertEquals("a-b", run("{_type:'array.Join', array:" + array + ", separator:'-'}"));
        // Join without a separator on a copy gives the default comma, a,b.
        assertEquals("a,b", run("{_type:'array.Join', array:{_type:'array.Copy', source:" + array + "}}"));
        // array.Set changes the local array in place, so the NativeArray returned by the last step
        // holds A and B.
        Object set = run("{_type:'Sequence', actions:{_type:'List', list_:[{_type:'LocalVariable', name:'arr', init:" + array + "},"
                + "{_type:'array.Set', array:{_type:'local_variable.Get', name:'arr'}, index:0, value:{_type:'string.Text', value:'A'}},"
                + "{_type:'array.Set', array:{_type:'local_variable.Get', name:'arr'}, index:1, value:{_type:'string.Text', value:'B'}},"
                + "{_type:'local_variable.Get', name:'arr'}]}}");
        assertEquals("A", ((NativeArray) set).get(0));
        assertEquals("B", ((NativeArray) set).get(1));
    }

    @Test
    public void anObjectAndObservableObjectHoldTheirFields() throws Exception {
        String fields = "fields:{_type:'List', list_:[{_type:'KeyValue', key:'name', value:{_type:'string.Text', value:'Ann'}}]}";
        // AnObject gives a plain Scriptable; ObservableObject gives a MapObject whose
        // persistToString writes its fields as JSON.
        Scriptable plain = (Scriptable) run("{_type:'AnObject', " + fields + "}");
        assertEquals("Ann", plain.get("name", plain));
        MapObject map = (MapObject) run("{_type:'ObservableObject', " + fields + "}");
        assertEquals("Ann", map.get("name"));
        assertEquals("{\"name\":\"Ann\"}", map.persistToString());
    }
}
