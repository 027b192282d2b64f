/*
 * Holds one download's identity, size, progress and state, and builds its local save path from the
 * download directory plus the last path segment of its name and suffix.
 */
package com.valtazo.down.bean;

import com.valtazo.utils.CommonUtils;

import java.io.File;

public class DownLoadBean {

	/** id **/
	public String id;
	/** 课程名称 **/
	public String name;
	/** 文件后缀 **/
	public String suffix;
	/** 总大小 **/
	public long size = 0;
	/** 当前大小 **/
	public long currentSize = 0;
	/** 下载连接 **/
	public String url;
	/** 下载状态 **/
	public int downloadState = -1;

	private String path;

	public String getPath() {
		path = CommonUtils.downPath + lastSegment(name) + "." + lastSegment(suffix);
		return path;
	}

	/**
	 * File.getName keeps only the text after the last separator, so "a/b" yields "b";
	 * String.valueOf turns a null into "null".
	 */
	private static String lastSegment(String value) {
		return new File(String.valueOf(value)).getName();
	}
}
