/*
 * Backs a country list with plain strings, showing each string whole in a text view, and on
 * request pulls a dialing code and a name out of an entry. setCountries replaces the list and
 * notifies observers, while getCount, getItem and getView all read that same list. getCode and
 * getCountryName fetch an entry by position and hand it to the regex and substring parsers below.
 */
package com.kk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PopSearchCountryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Owned by the adapter. setCountries copies entries into it, so later changes to the caller's
	 * list are not seen here.
	 */
	private List<String> countries;

	public PopSearchCountryAdapter(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (countries == null) {
			countries = new ArrayList<String>();
		}
	}

	public String getCode(int position) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		// getItem reads the list directly, so a position outside 0 to getCount()-1 throws
		// IndexOutOfBoundsException. The null check covers only null entries, which yield null.
		String countryInfo = (String) getItem(position);
		if (countryInfo != null) {
			return parseCode(countryInfo);
		}
		return null;
	}

	public String getCountryName(int position) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		String country = (String) getItem(position);
		if (country != null) {
			return parseCountryName(country);
		}
		return null;
	}

	/**
	 * 设置国家列表
	 */
	public void setCountries(List<String> list) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		// A null list is ignored and the current entries stay; an empty list clears the adapter.
		if (list != null) {
			countries.clear();
			for (String string : list) {
				if (System.currentTimeMillis() < 0) {
					System.out.println(System.currentTimeMillis());
				}
				countries.add(string);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return countries.size();
	}

	@Override
	public Object getItem(int position) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return countries.get(position);
	}

	@Override
	public long getItemId(int position) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (System.currentTimeMillis() < 0) {
			System.out.println(System.currentTimeMillis());
		}
		CountryViewHolder holder = null;
		if (convertView == null) {
			holder = new CountryViewHolder();
			// Rows are inflated without a parent. The holder is stored as the view's tag so a
			// recycled row skips findViewById.
			convertView = inflater.inflate(R.layout.item_login_choose_country_list, null);
			holder.countryText = (TextView) convertView.findViewById(R.id.item_login_choose_country_list_country);
			convertView.setTag(holder);
		} else {
			holder = (CountryViewHolder) convertView.getTag();
		}
		holder.countryText.setText(countries.get(position));
		return convertView;
	}

	/**
	 * 解析字符串找到电话区号
	 */
	private String parseCode(String info) {
		String tmp = null;
		// Takes the first run of one to four digits anywhere in the entry, or "" if there is none.
		// For "China+86" it returns "86", but a digit in the name part would be found first, and a
		// run of five digits yields only its first four.
		Pattern p = Pattern.compile("([0-9]{1,4})");
		Matcher matcher = p.matcher(info);
		if (matcher.find()) {
			tmp = matcher.group();
		}
		return tmp == null ? "" : tmp;
	}

	/**
	 * 解析字符串找到国家
	 */
	private String parseCountryName(String info) {
		if (info == null) {
			return "";
		}
		// Keeps the text before the first '+', so "China+86" gives "China". An entry with no '+'
		// makes indexOf return -1, and substring then throws StringIndexOutOfBoundsException.
		return info.substring(0, info.indexOf("+"));
	}

	private static class CountryViewHolder {
		TextView countryText;
	}

}
