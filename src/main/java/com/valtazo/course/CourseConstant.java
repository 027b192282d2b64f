/*
 * Holds shared static values: a fixed ratio and a mutable string.
 */
package com.valtazo.course;

/**
 * 传递公共静态变量
 */
public class CourseConstant {

	/**
	 * 宽度和高度的比例
	 */
	public static final float SCALE = 1.625f;// 比例

	public static String webxueduan;

}
