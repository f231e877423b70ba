/*
 * Empty AppObject subclass that adds no fields or behaviour of its own.
 */
package com.norteren.app.app;

import com.norteren.app.AppObject;

public class Permissions extends AppObject {
}
