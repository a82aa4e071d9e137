/*
 * Holds a mutable request: flags, target and source endpoints, an arbitrary payload, a Bundle of
 * extras and a scheduler. Constructors chain down to the source-only one, each setter returns the
 * same instance so calls can be chained, and clone gives a shallow copy.
 */
package app.request;

import android.os.Bundle;

public class Request2 implements Cloneable {
	private int flags = 0;
	private Endpoint target = null;
	private Endpoint source = null;
	private Object payload = null;
	private Bundle extras = null;
	/**
	 * Every constructor leaves this at IO unless setScheduler changes it.
	 */
	private Scheduler scheduler = Scheduler.IO;

	public Request2(Endpoint endpoint) {
		this.source = endpoint;
	}

	public Request2(Endpoint endpoint, int flags) {
		this.source = endpoint;
		this.flags = flags;
	}

	public Request2(Endpoint target, Endpoint source, Object payload) {
		// Delegates to the two-endpoint constructor, which sets source first and then target.
		this(target, source);
		this.payload = payload;
	}

	public Request2(Endpoint target, Endpoint source) {
		this(source);
		this.target = target;
	}

	public int getFlags() {
		return flags;
	}

	public Request2 setFlags(int flags) {
		this.flags = flags;
		return this;
	}

	public Endpoint getTarget() {
		return target;
	}

	public Request2 setTarget(Endpoint target) {
		this.target = target;
		return this;
	}

	public Endpoint getSource() {
		return source;
	}

	public Request2 setSource(Endpoint source) {
		this.source = source;
		return this;
	}

	public Object getPayload() {
		return payload;
	}

	public Request2 setPayload(Object payload) {
		this.payload = payload;
		return this;
	}

	public Bundle getExtras() {
		return extras;
	}

	public Request2 setExtras(Bundle extras) {
		this.extras = extras;
		return this;
	}

	public Scheduler getScheduler() {
		return scheduler;
	}

	public Request2 setScheduler(Scheduler scheduler) {
		this.scheduler = scheduler;
		return this;
	}

	@Override
	public Object clone() {
		Request2 request = null;
		try {
			// Object.clone copies field references, so the payload, extras and endpoints are
			// shared between the copy and the original.
			request = (Request2) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return request;
	}
}
