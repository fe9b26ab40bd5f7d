// Stand-in for the ActiveAndroid delete query (com.activeandroid.query.Delete): new Delete().from(type).
package com.activeandroid.query;

public final class Delete {
    public From from(Class<?> type) {
        return new From(type, true);
    }
}
