/*
 * A grade entry with an id, a name and a linked Xueduan object, reached only through getters and
 * setters. It is Serializable, so it can be passed whole.
 */
package com.valtazo.bean.entity;

import java.io.Serializable;

/**
 * 年级
 *
 */
public class Grade implements Serializable {

    /**
     * 主键id
     */
    private String id;
    /**
     * 名称
     */
    private String name;

    private Xueduan xueduan;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Xueduan getXueduan() {
        return xueduan;
    }

    public void setXueduan(Xueduan xueduan) {
        this.xueduan = xueduan;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
