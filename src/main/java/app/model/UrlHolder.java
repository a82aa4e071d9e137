package app.model;

import java.io.Serializable;

/**
 * Reply holding a single url.
 */
public class UrlHolder implements Serializable {
    private static final long serialVersionUID = 1L;

    private String url;

    public String getUrl() {
        return url;
    }
}
