/*
 * Builds an int color from a hex string and an optional alpha, and gives it as the action's
 * result.
 */
package com.norteren.app;

import com.norteren.ab.easy.IntColorSource;
import com.norteren.ab.easy.Scope;

import org.json.JSONObject;

public class Color extends Drawable implements IntColorSource {
	public Object value;
	public Object alpha;
	public JSONObject _rt;
	
	@Override
	public Integer getIntColor(Scope scope) {
		String val = evalToString(value, null, scope);
		if (val== null)
			throw new AppError("The value is null", "value");
		// A missing alpha means fully opaque.
		Double alphaValue = evalToDouble(alpha, null, scope);
		if (alphaValue == null)
			alphaValue = 1.0;
		return toIntColor(val, alphaValue);
	}
	
	public static int toIntColor(String value, double alpha) {
		int color = Integer.parseInt(value.startsWith("#") ? value.substring(1) : value, 16);
		// Alpha bits are ORed in: "#FF0000" with alpha 0.5 gives round(127.5) = 128, so 0x80 lands
		// in the top byte and the result is 0x80FF0000.
		return color | (int) (Math.round(255 * alpha) << 24);	
	}

	@Override
	public String getReference() {
		// Taken from the "ref" entry of _rt, or null.
		return _rt != null ? _rt.optString("ref", null) : null;
	}

	@Override
	public Object execute(Scope scope) {
		scope.putResult(getIntColor(scope));
		return scope.result();
	}
	
}
