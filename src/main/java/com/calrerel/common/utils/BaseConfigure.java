/*
 * Supplies the base URL, current city id and shared HTTP headers.
 */
package com.calrerel.common.utils;

import java.util.Map;

public interface BaseConfigure {
    String getBaseUrl();

    long getCurrentCityId();

    Map<String, String> getHttpCommonHeader();
}
