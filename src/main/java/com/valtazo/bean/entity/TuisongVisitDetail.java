package com.valtazo.bean.entity;

public class TuisongVisitDetail implements java.io.Serializable {
}
