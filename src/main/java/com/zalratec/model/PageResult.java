/*
 * Page of coin records with an end-of-list flag and a page count, read and written directly as
 * public fields.
 */
package com.zalratec.model;

import java.util.ArrayList;

/** 阅豆记录带有分页信息*/
public class PageResult {
public ArrayList<CoinRecord> infos;
public boolean isEnd;
public int pageSum;

}
