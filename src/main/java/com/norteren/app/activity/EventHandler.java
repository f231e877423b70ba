/*
 * Activity-package base for event handlers, adding no members of its own.
 */
package com.norteren.app.activity;

public abstract class EventHandler extends com.norteren.app.EventHandler {}
