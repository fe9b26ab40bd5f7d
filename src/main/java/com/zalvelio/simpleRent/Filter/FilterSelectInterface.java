/*
 * Receives a selected label and whether the selector should close.
 */
package com.zalvelio.simpleRent.Filter;

public interface FilterSelectInterface {
    void selectControlDidSelect(String text,boolean isClose);
}
