/*
 * Builds a centre-cropped thumbnail of the requested size, 48 by 48 by default, from a Bitmap, an
 * absolute path, a URI string, a Uri, a File or an InputStream. Paths and Uris are opened here,
 * EXIF rotation is read from the source, and the thumbnail is rotated after cropping. The
 * thumbnail is both stored in the scope and returned.
 */
package com.norteren.app.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.util.Log;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;
import com.norteren.app.AppObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class MakeThumbnail extends Action {
	public Object image;
	public Object width;
	public Object height;

	@Override
	public Object execute(Scope scope) {
		int height = evalToInteger(this.height, 48, scope);
		int width = evalToInteger(this.width, 48, scope);
		Object image = executeIfAction(this.image, scope);
		if (image instanceof String) {
			String imageS = image.toString();
			if (imageS.startsWith("/"))
				image = new File(imageS);
			else
				image = Uri.parse(imageS);
		}
		InputStream imageStream = null;
		int rotation = 0;
		if (image instanceof Uri) {
			try {
				imageStream = easy.context.getContentResolver().openInputStream((Uri) image);
				rotation = Decode.getRotationAngle(easy,
						easy.context.getContentResolver().openInputStream((Uri) image));
			} catch (FileNotFoundException ex) {
				throw new AppObject.AppError("Cannot open content URI: " + image.toString(), "image");
			}
		} else if (image instanceof File) {
			try {
				imageStream = new FileInputStream((File) image);
				rotation = Decode.getRotationAngle((File) image);
			} catch (FileNotFoundException ex) {
				throw new AppObject.AppError("Cannot open file: " + image.toString(), "image");
			}
		} else if (image instanceof Bitmap)
			return putResult(scope, toThumbnail((Bitmap) image, height, width, rotation));

		// A stream given directly offers no separate EXIF read here, so it is decoded with
		// rotation 0.
		if (image instanceof InputStream)
			imageStream = (InputStream) image;

		if (imageStream != null) {
			try {
				return putResult(scope, toThumbnail(imageStream, height, width, rotation));
			} finally {
				// A stream opened here is closed here; a stream passed in stays open.
				if (imageStream != image) try { imageStream.close(); } catch (IOException ignored) { }
			}
		}

		// Reached for null and for any type not handled above.
		throw new AppObject.AppError("Wrong type for image: " + image, "image");
	}

	private Object putResult(Scope scope, Bitmap thumbnail) {
		scope.putResult(thumbnail);
		return thumbnail;
	}

	public Bitmap toThumbnail(InputStream imageStream, int height, int width, int rotation) {
		try {
			Bitmap image = BitmapFactory.decodeStream(imageStream);
			return toThumbnail(image, height, width, rotation);
		} catch (Throwable x) {
			throw new AppObject.AppError(x);
		}
	}

	/**
	 * Any failure while cropping or rotating is logged and yields null, and that null is then
	 * stored as the result instead of an error being thrown.
	 */
	public Bitmap toThumbnail(Bitmap image, int height, int width, int rotation) {
		Bitmap thumbnail = null;
		try {
			thumbnail = ThumbnailUtils.extractThumbnail(image, width, height);
			thumbnail = Decode.rotate(thumbnail, rotation);
		} catch (Throwable e) {
			Log.e("MakeThumbnail", "error", e);
			thumbnail = null;
		}
		return thumbnail;
	}
}
