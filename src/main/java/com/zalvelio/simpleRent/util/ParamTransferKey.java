package com.zalvelio.simpleRent.util;

/**
 * Keys of the values handed between screens through ParamTransfer.
 */
public class ParamTransferKey {
    public static final String BOOK_KEY = "book";
}
