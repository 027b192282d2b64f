package com.valtazo.bean.entity;

import java.io.Serializable;

/**
 * 学段, the type of Grade's xueduan field. Util.getList leaves fields of this type unset and no
 * caller reads one, so it carries no members. Serializable because Grade is.
 */
public class Xueduan implements Serializable {
}
