/*
 * Gives page scripts a call that turns an image file into a PNG copy with rounded corners.
 * makeRoundedBitmap takes a JSON spec with src and dst paths and checks both against the app's own
 * folders. It draws the image through a RoundedBitmapDrawable onto a new bitmap of the image's own
 * size and writes it to dst. It always answers with a JSON string, {"ok":true} or {"error":"..."},
 * instead of throwing into the page.
 */
package com.norteren.support4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 *         Javascript interface for manipulating bitmaps.
 */
public class JSBitmaps4 {
    private WebView webView;

    public JSBitmaps4(WebView webView) {
        super();
        this.webView = webView;
    }

    @JavascriptInterface
    public String makeRoundedBitmap(String spec) {
        JSONObject result = new JSONObject();
        try {
            JSONObject jo = new JSONObject(spec);
            String src = jo.getString("src");
            String dst = jo.getString("dst");
            Context context = webView.getContext();
            // A missing src or dst key, or either path outside the allowed folders, ends in the
            // error reply before any file is opened.
            if (!inAppFolders(context, src) || !inAppFolders(context, dst))
                throw new IOException("Not in the app's files, cache or external files folder");
            RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(context.getResources(), src);
            // The radius is a fixed 50 pixels of the bitmap, whatever the image size.
            dr.setCornerRadius(50f);
            dr.setAntiAlias(true);
            Bitmap bi = Bitmap.createBitmap(dr.getIntrinsicWidth(), dr.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canv = new Canvas(bi);
            dr.setBounds(0, 0, canv.getWidth(), canv.getHeight());
            dr.draw(canv);

            FileOutputStream os = new FileOutputStream(dst);
            try {
                bi.compress(Bitmap.CompressFormat.PNG, 100, os);
            } finally {
                os.close();
            }
        } catch (Throwable e) {
            try {
                result.put("error", e.toString());
            } catch (Throwable e2) {
            }
            return result.toString();
        }
        try {
            result.put("ok", true);
        } catch (Throwable e2) {
        }
        return result.toString();
    }

    /**
     * A page reaches only the folders that the app's FileProvider shares (res/xml/file_paths.xml).
     */
    private static boolean inAppFolders(Context context, String path) throws IOException {
        String canonical = new File(path).getCanonicalPath();
        for (File dir : new File[] { context.getFilesDir(), context.getCacheDir(), context.getExternalFilesDir(null) }) {
            // Canonical paths resolve ".." steps and symbolic links first. The trailing separator
            // stops a sibling such as "files2" from matching "files", and the folder path itself
            // does not match.
            if (dir != null && canonical.startsWith(dir.getCanonicalPath() + File.separator)) return true;
        }
        return false;
    }

}
