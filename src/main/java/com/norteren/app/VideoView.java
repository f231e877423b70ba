/*
 * Adds nothing to View, so it binds and sets up exactly like View.
 */
package com.norteren.app;

public class VideoView extends View {
}
