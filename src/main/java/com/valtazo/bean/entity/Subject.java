/*
 * Holds one subject as a plain id and display-name pair; both strings stay null until set, and no
 * field is checked or derived.
 */
package com.valtazo.bean.entity;

import java.io.Serializable;

/**
 * 学科 (doPubAction/list dest Subject, read by Util.getList).
 */
public class Subject implements Serializable {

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
