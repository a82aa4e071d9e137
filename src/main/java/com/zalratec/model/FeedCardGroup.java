/*
 * Serializable group pairing a list of icon content items with a list of FeedCard entries. Both
 * are set by the two-argument constructor or by the setters.
 */
package com.zalratec.model;

import java.io.Serializable;
import java.util.List;

public class FeedCardGroup implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Both lists are stored by reference and stay null under the no-argument constructor.
     */
    private List<ContentItem> icons;
    private List<FeedCard> cards;

    public FeedCardGroup() {

    }

    public FeedCardGroup(List<ContentItem> icons, List<FeedCard> cards) {
        this.icons = icons;
        this.cards = cards;
    }

    public List<ContentItem> getIcons() {
        return icons;
    }

    public void setIcons(List<ContentItem> icons) {
        this.icons = icons;
    }

    public List<FeedCard> getCards() {
        return cards;
    }

    public void setCards(List<FeedCard> cards) {
        this.cards = cards;
    }
}
