/*
 * Tests that script-text nodes and function nodes run in a Scope and hand back results.
 * InlineScript and Expression leave their value in the scope's result, and names declared by one
 * node stay visible to the next node run in the same scope. Function nodes become callable from
 * script and through the CallFunction and Call nodes.
 */
package com.norteren.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import co.za.alvono.profiles.EasyTest;

import com.norteren.ab.easy.ExecutionStack;
import com.norteren.ab.easy.Scope;

import org.junit.Test;

/** Script text, and functions. */
public class ScriptTest extends EasyTest {

    @Test
    public void inlineScriptAndExpressionRunInTheScope() throws Exception {
        Scope scope = scope();
        scope.put("x", 20);
        // x is 20, so y is 21 and the script's last expression, y * 2, leaves 42 in
        // scope.result().
        easy.execute((Action) node("{_type:'InlineScript', code:'var y = x + 1; y * 2'}"), scope);
        assertEquals(42, ((Number) scope.result()).intValue());
        // Same scope, so the y declared by the previous node is still there: 21 + 100 = 121.
        easy.execute((Action) node("{_type:'Expression', text:'y + 100'}"), scope);
        assertEquals(121, ((Number) scope.result()).intValue());
        assertEquals(7, ((Number) easy.evaluate("3 + 4")).intValue());
    }

    @Test
    public void executeCallsAFunctionAndInvokeMethodCallsAFeature() throws Exception {
        // Execute calls the function that its Expression yields and returns its value.
        assertEquals("called", run("{_type:'Execute', value:{_type:'Expression', text:'(function() { return \"called\"; })'}}"));
        assertEquals("Activity", run("{_type:'InvokeMethod', feature:'Main', method:'getTraceText'}"));
    }

    @Test
    public void functionBodyReturnsThroughReturnAndArguments() throws Exception {
        // Argument binds the first call argument to a, and Return ends the sequence with a * 2, so
        // the trailing Expression never runs; twice(7) is 14.
        node("{_type:'Function', name:'twice', body:{_type:'Sequence', actions:{_type:'List', list_:["
                + "{_type:'Argument', name:'a'},"
                + "{_type:'Return', value:{_type:'Expression', text:'a * 2'}},"
                + "{_type:'Expression', text:'\"not reached\"'}]}}}");
        assertEquals(14, ((Number) easy.evaluate("twice(7)")).intValue());
        assertEquals(10, ((Number) run("{_type:'CallFunction', name:'twice', arguments:{_type:'List', list_:[5]}}")).intValue());
        // An argument can itself be a node; 1 + 2 is evaluated first, so twice gets 3 and returns
        // 6.
        assertEquals(6, ((Number) run("{_type:'CallFunction', name:'twice', arguments:{_type:'List', list_:[{_type:'Expression', text:'1 + 2'}]}}")).intValue());
        // Call invokes greet with the given object as this and 'Ann' as the argument.
        assertEquals("hi Ann", run("{_type:'Call', this:{_type:'Expression', text:'({greet: function(n) { return \"hi \" + n; }})'},"
                + " name:'greet', arguments:{_type:'List', list_:['Ann']}}"));
    }

    @Test
    public void aFailingActionReportsTheExecutionTrace() throws Exception {
        try {
            // nothing.here refers to an undefined name; the error text must name both the Sequence
            // and the InlineScript, so the trace covers the nesting.
            run("{_type:'Sequence', actions:{_type:'List', list_:[{_type:'InlineScript', code:'nothing.here'}]}}");
            fail();
        } catch (ExecutionStack.ExecutionError e) {
            assertTrue(e.toString(), e.toString().contains("Sequence"));
            assertTrue(e.toString(), e.toString().contains("InlineScript"));
        }
    }
}
