/*
 * A Feature subclass that adds no fields or behaviour of its own.
 */
package com.norteren.app;

import com.norteren.app.app.Feature;

public class AssetFileProvider extends Feature {


}
