/*
 * List subtype that declares no members of its own.
 */
package com.norteren.app;

public class ScriptList extends List {
}
