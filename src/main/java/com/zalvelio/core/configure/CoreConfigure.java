/*
 * Holds client settings in one eagerly created shared instance reached through getInstance: two
 * identifier strings, an app version and a protocol version (both starting at "1.0"), and a city
 * code that starts at 3. Fields are public, so callers may also read and write them directly and
 * bypass the accessors.
 */
package com.zalvelio.core.configure;

public class CoreConfigure {

    public static final int CITY_DEFAULT = 3; // 默认城市

    public static final  String TAG = "CoreConfigure";
    public static CoreConfigure coreConfigure = new CoreConfigure();

    public String euid;
    public String uuid;
    public String version = "1.0";
    public String protocolVersion = "1.0";
    public int city = CITY_DEFAULT;

    public static CoreConfigure getInstance() {
        return coreConfigure;
    }

    public int getCity() {
        return city;
    }

    /**
     * Returns the city as decimal text, so the default 3 gives "3".
     */
    public String getCityString() {
        return String.valueOf(city);
    }

    public void setCity(int city) {
        this.city = city;
    }

    /**
     * Restores CITY_DEFAULT, the same value a fresh instance starts with.
     */
    public void resetCity() {
        this.city = CITY_DEFAULT;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setEuid(String euid) {
        this.euid = euid;
    }

    public String getEuid() {
        return euid;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }
}
