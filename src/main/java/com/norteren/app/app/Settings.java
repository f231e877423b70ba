package com.norteren.app.app;

import com.norteren.app.AppObject;

/**
 * The app's settings node; its values stay in the fields map.
 */
public class Settings extends AppObject {
}
