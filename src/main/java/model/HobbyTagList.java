package model;

import java.io.Serializable;

public class HobbyTagList implements Serializable {
    private static final long serialVersionUID = 1L;
}
