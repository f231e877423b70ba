/*
 * Sets the picture of an ImageView from a value that may take many forms. execute checks that the
 * view is an ImageView, evaluates the image and calls the static setImage. setImage dispatches on
 * the value's type to file, resource-reference and asset helpers.
 */
package com.norteren.app.image_view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.norteren.ab.easy.Easy;
import com.norteren.ab.easy.ResourceReferenceProvider;
import com.norteren.ab.easy.Scope;
import com.norteren.app.AppObject;
import com.norteren.app.bitmap.Decode;
import com.norteren.app.view.Action;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class SetImage extends Action {
    public Object image;

    private static void asFile(ImageView imageView, String file){
        Bitmap bitmap = BitmapFactory.decodeFile(file);
        // A nonzero rotation angle reported by Decode for the file is applied to the decoded
        // bitmap before display.
        int angle = Decode.getRotationAngle(new File(file));
        if (angle!=0) bitmap = Decode.rotate(bitmap, angle);
        imageView.setImageBitmap(bitmap);
    }

    private static void asResRef(ImageView imageView, String ref, Easy easy, AppObject src){
        int intRef = easy.getIntRef(ref, "drawable");
        // A lookup result of 0 means the reference did not resolve, because Android never uses 0
        // as a resource id.
        if (intRef==0) throw src.new AppError("Resource not found: " + ref);
        imageView.setImageResource(intRef);
    }

    private static void asAsset(ImageView imageView, String path, Easy easy, AppObject src){
        try {
            InputStream is = easy.resources.getAssets().open(path);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            imageView.setImageBitmap(bitmap);
        } catch (IOException e){
            // A missing asset and a failing read both surface as this same AppError naming the
            // path.
            throw src.new AppError("No asset for path=" + path, "image");
        }
    }


    public static void setImage(ImageView imageView, Object theImage, Easy easy, AppObject src){
        if (theImage==null)
            imageView.setImageDrawable(null);
        else if (theImage instanceof File){
            asFile(imageView, theImage.toString());
        } else if (theImage instanceof ResourceReferenceProvider){
            String ref = ((ResourceReferenceProvider) theImage).getReference();
            asResRef(imageView, ref, easy, src);
        } else if (theImage instanceof Number) {
            // A number is used as a raw resource id, with no zero check.
            imageView.setImageResource(((Number) theImage).intValue());
        } else if (theImage instanceof Bitmap){
            imageView.setImageBitmap((Bitmap)theImage);
        } else if (theImage instanceof Drawable){
            imageView.setImageDrawable((Drawable) theImage);
        } else if (theImage instanceof InputStream){
            // The stream is decoded but not closed here, so closing it stays with whoever supplied
            // it.
            Bitmap bitmap = BitmapFactory.decodeStream((InputStream)theImage);
            imageView.setImageBitmap(bitmap);
        } else if (theImage instanceof String) {
            String text = theImage.toString();
            // Example: "/sdcard/a.png" is read as a file, "@drawable/icon" is looked up as a
            // resource reference, and "images/a.png" is opened from assets.
            if (text.startsWith("/")) {
                asFile(imageView, text);
            } else if (text.startsWith("@")) {
                asResRef(imageView, text, easy, src);
            } else {
                asAsset(imageView, text, easy, src);
            }
        }
        else throw src.new AppError("Wrong type for image: " + theImage + ", type: " + typeOf(theImage));
    }

    public Object execute(Scope scope) {
        View theView = getView(scope);
        if (!(theView instanceof ImageView))
            throw new AppObject.AppError("The view is not an ImageView: "
                     + theView, "view");
        ImageView imageView = (ImageView) theView;
        Object theImage = executeIfAction(image, scope);
        setImage(imageView, theImage, easy, this);
        return scope.result();
    }

}
