/*
 * Shares an absolute file path through androidx FileProvider. The authority is the package name
 * plus fileProvider. The content URI produced goes as EXTRA_STREAM into a send intent typed with
 * the file's MIME type, and a chooser is started.
 */
package com.norteren.app;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.norteren.ab.easy.Scope;

import java.io.File;

public class ShareFile extends Action {
    public Object file;
    public String fileProvider;

    public Object execute(Scope scope) {
        String path = evalToString(file, null, scope);
        // Only paths beginning with a slash pass; null or relative paths raise AppError on the
        // field file.
        if (path == null || !path.startsWith("/")) {
            throw new AppError("Invalid file path: " + path, "file");
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        String authority = easy.context.getPackageName() + "." + fileProvider;
        Uri uri = FileProvider.getUriForFile(easy.context, authority, new File(path));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        String mimeType = easy.files.getFileMimeType(path);
        intent.setType(mimeType);
        Intent chooser = Intent.createChooser(intent, null);
        easy.context.startActivity(chooser);
        return scope.result();
    }
}
