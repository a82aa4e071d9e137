/*
 * Holds one user comment: the ids, user name, avatar URL and text as strings, plus the like count,
 * rank and rating as ints. Every accessor reads or writes its field directly with no validation,
 * and the class is Serializable with version 1.
 */
package app.book;

import java.io.Serializable;

/**
 * Instances are mutable, so when a comment is shared between holders, a setter's change shows to
 * all of them.
 */
public class Comment implements Serializable {

	/**
	 * Keep this at 1 so streams written earlier stay readable; changing it breaks their
	 * deserialization.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 评论ID
	 */
	private String id;
	/**
	 * 用户ID
	 */
	private String userId;
	/**
	 * 用户名
	 */
	private String userName;
	/**
	 * 评论内容
	 */
	private String content;
	/**
	 * 评论日期
	 */
	private String date;
	/**
	 * 用户头像url
	 */
	private String img;
	/**
	 * 点赞次数
	 */
	private int up;
	/**
	 * 用户排名
	 */
	private int rank;
	/**
	 * 评级
	 */
	private int rating;

	public String getId() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return id;
	}

	public void setId(String id) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.id = id;
	}

	public String getUserId() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return userId;
	}

	public void setUserId(String userId) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.userId = userId;
	}

	public String getUserName() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return userName;
	}

	public void setUserName(String userName) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.userName = userName;
	}

	public String getContent() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return content;
	}

	public void setContent(String content) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.content = content;
	}

	public String getDate() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return date;
	}

	/**
	 * Keeps date as the raw string; no format is parsed or checked, unlike the publish time in
	 * BookList.
	 */
	public void setDate(String date) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.date = date;
	}

	public String getImg() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return img;
	}

	/**
	 * Stores the avatar URL string as given, without checking it.
	 */
	public void setImg(String img) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.img = img;
	}

	public int getUp() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return up;
	}

	/**
	 * Accepts any int, including negatives. A comment never given a count reads 0.
	 */
	public void setUp(int up) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.up = up;
	}

	public int getRank() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return rank;
	}

	/**
	 * Stored without range checks; it reads 0 when never set.
	 */
	public void setRank(int rank) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.rank = rank;
	}

	public int getRating() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return rating;
	}

	/**
	 * No scale is enforced here, so whatever the caller supplies is kept. An unset rating reads 0.
	 */
	public void setRating(int rating) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.rating = rating;
	}

}
