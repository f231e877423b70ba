package com.norteren.app;

/**
 * The tabs of a ViewPager.
 */
public class TabLayout extends ViewGroup {
}
