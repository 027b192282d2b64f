/*
 * Event object whose only payload is a list of Quiz items.
 */
package com.valtazo.online.entity.event;

import com.valtazo.online.entity.Quiz;

import java.util.List;

public class GetQuizListEvent {
    public List<Quiz> list;

    public GetQuizListEvent(List<Quiz> list) {
        this.list = list;
    }
}
