/*
 * Declares a ConfigChanges object with no behaviour beyond AppObject.
 */
package com.norteren.app.activity;

import com.norteren.app.AppObject;

public class ConfigChanges extends AppObject {}
