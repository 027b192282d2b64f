package com.valtazo.bean.entity;

public class User implements java.io.Serializable {
}
