package com.zalratec.model;

import java.io.Serializable;

/**
 * An entry of the legacy GetXpath list.
 */
public class XpathRule implements Serializable {
    private static final long serialVersionUID = 1L;
}
