package com.norteren.app.activity;

import com.norteren.app.List;

/**
 * The features of an Activity, visited item by item.
 */
public class Features extends List {
}
