package app.ad;

import java.io.Serializable;

public class FoundConfig implements Serializable {
    private static final long serialVersionUID = 1L;
}
