/*
 * Tracks how many comments were made on one day, as a yyyyMMdd date string and a count, against a
 * fixed daily limit of 3. Both checks compare the stored date with today's date, formatted the
 * same way through DateUtils. A count stored under an earlier day is therefore stale: it no longer
 * finishes the task and reads as zero for today. Callers must store the date in yyyyMMdd form for
 * the comparison to match.
 */
package com.zalratec.model;

import app.util.DateUtils;
import java.io.Serializable;

public class CommentTask implements Serializable {

    
    private static final long serialVersionUID = 1L;

    /**
     * The daily limit that isFinishedByTask compares against; getMaxCommentCount exposes it.
     */
    private static final int MAX_COMMENT_COUNT = 3;
    /**
     * 时间， 格式 yyyyMMdd
     */
    private String commentDate;
    /**
     * 已评论的次数
     */
    private int commentCount;

    
    
    /**
     * Sets commentDate from date and commentCount from count.
     */
    public CommentTask(String date, int count) {
    	commentDate = date;
    	commentCount = count;
	}



	public CommentTask() {

    }



    public static long getSerialVersionUID() {
    	if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
        return serialVersionUID;
    }



    public static int getMaxCommentCount() {
    	if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
        return MAX_COMMENT_COUNT;
    }



    public String getCommentDate() {
    	if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
        return commentDate;
    }



    public void setCommentDate(String commentDate) {
    	if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
        this.commentDate = commentDate;
    }



    public int getCommentCount() {
    	if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
        return commentCount;
    }



    public void setCommentCount(int commentCount) {
    	if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
        this.commentCount = commentCount;
    }



    /**
     * 今天已完成评论任务
     */
    public boolean isFinishedByTask(){
    	if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
    	// Both conditions are needed. A count of 3 stored under yesterday's date returns false,
    	// and so does today's date with a count of 2.
    	return DateUtils.formatDateV2(System.currentTimeMillis(), "yyyyMMdd").equals(getCommentDate()) && getCommentCount() >= MAX_COMMENT_COUNT;
    }
    
    
    
    
    /**
     * 取当天的评论数
     */
    public int getCommentCountForToday(){
    	if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
    	// A stored date that is null or differs from today means the count belongs to another day,
    	// so 0 is returned. With today's date and a count of 2, the result is 2.
    	if (!DateUtils.formatDateV2(System.currentTimeMillis(), "yyyyMMdd").equals(getCommentDate())){
    		return 0;
    	} else {
    		return getCommentCount();
    	}
    }
}
