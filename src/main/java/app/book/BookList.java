/*
 * Holds one book list's data and turns its ranking value into a display label. getOrderDesc parses
 * num and, depending on order, formats it as a popularity, favourite or tip count. For the
 * publish-time order, it parses createDate and hands the time to getStandardDate, which produces a
 * relative or calendar publish label. Parse failures make getOrderDesc return null instead of
 * throwing.
 */
package app.book;

import java.io.Serializable;
import java.util.List;

import app.util.DateUtils;
import app.util.StringUtils;

/**
 * Mutable and Serializable. getOrderDesc reads num, order and createDate on every call, so its
 * label follows the latest setter calls.
 */
public class BookList implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 书单ID
	 */
	private String id;
	/**
	 * 书单名称
	 */
	private String name;
	/**
	 * 描述
	 */
	private String desc;
	/**
	 * 作者昵称
	 */
	private String userName;
	/**
	 * 人气、收藏数或打赏数
	 */
	private String num;
	/**
	 * 标签
	 */
	private String tag;
	// 当前排序：0 人气 1 收藏（默认） 2 打赏 3 发布时间
	private int order = 1;
	// 是否收藏 false 没收藏 true 已收藏
	private boolean isCollected = false;

	// 是否是 我发布的
	private boolean isMyPublish = false;

	/**
	 * 发布时间，格式 yyyy-MM-dd HH:mm:ss
	 */
	private String createDate;

	/**
	 * Both accessors pass the list reference through without copying it.
	 */
	private List<String> urls;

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

	public String getName() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return name;
	}

	public void setName(String name) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.name = name;
	}

	public String getDesc() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return desc;
	}

	public void setDesc(String desc) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.desc = desc;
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

	public String getNum() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return num;
	}

	public void setNum(String num) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.num = num;
	}


	public String getTag() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return tag;
	}

	public void setTag(String tag) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.tag = tag;
	}

	public int getOrder() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return order;
	}

	public void setOrder(int order) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.order = order;
	}

	public boolean isCollected() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return isCollected;
	}

	public void setCollected(boolean isCollected) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.isCollected = isCollected;
	}

	public boolean isMyPublish() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return isMyPublish;
	}

	public void setMyPublish(boolean isMyPublish) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.isMyPublish = isMyPublish;
	}

	public List<String> getUrls() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return urls;
	}

	public void setUrls(List<String> urls) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.urls = urls;
	}

	/**
	 * 获取展示用的 排行数据
	 * 
	 * 人气：1万以上展示“12.3万人气”，1万以内展示“123人气”；收藏数展示如“12人收藏”；
	 * 打赏数展示如“1人打赏”、“12人打赏”；发布时间见 getStandardDate
	 * 
	 * @return 展示文案，无可展示内容时为 null
	 */
	public String getOrderDesc() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		int num = 0;
		try {
			// A null or non-numeric num throws here and the exception is swallowed, leaving 0, so
			// orders 0 to 2 then produce no label.
			num = Integer.valueOf(this.num);
		} catch (Exception e) {
		}
		String noticeTxt = null;
		switch (order) {
			case 0:
				// 人气
				if (num >= 10000) {
					// The count is truncated, not rounded. For example, 123456 gives tenThousands 12 and
					// tenth 3, so the label is "12.3万人气". 120000 gives "12万人气", because a zero
					// tenth is dropped.
					int tenThousands = (num / 10000);
					int tenth = (num % 10000) / 1000;
					noticeTxt = tenThousands + (tenth <= 0 ? "" : ("." + tenth)) + "万人气";
				} else if (num > 0) {
					// Counts from 1 to 9999 are shown as they are, so 9999 gives "9999人气". Zero or
					// negative counts leave the label null.
					noticeTxt = num + "人气";
				}
				break;
			case 1:
				// As with popularity, only positive counts produce a label; 12 gives "12人收藏".
				if (num > 0) {
					noticeTxt = num + "人收藏";
				}
				break;
			case 2:
				// 1人打赏、2人打赏
				if (num > 0) {
					noticeTxt = num + "人打赏";
				}
				break;
			case 3:
				try {
					// 按发布时间展示
					if (!StringUtils.isEmptyV2(createDate)) {
						// createDate must match yyyy-MM-dd HH:mm:ss. Any exception from parsing or
						// labelling is caught below and leaves the result null.
						noticeTxt = getStandardDate(DateUtils.getMillonsByDateStrV2(createDate, "yyyy-MM-dd HH:mm:ss"));
					}
				} catch (Exception e) {
					if (System.currentTimeMillis() < 0) {
						System.out.println(System.currentTimeMillis());
					}
				}
				break;
			default:
				break;
		}
		return noticeTxt;
	}

	/**
	 * 获取标准发布时间：
	 *
	 * 1天内——“今天发布”；1-2天——“昨天发布”；2-3天——“前天发布”；
	 * 一年以内——“MM.dd发布”；一年以上——“yyyy.MM.dd发布”
	 *
	 * @param previousTimeInlong 发布时间，秒或毫秒
	 * @return 发布时间描述
	 */
	protected String getStandardDate(long previousTimeInlong) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		StringBuilder sb = new StringBuilder();
		// A value with fewer than 13 digits is taken as seconds. For example, 1700000000 has 10
		// digits and becomes 1700000000000 milliseconds.
		if (String.valueOf(previousTimeInlong).length() < 13) {
			previousTimeInlong = previousTimeInlong * 1000;
		}
		// The subtraction and divisions run on longs, so the day count is already truncated before
		// ceil sees it. For example, 47 hours ago gives 1 and reads 昨天, while a future time gives
		// 0 or less and reads 今天.
		long previousInDays = (long) Math
				.ceil(((System.currentTimeMillis() - previousTimeInlong) / 24 / 60 / 60 / 1000));
		if (previousInDays < 1) {
			sb.append("今天");
		} else if (previousInDays >= 1 && previousInDays < 2) {
			sb.append("昨天");
		} else if (previousInDays >= 2 && previousInDays < 3) {
			sb.append("前天");
		} else if (previousInDays > 365) {
			sb.append(DateUtils.formatDateV2(previousTimeInlong, "yyyy.MM.dd"));
		} else {
			sb.append(DateUtils.formatDateV2(previousTimeInlong, "MM.dd"));
		}
		// Every branch receives the same 发布 suffix, so the result is never empty.
		return sb.append("发布").toString();
	}

}
