// Stand-in for DslTabLayout's DslTabLayoutConfig (com.angcyo.tablayout), for running on the JVM
// without the library: the selection callbacks of a DslTabLayout stand-in.
//  - onSelectItemView(itemView, index, select, fromUser): asked before a tab is selected;
//    returning true stops the selection.
//  - onSelectViewChange(fromView or null, selected views, reselect, fromUser) and
//    onSelectIndexChange(fromIndex or -1, selected indexes, reselect, fromUser): told after it.
package com.angcyo.tablayout;

import android.view.View;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

public class DslTabLayoutConfig {

    /**
     * These callbacks start as null and select() skips any that are null, whereas the library's
     * config starts them as lambdas that do nothing.
     */
    Function4<View, Integer, Boolean, Boolean, Boolean> onSelectItemView;
    Function4<View, List<? extends View>, Boolean, Boolean, Unit> onSelectViewChange;
    Function4<Integer, List<Integer>, Boolean, Boolean, Unit> onSelectIndexChange;

    DslTabLayoutConfig() {
    }

    public void setOnSelectItemView(Function4<View, Integer, Boolean, Boolean, Boolean> onSelectItemView) {
        this.onSelectItemView = onSelectItemView;
    }

    public void setOnSelectViewChange(Function4<View, List<? extends View>, Boolean, Boolean, Unit> onSelectViewChange) {
        this.onSelectViewChange = onSelectViewChange;
    }

    public void setOnSelectIndexChange(Function4<Integer, List<Integer>, Boolean, Boolean, Unit> onSelectIndexChange) {
        this.onSelectIndexChange = onSelectIndexChange;
    }
}
