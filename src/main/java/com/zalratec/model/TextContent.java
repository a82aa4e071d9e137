/*
 * Page item that holds the text given at construction and reports content type 3.
 */
package com.zalratec.model;

import app.ebook.PageItem;

public class TextContent extends PageItem{
	public TextContent(String content){
		this.content = content;
	}
	@Override
	public int getContentType(){
		return 3;
	}
}
