package com.valtazo.bean.entity;

public class Zhanping implements java.io.Serializable {
}
