/*
 * A serializable set of reading-reward settings: a reading-time cap, the interval between rewards,
 * maximum and minimum coins, a new-user packet, an invite amount, video and ad counts with their
 * minutes, and a button label. loadDefaultConfig fills the first six with fixed numbers.
 * getMaxCoinCount derives the largest total coin count from the cap, the interval and the maximum
 * coin value.
 */
package com.zalratec.model;

import android.text.TextUtils;

import java.io.Serializable;

public class RewardConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	//最大可阅读时间
	private int MaxReadTime;
	//时间间隔
	private int SpaceTime;
	//最大阅读金币
	private int MaxGold;
	//最小阅读金币
	private int MinGold;
	//新用户礼包
	private int NewUserRedPacket;
	//邀请金币
	private double InviteUserMoney;
	//视频次数
	private int videoNumber;
	//观看广告视频奖励的阅读时长
	private int rewardMinutes;
	
	//广告次数
	private int adVideoNumber = 3;
	/**
	 * Every new instance starts at 15 minutes and 3 ad videos, including the one built by
	 * loadDefaultConfig, which does not set either value.
	 */
	private int adMinutes = 15;
	//按钮显示：默认领双倍
	private String videoIconDesc;

	public int getMaxReadTime() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return MaxReadTime;
	}
	public void setMaxReadTime(int maxReadTime) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		MaxReadTime = maxReadTime;
	}
	public int getSpaceTime() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return SpaceTime;
	}
	public void setSpaceTime(int spaceTime) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		SpaceTime = spaceTime;
	}
	public int getMaxGold() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return MaxGold;
	}
	public void setMaxGold(int maxGold) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		MaxGold = maxGold;
	}
	public int getMinGold() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return MinGold;
	}
	public void setMinGold(int minGold) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		MinGold = minGold;
	}
	public int getNewUserRedPacket() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return NewUserRedPacket;
	}
	public void setNewUserRedPacket(int newUserRedPacket) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		NewUserRedPacket = newUserRedPacket;
	}
	public double getInviteUserMoney() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return InviteUserMoney;
	}
	public void setInviteUserMoney(double inviteUserMoney) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		InviteUserMoney = inviteUserMoney;
	}
	public int getVideoNumber() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return videoNumber;
	}
	public void setVideoNumber(int videoNumber) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.videoNumber = videoNumber;
	}
	public int getRewardMinutes() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return rewardMinutes;
	}
	public void setRewardMinutes(int rewardMinutes) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.rewardMinutes = rewardMinutes;
	}
	public int getAdVideoNumber() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return adVideoNumber;
	}
	public void setAdVideoNumber(int adVideoNumber) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.adVideoNumber = adVideoNumber;
	}
	public int getAdMinutes() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return adMinutes;
	}
	public void setAdMinutes(int adMinutes) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.adMinutes = adMinutes;
	}
	/**
	 * Returns a fixed default label when the stored text is null or empty, so callers always get a
	 * non-empty string.
	 */
	public String getVideoBtnDesc() {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		return TextUtils.isEmpty(videoIconDesc) ? "领双倍" : videoIconDesc;
	}
	/**
	 * The setter's name differs from the field it writes, videoIconDesc, but it pairs with
	 * getVideoBtnDesc on that same field.
	 */
	public void setVideoBtnDesc(String videoIconDesc) {
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		this.videoIconDesc = videoIconDesc;
	}
	
	/**
	 * Leaves videoNumber and rewardMinutes at 0, the button text null, and the ad fields at 3 and
	 * 15. With these values, getMaxCoinCount gives 10800 / 30 × 10 = 3600.
	 */
	public static RewardConfig loadDefaultConfig() {
		RewardConfig config = new RewardConfig();
		config.setMaxReadTime(10800);
		config.setSpaceTime(30);
		config.setMaxGold(10);
		config.setMinGold(1);
		config.setNewUserRedPacket(10);
		config.setInviteUserMoney(0.5);

		return config;
	}

	//计算共计可获得的金币
	public  int getMaxCoinCount(){
		if (System.currentTimeMillis() < 0L) {
			System.out.println(System.currentTimeMillis());
		}
		// Integer division truncates before the multiply. For example, MaxReadTime 100 with
		// SpaceTime 30 gives 100 / 30 = 3, and 3 × MaxGold 10 = 30. A SpaceTime of 0 throws
		// ArithmeticException.
		return (this.getMaxReadTime()/this.getSpaceTime()) * this.getMaxGold();
	}
	
}
