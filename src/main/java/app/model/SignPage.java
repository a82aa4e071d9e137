/*
 * Holds one page of sign cards together with paging data: an end flag, a page count and the card
 * list. Reads and writes go straight to the fields with no checks, so nothing ties pageSum to the
 * size of the list.
 */
package app.model;

import java.io.Serializable;
import java.util.List;

public class SignPage implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Exposed as the bean property end, because the accessors are isEnd and setEnd.
     */
    private boolean isEnd;
    /**
     * Starts at 0 and accepts any int, including negatives.
     */
    private int pageSum;
    private List<LandingBanner> signInterfaceCard;

    public boolean isEnd() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return isEnd;
    }

    public void setEnd(boolean isEnd) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.isEnd = isEnd;
    }

    public int getPageSum() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return pageSum;
    }

    public void setPageSum(int pageSum) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.pageSum = pageSum;
    }

    /**
     * The accessors use the plural name signInterfaceCards while the field is singular, so tools
     * that bind by bean property and tools that bind by field see different names for the same
     * list.
     */
    public List<LandingBanner> getSignInterfaceCards() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return signInterfaceCard;
    }

    public void setSignInterfaceCards(List<LandingBanner> signInterfaceCard) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.signInterfaceCard = signInterfaceCard;
    }
}
