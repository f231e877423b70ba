/*
 * Queues a download with Android's DownloadManager from the evaluated url to a local file; both
 * values must be non-empty strings, or an AppError names the field.
 */
package com.norteren.app;

import android.app.DownloadManager;
import android.net.Uri;

import com.norteren.ab.easy.Scope;

public class Download extends Action {
  public Object url;
  public Object file;

  public Object execute(Scope scope) {
    String url = evalToString(this.url, null, scope);
    if(url == null || url.length() == 0)
      throw new AppError("url is null or empty", "url");
    String file = evalToString(this.file, null, scope);
    if(file == null || file.length() == 0)
      throw new AppError("file is null or empty", "file");

    DownloadManager.Request request = new DownloadManager.Request(
        Uri.parse(url));
    // The file string is treated as a filesystem path and wrapped as a file Uri for the
    // destination.
    request.setDestinationUri(Uri.fromFile(new java.io.File(file)));
    ((DownloadManager) easy.context.getSystemService(android.content.Context.DOWNLOAD_SERVICE)).enqueue(request);

    // The id returned by enqueue is not kept; the scope's existing result is returned.
    return scope.result();
  }
}
