/*
 * Collects one request's text fields and file parts in LinkedHashMaps, so they come out in the
 * order they were first put. The put methods silently drop a null key or value. Every file route
 * ends in addFileWrapper, which keeps several parts under one key. A FileWrapper holds either a
 * disk file or an in-memory byte array, and length() reports the size of whichever is set, so a
 * body writer can size the part and feed its listener.
 */
package com.zalvelio.simpleRent.okhttp;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

/**
 * Text fields and file parts of a BaseRequest, kept in the order they were put.
 */
public class HttpParams {

    /**
     * Progress of writing one file part, in bytes.
     */
    public interface OnFileProcessListener {
        void onFileProcess(long written, long total);
    }

    /**
     * One file part: a file on disk, or content held in memory.
     */
    public static class FileWrapper {
        public File file;
        public byte[] content;
        public String fileName;
        public MediaType contentType;
        public OnFileProcessListener listener;

        public FileWrapper(File file, byte[] content, String fileName, MediaType contentType,
                           OnFileProcessListener listener) {
            this.file = file;
            this.content = content;
            this.fileName = fileName;
            this.contentType = contentType;
            this.listener = listener;
        }

        public long length() {
            // A file is measured on disk at each call, so a missing file reports 0 and a file that
            // changes reports its new size; in-memory content has a fixed size.
            return file != null ? file.length() : content.length;
        }
    }

    public static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<String, String>();
    public final LinkedHashMap<String, List<FileWrapper>> fileParamsMap = new LinkedHashMap<String, List<FileWrapper>>();

    public void put(HttpParams params) {
        if (params == null) {
            return;
        }
        // Same-named text keys are overwritten by the other params' values, but a key already
        // present keeps its original position in the order.
        urlParamsMap.putAll(params.urlParamsMap);
        for (Map.Entry<String, List<FileWrapper>> entry : params.fileParamsMap.entrySet()) {
            for (FileWrapper wrapper : entry.getValue()) {
                // File parts are appended rather than replaced, so merging the same params twice
                // sends each file twice.
                addFileWrapper(entry.getKey(), wrapper);
            }
        }
    }

    public void put(String key, String value) {
        // A null key or value is ignored; it does not remove an existing entry.
        if (key != null && value != null) {
            urlParamsMap.put(key, value);
        }
    }

    /**
     * @param fileName path of the file to send; the part's file name is its last segment
     */
    public void putFile(String key, String fileName) {
        putFile(key, fileName, (OnFileProcessListener) null);
    }

    public void putFile(String key, String fileName, OnFileProcessListener listener) {
        if (key == null || fileName == null) {
            return;
        }
        // Only the path is taken here, and the file is neither checked nor opened:
        // "/sdcard/a/b.jpg" becomes a part named "b.jpg" typed as an octet stream.
        File file = new File(fileName);
        addFileWrapper(key, new FileWrapper(file, null, file.getName(), MEDIA_TYPE_STREAM, listener));
    }

    public void putFile(String key, byte[] content, String fileName, MediaType contentType,
                        OnFileProcessListener listener) {
        if (key == null || content == null) {
            return;
        }
        // The array is stored as given, so changing it before the body is written changes what is
        // sent.
        addFileWrapper(key, new FileWrapper(null, content, fileName,
                contentType != null ? contentType : MEDIA_TYPE_STREAM, listener));
    }

    private void addFileWrapper(String key, FileWrapper wrapper) {
        List<FileWrapper> list = fileParamsMap.get(key);
        if (list == null) {
            list = new ArrayList<FileWrapper>();
            fileParamsMap.put(key, list);
        }
        list.add(wrapper);
    }

    public void clearFile() {
        fileParamsMap.clear();
    }

    public void clear() {
        urlParamsMap.clear();
        fileParamsMap.clear();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : urlParamsMap.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Values are written as they are, not URL-encoded, and files show only their count per
            // key, e.g. "city=1&page=2&pic=FILE(2)".
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        for (Map.Entry<String, List<FileWrapper>> entry : fileParamsMap.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append("=FILE(").append(entry.getValue().size()).append(')');
        }
        return sb.toString();
    }
}
