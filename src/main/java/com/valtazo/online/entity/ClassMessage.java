package com.valtazo.online.entity;

/**
 * A class message frame from the websocket, read by Gson. type 4 = push (content is a JSON
 * string), type 5 = class ended.
 */
public class ClassMessage {

    private String content;
    private int type;

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }
}
