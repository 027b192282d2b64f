/*
 * Holds a title's id and name as a plain serializable bean with a getter and setter for each
 * field.
 */
package com.valtazo.bean.entity;

import java.io.Serializable;

/**
 * 职称 (doMySysAction/list dest Acatitle, read by Util.getList).
 */
public class Acatitle implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
