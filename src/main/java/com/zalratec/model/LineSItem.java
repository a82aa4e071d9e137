package com.zalratec.model;

import java.io.Serializable;

public class LineSItem implements Serializable {
    private static final long serialVersionUID = 1L;
}
