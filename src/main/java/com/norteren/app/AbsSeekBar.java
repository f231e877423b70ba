/*
 * Seek bar model inheriting everything from ProgressBar.
 */
package com.norteren.app;

public class AbsSeekBar extends ProgressBar {
}
