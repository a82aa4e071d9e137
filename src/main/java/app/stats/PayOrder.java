/*
 * Carries the identifiers of one payment order: the order id plus prepay, token and tn values,
 * each kept as a plain string. It has no logic of its own. Gson or the setters fill an instance,
 * and other code then reads it field by field. Any field that is never set reads back as null.
 */
package app.stats;

import java.io.Serializable;

public class PayOrder implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * None of the four ids is checked by its setter, so null, empty or badly formed strings are
     * stored exactly as given and reach whatever code reads them.
     */
    private String orderId;
    private String prepayId;
    private String tokenId;
    private String tn;

    public String getOrderId() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return orderId;
    }

    public void setOrderId(String orderId) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.orderId = orderId;
    }

    public String getPrepayId() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.prepayId = prepayId;
    }

    public String getTokenId() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.tokenId = tokenId;
    }

    public String getTn() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return tn;
    }

    public void setTn(String tn) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.tn = tn;
    }

}
