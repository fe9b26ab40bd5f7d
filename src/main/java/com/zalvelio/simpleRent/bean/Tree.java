/*
 * Holds a node of a two-level choice list with its id, parent id and name. pid ties a child to its
 * parent's id, and POIMetro extends this type with coordinates and children.
 */
package com.zalvelio.simpleRent.bean;

import java.io.Serializable;

/**
 * A node of a two-level choice list (region / sub-region, metro line / station): id, parent id
 * and name.
 */
public class Tree implements Serializable {

    public static final long serialVersionUID = 1L;

    public int id;
    public int pid;
    public String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
