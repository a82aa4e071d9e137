package com.zalratec.model;

import java.io.Serializable;

/**
 * An entry of the legacy GetHomeTag list.
 */
public class HomeTag implements Serializable {
    private static final long serialVersionUID = 1L;
}
