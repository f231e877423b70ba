/*
 * Compresses a Bitmap to PNG or JPEG, optionally writing it to a path, File or stream, and
 * optionally returning the bytes as a Base64 string. When both are asked for, the image is
 * compressed twice, once per target. The result is the Base64 string if requested, otherwise the
 * output object as given, which may be null.
 */
package com.norteren.app.bitmap;

import android.graphics.Bitmap;
import android.util.Base64;

import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;
import com.norteren.app.AppObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Compress extends Action {
	public Object image;
	public Object format;
	public Object quality;
	public Object output;
	public Object asBase64String;

	@Override
	public Object execute(Scope scope) {
		Bitmap image = null;
		Object theImage = executeIfAction(this.image, scope);
		if (theImage instanceof Bitmap)
			image = (Bitmap) theImage;
		else
			throw new AppObject.AppError("Wrong type of the image: " + theImage, "image");
		int quality = evalToInteger(this.quality, 100, scope);
		String format = evalToString(this.format, "png", scope);
		Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
		// Only the exact lowercase "jpeg" selects JPEG; any other value, including "JPEG" or
		// "webp", stays PNG.
		if ("jpeg".equals(format))
			compressFormat = Bitmap.CompressFormat.JPEG;
		Object theOutput = executeIfAction(output, scope);
		if (theOutput != null) {
			try {
				OutputStream os = null;
				if (theOutput instanceof String)
					os = new FileOutputStream(theOutput.toString());
				else if (theOutput instanceof File)
					os = new FileOutputStream((File) theOutput);
				else if (theOutput instanceof OutputStream)
					os = (OutputStream) theOutput;
				else
					throw new AppObject.AppError("Wrong type of output: " + theOutput, "output");
				image.compress(compressFormat, quality, os);
				// A stream opened here for a path or File is closed here; a given stream stays open.
				if (os != theOutput) os.close();
			} catch (IOException e) {
				throw new AppObject.AppError(e, "theOutput");
			}
		}
		boolean asBase64String = evalToBoolean(this.asBase64String, false, scope);
		if (asBase64String) {
			// Closing a ByteArrayOutputStream has no effect on its buffer, so toByteArray still
			// returns the compressed bytes after close.
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			image.compress(compressFormat, quality, byteArrayOutputStream);
			try {
				byteArrayOutputStream.close();
			} catch (IOException closingException) {
			}
			// Base64.DEFAULT inserts line breaks, so a long result is wrapped over several lines
			// rather than being one line.
			String base64 = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
			if (debug != null)
				debug("Base64 string length: " + base64.length());
			scope.putResult(base64);
		} else
			scope.putResult(theOutput);
		return scope.result();
	}
}
