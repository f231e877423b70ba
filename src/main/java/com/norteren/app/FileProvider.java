package com.norteren.app;

/**
 * A subtype of the app package's Feature base, with no members.
 */
public class FileProvider extends com.norteren.app.app.Feature {
}
