/*
 * A menu element subtype with no members beyond Element.
 */
package com.norteren.app.menu;

public class Group extends Element {
}
