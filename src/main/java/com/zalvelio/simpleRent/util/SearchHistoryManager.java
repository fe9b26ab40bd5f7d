/*
 * Keeps search history strings in a singleton list held in memory and persists it in a private app
 * file. The list is saved as a JSON object that maps each position to its string, using Gson.
 * Loading reads the file, sorts the keys in numeric order and rebuilds the list in that order.
 * addNewRecord and cleanHistory rewrite the whole file after each change. I/O and parse errors are
 * printed and swallowed, so callers never see them.
 */
package com.zalvelio.simpleRent.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvelio.simpleRent.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class SearchHistoryManager {

    public static SearchHistoryManager instance = null;

    public List<String> mRecordList = null;
    public Context mContext = null;

    public SearchHistoryManager() {
        // Uses the application context so the singleton can be held for the life of the process.
        this.mContext = AppContext.getInstance().getApplicationContext();
    }

    public static synchronized SearchHistoryManager sharedInstance() {
        if (instance == null) {
            instance = new SearchHistoryManager();
        }
        return instance;
    }

    public List<String> getRecordList(String cacheFileName) {
        // The file is read only while nothing is cached. After that, the cached list is returned
        // for any file name until clearRecordCache resets it to null.
        if (mRecordList == null) {
            mRecordList = new ArrayList<>();
            ArrayList<String> caches = getSearchRecord(mContext, cacheFileName);

            if (caches != null) {
                mRecordList.addAll(caches);
            }
        }
        return mRecordList;
    }

    public void addNewRecord(String record, String cacheFileName) {
        List<String> recordList = getRecordList(cacheFileName);

        if (record != null) {
            // The flag ends up true only when no existing entry equals the record. A duplicate is
            // therefore not appended again, but the whole list is still saved.
            boolean hasRecord = true;
            for (String item : recordList) {
                if (item.equals(record)) {
                    hasRecord = false;
                    break;
                }
            }
            if (hasRecord) {
                recordList.add(record);
            }
        }

        saveSearchRecord(mContext, recordList, cacheFileName);
    }

    public void clearRecordCache() {
        this.mRecordList = null;
    }

    public void cleanHistory(String cacheFileName) {
        // Replaces the cached list with an empty one and overwrites the file with an empty JSON
        // object.
        this.mRecordList = new ArrayList<>();
        saveSearchRecord(mContext, mRecordList, cacheFileName);
    }

    // 用户隐私文件
    public static void saveFile(String fileName, String text,Context context) throws IOException {
        // MODE_PRIVATE without append replaces the file content. The text is encoded with the
        // platform default charset, which readFile also uses to decode it.
        FileOutputStream fos = context.openFileOutput(fileName,
                Context.MODE_PRIVATE);
        fos.write(text.getBytes());
        fos.close();
    }

    public static String readFile(String fileName, Context context) throws IOException{
        // A missing file returns null rather than throwing, so a first run finds no history.
        boolean exist = context.getFileStreamPath(fileName).exists();
        if (!exist){
            return null;
        }
        FileInputStream fis = context.openFileInput(fileName);
        byte[] buf = new byte[1024];
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int len;
        try {
            while ((len = fis.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
        } finally {
            fis.close();
        }
        byte[] contentBytes = baos.toByteArray();

        return new String(contentBytes);
    }

    public static void saveSearchRecord(Context context, List<String> searchRecord, String cacheFileName)  {
        // Positions are stored as keys because the order of a HashMap is not kept in JSON.
        // getSearchRecord sorts these keys to restore the list order.
        HashMap<Integer, String> data = new HashMap<>();
        for (int i = 0; i < searchRecord.size(); i++) {
            data.put(i, searchRecord.get(i));
        }

        try {
            Gson gson = new Gson();
            Type type = new TypeToken<HashMap<Integer, String>>(){}.getType();

            String jsonStr = gson.toJson(data, type);

            try {
                saveFile(cacheFileName, jsonStr, context);
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ArrayList<String> getSearchRecord(Context context, String cacheFileName) {
        ArrayList<String> searchRecord = new ArrayList<>();

        try {
            String content = readFile(cacheFileName, context);
            if (content != null && content.length() > 0) {
                Gson gson = new Gson();
                Type type = new TypeToken<HashMap<Integer, String>>(){}.getType();
                // Gson turns the JSON string keys back into Integer keys through the TypeToken.
                // For example {"1":"b","0":"a"} gives keys sorted to [0, 1], and the list ["a",
                // "b"].
                content = content.trim();

                HashMap<Integer, String> data = gson.fromJson(content, type);

                List<Integer> keys = new ArrayList<>(data.keySet());

                Collections.sort(keys, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        int key1 = (int)o1;
                        int key2 = (int)o2;

                        return (key1 > key2) ? 1 : ((key1 == key2) ? 0 : -1);
                    }
                });

                for (int key : keys) {
                    searchRecord.add(data.get(key));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return searchRecord;
    }
}
