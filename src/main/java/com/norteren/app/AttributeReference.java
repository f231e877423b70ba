/*
 * An AppObject with no members of its own, holding only inherited state.
 */
package com.norteren.app;

public class AttributeReference extends AppObject {
}
