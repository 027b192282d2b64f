package com.valtazo.online.entity;

public class History implements java.io.Serializable {
}
