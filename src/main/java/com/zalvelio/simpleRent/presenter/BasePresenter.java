/*
 * Lifecycle contract for presenters: subscribe starts their work and unSubscribe releases it.
 */
package com.zalvelio.simpleRent.presenter;

public interface BasePresenter {
    void subscribe();
    void unSubscribe();
}
