/*
 * Holds course filter values as public mutable fields; open starts at -1 and the string filters at
 * null.
 */
package com.valtazo.selectCourse.entity;

/**
 * 筛选条件
 */
public class SearchCoureseEntity {
    public int open = -1;
    public int ordertype = 0;
    public String subjectdaleiid = null;
    public String gradeid = null;
    public String subjectid = null;
    public String search = null;//搜索字

}
