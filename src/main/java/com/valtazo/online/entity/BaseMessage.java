/*
 * Abstract base whose subclasses each supply their message text through getMessage.
 */
package com.valtazo.online.entity;

public abstract class BaseMessage {

    public abstract String getMessage();
}
