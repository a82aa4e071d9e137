/*
 * Gathers the home-screen sections into one serializable object: tagged book groups, focus and
 * carousel banners, positioned banners, icons, link items, a book bag group, primary and secondary
 * titles, extra focus info and a recommended banner. No field has a default, so any section
 * missing from the source stays null and readers must check it before iterating. SecondaryTitle
 * entries can be turned into IconItem objects through toIcon.
 */
package com.zalratec.model;

import java.io.Serializable;
import java.util.List;

/**
 * 首页数据
 *
 */
public class HomePage implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 首页标签列表 */
    private List<BookGroup2> bookTags;

    /** 聚焦 */
    private List<BannerItem> focus;
    
    /**
     * Carousel slides use BannerItem, the same type as the focus list, so both share the image,
     * click target and ad fields.
     */
    private List<BannerItem> carousels;
    
    /** banner */
    private List<ListPosition> banners;
    
    /**
     * Icon entries; SecondaryTitle.toIcon builds items of this type that carry only an icon, a
     * name and a click target.
     */
    private List<IconItem> icons;

    private List<LinkItem> buglets;

    private BookBagGroup bags;

    /**
     * Same element type and field name as TitleList.primaryTitle.
     */
    private List<TitleItem> primaryTitle;

    private List<SecondaryTitle> secondaryTitles;

    private FocusHolder extraInfo;
    
    /**
     * A single banner, unlike the list-valued focus and carousels sections.
     */
    private BannerItem recomendBanner;

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public List<BannerItem> getCarousels() {
        return carousels;
    }

    public void setCarousels(List<BannerItem> carousels) {
        this.carousels = carousels;
    }

    public List<BannerItem> getFocus() {
        return focus;
    }

    public void setFocus(List<BannerItem> focus) {
        this.focus = focus;
    }

    public List<BookGroup2> getBookTags() {
        return bookTags;
    }

    public void setBookTags(List<BookGroup2> bookTags) {
        this.bookTags = bookTags;
    }

    public List<LinkItem> getBuglets() {
        return buglets;
    }

    public void setBuglets(List<LinkItem> buglets) {
        this.buglets = buglets;
    }

    public BookBagGroup getBags() {
        return bags;
    }

    public void setBags(BookBagGroup bags) {
        this.bags = bags;
    }

    public List<IconItem> getIcons() {
        return icons;
    }

    public void setIcons(List<IconItem> icons) {
        this.icons = icons;
    }

    public FocusHolder getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(FocusHolder extraInfo) {
        this.extraInfo = extraInfo;
    }

    public List<ListPosition> getBanners() {
        return banners;
    }

    public void setBanners(List<ListPosition> banners) {
        this.banners = banners;
    }

    public List<SecondaryTitle> getSecondaryTitles() {
        return secondaryTitles;
    }

    public void setSecondaryTitles(List<SecondaryTitle> secondaryTitles) {
        this.secondaryTitles = secondaryTitles;
    }

    public List<TitleItem> getPrimaryTitle() {
        return primaryTitle;
    }

    public void setPrimaryTitle(List<TitleItem> primaryTitle) {
        this.primaryTitle = primaryTitle;
    }

    public BannerItem getRecomendBanner() {
        return recomendBanner;
    }

    public void setRecomendBanner(BannerItem recomendBanner) {
        this.recomendBanner = recomendBanner;
    }
    
}
