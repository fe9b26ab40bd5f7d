// Stand-in for the handmark pull-to-refresh library, written for running on the JVM. Only what the
// app's code uses: PinnedExpandableListView implements this interface.
package com.handmark.pulltorefresh.library.internal;

import android.view.View;

/**
 * A refreshable list that hands its empty view on (setEmptyView) and can still set it on itself
 * (setEmptyViewInternal).
 */
public interface EmptyViewMethodAccessor {

    void setEmptyView(View emptyView);

    void setEmptyViewInternal(View emptyView);
}
