/*
 * Holds one string in a public field, read and written directly with no accessors.
 */
package com.zalratec.model;

/**
 * 只返回一个URL地址的接口返回model对象
 */
public class UrlInfo {
	public String url;
}
