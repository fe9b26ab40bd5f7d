package com.zalvelio.simpleRent.view;

/**
 * Base mvp view.
 *
 */
public interface BaseView<T> {

  /**
   * Attaches the MVP presenter of type T to this view.
   */
  void setPresenter(T presenter);

}
