/*
 * Holds the start point and the latest point of a drag as four public floats, all starting at 0.
 */
package com.valtazo.paint.util;

/**
 * 保存第一个点和当前点的坐标
 */
public class FirstCurrentPosition {

    public float firstX = 0;
    public float firstY = 0;
    public float currentX = 0;
    public float currentY = 0;

}
