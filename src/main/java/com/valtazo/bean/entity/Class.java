package com.valtazo.bean.entity;

import java.io.Serializable;

/**
 * 班级 (StuClass list and homework classes, read by Util.getList). Put in Bundles, so Serializable.
 */
public class Class implements Serializable {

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
