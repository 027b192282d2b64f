/*
 * Class with only an empty no-argument constructor; it holds no state.
 */
package com.valtazo.online.entity;

public class QuestionOnline {
    public QuestionOnline() {
    }

}
