package com.valtazo.bean.entity;

import java.io.Serializable;

/**
 * A student named in wrong-answer statistics ({id, name, usrId}). Serializable because
 * WrongQuestionInfo, which holds lists of it, is.
 */
public class User implements Serializable {

    private String id;
    private String name;
    private String usrId;//学号

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUsrId(String usrId) {
        this.usrId = usrId;
    }
}
