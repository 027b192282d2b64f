package com.valtazo.bean.entity;

import java.io.Serializable;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * 学校: one row of the school picker (WKAdminFun/schlist row [id, name, url]). The list travels
 * in a Bundle, so Serializable. The picker files schools under the first letter of their name.
 */
public class SchoolPickerEntity implements Serializable, IndexableEntity {

    private String id;
    private String name;
    /**
     * The school's server address, handed back to the login screen.
     */
    private String url;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getFieldIndexBy() {
        return name;
    }
}
