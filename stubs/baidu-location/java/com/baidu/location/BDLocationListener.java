// Stand-in for the Baidu Location SDK's BDLocationListener, for running on the JVM: told of each
// fix a LocationClient makes. The stand-in never reports hot-spot messages.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    default void onConnectHotSpotMessage(String message, int code) {
    }
}
