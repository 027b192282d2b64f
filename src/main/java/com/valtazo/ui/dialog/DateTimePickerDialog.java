package com.valtazo.ui.dialog;
public class DateTimePickerDialog { }
