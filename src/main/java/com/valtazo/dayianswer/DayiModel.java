package com.valtazo.dayianswer;

public class DayiModel {
}
