package com.valtazo.bean.entity;

import java.io.Serializable;

/**
 * 文件夹, one entry of the folder picker (resourceAction/listdir). name holds the folder's
 * showname. Serializable because lists of it travel in Bundles.
 */
public class Dir implements Serializable {

    private String id;
    private String name;
    /**
     * Whether the folder has subfolders (the parallel haschild array).
     */
    private boolean haschild;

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

    public boolean isHaschild() {
        return haschild;
    }

    public void setHaschild(boolean haschild) {
        this.haschild = haschild;
    }
}
