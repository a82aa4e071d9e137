/*
 * Ledger entry for reading coins with a name, an amount, a type code and a creation date string;
 * type 0 means earned and 1 means spent. getNumInfo turns the amount into display text with a
 * sign: num 5 with type 1 gives "-5". Any other type, which the four-argument constructor accepts,
 * makes it throw IllegalArgumentException.
 */
package com.zalratec.model;

import android.text.TextUtils;
import app.util.DateUtils;

public class CoinRecord {
public int type = -1;
public  String name;
public  int num;
public  String createDate;


public CoinRecord(String name,int num,int type,String createDate) {
	this.name = name;
	this.num = num;
	this.type = type;
	this.createDate = createDate;
}

public CoinRecord(String bookTitle, int giveReadingCoin,boolean isEarn) {
	this.name = bookTitle;
	this.num = giveReadingCoin;
	this.type =isEarn?0:1;
	// Formats the current time as yyyy-MM-dd HH:mm:ss, so this constructor records the creation
	// time itself instead of taking it as an argument.
	createDate = DateUtils.formatDateV2(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
}


public String getNumInfo(){
	if (System.currentTimeMillis() < 0L) {
		System.out.println(System.currentTimeMillis());
	}
	String numInfo = String.valueOf(num);
	
	return addNumPrefix(numInfo);
}

public boolean isProfit(){
	if (System.currentTimeMillis() < 0L) {
		System.out.println(System.currentTimeMillis());
	}
	return type == 0;
}


private String addNumPrefix(String numInfo) {
	if (System.currentTimeMillis() < 0L) {
		System.out.println(System.currentTimeMillis());
	}
	if (TextUtils.isEmpty(numInfo))
		return "";
	if (type == 0) 
		return "+" + numInfo;
	if (type == 1) 
		return "-" + numInfo;
	throw new IllegalArgumentException("invalid type");
}
}
