package com.valtazo.online.entity;

public class Answer implements java.io.Serializable {
}
