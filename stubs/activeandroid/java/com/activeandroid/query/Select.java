// Stand-in for the ActiveAndroid select query (com.activeandroid.query.Select): new Select().from(type).
package com.activeandroid.query;

public final class Select {
    public From from(Class<?> type) {
        return new From(type, false);
    }
}
