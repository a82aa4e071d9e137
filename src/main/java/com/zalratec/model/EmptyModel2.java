/*
 * Declares no fields or methods beyond a fixed serialVersionUID, so instances carry no data.
 */
package com.zalratec.model;

import java.io.Serializable;

public class EmptyModel2 implements Serializable {
    private static final long serialVersionUID = 1L;
}
