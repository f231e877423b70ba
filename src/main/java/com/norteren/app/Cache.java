/*
 * Each execution yields a new, lazily filled object for scripts. Reading any property runs
 * onPrepare with the property name in "key" and remembers the result. Writes, deletes and
 * prototypes are ignored, every name reports as present and no ids are listed.
 */
package com.norteren.app;

import com.norteren.ab.easy.Scope;

import java.util.HashMap;

import org.mozilla.javascript.Scriptable;

public class Cache extends Action {

	public Action onPrepare;
	
	@Override
	public Object execute(Scope scope) {
		scope.newObject();
		scope.putResult(new TheCache());
		return scope.result();
	}

	private class TheCache implements Scriptable {
		final HashMap<String, Object> data = new HashMap();
		/**
		 * One scope serves every prepare call of this cache, so "key" and the result are
		 * overwritten on each call.
		 */
		final Scope scope = makeNewScope();
		
		private Object prepare(String key) {
			scope.put("key", key);
			executeBoxed("onPrepare", onPrepare, scope);
			Object value = scope.result();
			data.put(key, value);
			return value;
		}
		
		private Object getValue(String key) {
			Object value = data.get(key);
			// A null result looks the same as a missing entry, so a key whose onPrepare yields
			// null is prepared again on every read.
			if (value == null) value = prepare(key);
			if (debug != null)
				debug("getValue key="+key+", returning "+value);
			return value;
		}
		
		@Override
		public String getClassName() {
			return "Cache";
		}

		@Override
		public Object get(String name, Scriptable start) {
			return getValue(name);
		}

		@Override
		public Object get(int index, Scriptable start) {
			// Indexes become string keys, so cache[3] and cache["3"] share an entry.
			return getValue(""+index);
		}

		@Override
		public boolean has(String name, Scriptable start) {
			// Always true, so every name counts as present.
			return true;
		}

		@Override
		public boolean has(int index, Scriptable start) {
			return true;
		}

		@Override
		public void put(String name, Scriptable start, Object value) {
		}

		@Override
		public void put(int index, Scriptable start, Object value) {
		}

		@Override
		public void delete(String name) {
		}

		@Override
		public void delete(int index) {
		}

		@Override
		public Scriptable getPrototype() {
			return null;
		}

		@Override
		public void setPrototype(Scriptable prototype) {
		}

		@Override
		public Scriptable getParentScope() {
			return null;
		}

		@Override
		public void setParentScope(Scriptable parent) {
		}

		@Override
		public Object[] getIds() {
			return new Object[] {};
		}

		@Override
		public Object getDefaultValue(Class<?> hint) {
			return null;
		}

		@Override
		public boolean hasInstance(Scriptable instance) {
			return instance instanceof TheCache;
		}
		
	}
}
