package com.zalratec.model;

import java.io.Serializable;

/**
 * A book's popularity parameters as the book lists carry them; kept with the Book but not
 * stored in its table.
 */
public class HotParam implements Serializable {
    private static final long serialVersionUID = 1L;
}
