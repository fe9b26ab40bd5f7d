/*
 * Adds no behaviour to SearchHistoryAdapter, so its rows, layout and data handling are identical.
 */
package com.zalvelio.simpleRent.adapter;

/**
 * The same keyword rows as SearchHistoryAdapter, under the name the older search overlay uses.
 */
public class HistoryAdapter extends SearchHistoryAdapter {

    public HistoryAdapter() {
        super();
    }
}
