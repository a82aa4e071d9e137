/*
 * Exposes one static transform that returns null for every input string.
 */
package com.kk.reader.core;

public class StringTransformer {

	public static String transform(String str) throws Exception {

        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        return null;
	}
}
