/*
 * Keeps two in-memory maps keyed by string, one of RecordEntry objects and one of SessionEntry
 * objects. Each lookup returns the stored entry, or creates, timestamps and stores a new one when
 * the key is absent. Each remove call drops an entry. getInstance hands out one shared instance,
 * created on first use.
 */
package com.efs.sdk.net.cache;

import java.util.HashMap;

public final class RecordCache {
    public HashMap<String, RecordEntry> records = null;
    public HashMap<String, SessionEntry> sessions = null;
    public static RecordCache instance = null;

    /**
     * Only records is created here; sessions stays null until the first getSession call creates
     * it.
     */
    public RecordCache() {
        initRecords();
    }

    public static RecordCache getInstance() {
        if (instance == null)
            instance = new RecordCache();

        return instance;
    }

    private void initRecords() {
        if (records == null)
            records = new HashMap<String, RecordEntry>();

        records.clear();
    }

    public final SessionEntry getSession(String session) {
        if (sessions == null)
            sessions = new HashMap<String, SessionEntry>();

        if (sessions.containsKey(session)) {
            return sessions.get(session);
        } else {
            SessionEntry session_obj = new SessionEntry();
            session_obj.key = session;
            session_obj.createTime = System.currentTimeMillis();
            sessions.put(session, session_obj);
            return session_obj;
        }
    }

    /**
     * Removing a key that was never added, or removing before any session exists, does nothing.
     */
    public final void removeSession(String session) {
        if (sessions != null) {
            if (sessions.containsKey(session)) {
                sessions.remove(session);
            }
        }
    }

    /**
     * Repeated calls with one key return the same object, which keeps the createTime of the first
     * call.
     */
    public final RecordEntry getRecord(String key) {
        if (records == null)
            initRecords();

        RecordEntry entry = records.get(key);

        if (entry == null) {
            entry = new RecordEntry();
            entry.key = key;
            entry.createTime = System.currentTimeMillis();
            records.put(key, entry);
        }

        return entry;
    }

    public final void removeRecord(String key) {
        if (records != null) {
            if (records.containsKey(key)) {
                records.remove(key);
            }
        }
    }
}
