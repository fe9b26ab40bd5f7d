/*
 * Holds a service or facility entry that Gson fills from the bundled tables. It has no setters, so
 * its fields come only from that mapping.
 */
package com.zalvelio.simpleRent.bean;

import java.io.Serializable;

/**
 * 楼盘服务 / 配套 from the bundled service tables (mapped by Gson): code, name and the drawable
 * names of its black and white icons.
 */
public class Service implements Serializable {

    public static final long serialVersionUID = 1L;

    private int code;
    private String name;
    private String iconStrBlack;
    private String iconStrWhite;

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getIconStrBlack() {
        return iconStrBlack;
    }

    public String getIconStrWhite() {
        return iconStrWhite;
    }
}
