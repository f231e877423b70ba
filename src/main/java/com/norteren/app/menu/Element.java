/*
 * Common base type for menu entries, adding nothing beyond AppObject.
 */
package com.norteren.app.menu;

import com.norteren.app.AppObject;

public class Element extends AppObject {
}
