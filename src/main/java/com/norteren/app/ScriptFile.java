/*
 * Script whose source comes from an asset file; the file path serves as both source name and trace
 * suffix. Because Script caches the compiled form, getText reads the file only on first execution.
 * A read failure becomes an AppError on the field file.
 */
package com.norteren.app;

import com.norteren.ab.easy.Scope;

import java.io.IOException;

public class ScriptFile extends Script {
    public AssetFile file;

    @Override public String getText() {
        try { return file.read(); }
            catch (IOException e) {
                throw new AppError("No script file in assets: " + file.path, "file");
            }
    }
    @Override public String getSourceName() { return file.path; }

    @Override public Object execute(Scope scope) {
        return super.executeCommon(scope);
    }

    @Override public String getTraceText() {
        return super.getTraceText() + " " + file.path;
    }
}
