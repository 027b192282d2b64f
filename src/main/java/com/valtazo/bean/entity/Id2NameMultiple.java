/*
 * Adds a public mutable isChecked flag to an Id2Name, copying only the id and name from a source
 * item; the single-item constructor starts unchecked.
 */
package com.valtazo.bean.entity;

import java.io.Serializable;

public class Id2NameMultiple extends Id2Name implements Serializable {
	
	public boolean isChecked = false;
	
	public Id2NameMultiple(Id2Name item,boolean isChecked) {
		super(item.getId(),item.getName());
		this.isChecked = isChecked;
	}
	public Id2NameMultiple(String id, String name) {
		super(id,name);
	}
	public Id2NameMultiple(Id2Name item) {
		this(item,false);
	}
}
