package com.valtazo.bean.event;

public class UniversalResultEvent {
}
