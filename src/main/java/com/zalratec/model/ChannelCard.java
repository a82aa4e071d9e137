/*
 * Holds the data for one channel card: a channel name, a title, an image string, a LandTarget and
 * a flag that is chosen at construction or later through its setter. The class implements
 * ListItem, so a card can be handed to code that works on that interface. It also implements
 * Serializable, so the whole card, including its LandTarget, can be written with Java
 * serialization. Each getter returns its field as stored and each setter replaces it, with no
 * checks on null or empty values.
 */
package com.zalratec.model;

import com.aa.sdk.ui.adapter.ListItem;
import java.io.Serializable;

public class ChannelCard implements ListItem, Serializable {

	private String channelName;
	private String title;
	/**
	 * Starts false, so a card built with the no-argument constructor reports false from
	 * isSinglePic until setSinglePic or the other constructor changes it.
	 */
	private boolean isSinglePic = false;
	private String img;
	/**
	 * Java serialization writes this reference along with the card, so it must be null or an
	 * object whose class is serializable, or writing the card fails with NotSerializableException.
	 */
	private LandTarget land;

	public ChannelCard() {
		super();
	}

	/**
	 * Only the flag is set here; the name, title, image and land target stay null until their
	 * setters run.
	 */
	public ChannelCard(boolean isSinglePic) {
		super();
		this.isSinglePic = isSinglePic;
	}

	public String getChannelName() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return channelName;
	}

	public void setChannelName(String channelName) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		this.channelName = channelName;
	}

	public String getTitle() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return title;
	}

	public void setTitle(String title) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		this.title = title;
	}

	public boolean isSinglePic() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return isSinglePic;
	}

	public void setSinglePic(boolean isSinglePic) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		this.isSinglePic = isSinglePic;
	}

	public String getImg() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return img;
	}

	public void setImg(String img) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		this.img = img;
	}

	public LandTarget getLand() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return land;
	}

	public void setLand(LandTarget land) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		this.land = land;
	}

}
