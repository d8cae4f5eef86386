/*
 * Identifies a list row by id plus child and group indexes; equality compares the id alone, and
 * null is never equal.
 */
package com.sollatro.lib.adapter;

public class ItemTag {
	
	public int id;
	
	public int childIndex;
	
	public int groupIndex;

	public ItemTag(int id) {
		this.id = id;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean b = false;
		if( o != null ) {
			ItemTag tag = (ItemTag)o ;
			if(id == tag.id ) b = true;
		}
		return b;
	}
}
