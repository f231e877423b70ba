/*
 * Unless disabled, logs messages prefixed by the source's class name, hex hash code and tag, with
 * any data appended as an array string.
 */
package com.norteren.app;

public class Debug extends AppObject {
	
	public boolean disabled;
	public String tag;
	
	public void out(AppObject src, String msg, Object... data) {
		outArray(src, msg, data);
	}
	
	public void outArray(AppObject src, String msg, Object[] data) {
		if (disabled) return;
		easy.console.log(easy.getRealClassName(src)+"@"+Integer.toHexString(src.hashCode()),
				tag == null ? "" : tag, "\n", msg + (data == null || data.length == 0 ? "" : " " + java.util.Arrays.toString(data)));
	}
		
}
