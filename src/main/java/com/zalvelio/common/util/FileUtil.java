/*
 * Reads and writes whole UTF-8 text files in the app's private files directory through the
 * Context, and separately makes sure a path's parent directory exists. Read and write close their
 * stream in finally blocks, so a failed read or write still releases the file.
 */
package com.zalvelio.common.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Text files kept in the app's private files directory.
 */
public class FileUtil {

    /**
     * Makes sure the directory the path lies in exists, creating it when needed. A bare file name
     * has no directory part and passes at once.
     */
    public static boolean checkAndCreateDirs(String path) {
        if (path == null)
            return false;
        File parent = new File(path).getParentFile();
        if (parent == null)
            return true;
        // False when the directory is missing and mkdirs cannot create it; null paths were already
        // rejected above.
        return parent.exists() || parent.mkdirs();
    }

    /**
     * The whole file as UTF-8 text; a missing file throws FileNotFoundException.
     */
    public static String readFile(Context context, String fileName) throws IOException {
        FileInputStream fis = context.openFileInput(fileName);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Copies in 4 KB chunks until read returns -1, so a file of any length is read whole.
            while ((len = fis.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            fis.close();
        }
    }

    /**
     * Replaces the file's content with the text (UTF-8); null content writes an empty file.
     */
    public static void saveFile(Context context, String fileName, String content) throws IOException {
        // Opening in MODE_PRIVATE replaces any old content rather than appending, which is why
        // null content leaves an empty file.
        FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
        try {
            if (content != null)
                fos.write(content.getBytes("UTF-8"));
        } finally {
            fos.close();
        }
    }
}
