package com.valtazo.utils;

import com.valtazo.bean.entity.ImageItem;

import java.util.ArrayList;

/**
 * The pictures taken for the homework report question being edited (at most 9 are kept by the
 * callers).
 */
public class Bimp {

	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
