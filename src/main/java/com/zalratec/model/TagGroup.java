/*
 * Bare holder for a public list of Tag objects, null until assigned.
 */
package com.zalratec.model;

import java.util.List;

public class TagGroup {
	
	
	public List<Tag> tags;
	
	
	public TagGroup() {
	}
}
