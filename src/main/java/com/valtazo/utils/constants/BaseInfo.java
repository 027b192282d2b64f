/*
 * Supplies the role-specific label arrays for the main, classroom and course tabs.
 */
package com.valtazo.utils.constants;

public abstract class BaseInfo {


    public abstract String[] getMainTabText();
    public abstract String[] getKeTangTabText();
    public abstract String[] getCourseTabText();
    public abstract String[]   getCourseText();


}
