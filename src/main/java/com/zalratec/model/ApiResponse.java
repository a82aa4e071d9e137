/*
 * Serializable wrapper that carries one StatusMessage as its data; the static factory returns a
 * prebuilt response with status 1001 and a fixed Chinese already-claimed message.
 */
package com.zalratec.model;

import java.io.Serializable;

public class ApiResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private StatusMessage data;

	public StatusMessage getData() {
		return data;
	}

	public void setData(StatusMessage data) {
		this.data = data;
	}

	public static ApiResponse createRepeatRFB(){

		ApiResponse response = new ApiResponse();

		StatusMessage temp = new StatusMessage();
		temp.setStatus(1001);
		temp.setMessage("已经领取过了");

		response.setData(temp);

		return response;

	}

}
