/*
 * Spinner model whose layout tag is AbsSpinner.
 */
package com.norteren.app;

public class AbsSpinner extends AdapterView {
    @Override
    public String getLayoutTag() {
        return "AbsSpinner";
    }

}
