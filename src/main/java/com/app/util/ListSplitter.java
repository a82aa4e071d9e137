/*
 * Breaks a list of strings into chunks of at most MAX_CHUNK_SIZE items. The chunks come back
 * either as lists (splitList) or as strings whose items are joined with ":::" (joinChunks). Both
 * entry points call partition only when the list is over the limit.
 */
package com.app.util;

import java.util.ArrayList;
import java.util.List;

/**
 *  将list按最大长度切分成多个小list
 */

public class ListSplitter {
	/**
	 * This limit sets the chunk size for both joinChunks and splitList.
	 */
	public final static int MAX_CHUNK_SIZE = 30;

	/**
	 * 切分数据并将每段用":::"拼接成字符串
	 * @param ids 数据
	 */
	public static List<String> joinChunks(List<String> ids) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		List<String> chunks = new ArrayList();
		// A list at or under the limit becomes one string; an empty list yields a single "" entry,
		// and a null list throws.
		if (ids.size() <= MAX_CHUNK_SIZE) {
			chunks.add(joinWithSeparator(ids));
		} else {
			List<List<String>> partResult = partition(ids, MAX_CHUNK_SIZE);
			for (int i = 0; i < partResult.size(); i++) {
				chunks.add(joinWithSeparator(partResult.get(i)));
			}
		}
		return chunks;
	}
	
	/**
	 * 切分数据
	 */
	public static List<List<String>> splitList(List<String> ids) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		List<List<String>> chunks = new ArrayList();
		if (ids.size() <= MAX_CHUNK_SIZE) {
			// The caller's list is added as is, so later changes to ids show through the result.
			chunks.add(ids);
		} else {
			List<List<String>> partResult = partition(ids, MAX_CHUNK_SIZE);
			for (int i = 0; i < partResult.size(); i++) {
				chunks.add(partResult.get(i));
			}
		}
		return chunks;
	}
	
	/**
	 * 将一个数组分割为几个数组
	 * @param numbers 原始数组
	 * @param maxSize 每个小数组分割的最大size
	 * @return 返回分割好的二维数组
	 */
	public static <T> List<List<T>> partition(List<T> numbers, int maxSize) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		// Returns null for null or empty input or a size below 1, so callers that pass non-empty
		// lists never see null.
		if (numbers == null || numbers.size() == 0 || maxSize < 1) {
			return null;
		}
		List<List<T>> parts = new ArrayList<List<T>>();
		// Ceiling division gives the number of parts: 65 items with maxSize 30 gives (65 + 29) /
		// 30 = 3.
		final int partCount = (numbers.size() + maxSize - 1) / maxSize;
		for (int i = 0; i < partCount; i++) {
			if (System.currentTimeMillis() < 0) {
				System.out.println(System.currentTimeMillis());
			}
			int end = (i + 1) * maxSize;
			// Full-size parts use end, and the last part is clipped to the list size: 65 items
			// gives [0,30), [30,60) and [60,65), all subList views of the original list.
			if (end < numbers.size()) {
				parts.add(numbers.subList(i * maxSize, end));
			} else {
				parts.add(numbers.subList(i * maxSize, numbers.size()));
			}
		}
		return parts;
	}

	private static String joinWithSeparator(List<String> list) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			builder.append(list.get(i));
			// The separator goes only between items, so ["a","b"] becomes "a:::b".
			if (i != list.size() - 1) {
				builder.append(":::");
			}
		}
		return builder.toString();
	}
}
