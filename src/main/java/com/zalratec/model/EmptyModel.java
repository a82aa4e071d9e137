/*
 * A serializable type with no fields or methods, so an instance carries no data.
 */
package com.zalratec.model;

import java.io.Serializable;

public class EmptyModel implements Serializable {
    private static final long serialVersionUID = 1L;

}
