/*
 * Unchecked error raised when building the app fails, carrying a message or a cause.
 */
package com.norteren.ab.easy.build;

import com.norteren.app.AppObject;

public class BuildError extends Error {
    public BuildError(String msg) {
        super(msg);
    }

    public BuildError(String msg, AppObject node) {
        super(msg);
    }

    public BuildError(Throwable cause) {
        super(cause);
    }
}
