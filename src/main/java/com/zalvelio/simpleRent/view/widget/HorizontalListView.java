/*
 * RecyclerView subclass that adds no behaviour of its own. Each constructor only forwards to the
 * matching RecyclerView constructor, so the layout direction comes from the LayoutManager that
 * callers set.
 */
package com.zalvelio.simpleRent.view.widget;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;

public class HorizontalListView extends RecyclerView {

  private static final String TAG = HorizontalListView.class.getSimpleName();

  public HorizontalListView(Context context) {
    super(context);
  }

  public HorizontalListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }
}
