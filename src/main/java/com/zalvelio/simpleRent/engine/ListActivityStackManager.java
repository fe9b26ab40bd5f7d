/*
 * Keeps a process-wide stack of list type strings behind synchronized methods. Callers push a type
 * when a list opens and pop it when that list closes, and peek then names the innermost one. The
 * stack stays accurate only if every push has exactly one matching pop.
 */
package com.zalvelio.simpleRent.engine;

import java.util.Stack;

/**
 * Which house lists are open, innermost on top, so events on detail pages can be credited to the
 * list they were opened from.
 */
public class ListActivityStackManager {

    /**
     * Keys pushed onto the stack; each one is simply its own name as a string.
     */
    public static class ListActivityStackType {
        public static final String ListActivityStackHouseList = "ListActivityStackHouseList";
        public static final String ListActivityStackOnePriceHouseList = "ListActivityStackOnePriceHouseList";
        public static final String ListActivityStackBottomPriceHouseList = "ListActivityStackBottomPriceHouseList";
    }

    private static ListActivityStackManager instance;

    private final Stack<String> stack = new Stack<String>();

    public static synchronized ListActivityStackManager sharedInstance() {
        if (instance == null) {
            instance = new ListActivityStackManager();
        }
        return instance;
    }

    public synchronized void push(String type) {
        // Duplicates are kept, so opening the same list type twice needs two pops.
        stack.push(type);
    }

    /**
     * Removes and returns the top entry; null when none is open.
     */
    public synchronized String pop() {
        // Checking for empty first returns null instead of letting Stack throw
        // EmptyStackException.
        return stack.isEmpty() ? null : stack.pop();
    }

    /**
     * The list on top; null when none is open.
     */
    public synchronized String peek() {
        return stack.isEmpty() ? null : stack.peek();
    }
}
