/*
 * Adds no fields or methods beyond those inherited from AppObject.
 */
package com.norteren.app.dialog;

import com.norteren.app.AppObject;

public class Theme extends AppObject {
}
