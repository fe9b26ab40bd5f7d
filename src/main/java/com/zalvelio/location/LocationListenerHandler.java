/*
 * Callback pair for LocaManager.request, which calls one of the two for each of its outcomes.
 */
package com.zalvelio.location;

import com.baidu.mapapi.model.LatLng;

/**
 * Told whether the city of a location could be found; both get the location asked about.
 */
public interface LocationListenerHandler {

    void OnLocationReceived(LatLng latLng);

    void OnLocationFailedReceived(LatLng latLng);
}
