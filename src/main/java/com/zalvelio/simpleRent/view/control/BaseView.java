/*
 * A generic contract for a view that is given its presenter of type T.
 */
package com.zalvelio.simpleRent.view.control;

public interface BaseView<T> {

    void setPresenter(T presenter);

}
