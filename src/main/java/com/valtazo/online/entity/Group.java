package com.valtazo.online.entity;

public class Group implements java.io.Serializable {
}
