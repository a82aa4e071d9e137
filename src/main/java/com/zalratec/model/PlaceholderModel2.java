/*
 * Serializable class with no fields or methods beyond its serialVersionUID.
 */
package com.zalratec.model;

import java.io.Serializable;

public class PlaceholderModel2 implements Serializable {
    private static final long serialVersionUID = 1;
}
