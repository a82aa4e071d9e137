/*
 * String constants for book type names. Each value equals its constant's name, so callers share
 * one spelling instead of repeating literals.
 */
package com.zalratec.model;

public class BookTypes {

	public static final String free = "free";
	public static final String book_store = "book_store";
	public static final String man = "man";
	public static final String woman = "woman";

	public static final String shortage_of_book = "shortage_of_book";

	public static final String recharge = "recharge";

	public static final String publish = "publish";

}
