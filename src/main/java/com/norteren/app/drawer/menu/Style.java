/*
 * Carries only what AppObject provides, adding no fields or methods.
 */
package com.norteren.app.drawer.menu;

import com.norteren.app.AppObject;

public class Style extends AppObject {
}
