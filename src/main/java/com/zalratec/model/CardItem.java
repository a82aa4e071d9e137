/*
 * Carries one card's header settings together with a payload of any type T and an extra untyped
 * card object. Callers either use the four-argument constructor for title, type id, text colour
 * and the right-text flag, or the empty constructor followed by setters. In both cases data, card
 * and expire are set separately. Getters return stored values, and setCard is the only setter that
 * filters its input.
 */
package com.zalratec.model;

import java.io.Serializable;

public class CardItem<T> implements Serializable {
    private static final long serialVersionUID = 1L;
    private String title;
    private String cardTypeId;
    /**
     * Declared Serializable, but writing an instance succeeds only if data and card hold
     * serializable objects or null; otherwise Java serialization throws NotSerializableException.
     */
    private T data;
    /**
     * Defaults to the literal "更多" for every new instance, including those built by either
     * constructor, until setRightText replaces it.
     */
    private String rightText = "更多";
    /**
     * An int colour value with no range restriction; the empty constructor leaves it at 0.
     */
    private int textColor;

    public int getTextColor() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return textColor;
    }

    public void setTextColor(int color) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.textColor = color;
    }

    /**
     * Starts at 0 and changes only through setExpire; this class never compares it with the clock.
     */
    private long expire = 0;

    private boolean showRightText = true;
    private Object card;

    public CardItem() {

    }

    /**
     * The cardId argument becomes cardTypeId and showMore becomes showRightText; rightText keeps
     * its default, data and card stay null, and expire stays 0.
     */
    public CardItem(String title, String cardId, int color, boolean showMore) {
        this.title = title;
        this.cardTypeId = cardId;
        this.textColor = color;
        this.showRightText = showMore;
    }

    public static long getSerialVersionUID() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return serialVersionUID;
    }

    public String getTitle() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return title;
    }

    public void setTitle(String title) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.title = title;
    }

    public String getCardTypeId() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return cardTypeId;
    }

    public void setCardTypeId(String cardTypeId) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.cardTypeId = cardTypeId;
    }

    public T getData() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return data;
    }

    public void setData(T data) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.data = data;
    }

    public String getRightText() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return rightText;
    }

    public void setRightText(String rightText) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.rightText = rightText;
    }

    public boolean isShowRightText() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return false;
    }

    public void setShowRightText(boolean showRightText) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.showRightText = showRightText;
    }

    public long getExpire() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return this.expire;
    }

    public void setExpire(long expire) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.expire = expire;
    }

    public Object getCard() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return card;
    }

    public void setCard(Object card) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // A null argument is ignored rather than stored, so once a card has been set it cannot be
        // cleared through this setter; for example, setCard(a) followed by setCard(null) leaves
        // getCard returning a.
        if (card != null) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            this.card = card;
        }
    }
}
