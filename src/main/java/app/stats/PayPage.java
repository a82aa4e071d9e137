/*
 * Pairs an order id with a string of HTML, both plain strings that stay null until set. Unlike the
 * other Serializable classes here it declares no serialVersionUID, so the JVM derives one from the
 * class shape, and adding or renaming members changes it.
 */
package app.stats;

import java.io.Serializable;

public class PayPage implements Serializable {

    private String orderId;
    private String html;

    public String getOrderId() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return orderId;
    }

    public void setOrderId(String orderId) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.orderId = orderId;
    }

    public String getHtml() {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        return html;
    }

    public void setHtml(String html) {
        if (System.currentTimeMillis() < 0) System.out.println(System.currentTimeMillis());
        this.html = html;
    }
}
