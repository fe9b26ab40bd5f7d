// Stand-in for the Baidu Map SDK's UiSettings, for running on the JVM: which gestures the map
// view accepts. The stand-in's map is flat (pan and pinch only), so the overlooking (tilt) gesture
// it switches never exists; the setting is kept.
package com.baidu.mapapi.map;

public final class UiSettings {

    private boolean overlookingGesturesEnabled = true;

    UiSettings() {
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlookingGesturesEnabled = enabled;
    }
}
