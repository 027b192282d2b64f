/*
 * Holds one server file or folder entry: its id, name, showname, path, suffix, size, imgpath,
 * parent, a type code and a conversion status, each with a getter and setter.
 */
package com.valtazo.bean.entity;

import java.io.Serializable;

/**
 * A file or folder on the server, filled by Util.getResource. path and imgpath are relative to the
 * base URL.
 */
public class Resource implements Serializable {

	private String id;
	private String name;
	private String showname;
	private String path;
	private String suffix;
	/**
	 * size is a long, so sizes beyond the int range fit.
	 */
	private long size;
	private String imgpath;
	/**
	 * parent is a string rather than a Resource, so finding the parent entry needs a lookup by
	 * that value.
	 */
	private String parent;
	/**
	 * 0 folder, 1 file.
	 */
	private int type;
	/**
	 * convertstatus is an int whose values this class does not define.
	 */
	private int convertstatus;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getShowname() {
		return showname;
	}
	public void setShowname(String showname) {
		this.showname = showname;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getSuffix() {
		return suffix;
	}
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
	public long getSize() {
		return size;
	}
	public void setSize(long size) {
		this.size = size;
	}
	public String getImgpath() {
		return imgpath;
	}
	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}
	public String getParent() {
		return parent;
	}
	public void setParent(String parent) {
		this.parent = parent;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getConvertstatus() {
		return convertstatus;
	}
	public void setConvertstatus(int convertstatus) {
		this.convertstatus = convertstatus;
	}
}
