package com.valtazo.online.entity;

public class QuizRecord implements java.io.Serializable {
}
