/*
 * Shares a file through a content provider of this app. The evaluated path is appended to a
 * content URI whose authority is the package name plus provider. That URI is attached as
 * EXTRA_STREAM to a send intent typed with the file's MIME type, which is shown in a chooser.
 */
package com.norteren.app;

import android.content.Intent;
import android.net.Uri;

import com.norteren.ab.easy.Scope;

@SuppressWarnings("WeakerAccess")
public class ShareAsset extends Action {
    public Object file;
    public String provider;

    public Object execute(Scope scope) {
        String theFile = evalToString(file, null, scope);

        if (theFile == null || theFile.length() == 0) {
            throw new AppError("The file path is null or empty", "file");
        }

        if (provider == null || provider.length() == 0) {
            throw new AppError("The provider is null or empty", "provider");
        }

        String authority = easy.context.getPackageName() + "." + provider;
        Uri uri = Uri.parse("content://" + authority + "/" + theFile);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        String mimeType = easy.files.getFileMimeType(theFile);
        intent.setType(mimeType);

        Intent chooser = Intent.createChooser(intent, null);
        easy.context.startActivity(chooser);

        // The result is the send intent, not the chooser; execute itself returns null.
        scope.putResult(intent);

        return null;
    }
}
