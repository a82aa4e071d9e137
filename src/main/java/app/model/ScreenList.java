package app.model;

import java.io.Serializable;

public class ScreenList implements Serializable {
    private static final long serialVersionUID = 1L;
}
