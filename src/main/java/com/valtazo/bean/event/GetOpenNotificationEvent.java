package com.valtazo.bean.event;

public class GetOpenNotificationEvent {
}
