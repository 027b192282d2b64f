package com.valtazo.bean.entity;

public class SchoolPickerEntity implements java.io.Serializable {
}
