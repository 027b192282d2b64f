package com.valtazo.online.entity;

public class Interaction implements java.io.Serializable {
}
