/*
 * Holds one payload for Data to pass between components, plus optional weak references to the
 * sender and receiver; getFrom and getTo return null once those objects are collected or were
 * never set.
 */
package com.zalvelio.core.datatrans;

import java.lang.ref.WeakReference;

public class DataWrapper<T> {
    public static final String TAG = DataWrapper.class.getSimpleName();
    public T data;
    // data的数据由from传递给to
    public WeakReference<Object> from;
    public WeakReference<Object> to;

    public DataWrapper() {
    }

    public DataWrapper(T rawData) {
        this.data = rawData;
    }

    public DataWrapper(T rawData, Object from, Object to) {
        this.data = rawData;

        this.from = new WeakReference<Object>(from);
        this.to = new WeakReference<Object>(to);
    }

    public Object getFrom() {
        return from != null ? from.get() : null;
    }

    public Object getTo() {
        return to != null ? to.get() : null;
    }

    public boolean hasData() {
        return data != null;
    }

    @Override
    public int hashCode() {
        // Mixes the wrapper's identity hash with the payload's hash, so equal payloads in separate
        // wrappers get separate keys; calling setData later changes the key.
        int code = super.hashCode();
        if (data != null) {
            code ^= data.hashCode();
        }
        return code;
    }

    public T retrieveData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
