/*
 * Theme style model adding nothing to Style.
 */
package com.norteren.app;

public class AppCompatTheme extends Style {
}
