package com.valtazo.homework.model;

public class ErrorSecordModel {
}
