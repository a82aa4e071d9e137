/*
 * Field-less Serializable type, usable wherever a Serializable value is required.
 */
package com.zalratec.model;

import java.io.Serializable;

/**
 * 空类
 */
public class EmptySerializable implements Serializable{
	private static final long serialVersionUID = 1L;
}
