/*
 * Launches the camera with ACTION_IMAGE_CAPTURE, always for a result, and hands the outcome to
 * onResult. When small is false, the default, the file property is resolved first. It may be an
 * Action result, a path string or a File. It is turned into a content URI through a FileProvider
 * and passed as EXTRA_OUTPUT. When small is true no output is set, and handleResult exposes any
 * returned thumbnail bitmap.
 */
package com.norteren.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.norteren.ab.easy.Easy;
import com.norteren.ab.easy.Scope;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class TakePhoto extends Start {
    public Object file;
    public String fileProvider;

    public Object small; // true: small thumbnail, false: full picture to the file specified

    @Override
    public void init(JSONObject data) {
        super.init(data);
    }

    @Override
    public void setup(Easy easy) {
        super.setup(easy);
    }

    @Override
    public Intent getIntent(Scope scope) {
        Intent intent = super.getIntent(scope);
        // The action is always replaced, unlike PickImage, which keeps an existing one.
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

        boolean theSmall = evalToBoolean(small, false, scope);

        if (theSmall) {
            if (debug != null) debug("Taking small pic");
        }
        else {
            if (debug != null) debug("Taking normal pic");
            Object theFile = executeIfAction(file, scope);

            // A string value is treated as a file path. A null or other type fails the check
            // below.
            if (theFile instanceof String)
                theFile = new File(theFile.toString());

            if (!(theFile instanceof File))
                throw new AppError("Wrong type: " + typeOf(theFile), "file");

            if (fileProvider == null || fileProvider.length() == 0)
                throw new AppError("fileProvider is null", "fileProvider");

            // For example, fileProvider "files" in package p gives the authority "p.files".
            // FileProvider rejects files outside the paths configured for that authority.
            String authority = easy.context.getPackageName() + "." + fileProvider;
            Uri uri = FileProvider.getUriForFile(easy.context, authority, (File)theFile);
            if (debug != null) debug("uri=" + uri);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        return intent;
    }

    @Override
    public boolean isForResult() { return true; }

    @Override
    public void handleResult(Intent intent) {
        if (debug != null) debug("handle result, intent=" + ( intent == null ? "null" : intent.toURI()));

        if (onResult != null) {
            Scope scope = makeNewScope();
            // The intent may be null. Then no bitmap is put, and intent is stored as null.
            if (intent != null) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // The data extra holds a thumbnail Bitmap when the camera returns one.
                    Bitmap bitmap = (Bitmap)extras.get("data");
                    if (bitmap != null) {
                        if (debug != null) debug("bitmap: width=" + bitmap.getWidth() + ", height=" + bitmap.getHeight());
                        scope.put("bitmap", bitmap);
                    }
                }
            }
            scope.put("intent", intent);

            executeBoxed("TakePhoto.onResult", onResult, scope);
        } else {
            if (debug != null) debug("No onResult action");
        }

    }

    /**
     * Creates an empty .jpg in the app's external pictures directory. Its name starts with JPEG_
     * and a yyyyMMdd_HHmmss timestamp, and createTempFile adds random characters before the
     * suffix.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = easy.context.getExternalFilesDir(
            Environment.DIRECTORY_PICTURES);
        return File.createTempFile(
            imageFileName,  /* prefix */
            ".jpg",         /* suffix */
            storageDir      /* directory */
        );
    }

}
