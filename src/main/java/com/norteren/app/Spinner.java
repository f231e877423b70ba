/*
 * Spinner type with no members beyond those of AbsSpinner.
 */
package com.norteren.app;

public class Spinner extends AbsSpinner {

}
