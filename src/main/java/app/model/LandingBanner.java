package app.model;

import java.io.Serializable;

public class LandingBanner implements Serializable {
    private static final long serialVersionUID = 1L;
}
