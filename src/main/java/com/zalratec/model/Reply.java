package com.zalratec.model;

import java.io.Serializable;

import app.util.DateUtils;

public class Reply implements Serializable {
	private static final long serialVersionUID = 1L;

	private String replyId;

	private String intro;

	private String addTime;

	private User user;

	/**
	 * A second user carried with the reply. Like user, it is never returned as null.
	 */
	private User floorUser;

	public String getReplyId() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return replyId;
	}

	public void setReplyId(String replyId) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.replyId = replyId;
	}

	public String getIntro() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return intro;
	}

	public void setIntro(String intro) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.intro = intro;
	}

	public String getAddTime() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return addTime;
	}

	public void setAddTime(String addTime) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.addTime = addTime;
	}

	public User getUser() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		// Never returns null. When no user was set it returns a new empty User on each call, and
		// edits to it are not kept.
		return user == null ? new User() : user;
	}

	public void setUser(User user) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.user = user;
	}

	public User getFloorUser() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		// Same fallback as getUser: a new empty User on each call while floorUser is unset.
		return floorUser == null ? new User() : floorUser;
	}

	public void setFloorUser(User floorUser) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.floorUser = floorUser;
	}
	
	/**
	 * Parses addTime with the same pattern as Post, "yyyy-MM-dd HH:mm:ss".
	 */
	public long getAddTimeMills() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return DateUtils.getMillonsByDateStrV2(addTime, "yyyy-MM-dd HH:mm:ss");
	}

}
