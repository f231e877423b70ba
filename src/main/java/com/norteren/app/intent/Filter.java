/*
 * Plain holder for an action, a FilterData and a category.
 */
package com.norteren.app.intent;

import com.norteren.app.AppObject;

public class Filter extends AppObject {
    public String action;
    public FilterData data;
    public String category;
}
