/*
 * Names the four kinds of data that a typed list item can report through TypedItem.
 */
package com.kk.adapter;

public enum ItemDataType{
    BOOK,
    ADVERT,
    SUBJECT,
    NOTE;
}
