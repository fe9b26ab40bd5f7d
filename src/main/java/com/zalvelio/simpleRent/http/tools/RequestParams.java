/*
 * Collects text fields and file parts for an AsyncHttpClient request in two insertion-ordered maps
 * that the client reads through the getters. Null keys or values are dropped quietly, a missing
 * file is rejected when put, and remove clears a key from both maps. getParamString gives the
 * encoded query form and toString a readable one.
 */
package com.zalvelio.simpleRent.http.tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters of an AsyncHttpClient request: text fields, kept in the order they were put, and
 * file parts. With a file part the request goes out as multipart/form-data.
 */
public class RequestParams {

    /**
     * One file part: either a file on disk or a stream read once when the body is written.
     */
    public static class FileWrapper {
        /**
         * The put methods set exactly one of file and inputStream; the client checks file first.
         */
        public final File file;
        public final InputStream inputStream;
        public final String fileName;
        public final String contentType;

        public FileWrapper(File file, InputStream inputStream, String fileName, String contentType) {
            this.file = file;
            this.inputStream = inputStream;
            this.fileName = fileName;
            this.contentType = contentType;
        }
    }

    /**
     * Putting an existing key replaces its value but keeps its first position, as LinkedHashMap
     * does.
     */
    protected final Map<String, String> urlParams = new LinkedHashMap<String, String>();
    /**
     * One part per key; a second put under the same key replaces the first.
     */
    protected final Map<String, FileWrapper> fileParams = new LinkedHashMap<String, FileWrapper>();

    public RequestParams() {
    }

    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    public void put(String key, File file) throws FileNotFoundException {
        // The check runs before the key test, so a missing file throws even when key is null.
        if (file == null || !file.exists()) {
            throw new FileNotFoundException(file == null ? "null" : file.getPath());
        }
        if (key != null) {
            // The part name is the file's own name, and no content type is recorded.
            fileParams.put(key, new FileWrapper(file, null, file.getName(), null));
        }
    }

    public void put(String key, InputStream stream, String fileName, String contentType) {
        if (key != null && stream != null) {
            fileParams.put(key, new FileWrapper(null, stream, fileName, contentType));
        }
    }

    public void remove(String key) {
        urlParams.remove(key);
        fileParams.remove(key);
    }

    public Map<String, String> getUrlParams() {
        return urlParams;
    }

    public Map<String, FileWrapper> getFileParams() {
        return fileParams;
    }

    public boolean hasFiles() {
        return !fileParams.isEmpty();
    }

    /**
     * The text fields URL-encoded as "k1=v1&k2=v2", as they go into a query string.
     */
    public String getParamString() {
        // For example, q="a b" then city="1" gives "q=a+b&city=1", since URLEncoder writes spaces
        // as plus signs.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available in Java, so this fallback to the raw text is not reached
            // in practice.
            return s;
        }
    }

    @Override
    public String toString() {
        // Unencoded, and with file parts shown only by key, e.g. "city=1&photo=FILE", so it is not
        // usable as a query string.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        for (Map.Entry<String, FileWrapper> entry : fileParams.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append("=FILE");
        }
        return sb.toString();
    }
}
