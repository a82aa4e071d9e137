/*
 * Holds one reply: id, text, add time as text, an author and a second floorUser profile. Both
 * profile getters return a fresh empty UserProfile3 instead of null, and getAddTimeMills parses
 * the time text the same way Post does.
 */
package com.zalratec.model;

import java.io.Serializable;

import app.util.DateUtils;

public class Reply implements Serializable {
	private static final long serialVersionUID = 1L;

	private String replyId;

	private String intro;

	/**
	 * Kept as text in the "yyyy-MM-dd HH:mm:ss" pattern that getAddTimeMills parses.
	 */
	private String addTime;

	private UserProfile3 user;

	/**
	 * Stored separately from user, and either field may be null internally because the getters
	 * substitute empty profiles.
	 */
	private UserProfile3 floorUser;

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

	public UserProfile3 getUser() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		// Never returns null. When no user was set it returns a new empty UserProfile3 on each call, and
		// edits to it are not kept.
		return user == null ? new UserProfile3() : user;
	}

	public void setUser(UserProfile3 user) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.user = user;
	}

	public UserProfile3 getFloorUser() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		// Same fallback as getUser: a new empty UserProfile3 on each call while floorUser is unset.
		return floorUser == null ? new UserProfile3() : floorUser;
	}

	public void setFloorUser(UserProfile3 floorUser) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.floorUser = floorUser;
	}
	
	/**
	 * The pattern is parsed again on every call, so the result follows the current addTime and is
	 * never cached.
	 */
	public long getAddTimeMills() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return DateUtils.getMillonsByDateStrV2(addTime, "yyyy-MM-dd HH:mm:ss");
	}

}
