package app.model;

import java.io.Serializable;

public class ActivityList implements Serializable {
    private static final long serialVersionUID = 1L;
}
