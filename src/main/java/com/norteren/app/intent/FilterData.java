/*
 * Declares no members; everything comes from AppObject.
 */
package com.norteren.app.intent;

import com.norteren.app.AppObject;

public class FilterData extends AppObject {
}
