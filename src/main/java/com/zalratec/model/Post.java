/*
 * Holds one post: id, text, image URL, add time as text, reply and praise counts, and author.
 * getUser hides a missing author behind an empty profile, and getAddTimeMills turns the stored
 * time text into milliseconds through DateUtils on each call. PostPage and PostDetail carry Post
 * objects.
 */
package com.zalratec.model;

import java.io.Serializable;

import app.util.DateUtils;

public class Post implements Serializable {

	private static final long serialVersionUID = 1L;

	private String postId;

	private String intro;

	private String imgUrl;

	/**
	 * Kept as text, and it must follow the pattern "yyyy-MM-dd HH:mm:ss" that getAddTimeMills
	 * parses with.
	 */
	private String addTime;

	/**
	 * Both counts are stored as given, and nothing here increments them or checks them against
	 * reply lists.
	 */
	private int replyCount;

	private int praiseCount;

	private UserProfile3 user;

	public String getPostId() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return postId;
	}

	public void setPostId(String postId) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.postId = postId;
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

	public String getImgUrl() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.imgUrl = imgUrl;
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

	public int getReplyCount() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.replyCount = replyCount;
	}

	public int getPraiseCount() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.praiseCount = praiseCount;
	}

	/**
	 * Never returns null. When no user was set it returns a new empty UserProfile3 on each call.
	 */
	public UserProfile3 getUser() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		// Because the fallback is a fresh object, changes made to it are lost, so an author must
		// be stored through setUser.
		return user == null ? new UserProfile3() : user;
	}

	public void setUser(UserProfile3 user) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.user = user;
	}
	
	/**
	 * The result is parsed again on every call and nothing is cached, so a later setAddTime
	 * changes the next result.
	 */
	public long getAddTimeMills() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return DateUtils.getMillonsByDateStrV2(addTime, "yyyy-MM-dd HH:mm:ss");
	}

}
