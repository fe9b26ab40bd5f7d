// Stand-in for the ActiveAndroid ORM entry (com.activeandroid.ActiveAndroid): the transaction calls the app makes.
// Rows live in an in-memory store (Store); a transaction that ends without setTransactionSuccessful puts the
// store back as it was at beginTransaction.
package com.activeandroid;

public final class ActiveAndroid {
    private ActiveAndroid() {
    }

    /**
     * Unlike SQLite transactions, these calls do not nest: a second begin replaces the saved copy.
     */
    public static void beginTransaction() {
        Store.get().begin();
    }

    public static void setTransactionSuccessful() {
        Store.get().markSuccessful();
    }

    public static void endTransaction() {
        Store.get().end();
    }

    public static boolean inTransaction() {
        return Store.get().inTransaction();
    }
}
