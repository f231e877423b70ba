/*
 * Answers content requests for assets by copying the requested asset into a shared_assets folder
 * under the cache directory and returning a read-only descriptor of that copy. The MIME type comes
 * from the URI path, and query, insert, delete and update do nothing.
 */
package com.norteren.ab;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.norteren.ab.easy.Files;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Serves the app's assets for ShareAsset: content://&lt;package&gt;.assets/&lt;path&gt; opens the
 * asset at that path. Assets may be stored compressed, so the asset is copied to the cache and
 * that copy is opened read-only.
 */
public class AssetProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = uri.getPath().substring(1);
        File copy = new File(getContext().getCacheDir(), "shared_assets/" + path);
        // Nested asset paths need their folders in the cache before the copy can be written.
        copy.getParentFile().mkdirs();
        try {
            // Each open copies the asset again, overwriting any earlier copy; copyStream closes
            // both streams.
            IOUtils.copyStream(getContext().getAssets().open(path), new FileOutputStream(copy), true, true);
        } catch (IOException ex) {
            // openFile may only throw FileNotFoundException, so failures to open or copy the asset
            // are reported as one.
            throw new FileNotFoundException("No asset " + path + ": " + ex);
        }
        return ParcelFileDescriptor.open(copy, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return new Files(getContext(), null).getFileMimeType(uri.getPath());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
