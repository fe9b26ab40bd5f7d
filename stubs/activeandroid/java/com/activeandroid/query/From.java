// Stand-in for the ActiveAndroid query body (com.activeandroid.query.From): an optional where clause of
// "column = ?" terms joined by "and", then execute() (all matching rows; a delete removes them) or
// executeSingle() (the first, or null).
package com.activeandroid.query;

import com.activeandroid.Store;

import java.util.List;

public final class From {
    private final Class<?> type;
    private final boolean delete;
    private String where;
    private Object[] args;

    From(Class<?> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    public From where(String clause, Object... args) {
        this.where = clause;
        this.args = args;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> execute() {
        return (List<T>) (List<?>) Store.get().select(type, where, args, delete);
    }

    @SuppressWarnings("unchecked")
    public <T> T executeSingle() {
        List<Object> rows = Store.get().select(type, where, args, false);
        return rows.isEmpty() ? null : (T) rows.get(0);
    }
}
