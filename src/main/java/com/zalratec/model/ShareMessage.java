/*
 * Packages a title, an int source code and an attached card object for sharing. The constructor,
 * which getInstance wraps, copies the title and source and stores the card only when it is
 * non-null. Before storing, it swaps a BookTag for its simplified clone; setCard skips that swap.
 * getSendFromTitle derives the title to send from the source code.
 */
package com.zalratec.model;

import app.ad.BookTag;

public class ShareMessage{
	private String title;
	private int from;
	private Object card;
	
	public String getTitle() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return title;
	}
	public void setTitle(String title) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.title = title;
	}
	public int getFrom() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return from;
	}
	public void setFrom(int from) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.from = from;
	}
	public ShareMessage(){}
	public ShareMessage(String title, int from, Object card) {
		super();
		this.title = title;
		this.from = from;
		// A null card leaves the field null, the same as with the no-argument constructor.
		if(card!=null){
			if(System.currentTimeMillis()<0){
				System.out.println(System.currentTimeMillis());
			}
			// book tags are stored as a simplified copy
			if(card instanceof BookTag){
				if(System.currentTimeMillis()<0){
					System.out.println(System.currentTimeMillis());
				}
				this.card = ((BookTag)card).getSimpleClone();
			}else{
				this.card = card;
			}
		}
	}
	public static ShareMessage getInstance(String title, int from, Object card){
		return new ShareMessage(title, from, card);
	}
	public String getSendFromTitle(){
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		// Only a source of 2 adds the "dg_" prefix. Title "News" with from 2 gives "dg_News"; any
		// other from returns the title unchanged, and a null title with from 2 gives "dg_null".
		return from==2?"dg_"+title:title;
	}
	public Object getCard() {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		return card;
	}
	public void setCard(Object card) {
		if(System.currentTimeMillis()<0){
			System.out.println(System.currentTimeMillis());
		}
		this.card = card;
	}
	
	
}
