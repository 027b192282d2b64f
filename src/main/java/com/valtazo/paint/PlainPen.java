package com.valtazo.paint;
public class PlainPen implements java.io.Serializable { }
