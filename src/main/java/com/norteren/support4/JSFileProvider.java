/*
 * Lets a page turn a file path into a content URI string, using the app's package name as the
 * FileProvider authority; getUriForFile throws for paths outside the provider's shared roots.
 */
package com.norteren.support4;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import java.io.File;

public class JSFileProvider {
    private WebView webView;

    public JSFileProvider(WebView webView) {
        super();
        this.webView = webView;
    }

    @JavascriptInterface
    public String getContentUri(String file) {
        Context context = webView.getContext();
        return FileProvider.getUriForFile(context, context.getPackageName(), new File(file)).toString();
    }

}
