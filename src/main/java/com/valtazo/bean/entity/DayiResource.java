package com.valtazo.bean.entity;

import java.io.Serializable;

/**
 * An image or ecw attachment of a question or answer (dest DayiResource). Only its id is sent,
 * joined into dayiimgsrcs / dayiecwids. Serializable because Dayi and DayiAnswer are.
 */
public class DayiResource implements Serializable {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
