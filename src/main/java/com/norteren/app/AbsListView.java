/*
 * List view model whose layout tag is AbsListView.
 */
package com.norteren.app;

public class AbsListView extends AdapterView {
    @Override
    public String getLayoutTag() {
        return "AbsListView";
    }

}
