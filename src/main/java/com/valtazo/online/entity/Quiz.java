package com.valtazo.online.entity;

public class Quiz implements java.io.Serializable {
}
