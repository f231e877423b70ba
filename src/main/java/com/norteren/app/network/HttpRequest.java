/*
 * Performs an HTTP request on a new thread and hands the outcome to script actions on the main
 * thread. The URL, method, headers and body are evaluated on the calling thread before the worker
 * starts, so the worker uses only final copies and a child scope. On success, the response
 * metadata and body bytes go into that child scope for onSuccess. On failure, the exception
 * details go there for onFailure. execute returns null at once, without waiting.
 */
package com.norteren.app.network;

import com.norteren.ab.IOUtils;
import com.norteren.ab.easy.Scope;
import com.norteren.app.Action;
import com.norteren.app.AppObject;
import com.norteren.app.KeyValue;
import com.norteren.app.List;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * An Action that loads data from a given URL on a background thread
 * and passes the result to one of the two supplied actions.
 *
 * onSuccess is executed when the response has been read
 * onFailure is executed when an exception occurs
 */
public class HttpRequest extends Action {

    /**
     * Each of these may be a literal or an Action. headers must evaluate to a List of KeyValue
     * entries.
     */
    public Object url, headers, method, data;
    public Action onSuccess, onFailure;

    public Object execute(Scope scope) {
        Object theUrl = executeIfAction(url, scope);
        if (theUrl == null) throw new AppObject.AppError("The url is null", "url");

        String anUrl = theUrl.toString();
        URL theURL;
        try {
            theURL = new URL(anUrl);
        } catch (MalformedURLException e) {
            // Bad URLs fail synchronously inside execute, before any thread is started.
            throw new AppObject.AppError("Malformed URL: " + anUrl, "url");
        }
        final URL finalURL = theURL;

        // A null method leaves HttpURLConnection's default method, GET, in place.
        final String theMethod = evalToString(method, null, scope);

        Object theHeaders = executeIfAction(headers, scope, true);
        final HashMap<String, String> headerMap = new HashMap<>();
        if (theHeaders != null) {
            List hdList = (List) theHeaders;
            for (int i = 0, n = hdList.size(); i < n; i++) {
                KeyValue kv = (KeyValue) hdList.get(i);
                String theName = evalToString(kv.key, null, scope);
                String theValue = evalToString(kv.value, null, scope);
                // An entry whose key or value evaluates to null is dropped. A repeated key keeps
                // its last value.
                if (theName != null && theValue != null)
                    headerMap.put(theName, theValue);
            }
        }

        Object theData = executeIfAction(data, scope);
        // Non-byte data is converted with toString().getBytes() in the platform default charset;
        // for example, the string "a=1" becomes three bytes.
        if (theData != null && !(theData instanceof byte[]))
            theData = theData.toString().getBytes();
        final byte[] byteData = (byte[]) theData;

        // The child scope is created here on the calling thread and is the only scope the worker
        // writes into.
        final Scope newScope = makeNewScope(scope);
        new Thread(new Runnable() { public void run() {
         try {
            URLConnection conn = finalURL.openConnection();
            final HttpURLConnection http = (HttpURLConnection) conn;
            // The connect and read steps each give up after 5000 ms, and the resulting exception
            // goes to the failure handler below.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);

            try {
                if (theMethod != null) http.setRequestMethod(theMethod);
                if (!headerMap.isEmpty()) {
                    Iterator<String> hIter = headerMap.keySet().iterator();
                    while (hIter.hasNext()) {
                        String name = hIter.next();
                        String value = headerMap.get(name);
                        http.setRequestProperty(name, value);
                    }
                }
                // Writing a request body requires output to be enabled before connecting
                if (byteData != null && byteData.length != 0) http.setDoOutput(true);

                if (debug != null) debug("Connecting");
                http.connect();
                // The body must be written after connect() and before getInputStream(), because
                // reading the response completes the request.
                if (byteData != null && byteData.length != 0) {
                    OutputStream os = http.getOutputStream();
                    os.write(byteData);
                }
                final InputStream is = new BufferedInputStream
                    (http.getInputStream());
                if (debug != null) debug("Got input stream");

                // The whole response is buffered in memory. For status codes of 400 or above,
                // getInputStream throws, which sends those responses to the failure branch.
                byte[] array = IOUtils.readStream(is);

                String ct = http.getContentType();
                if (debug != null)
                    debug("responseCode=" + http.getResponseCode() +
                              ", contentType=" + ct +
                              ", data.length=" + array.length +
                              ", contentLength=" + http.getContentLength() +
                              ", lastModified=" + http.getLastModified());

                // onSuccess reads the response through these names; data holds the raw byte array,
                // not decoded text.
                newScope.put("contentType", ct);
                newScope.put("responseCode", http.getResponseCode());
                newScope.put("lastModified", http.getLastModified());
                newScope.put("contentLength", http.getContentLength());
                newScope.put("data", array);

                easy.executeOnMainThread(onSuccess, newScope);

            } catch (Throwable ex) {
                if (debug != null)
                    debug("Failure responseCode=" + http.getResponseCode() +
                              ", exception=" + ex.toString() +
                              ", exceptionMessage=" + ex.getMessage());

                if (onFailure != null) {
                    // The status code is still available here for HTTP error responses, because
                    // the connection has been made.
                    newScope.put("responseCode", http.getResponseCode());
                    newScope.put("exception", ex);
                    newScope.put("exceptionMessage", ex.getMessage());
                    easy.executeOnMainThread(onFailure, newScope);
                }
            } finally {
                // The connection is released on every path out of the inner block.
                http.disconnect();
            }

         } catch (Throwable ex) {
            // This catch is reached when opening the connection fails or the inner failure
            // handling throws, and it reuses the same child scope.
            newScope.put("exception", ex);
            newScope.put("exceptionMessage", ex.getMessage());
            easy.executeOnMainThread(onFailure, newScope);
         }
         }}).start();

        return null;
    }
}
