/*
 * Holds one student grade as a plain id and display-name pair, both strings that stay null until
 * their setters are called.
 */
package com.valtazo.bean.entity;

import java.io.Serializable;

/**
 * 学生年级 (doMySysAction/list dest StuGrade, read by Util.getList).
 */
public class StuGrade implements Serializable {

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
