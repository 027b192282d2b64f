package com.valtazo.bean.entity;

import java.io.Serializable;

/**
 * 教材的基础章节 (WeikeAction/listBasicChapter, read by Gson: the JSON keys are the field names).
 */
public class BasicChapter implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
