/*
 * Gathers the settings for a home screen: banner carousel items, navigation and topic entries
 * (both NavItem lists), pinned posts, two landing targets and a list of icons. It is a passive
 * Serializable container. Each setter keeps the caller's reference without copying, so a list
 * obtained from a getter can be modified by whoever holds it. Every field stays null until it is
 * set.
 */
package com.zalratec.model;

import java.io.Serializable;
import java.util.List;

public class HomeConfig implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<BannerItem> carousels;
	private List<NavItem> navigations;
	/**
	 * Shares the NavItem type with navigations, so the same item class, with its image, name,
	 * landing target or local resource id, serves both lists.
	 */
	private List<NavItem> topics;
	private List<TopPost> topPosts;
	/**
	 * The LandTarget fields are single destinations, not lists, and stay null unless a setter or
	 * deserialization fills them.
	 */
	private LandTarget createPostLand;
	private LandTarget messageLand;
	/**
	 * Each HomeIcon carries its own position and orientation ints in addition to its place in this
	 * list.
	 */
	private List<HomeIcon> icons;

	public List<BannerItem> getCarousels() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return carousels;
	}

	public void setCarousels(List<BannerItem> carousels) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.carousels = carousels;
	}

	public List<NavItem> getNavigations() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return navigations;
	}

	public void setNavigations(List<NavItem> navigations) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.navigations = navigations;
	}

	public List<NavItem> getTopics() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return topics;
	}

	public void setTopics(List<NavItem> topics) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.topics = topics;
	}

	public List<TopPost> getTopPosts() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return topPosts;
	}

	public void setTopPosts(List<TopPost> topPosts) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.topPosts = topPosts;
	}

	public LandTarget getCreatePostLand() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return createPostLand;
	}

	public void setCreatePostLand(LandTarget createPostLand) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.createPostLand = createPostLand;
	}

	public LandTarget getMessageLand() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return messageLand;
	}

	public void setMessageLand(LandTarget messageLand) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.messageLand = messageLand;
	}

	public List<HomeIcon> getIcons() {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		return icons;
	}

	public void setIcons(List<HomeIcon> icons) {
		if (System.currentTimeMillis() < 0)
			System.out.println(System.currentTimeMillis());
		this.icons = icons;
	}

}
