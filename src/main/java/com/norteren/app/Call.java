/*
 * Calls a script function on a chosen receiver and stores its return value as the scope's result.
 * The receiver comes from the "this" field: Java objects are unwrapped, an id reference becomes
 * its matching view, and a missing receiver falls back to the global object. The function is
 * either the evaluated name itself or the property of that name on the receiver, and every
 * argument is evaluated before the call.
 */
package com.norteren.app;

import com.norteren.ab.easy.Observable;
import com.norteren.ab.easy.Scope;

import java.util.HashSet;
import java.util.Iterator;

import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class Call extends Action {
	public Object name;
	public List arguments;
	
	@Override
	public Object execute(Scope scope) {
		Object thisObj = executeIfAction(fields.get("this"), scope, false);
		Object unwrappedThis = thisObj;
		if (thisObj instanceof NativeJavaObject)
			unwrappedThis = ((NativeJavaObject) thisObj).unwrap();
		// If no view has that id, the original receiver is kept.
		if (unwrappedThis instanceof IdReference && easy.views != null) {
			android.view.View view = easy.views.getView(((IdReference) unwrappedThis).getReference());
			if (view != null)
				thisObj = easy.javaToJS(view);
		}
		if (thisObj == null)
			thisObj = easy.getGlobal().toScriptable();		

		org.mozilla.javascript.Function function = null;
		Object theNameObj = executeIfAction(name, scope);		
		String theName = null;
		// A name that evaluates to a function is called directly, with no property lookup.
		if (theNameObj instanceof org.mozilla.javascript.Function)
			function = (org.mozilla.javascript.Function) theNameObj;
		else {
			theName = evalToString(theNameObj, null, scope);
			if (theName == null || theName.length() == 0)
				throw new AppError("The name is null or empty", "name");
		}		
		
		Object[] args;
		if (arguments != null) {
			int n = arguments.size();
			args = new Object[n];
			for(int i = 0; i < n; i++) 
				args[i] = executeIfAction(arguments.get(i), scope);
		} else args = new Object[0];

		// Receivers that aren't scriptable, such as a view, are converted with javaToJS; an
		// undefined or still unscriptable result is rejected next.
		if (!(thisObj instanceof Scriptable))
			thisObj = easy.javaToJS(thisObj);		
		if (thisObj instanceof Undefined)
			throw new AppError("The 'this' object evaluated to undefined value");			
		if (!(thisObj instanceof Scriptable))
			throw new AppError("The 'this' object evaluated to unexpected type: "+
					thisObj.getClass().getName());
		Scriptable thisObjScr = (Scriptable) thisObj;
		
		Object o = function != null ? function : thisObjScr.get(theName, thisObjScr);
		if (!(o instanceof org.mozilla.javascript.Function))
			throw new AppError("The method is not a function: "+theName+", it is "+o);
		// The action's own scope serves as the call scope.
		Object result = ((org.mozilla.javascript.Function) o).call(easy.cx(), scope.toScriptable(), thisObjScr, args);
		scope.putResult(result);
		return result;
	}
	
	public Iterator<Observable> getObservableChildren() {
		Iterator<Observable> iter = super.getObservableChildren();
		// A literal string name matching a Function feature adds that feature to the observed
		// children; the set drops duplicates and doesn't keep their order.
		if (name instanceof String) {
			AppObject f = easy.findFeature((String) name, Function.class);
			if (f != null) {
				HashSet<Observable> children = new HashSet<Observable>();
				children.add(f);
				while(iter.hasNext())
					children.add(iter.next());
				iter = children.iterator();
			}
		}
		return iter;
	}
	
}
