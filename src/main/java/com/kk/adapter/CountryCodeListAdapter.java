/*
 * Backs the country dialing-code picker list from a string array resource, where each entry holds
 * a country name followed by '+' and its code. The constructor builds a map from each initial
 * letter to the position where its run starts. getView shows that letter as a section header on
 * the first row of each run. The helper getters split an entry into the name before '+' and its
 * digits.
 */
package com.kk.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.R;
import com.app.util.PinyinUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CountryCodeListAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private String[] countryNames;// 国家
	private HashMap<String, Integer> letterIndex = new HashMap<String, Integer>();

	// 内部类
	private static class ViewHolder {
		private TextView alphaView;
		private TextView countryView;
	}

	public Object getItem(int position) {
		return getCountryName(position);
	}

	public CountryCodeListAdapter(Context context) {

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		Resources resources = context.getResources();
		countryNames = resources.getStringArray(R.array.country_code_arrays);

		// 记录每个首字母第一次出现的位置
		for (int i = 0; i < countryNames.length; i++) {
			String curLetter = getFirstLetter(countryNames[i]);
			// A letter is recorded wherever it differs from the previous entry's letter, and row 0
			// is compared with '#'. Letters A, A, B give A→0 and B→2. If a letter recurs after a
			// different one, put overwrites it with the later run's start, and a '#' on row 0 is
			// never recorded.
			if (!curLetter.equals((i - 1) >= 0 ? getFirstLetter(countryNames[i - 1]) : "#")) {
				letterIndex.put(curLetter, i);
			}
		}
	}

	/**
	 * 获取所有国家名称
	 */
	public String[] getCountryNames() {
		if (countryNames != null && countryNames.length != 0)
			return countryNames;
		else
			return null;

	}

	/**
	 * 获取字母索引信息
	 */
	public HashMap<String, Integer> getLetterIndex() {
		// Returns null rather than an empty map when no letters were recorded.
		if (letterIndex != null && letterIndex.size() > 0) {
			return letterIndex;
		} else {
			return null;
		}

	}

	/**
	 * 获取某个位置上名称中的数字
	 */
	public String getDialingCode(int position) {
		String name = getCountryName(position);
		String code = null;
		if (name != null) {
			code = extractDigits(name);
		}
		return code;
	}

	/**
	 * 获取某个位置上"+"号之前的字符串
	 */
	public String getNameWithoutCode(int position) {
		String name = getCountryName(position);
		String nameWithoutCode = null;
		if (name != null) {
			nameWithoutCode = prefixBeforePlus(name);
		}
		return nameWithoutCode;
	}

	public int getCount() {
		return countryNames.length;
	}

	/**
	 * 获取某个位置上的国家名称
	 */
	public String getCountryName(int position) {
		String name = null;
		// Only an empty array is guarded against; a position outside 0..length-1 throws
		// ArrayIndexOutOfBoundsException.
		if (countryNames.length > 0) {
			name = countryNames[position];
		}
		return name;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_login_choose_country_list, null);
			holder.alphaView = (TextView) convertView
					.findViewById(R.id.item_login_choose_country_list_alpha);
			holder.countryView = (TextView) convertView
					.findViewById(R.id.item_login_choose_country_list_country);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.countryView.setText(countryNames[position]);

		String curLetter = getFirstLetter(countryNames[position]);

		// Uses the same rule as the constructor, so the header shows only on the first row of a
		// letter run. A recycled row may come with either visibility, so both branches must set
		// it.
		if (curLetter.equals((position - 1) >= 0 ? getFirstLetter(countryNames[position - 1]) : "#")) {

			holder.alphaView.setVisibility(View.GONE);
		} else {
			holder.alphaView.setVisibility(View.VISIBLE);
			holder.alphaView.setText(curLetter);
		}
		return convertView;
	}

	/**
	 * 提取数字
	 */
	private String extractDigits(String country) {
		// The match is greedy on the first run of digits, taking at most four of them. '+86' gives
		// '86', a run of six digits gives its first four, and no digits gives an empty string.
		Pattern p = Pattern.compile("([0-9]{1,4})");
		String s = null;
		Matcher matcher = p.matcher(country);

		if (matcher.find()) {
			s = matcher.group();
		}
		if (s == null) {
			s = "";
		}

		return s;
	}

	/**
	 * 获得"+"号之前的字符串
	 */
	private String prefixBeforePlus(String country) {
		String namePrefix = "";
		if (country != null) {
			// Requires a '+' in the entry: without one, indexOf returns -1 and substring throws
			// StringIndexOutOfBoundsException.
			namePrefix = country.substring(0, country.indexOf("+"));
		}

		return namePrefix;
	}

	public String getFirstLetter(String str) {
		// Null or blank input maps to '#'. Otherwise only the first character is converted to its
		// pinyin initial and then upper-cased.
		if (str == null || str.trim().length() == 0) {
			return "#";
		}
		final String word = str.substring(0, 1);
		return PinyinUtils.toPinyinInitials(word).toUpperCase();
	}
}
