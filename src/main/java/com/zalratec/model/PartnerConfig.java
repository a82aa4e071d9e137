/*
 * Pairs a partner identifier with an xpath string, both held as given and both null until set.
 */
package com.zalratec.model;

import java.io.Serializable;

public class PartnerConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private String partner;//合作商

    /**
     * Stored as a plain string; nothing here compiles or checks it as an XPath expression.
     */
    private String xpath;

    public String getPartner() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return partner;
    }

    public void setPartner(String partner) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.partner = partner;
    }

    public String getXpath() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return xpath;
    }

    public void setXpath(String xpath) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.xpath = xpath;
    }

    /**
     * A static accessor that returns the literal 1L, which matches serialVersionUID only while
     * that field stays 1L.
     */
    public static long getSerialversionuid() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return 1L;
    }
}
