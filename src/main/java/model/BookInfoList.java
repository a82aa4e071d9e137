package model;

import java.io.Serializable;

public class BookInfoList implements Serializable {
    private static final long serialVersionUID = 1L;
}
