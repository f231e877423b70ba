/*
 * An empty subclass of AppObject; it declares no members of its own.
 */
package com.norteren.app.drawer;

import com.norteren.app.AppObject;

public class Menu extends AppObject {
}
