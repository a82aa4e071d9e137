/*
 * Serializable BaseModel subclass that stores one list position. It stays at -1 until the setter
 * supplies a real index.
 */
package com.zalratec.model;

import java.io.Serializable;

public class ListPosition extends BaseModel implements Serializable{
	private static final long serialVersionUID = 1L;
	private int	position			= -1;

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

}
