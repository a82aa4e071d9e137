/*
 * Holds one ranking entry: an id, a rank name, an image URL, a service marker, a description and a
 * type, all as strings, plus a list of titles. It implements ListItem so entries can be given to
 * code that works on that interface, and Serializable so an entry can be written with Java
 * serialization. Getters return the fields as stored, and setters replace them without checks.
 */
package com.zalratec.model;

import com.aa.sdk.ui.adapter.ListItem;
import java.io.Serializable;
import java.util.List;

public class RankItem implements ListItem, Serializable{

	private static final long serialVersionUID = 1L;
	private String ID;
	private String RankName;
	private String ImageUrl;
	/**
	 * Kept as a String, not a boolean, so whatever text is set comes back unchanged, and any
	 * meaning given to its values lies with the code that reads it.
	 */
	private String IsServices;
	private String Description;
	private String Type;
	/**
	 * Java serialization writes this list with the entry, so the list object set here must itself
	 * be serializable, as ArrayList is.
	 */
	private List<String> titlelist;

	/**
	 * Static, so it can be called without an instance; it returns the constant 1.
	 */
	public static long getSerialVersionUID() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return serialVersionUID;
	}

	public String getID() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return ID;
	}

	public void setID(String id) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		ID = id;
	}

	public String getRankName() {
		return RankName;
	}

	public void setRankName(String rankName) {
		RankName = rankName;
	}

	public String getImageUrl() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		ImageUrl = imageUrl;
	}

	public String getIsServices() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return IsServices;
	}

	public void setIsServices(String isServices) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		IsServices = isServices;
	}

	public String getDescription() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return Description;
	}

	public void setDescription(String description) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		Description = description;
	}

	public String getType() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return Type;
	}

	public void setType(String type) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		Type = type;
	}

	public List<String> getTitlelist() {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		return titlelist;
	}

	/**
	 * Stores the caller's list reference rather than a copy, so later changes to that list show
	 * through getTitlelist, and a null argument makes getTitlelist return null.
	 */
	public void setTitlelist(List<String> titlelist) {
		long currentTimeMillis = System.currentTimeMillis();
		boolean bln = currentTimeMillis < 0;
		if (bln) {
			System.out.println(currentTimeMillis);
		}
		this.titlelist = titlelist;
	}

}
