package com.valtazo.bean.entity;

public class TuisongVisitDetailForIP implements java.io.Serializable {
}
