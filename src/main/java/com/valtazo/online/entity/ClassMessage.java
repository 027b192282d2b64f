package com.valtazo.online.entity;

public class ClassMessage implements java.io.Serializable {
}
