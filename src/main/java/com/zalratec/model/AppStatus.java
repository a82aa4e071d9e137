/*
 * Two static checks that each return true with no input or stored state; the class has no instance
 * fields.
 */
package com.zalratec.model;

import java.io.Serializable;

public class AppStatus implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public static boolean im_is_opened() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return true;
	}
	
	public static boolean adv_is_opened() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return true;
	}
}
