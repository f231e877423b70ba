/*
 * Evaluates a value and runs every handler whose test matches it, not just the first, falling back
 * to onOther when none match. setup builds the tests once, only for handlers that are set, so it
 * must run before execute. The value is stored as "value" and as the initial result, which
 * handlers may replace, and that result is returned.
 */
package com.norteren.app;

import com.norteren.ab.easy.Easy;
import com.norteren.ab.easy.Scope;

import java.util.ArrayList;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class CheckValue extends Action {

	public Action value;
	public Action onTrue;
	public Action onFalse;
	public Action onZero;
	public Action onNull;
	public Action onNonNull;
	public Action onUndefined;
	public Action onNullOrUndefined;
	public Action onNonZero;
	public Action onPositive;
	public Action onNegative;
	public Action onNonPositive;
	public Action onNonNegative;
	public Action onOther;
	public Action onEmptyString;
	public Action onNonEmptyString;
	public Action onObject;
	public Action onFunction;
	
	/**
	 * Pairs a test with its handler; execute runs the handler and returns true only when the test
	 * passes.
	 */
	private abstract class OpRunner {
		abstract boolean check(Object v);
		Action action; 
		OpRunner(Action action) {
			this.action = action;
		}
		boolean execute(Scope scope, Object value) {
			if (check(value)) {
				easy.execute(action, scope);
				return true;
			}
			return false;
		}
	}
	
	private OpRunner[] ops;
	
	@Override
	public void setup(Easy easy) {
		super.setup(easy);
		ArrayList<OpRunner> aops = new ArrayList();
		// Tests are added in this fixed order, which is also the run order: for 0 with onZero,
		// onNonNegative and onNonPositive set, they run as onZero, onNonNegative, onNonPositive.
		if (onTrue != null)
			aops.add(new OpRunner(onTrue) {
					// Only Boolean values match, so a number such as 1 or a non-empty string
					// doesn't trigger onTrue.
					boolean check(Object v) { return v instanceof Boolean && (Boolean) v; } });		
		if (onFalse != null)
			aops.add(new OpRunner(onFalse) {
				boolean check(Object v) { return v instanceof Boolean && !(Boolean) v; } });		
		if (onNull != null)
			aops.add(new OpRunner(onNull) {
					boolean check(Object v) { return isNull(v); } });
		if (onNonNull != null)
			aops.add(new OpRunner(onNonNull) {
					boolean check(Object v) { return !isNull(v); } });		
		if (onUndefined != null)
			aops.add(new OpRunner(onUndefined) {
					boolean check(Object v) { return v instanceof Undefined; } });		
		if (onNullOrUndefined != null)
			aops.add(new OpRunner(onNullOrUndefined) {
					boolean check(Object v) { return isNull(v) || !isDefined(v); } });		
		if (onZero != null)
			aops.add(new OpRunner(onZero) {
					// Numeric tests compare doubleValue; NaN passes only the onNonZero test, since
					// every ordering comparison with it is false.
					boolean check(Object v) { return v instanceof Number && ((Number) v).doubleValue() == 0; } });		
		if (onNonZero != null)
			aops.add(new OpRunner(onNonZero) {
					boolean check(Object v) { return v instanceof Number && ((Number) v).doubleValue() != 0; } });		
		if (onNegative != null)
			aops.add(new OpRunner(onNegative) {
					boolean check(Object v) { return v instanceof Number && ((Number) v).doubleValue() < 0; } });		
		if (onPositive != null)
			aops.add(new OpRunner(onPositive) {
					boolean check(Object v) { return v instanceof Number && ((Number) v).doubleValue() > 0; } });		
		if (onNonNegative != null)
			aops.add(new OpRunner(onNonNegative) {
					boolean check(Object v) { return v instanceof Number && ((Number) v).doubleValue() >= 0; } });		
		if (onNonPositive != null)
			aops.add(new OpRunner(onNonPositive) {
					boolean check(Object v) { return v instanceof Number && ((Number) v).doubleValue() <= 0; } });		
		if (onEmptyString != null)
			aops.add(new OpRunner(onEmptyString) {
					// Only Java strings match the string tests; null matches neither.
					boolean check(Object v) { return v instanceof String && v.toString().length() == 0; } });		
		if (onNonEmptyString != null)
			aops.add(new OpRunner(onNonEmptyString) {
					boolean check(Object v) { return v instanceof String && v.toString().length() != 0; } });		
		if (onObject != null)
			aops.add(new OpRunner(onObject) {
					boolean check(Object v) { return v instanceof Scriptable; } });		
		if (onFunction != null)
			aops.add(new OpRunner(onFunction) {
					boolean check(Object v) { return v instanceof org.mozilla.javascript.Function; } });	
		
		ops = new OpRunner[aops.size()];
		aops.toArray(ops);
	}
	
	@Override
	public Object execute(Scope scope) {
		Object val = executeIfAction(value, scope);
		scope.put("value", val);
		scope.putResult(val);
		
		boolean yes = false;
		for(int i = 0; i < ops.length; i++)
			yes |= ops[i].execute(scope, val);
		if (!yes && onOther != null)
			easy.execute(onOther, scope);
		debug("val="+val+", type="+(val == null ? "null" : val.getClass().getName())+
				", yes="+yes+", result="+scope.result());
		return scope.result();
	}

}
