/*
 * Base for configuration classes, whose init hook does nothing here.
 */
package com.zalvelio.simpleRent.configure;

public class BaseConfig {
    public static final String TAG = "BaseConfig";

    public BaseConfig() {
    }

    public void init(){

    }
}
