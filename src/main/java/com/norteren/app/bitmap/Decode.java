/*
 * Turns a Base64 string, content Uri, InputStream or byte array into a Bitmap by converting each
 * form in turn until it reaches bytes, then decoding them, optionally downsampled to fit maxWidth
 * and maxHeight. For a Uri, the EXIF orientation is read from a second stream and the bitmap is
 * rotated to match. The static angle and rotation helpers are also used for thumbnail creation.
 */
package com.norteren.app.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;

import com.norteren.ab.IOUtils;
import com.norteren.ab.easy.Easy;
import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;
import com.norteren.app.AppObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class Decode extends Action {
	public Object source;
	public Object maxWidth;
	public Object maxHeight;

	public Object execute(Scope scope) {
		Object source = executeIfAction(this.source, scope);
		// Any String is taken as Base64 data, never as a path or URI.
		if (source instanceof String) {
			String base64data = source.toString();
			source = Base64.decode(base64data, Base64.DEFAULT);
		}
		int rotation = 0;
		if (source instanceof Uri) {
			try {
				Uri uri = (Uri) source;
				source = easy.context.getContentResolver().openInputStream(uri);
				// A second stream is opened because the first is kept for the pixel data; the
				// angle reader closes this one itself.
				rotation = getRotationAngle(easy, easy.context.getContentResolver().openInputStream(uri));
			} catch (FileNotFoundException ex) {
				throw new AppObject.AppError("Cannot open content URI: " + source.toString(), "source");
			}
		}

		if (source instanceof InputStream) {
			try {
				source = IOUtils.readStream((InputStream) source);
			} catch (IOException iox) {
				throw new AppObject.AppError(iox);
			}
		}

		if (source instanceof byte[]) {
			byte[] bytes = (byte[]) source;
			Bitmap bitmap = null;
			// A missing limit, or one that evaluates to 0, leaves that side unconstrained.
			if (this.maxWidth != null || this.maxHeight != null) {
				int maxWidth = evalToInteger(this.maxWidth, 0, scope);
				int maxHeight = evalToInteger(this.maxHeight, 0, scope);

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				// With inJustDecodeBounds set, this call only fills outWidth and outHeight and
				// allocates no pixels.
				BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
				int outHeight = options.outHeight;
				int outWidth = options.outWidth;
				if (debug != null)
					debug("Original image width=" + outWidth + ", height=" + outHeight);
				int inSampleSize = 1;
				// Doubles the sample size until both sides fit. For width 4000 and maxWidth 1000
				// it goes 1, 2, 4 and stops at 4, because 4000/4 equals 1000 and is not greater,
				// giving a width near 1000.
				while (true) {
					if (maxWidth > 0 && outWidth / inSampleSize > maxWidth) {
						inSampleSize *= 2;
						continue;
					}
					if (maxHeight > 0 && outHeight / inSampleSize > maxHeight) {
						inSampleSize *= 2;
						continue;
					}
					break;
				}
				options.inSampleSize = inSampleSize;
				if (debug != null)
					debug("inSampleSize=" + inSampleSize);
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
			} else
				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			if (bitmap == null)
				throw new AppObject.AppError("Could not convert to bitmap: " + typeOf(source));
			if (rotation != 0)
				bitmap = rotate(bitmap, rotation);
			if (debug != null)
				debug("Returning bitmap width=" + bitmap.getWidth() + ", height=" + bitmap.getHeight());
			scope.putResult(bitmap);
		} else
			throw new AppObject.AppError("Unexpected type: " + typeOf(source));
		return scope.result();
	}

	/**
	 * File-based angle reader; a file whose EXIF cannot be read yields 0.
	 */
	public static int getRotationAngle(File file) {
		int angle = 0;
		try {
			ExifInterface exif = new ExifInterface(file.toString());
			angle = getRotationAngle(exif);
		} catch (IOException x) {
		}
		return angle;
	}

	// Reads the angle only on API 24+, and always closes the stream
	public static int getRotationAngle(Easy easy, InputStream is) {
		int angle = 0;
		try {
			if (easy.androidSdk >= Build.VERSION_CODES.N) {
				ExifInterface exif = new ExifInterface(is);
				angle = getRotationAngle(exif);
			}
		} catch (Throwable numberProblem) {
		} finally {
			try {
				is.close();
			} catch (IOException ioException) {
			}
		}
		return angle;
	}

	/**
	 * Only the three pure rotations map to angles; flipped or transposed orientations and a
	 * missing tag give 0.
	 */
	public static int getRotationAngle(ExifInterface exif) {
		int angle = 0;
		try {
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				angle = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				angle = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				angle = 270;
				break;
			}
		} catch (Throwable x) {
		}
		return angle;
	}

	/**
	 * Returns the same Bitmap when angle is 0, otherwise a new filtered, rotated copy whose width
	 * and height swap for 90 and 270.
	 */
	public static Bitmap rotate(Bitmap source, int angle) {
		if (angle != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(angle);
			source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
		}
		return source;
	}
}
