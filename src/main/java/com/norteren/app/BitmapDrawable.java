/*
 * Overrides getReference to always return null.
 */
package com.norteren.app;

public class BitmapDrawable extends XmlDrawable {
	
	@Override
	public String getReference() {
		return null;
	}

}
