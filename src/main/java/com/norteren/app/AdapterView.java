/*
 * Adapter view model adding nothing to ViewGroup.
 */
package com.norteren.app;

public class AdapterView extends ViewGroup {

}
