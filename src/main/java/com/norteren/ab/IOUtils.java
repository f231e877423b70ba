/*
 * Reads streams and files into bytes or strings, writes strings to files, and copies files and
 * folder trees. Every path ends in copyStream, which moves data through a 16 KB buffer and closes
 * streams as its flags say.
 */
package com.norteren.ab;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream and file helpers. Unless a method says otherwise, the streams it is given are closed.
 */
public class IOUtils {

    public static String readInputStreamToString(InputStream is) throws IOException {
        // Decodes as UTF-8 unless a charset is given.
        return readInputStreamToString(is, "UTF-8");
    }

    public static String readInputStreamToString(InputStream is, String charset) throws IOException {
        return new String(readStream(is), charset);
    }

    public static byte[] readStream(InputStream is) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Closes both streams; a closed ByteArrayOutputStream still returns its bytes.
        copyStream(is, os);
        return os.toByteArray();
    }

    public static String readFileToString(String path) throws IOException {
        return readInputStreamToString(new FileInputStream(path));
    }

    public static void writeStringToFile(String path, String data) throws IOException {
        // Overwrites any existing file with the string encoded as UTF-8.
        copyStream(new java.io.ByteArrayInputStream(data.getBytes("UTF-8")), new FileOutputStream(path));
    }

    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        copyStream(is, os, true, true);
    }

    /**
     * Copies to the end of is; closes only the streams that the flags name.
     */
    public static void copyStream(InputStream is, OutputStream os, boolean closeIn, boolean closeOut)
            throws IOException {
        try {
            byte[] buffer = new byte[16 * 1024];
            int n;
            // read blocks until it has at least one byte or reaches the end of the stream, where
            // it returns -1 and the loop ends.
            while ((n = is.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
            os.flush();
        } finally {
            // The nested finally closes the output even when closing the input throws.
            try {
                if (closeIn) is.close();
            } finally {
                if (closeOut) os.close();
            }
        }
    }

    public static void copyFile(File src, File dst) throws IOException {
        copyStream(new FileInputStream(src), new FileOutputStream(dst));
    }

    /**
     * Copies the folder's content into dst, which is made if missing.
     */
    public static void copyFolder(File src, File dst) throws IOException {
        File[] files = src.listFiles();
        // listFiles gives null when src is not a directory or cannot be read, and that case is
        // reported instead of copying nothing.
        if (files == null) throw new IOException("Not a folder: " + src);
        // Made even for an empty source folder, so empty folders are copied too.
        dst.mkdirs();
        for (File file : files) {
            copyIntoFolder(file, dst);
        }
    }

    /**
     * Copies the file or folder src into the folder dstFolder, under its own name.
     */
    public static void copyIntoFolder(File src, File dstFolder) throws IOException {
        File dst = new File(dstFolder, src.getName());
        // Folders recurse through copyFolder; files are copied under the same name and replace any
        // existing file.
        if (src.isDirectory()) copyFolder(src, dst);
        else {
            dstFolder.mkdirs();
            copyFile(src, dst);
        }
    }
}
