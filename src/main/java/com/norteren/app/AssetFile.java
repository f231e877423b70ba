/*
 * Reads the asset at path as a UTF-8 string; the instance form needs setup to have supplied the
 * runtime's context, while the static form takes any Context.
 */
package com.norteren.app;

import android.content.Context;

import com.norteren.ab.IOUtils;

import java.io.IOException;
import java.io.InputStream;

public class AssetFile extends AppObject {
    
    public String path;
    
    public String read() throws IOException {
        return read(easy.context, path);
    }
    
    public static String read(Context context, String path) throws IOException {
        InputStream sis = context.getAssets().open(path);
        return IOUtils.readInputStreamToString(sis, "UTF-8");
    }

}
