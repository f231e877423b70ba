/*
 * Exposes file, asset, MIME and zip operations on string paths, most of them returning plain
 * values or JSON text. Synchronous failures are stored in lastError and read back as text through
 * getLastError; some methods also rethrow them as Error, others return false or null. The
 * background copy shares a set of volatile progress fields between its worker thread and
 * getBackgroundStatus, and cancelCopyInBackground sets a flag the worker checks. File observers
 * stay in a map keyed by id from startObserver until stopObserver. Observer events and the
 * unzipOne result are passed to the Easy's events as JSON.
 */
package com.norteren.ab.easy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileObserver;
import android.util.Base64;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.norteren.ab.IOUtils;
import com.norteren.ab.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Files {

  /**
   * Taken once from the context in the constructor and used by every asset method.
   */
  private final AssetManager assets;
  private Context context;
  private final Easy easy;

  /** Results of asynchronous calls that name an event reach the Easy's events. */
  public Files(Context context, Easy easy) {
    this.context = context;
    this.assets = context.getAssets();
    this.easy = easy;
  }

  /**
   * File.list gives null when the path is not a directory or cannot be read, so that case yields
   * "[]" just like an empty directory.
   */
  public String list(String path) {
    File file = new File(path);
    String[] list = file.list();
    JSONArray ja = new JSONArray();
    if (list != null) {
      for (int i = 0; i < list.length; i++)
        try {
          // put with an index only throws for a negative index, which this loop never produces, so
          // the catch is empty.
          ja.put(i, list[i]);
        } catch (JSONException ignored) {
        }
    }
    return ja.toString();
  }

  /**
   * A null or empty listing returns "[]" directly, so a missing asset path and an empty one look
   * the same to the caller.
   */
  public String listAssets(String path) {
    try {
      String[] list = assets.list(path);
      if (list == null || list.length == 0)
        return "[]";
      else {
        JSONArray ja = new JSONArray();
        for (int i = 0; i < list.length; i++)
          try {
            ja.put(i, list[i]);
          } catch (JSONException ignored) {
          }
        return ja.toString();
      }
    } catch (IOException e) {
      Log.e("JSFiles", "listAssets", e);
      return "[]";
    }
  }

  public boolean exists(String path) {
    File file = new File(path);
    return file.exists();
  }

  public String getName(String path) {
    File file = new File(path);
    return file.getName();
  }

  /**
   * The dot must sit after the last slash and not at index 0. For "a/b.txt" the result is "txt".
   * For "dir.v2/file" the dot at 3 comes before the slash at 6, giving "". For ".bashrc" the dot
   * at 0 gives "".
   */
  public String getExtension(String path) {
    int idxDot = path.lastIndexOf('.');
    int idxSlash = path.lastIndexOf('/');
    return idxDot > 0 && idxDot > idxSlash
      ? path.substring(idxDot+1)
      : "";
  }

  public boolean isFile(String path) {
    return new File(path).isFile();
  }

  public boolean isDirectory(String path) {
    return new File(path).isDirectory();
  }

  public boolean canRead(String path) {
    return new File(path).canRead();
  }

  public boolean canWrite(String path) {
    return new File(path).canWrite();
  }

  public boolean delete(String path) {
    return new File(path).delete();
  }

  public long lastModified(String path) {
    return new File(path).lastModified();
  }

  public long length(String path) {
    return new File(path).length();
  }

  public boolean mkdir(String path) {
    return new File(path).mkdir();
  }

  public boolean mkdirs(String path) {
    return new File(path).mkdirs();
  }

  public boolean rename(String path, String newPath) {
    return new File(path).renameTo(new File(newPath));
  }

  public boolean setLastModified(String path, long date) {
    return new File(path).setLastModified(date);
  }

  /**
   * Holds only the most recent failure. Successful calls never clear it, so a value here may come
   * from an earlier call.
   */
  private Throwable lastError;

  public String getLastError() {
    return lastError!=null
      ? lastError.toString()
      : null;
  }

  public boolean createNewFile(String path) {
    try {
      // On IOException the failure is recorded and also rethrown unchecked, so callers see the
      // error even if they never check getLastError.
      return new File(path).createNewFile();
    } catch (IOException e) {
      lastError = e;
      throw new Error(e);
    }
  }

  public String createTempFile(String prefix, String suffix, String dir) {
    try {
      // A null dir lets File.createTempFile use its default temporary directory.
      return File.createTempFile(prefix, suffix,
          dir==null? null : new File(dir)).toString();
    } catch (IOException e) {
      lastError = e;
      throw new Error(e);
    }
  }

  public boolean copy(String src, String dst) {
    try {
      File srcFile = new File(src);
      File dstFile = new File(dst);
      File dstParent = dstFile.getParentFile();
      // Missing parent folders of the destination are created first, so a copy into a new nested
      // path does not fail for that reason.
      if (dstParent != null && !dstParent.exists())
        dstParent.mkdirs();
      if (srcFile.isDirectory())
        IOUtils.copyFolder(srcFile, dstFile);
      else
        IOUtils.copyFile(srcFile, dstFile);
      return true;
    } catch (Throwable t) {
      lastError = t;
      Log.e("JSFiles", "copy", t);
      return false;
    }
  }

  /**
   * Chooses between the directory and file copy using isAssetDir. An asset directory with no
   * entries is therefore treated as a file, and opening it throws.
   */
  public void copyAssets(String src, String dst) throws IOException {
    File dstFile = new File(dst);
    if (isAssetDir(src))
      copyAssetDir(src, dstFile);
    else
      copyAssetFile(src, dstFile);
  }

  public boolean isAssetDir(String name) {
    boolean result = false;
    try {
      // Only a non-empty listing counts as a directory. A plain asset file lists as empty, which
      // keeps it a file here. Any exception just leaves the result false.
      String[] array = assets.list(name);
      if (array == null)
        Log.i("JSFiles", "assets.list returns null for "+name);
      else
        result = array.length != 0;
    } catch (Throwable ignored) {}
    return result;
  }

  public boolean isAssetFile(String name) {
    boolean result = false;
    try {
      // Existence is tested by opening the asset and closing it at once. Any failure to open means
      // false.
      InputStream is = assets.open(name);
      is.close();
      result = true;
    } catch (Throwable ignored) {}
    return result;
  }

  private void copyAssetDir(String src, File dst) throws IOException {
    dst.mkdirs();
    String[] names = assets.list(src);
    if (names != null)
      for (String name : names) {
        // Asset paths always use "/" as the separator, whatever the platform file separator is.
        String srcName = src + "/" + name;
        File dstFile = new File(dst, name);
        if (isAssetDir(srcName))
          copyAssetDir(srcName, dstFile);
        else
          copyAssetFile(srcName, dstFile);
      }
  }

  private void copyAssetFile(String src, File dst) throws IOException {
    // The parent is created even when copyAssetFile is called directly, so a single asset can go
    // to a new nested path.
    dst.getParentFile().mkdirs();
    InputStream is = assets.open(src);
    OutputStream os;
    try {
      os = new FileOutputStream(dst);
    } catch (IOException e) {
      // If the output cannot be opened, the input already opened is closed before the error goes
      // up.
      is.close();
      throw e;
    }
    IOUtils.copyStream(is, os);
  }

  public boolean copyIntoFolder(String src, String dst) {
    boolean result;
    try {
      File srcFile = new File(src);
      File dstFile = new File(dst);
      IOUtils.copyIntoFolder(srcFile, dstFile);
      result = true;
    } catch (Throwable t) {
      lastError = t;
      result = false;
    }
    return result;
  }

  public boolean copyUriToFile(String sUri, String dst) {
    boolean result;
    try {
      // The string may name a content URI, so the stream comes from the content resolver rather
      // than from a file path.
      Uri uri = Uri.parse(sUri);
      InputStream is =
          context.getContentResolver().openInputStream(uri);
      OutputStream os = new FileOutputStream(dst);
      IOUtils.copyStream(is, os);
      result = true;
    } catch (Throwable t) {
      lastError = t;
      result = false;
    }
    return result;
  }

  /**
   * Progress of the one background copy. These fields are written by the worker thread and read
   * from any thread by getBackgroundStatus. A new copyInBackground call resets them.
   */
  private volatile boolean copyCancelled = false;
  private volatile int bsFilesTotal = 0;
  private volatile int bsFilesCopied = 0;
  private volatile String bsFileName = null;
  private volatile long bsFileSize = 0;
  private volatile long bsFileBytesCopied = 0;
  private volatile long bsTotalBytesCopied = 0;
  private volatile boolean bsFinished = false;
  private volatile Throwable bsError = null;

  public String getBackgroundStatus() {
    String s = "{}";
    try {
      JSONObject jo = new JSONObject();
      jo.put("finished", bsFinished);
      if (bsError != null)
        jo.put("error", bsError.toString());
      jo.put("filesTotal", bsFilesTotal);
      jo.put("filesCopied", bsFilesCopied);
      // org.json drops a key whose value is null, so "fileName" is absent before the first file
      // starts.
      jo.put("fileName", bsFileName);
      jo.put("fileSize", bsFileSize);
      jo.put("fileBytesCopied", bsFileBytesCopied);
      jo.put("totalBytesCopied", bsTotalBytesCopied);
      s = jo.toString();
    } catch (JSONException ignored) {
    }
    return s;
  }

  public void copyInBackground(String json) {
    // The status is reset before the thread starts, so a poll right after this call already sees
    // finished=false and zero counts.
    copyCancelled = false;
    bsFinished = false;
    bsFilesTotal = 0;
    bsFilesCopied = 0;
    bsFileName = null;
    bsFileSize = 0;
    bsFileBytesCopied = 0;
    bsTotalBytesCopied = 0;
    bsError = null;
    new Thread(new Runnable() {
      @Override
      public void run() {
        // The copy runs at lowest priority so it yields to the caller's threads.
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        try {
          // Expects an array of objects such as [{"src":"/a/x.jpg","dst":"/b/x.jpg"}]. A missing
          // key or a bad element throws, which stops the remaining copies and sets the error.
          JSONArray ja = new JSONArray(json);
          int n = ja.length();
          bsFilesTotal = n;
          bsTotalBytesCopied = 0;
          // Cancellation is checked before each file and again after each 16 KB buffer inside the
          // copy loop.
          for (int i = 0; i < n && !copyCancelled; i++) {
            JSONObject jo = ja.getJSONObject(i);
            String srcPath = jo.getString("src");
            String dstPath = jo.getString("dst");
            File srcFile = new File(srcPath);
            File dstFile = new File(dstPath);
            File dstParent = dstFile.getParentFile();
            // A source that is not an existing regular file aborts the whole batch, not just this
            // entry.
            if (!srcFile.isFile())
              throw new FileNotFoundException("Not an existing file: "+srcFile.toString());
            if (dstParent != null && !dstParent.exists()) {
              dstParent.mkdirs();
              // With ownerOnly false, new parent folders are made readable and writable for
              // everyone.
              dstParent.setReadable(true, false);
              dstParent.setWritable(true, false);
            }
            bsFileName = srcFile.getName();
            bsFileSize = srcFile.length();
            bsFileBytesCopied = 0;
            byte[] buffer = new byte[16 * 1024];
            InputStream is = new FileInputStream(srcFile);
            OutputStream os = new FileOutputStream(dstFile);
            try {
              while (!copyCancelled) {
                int nb = is.read(buffer);
                if (nb <= 0)
                  break;
                os.write(buffer, 0, nb);
                // Updated per buffer, so a poll shows progress within a large file. For a 40 KB
                // file the value goes 16384, 32768, 40960.
                bsFileBytesCopied += nb;
              }
            } finally {
              is.close();
              os.close();
            }
            // A file cut short by cancellation is deleted, so only whole files stay, and only they
            // are added to the totals.
            if (copyCancelled)
              dstFile.delete();
            else {
              bsTotalBytesCopied += bsFileBytesCopied;
              bsFilesCopied++;
            }
          }
        } catch (Throwable ex) {
          Log.e("JSFiles", "error", ex);
          bsError = ex;
        }
        // Set after both success and failure, so pollers must check "error" to tell them apart.
        bsFinished = true;
        try {
          JSONObject res = new JSONObject();
          res.put("count", bsFilesCopied);
          if (bsError != null)
            res.put("error", bsError.toString());

        } catch (Throwable ex) {
          Log.e("JSFiles", "res error", ex);
        }
      }
    }).start();
  }

  /**
   * Only raises the flag. The worker notices it at its next check and then sets finished itself.
   */
  public void cancelCopyInBackground() {
    copyCancelled = true;
  }

  public String read(String src) {
    InputStream is = null;
    try {
      File file = new File(src);
      // The whole file is read into one array, so sizes above Integer.MAX_VALUE return null. A
      // missing file has length 0, and its FileInputStream then throws, which is rethrown as
      // Error.
      long size = file.length();
      if (size > Integer.MAX_VALUE)
        return null;
      int isize = (int) size;
      is = new FileInputStream(src);
      byte[] buf = new byte[isize];
      // An empty file reads into a zero-length buffer, read returns 0, and the result is "".
      int n = is.read(buf);
      return new String(buf, 0, n);
    } catch (Throwable t) {
      lastError = t;
      throw new Error(t);
    } finally {
      try {
        if (is != null)
          is.close();
      } catch (Throwable t) {
        // a failed close yields null instead of the result or the error
        lastError = t;
        return null;
      }
    }
  }

  /**
   * The file is read whole, then Base64.DEFAULT encodes it, which inserts line breaks in long
   * output.
   */
  public String readBase64(String src) {
    InputStream is = null;
    try {
      File file = new File(src);
      long size = file.length();
      if (size > Integer.MAX_VALUE)
        return null;
      int isize = (int) size;
      is = new FileInputStream(src);
      byte[] buf = new byte[isize];
      is.read(buf);
      return Base64.encodeToString(buf, Base64.DEFAULT);
    } catch (Throwable t) {
      lastError = t;
      throw new Error(t);
    } finally {
      try {
        if (is != null)
          is.close();
      } catch (Throwable t) {
        // a failed close yields null instead of the result or the error
        lastError = t;
        return null;
      }
    }
  }

  public boolean write(String path, String data) {
    OutputStream os = null;
    boolean ok = false;
    try {
      os = new FileOutputStream(path);
      // getBytes uses the platform default charset. The file is created or truncated before
      // writing.
      byte[] buf = data.getBytes();
      os.write(buf);
      ok = true;
    } catch (Throwable t) {
      lastError = t;
    } finally {
      try {
        if (os != null)
          os.close();
      } catch (Throwable t) {
        // A failing close also counts as failure, since buffered data may not have reached the
        // file.
        lastError = t;
        ok = false;
      }
    }
    return ok;
  }

  public boolean writeBase64(String path, String data) {
    OutputStream os = null;
    boolean ok = false;
    try {
      os = new FileOutputStream(path);
      // Invalid Base64 throws IllegalArgumentException, which is caught, so the call returns
      // false. The file has already been created or truncated by then.
      byte[] buf = Base64.decode(data, Base64.DEFAULT);
      os.write(buf);
      ok = true;
    } catch (Throwable t) {
      lastError = t;
    } finally {
      try {
        if (os != null)
          os.close();
      } catch (Throwable t) {
        lastError = t;
        ok = false;
      }
    }
    return ok;
  }

  public boolean append(String path, String data) {
    FileWriter writer = null;
    boolean ok = false;
    try {
      // The true flag opens the file in append mode, creating it if it does not exist.
      writer = new FileWriter(path, true);
      writer.write(data);
      ok = true;
    } catch (Throwable t) {
      lastError = t;
    } finally {
      try {
        if (writer != null)
          writer.close();
      } catch (Throwable t) {
        lastError = t;
        ok = false;
      }
    }
    return ok;
  }

  public String readAsset(String src) {
    String s = null;
    try {
      // Assets are decoded as UTF-8. Any failure leaves s null and records the error.
      s = IOUtils.readInputStreamToString(assets.open(src), "UTF-8");
    } catch (Throwable t) {
      lastError = t;
    }
    return s;
  }

  public String extensionToMimeType(String ext) {
    return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
  }

  public String getFileMimeType(String path) {
    String ext = getExtension(path);
    // No extension yields the generic binary type, while an extension the map does not know yields
    // null.
    return ext.length() == 0
      ? "application/octet-stream"
      : extensionToMimeType(ext);
  }

  public String mimeTypeToExtension(String mimeType) {
    return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
  }

  public String getExternalFilesDir() {
    // The API-level check guards a method not present on older platforms, where the result is
    // null.
    return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) ?
        context.getExternalFilesDir(null).toString() : null;
  }

  public String getPublicDir(String type) {
    String s = null;
    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) && type != null) {
      // the directory constant is looked up by name, e.g. "dcim" -> DIRECTORY_DCIM
      String fieldName = "DIRECTORY_"+type.toUpperCase();
      String publicDirName;
      try {
        // The field is looked up on Environment by name, so a type with no matching constant
        // returns null rather than throwing.
        Class envClass = Class.forName("android.os.Environment");
        Field field = envClass.getDeclaredField(fieldName);
        publicDirName = (String)field.get(null);
      } catch (Throwable t) {
        return s;
      }
      s = Environment.getExternalStoragePublicDirectory(publicDirName).toString();
    }
    return s;
  }

  public String getExternalDir() {
    return Environment.getExternalStorageDirectory().toString();
  }

  public String getRootDir() {
    return Environment.getRootDirectory().toString();
  }

  public String getFilesDir() {
    return context.getFilesDir().toString();
  }

  /**
   * Returns null on success and the exception's text on failure, unlike the boolean results
   * elsewhere.
   */
  public String copyFolder(String src, String dst) {
    try {
      IOUtils.copyFolder(new File(src), new File(dst));
      return null;
    } catch (Throwable e) {
      return e.toString();
    }
  }

  /**
   * Reads up to len bytes from pos and returns two uppercase hex digits per byte. For byte 0xAF, j
   * is 175, so the digits are 175>>4=10 ("A") and 175&15=15 ("F"). At end of file read returns -1
   * and the result is "".
   */
  public String readHex(String file, int pos, int len) {
    StringBuffer sb = new StringBuffer();
    RandomAccessFile raf = null;
    try {
      raf = new RandomAccessFile(file, "r");
      raf.seek(pos);
      byte[] buf = new byte[len];
      int n = raf.read(buf);
      for (int i = 0; i < n; i++) {
        int j = buf[i] & 0xff;
        sb.append("0123456789ABCDEF".charAt(j >> 4));
        sb.append("0123456789ABCDEF".charAt(j & 0x0f));
      }
      return sb.toString();
    } catch (Throwable t) {
      lastError = t;
      return null;
    } finally {
      try {
        if (raf != null)
          raf.close();
      } catch (Throwable ignored) {
      }
    }
  }

  public void share(String path, String mimeType) {
    // Without an Activity behind the context, nothing is shared.
    Activity act = Utils.toActivity(context);
    if (act == null) return;
    Class clsFileProvider;
    try {
      // FileProvider comes from androidx.core through reflection. Without it, share does nothing.
      clsFileProvider = Class.forName("androidx.core.content.FileProvider");
    } catch (ClassNotFoundException e) {
      return;
    }
    Intent intent = new Intent(Intent.ACTION_SEND);
    Uri uri;
    try {
      Method m = clsFileProvider.getMethod("getUriForFile",
        Context.class, String.class, File.class);
      // The authority passed is the app's package name, so the FileProvider must be registered
      // under that authority. A failure inside getUriForFile arrives as InvocationTargetException
      // and ends the share.
      uri = (Uri) m.invoke(null, act, act.getPackageName(), new File(path));
    } catch (NoSuchMethodException | IllegalAccessException e) {
      Log.e("JSFiles", "share", e);
      return;
    } catch (InvocationTargetException e) {
      Log.e("JSFiles", "share", e);
      return;
    }
    intent.putExtra(Intent.EXTRA_STREAM, uri);
    if (mimeType == null) {
      // When no type is given it is guessed from the extension. A name with no extension, or one
      // the map does not know, falls back to application/octet-stream below.
      int lastDot = path.lastIndexOf('.');
      if (lastDot > 0) {
        String ext = path.substring(lastDot + 1);
        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
      }
    }
    intent.setType(mimeType==null? "application/octet-stream" : mimeType);
    // The new-task flag allows the start to work from any context an Activity was derived from.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // A null title lets the system chooser use its default heading.
    intent = Intent.createChooser(intent, null);
    act.startActivity(intent);
  }

  /**
   * Maps each id to its observer. It holds each observer reachable until stopObserver removes it.
   */
  private final HashMap<String, FileObserver> observers = new HashMap<>();

  public void startObserver(final String path, int mask, final String id) {
    // An id that is already in use is ignored, even if path or mask differ. The caller must stop
    // it first to watch something else.
    if (observers.get(id) == null) {
      FileObserver o = new FileObserver(path, mask) {
        @Override
        public void onEvent(int eventCode, String eventPath) {
          try {
            JSONObject jo = new JSONObject();
            // path is the watched path, and eventPath is the name reported by FileObserver, which
            // may be relative to it or null.
            jo.put("path", path);
            jo.put("eventCode", eventCode);
            jo.put("eventPath", eventPath);
            // The change is dispatched as an event named by the observer's id, on the main thread.
            easy.events.dispatchEvent(id, jo.toString());
          } catch (Throwable t) {
            Log.e("JSFiles", "error", t);
          }
        }
      };
      observers.put(id, o);
      o.startWatching();
      Log.i("JSFiles", "Starting observer for path="+path+" and mask="+mask);
    }
  }

  public void stopObserver(String id) {
    FileObserver o = observers.get(id);
    if (o != null) {
      // The observer stops before it leaves the map, so no event follows the removal.
      o.stopWatching();
      observers.remove(id);
    }
  }

  /**
   * Extracts all entries on a new thread. Entries whose path would fall outside folder are
   * skipped, and count counts only files written.
   */
  public void unzip(final String zip, final String folder) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        String error = null;
        int count = 0;
        try {
          File dstFolder = new File(folder);
          dstFolder.mkdirs();
          // The trailing separator matters: with folder "/data/out", a file at "/data/outside/x"
          // does not start with "/data/out/" and is rejected.
          String dstFolderPath = dstFolder.getCanonicalPath() + File.separator;
          ZipInputStream zis = new ZipInputStream(new FileInputStream(zip));
          try {
            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null) {
              String name = ze.getName();
              // protect against Zip Slip problem:
              // reject file names with ../ or something
              File file = new File(dstFolder, name);
              // the canonical path is the absolute path with redundant names removed
              if (file.getCanonicalPath().startsWith(dstFolderPath)) {
                // A folder entry makes its folder; the files in it come in entries of their own.
                if (ze.isDirectory()) {
                  file.mkdirs();
                  continue;
                }
                // Parents are created because a file entry may come before the entry for its
                // folder, or with no folder entry at all.
                file.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(file);
                IOUtils.copyStream(zis, os, false, true);
                count++;
              }
            }
          } finally {
            zis.close();
          }
        } catch (Throwable t) {
          error = t.toString();
        }
        try {
          JSONObject jo = new JSONObject();
          if (error != null)
            jo.put("error", error);
          jo.put("count", count);
          jo.put("folder", folder);
          jo.put("zip", zip);
        } catch (Throwable ignored) {
        }
      }
    }).start();
  }

  public void unzipOne(final String zip, final String what,
                       final String dest, final String event) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        String error = null;
        boolean ok = false;
        boolean notFound = false;
        try {
          // getEntry matches the exact stored name, so what must use the path as written in the
          // archive, such as "dir/file.txt".
          ZipFile zipFile = new ZipFile(new File(zip));
          try {
            ZipEntry entry = zipFile.getEntry(what);
            if (entry == null)
              notFound = true;
            else {
              InputStream is = zipFile.getInputStream(entry);
              // Open the output file
              File dstFile = new File(dest);
              OutputStream os = new FileOutputStream(dstFile);
              IOUtils.copyStream(is, os, false, true);
              ok = true;
            }
          } finally {
            zipFile.close();
          }
        } catch (Throwable t) {
          error = t.toString();
        }
        try {
          JSONObject jo = new JSONObject();
          // The keys ok and notFound appear only when true, and error only on failure, so the
          // event payload says which case happened.
          if (ok)
            jo.put("ok", true);
          if (notFound)
            jo.put("notFound", true);
          if (error != null)
            jo.put("error", error);
          jo.put("what", what);
          jo.put("dest", dest);
          jo.put("zip", zip);
          // The result is dispatched as the event named by the call, on the main thread.
          easy.events.dispatchEvent(event, jo.toString());
        } catch (Throwable ignored) {
        }
      }
    }).start();
  }

  /**
   * Recurses through folder and adds each regular file as an entry named by its absolute path
   * minus the first prefixLen characters. Directories with no files produce no entries.
   */
  private void zipFolderContent(File folder, ZipOutputStream zos, int prefixLen) throws IOException {
    File[] files = folder.listFiles();
    if (files != null)
      for (int i = 0; i < files.length; i++) {
        File file = files[i];
        if (file.isDirectory())
          zipFolderContent(file, zos, prefixLen);
        else {
          String name = file.getAbsolutePath().substring(prefixLen);
          Log.i("JSFiles", "Zipping "+name);
          InputStream is = new FileInputStream(file);
          try {
            ZipEntry ze = new ZipEntry(name);
            zos.putNextEntry(ze);
            IOUtils.copyStream(is, zos, false, false);
            zos.closeEntry();
          } finally {
            is.close();
          }
        }
      }
  }

  /**
   * Zips on a new thread. The archive holds paths relative to folder, not including folder's own
   * name.
   */
  public void zip(final String folder, final String zip) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        String error = null;
        try {
          File srcFolder = new File(folder);
          ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
          try {
            // The extra 1 drops the separator after the folder. For "/sdcard/docs" (12 characters)
            // prefixLen is 13, so "/sdcard/docs/a/b.txt" is stored as "a/b.txt".
            int prefixLen = srcFolder.getAbsolutePath().length() + 1;
            zipFolderContent(srcFolder, zos, prefixLen);
            // finish writes the archive's central directory before close releases the file.
            zos.finish();
          } finally {
            zos.close();
          }
        } catch (Throwable t) {
          error = t.toString();
        }
        try {
          JSONObject jo = new JSONObject();
          if (error != null)
            jo.put("error", error);
          jo.put("folder", folder);
          jo.put("zip", zip);
        } catch (Throwable ignored) {
        }
      }
    }).start();
  }

}
