/*
 * Holds one subject category as an id and a display name, two strings with no checks, null until
 * their setters run.
 */
package com.valtazo.bean.entity;

import java.io.Serializable;

/**
 * 学科大类 (doPubAction/list dest SubjectDaLei, read by Util.getList).
 */
public class SubjectDaLei implements Serializable {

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
