// Part of the ActiveAndroid ORM stand-in: the in-memory tables, one list of saved objects per class, and the
// matching of a where clause made of "column = ?" terms joined by "and".
package com.activeandroid;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class Store {
    private static final Store INSTANCE = new Store();

    private Map<Class<?>, List<Object>> tables = new HashMap<Class<?>, List<Object>>();
    private Map<Class<?>, List<Object>> snapshot;
    private boolean successful;
    private long nextId = 1;

    private Store() {
    }

    public static Store get() {
        return INSTANCE;
    }

    synchronized void begin() {
        snapshot = copy(tables);
        successful = false;
    }

    synchronized void markSuccessful() {
        successful = true;
    }

    synchronized void end() {
        if (snapshot != null && !successful) {
            tables = snapshot;
        }
        snapshot = null;
        successful = false;
    }

    synchronized boolean inTransaction() {
        return snapshot != null;
    }

    synchronized long save(Model model) {
        List<Object> table = table(model.getClass());
        if (!table.contains(model)) {
            table.add(model);
        }
        // Ids come from one counter shared by every class, where SQLite numbers the rows of each
        // table separately.
        return model.getId() != null ? model.getId() : nextId++;
    }

    public synchronized List<Object> select(Class<?> type, String where, Object[] args, boolean delete) {
        List<Object> result = new ArrayList<Object>();
        Iterator<Object> rows = table(type).iterator();
        while (rows.hasNext()) {
            Object row = rows.next();
            if (matches(row, where, args)) {
                result.add(row);
                if (delete) {
                    rows.remove();
                }
            }
        }
        return result;
    }

    private List<Object> table(Class<?> type) {
        List<Object> table = tables.get(type);
        if (table == null) {
            table = new ArrayList<Object>();
            tables.put(type, table);
        }
        return table;
    }

    private static Map<Class<?>, List<Object>> copy(Map<Class<?>, List<Object>> from) {
        Map<Class<?>, List<Object>> to = new HashMap<Class<?>, List<Object>>();
        for (Map.Entry<Class<?>, List<Object>> e : from.entrySet()) {
            to.put(e.getKey(), new ArrayList<Object>(e.getValue()));
        }
        return to;
    }

    private static boolean matches(Object row, String where, Object[] args) {
        if (where == null || where.trim().isEmpty()) {
            return true;
        }
        // Terms are parsed only when a row is tested, so on an empty table any clause passes
        // without error, whereas SQLite rejects bad SQL on every run.
        String[] terms = where.trim().split("(?i)\\s+and\\s+");
        int arg = 0;
        for (String term : terms) {
            String[] parts = term.split("=");
            if (parts.length != 2 || !"?".equals(parts[1].trim())) {
                throw new IllegalArgumentException("unsupported where term: " + term);
            }
            Object expected = args != null && arg < args.length ? args[arg] : null;
            arg++;
            Object actual = column(row, parts[0].trim());
            // Values are compared as strings, so 5 matches "5", and a null field matches a null or
            // missing argument, unlike SQL, where "= NULL" is never true.
            if (!String.valueOf(actual).equals(String.valueOf(expected))) {
                return false;
            }
        }
        return true;
    }

    private static Object column(Object row, String name) {
        for (Class<?> c = row.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(row);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        if ("id".equals(name) && row instanceof Model) {
            return ((Model) row).getId();
        }
        throw new IllegalArgumentException("no column " + name + " in " + row.getClass().getName());
    }
}
