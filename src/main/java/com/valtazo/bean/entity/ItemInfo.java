/*
 * Record of a listed item with public fields, cloned by the shallow Object.clone and sortable by
 * pubtime.
 */
package com.valtazo.bean.entity;

import java.io.Serializable;

public class ItemInfo implements Comparable<ItemInfo>, Serializable, Cloneable{

	public boolean select = false;

	public String id;
	public String userId;
    public String name;
    public String showname;
    public String path;
    public String suffix;
    public String convertstatus;
    public String isconvert;
    public String pubtime;
    public String url;
    public String imgpath;
    public String hostUrl = null;
    
    public String size;
    
    @Override
    public Object clone() throws CloneNotSupportedException {
    	return super.clone();
    }
    
    @Override
	public int compareTo(ItemInfo another) {
		// The String comparison is negated, so sorting orders items by descending pubtime text
		// compared character by character. A null pubtime on either side throws
		// NullPointerException.
		return - this.pubtime.compareTo(another.pubtime);
	}
}
