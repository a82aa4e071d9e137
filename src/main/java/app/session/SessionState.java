/*
 * Serializable counter paired with a millisecond timestamp, where isExpired compares that
 * timestamp with the current clock. A new instance has timestamp 0, so it counts as expired until
 * setTimestamp is called. getRevision always returns the constant 1.
 */
package app.session;

import java.io.Serializable;

/**
 * Session State
 * 过期时间
 */
public class SessionState implements Serializable {
	private static final long serialVersionUID = 1L;

	private int counter;

	private long timestamp;

	public SessionState(){
		this.counter = 0;
		this.timestamp = 0;
	}

	public static long getRevision() {
		return 1;
	}

	public int getCounter() {

		return counter;
	}

	public void setCounter(int counter) {

		this.counter = counter;
	}

	public long getTimestamp() {

		return timestamp;
	}

	public void setTimestamp(long timestamp) {

		this.timestamp = timestamp;
	}

	public boolean isExpired(){
		// 4*60*60*1000 = 14,400,000 ms, which is four hours, and the comparison is strictly
		// greater than that.
		return (System.currentTimeMillis() - getTimestamp()) > 4*60*60*1000;
	}
}
