/*
 * Keeps a list of LinkItem entries together with one selected entry. The selection starts as null
 * and is never checked against the list, so it can hold an item the list does not contain.
 */
package com.zalratec.model;

import java.io.Serializable;
import java.util.List;

public class SelectionState implements Serializable {
	List<LinkItem> lst;
	private LinkItem selItem = null;
	public List<LinkItem> getLst() {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return lst;
	}
	public void setLst(List<LinkItem> lst) {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.lst = lst;
	}
	public LinkItem getSelItem() {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return selItem;
	}
	public void setSelItem(LinkItem selItem) {
        if(System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.selItem = selItem;
	}
}
