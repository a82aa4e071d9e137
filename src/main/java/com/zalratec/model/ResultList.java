/*
 * Wraps a list of TypeGroup entries as one serializable result. The setter stores the list
 * reference and the getter returns it, null until set.
 */
package com.zalratec.model;

import java.io.Serializable;
import java.util.List;

public class ResultList implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<TypeGroup> results;

	public List<TypeGroup> getResults() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return results;
	}

	public void setResults(List<TypeGroup> results) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		this.results = results;
	}
}
