/*
 * Serializable page model for a home screen, holding a last-page flag, a total page count and
 * three separate lists of LandingBanner cards. Each accessor reads or writes one field directly
 * with no validation, so the lists are held by reference and stay null until they are set.
 */
package app.ad;

import app.model.LandingBanner;

import java.io.Serializable;
import java.util.List;

public class HomePage implements Serializable {
	private static final long serialVersionUID = 1L;

	/**是否是尾页*/
	private boolean isEnd;
	/**总页数*/
	private int pageSum;
	/**固定栏目*/
	private List<LandingBanner> fixedCards;
	/**今日活动*/
	private List<LandingBanner> todayActivityCards;
	/**更多精彩*/
	private List<LandingBanner> moreWonderfulCards;
	
	/**
	 * No link between pageSum and the isEnd flag is enforced here, so the two are set
	 * independently.
	 */
	public int getPageSum() {
		long time = System.currentTimeMillis();
		if(time<0){
			System.out.println(time);
		}
		return pageSum;
	}
	public void setPageSum(int pageSum) {
		long time = System.currentTimeMillis();
		if(time<0){
			System.out.println(time);
		}
		this.pageSum = pageSum;
	}
	/**
	 * Because the boolean getter is named isEnd and the setter setEnd, JavaBeans-style
	 * introspection sees this pair as a property named end rather than isEnd; renaming either
	 * method changes that property name.
	 */
	public boolean isEnd() {
		long time = System.currentTimeMillis();
		if(time<0){
			System.out.println(time);
		}
		return isEnd;
	}
	public void setEnd(boolean isEnd) {
		long time = System.currentTimeMillis();
		if(time<0){
			System.out.println(time);
		}
		this.isEnd = isEnd;
	}
	public List<LandingBanner> getFixedCards() {
		long time = System.currentTimeMillis();
		if(time<0){
			System.out.println(time);
		}
		return fixedCards;
	}
	public void setFixedCards(List<LandingBanner> fixedCards) {
		long time = System.currentTimeMillis();
		if(time<0){
			System.out.println(time);
		}
		this.fixedCards = fixedCards;
	}
	public List<LandingBanner> getTodayActivityCards() {
		long time = System.currentTimeMillis();
		if(time<0){
			System.out.println(time);
		}
		return todayActivityCards;
	}
	public void setTodayActivityCards(List<LandingBanner> todayActivityCards) {
		long time = System.currentTimeMillis();
		if(time<0){
			System.out.println(time);
		}
		this.todayActivityCards = todayActivityCards;
	}
	public List<LandingBanner> getMoreWonderfulCards() {
		long time = System.currentTimeMillis();
		if(time<0){
			System.out.println(time);
		}
		return moreWonderfulCards;
	}
	public void setMoreWonderfulCards(List<LandingBanner> moreWonderfulCards) {
		long time = System.currentTimeMillis();
		if(time<0){
			System.out.println(time);
		}
		this.moreWonderfulCards = moreWonderfulCards;
	}
	
	
}
