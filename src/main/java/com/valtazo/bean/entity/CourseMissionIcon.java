/*
 * Wraps one of three kinds of course item, chosen by type, and exposes a single name for it. A
 * caller sets type and the matching object, and getName then picks the field to read.
 */
package com.valtazo.bean.entity;

import java.io.Serializable;

public class CourseMissionIcon implements Serializable {
    public enum TYPE {
        WEIKE, NOTIFICATION, HOMEWORK;
    }

    private TYPE type;
    private Weike w;
    private Tuisong n;
    private Homework h;


    public TYPE getType() {
        return type;
    }

    public void setType(TYPE type) {
        this.type = type;
    }


    public Weike getW() {
        return w;
    }

    public void setW(Weike w) {
        this.w = w;
    }

    public Tuisong getN() {
        return n;
    }

    public void setN(Tuisong n) {
        this.n = n;
    }

    public Homework getH() {
        return h;
    }

    public void setH(Homework h) {
        this.h = h;
    }

    /**
     * Returns "" when type is null. For a set type, the matching object must be set, or the call
     * throws NullPointerException. For example, type NOTIFICATION reads n.getFileName() and
     * ignores w and h.
     */
    public String getName() {
        String name = "";
        if (type == TYPE.WEIKE) {
            name = w.getName();
        } else if (type == TYPE.NOTIFICATION) {
            name = n.getFileName();
        } else if (type == TYPE.HOMEWORK) {
            name = h.getName();
        }
        return name;
    }
}
