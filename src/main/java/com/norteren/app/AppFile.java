/*
 * App file model adding nothing to AppObject.
 */
package com.norteren.app;

public class AppFile extends AppObject {
}
