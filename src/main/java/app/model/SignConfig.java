package app.model;

import java.io.Serializable;

/**
 * Reply of GetIrcGeneralInfo: the two salts that sign requests and the app's web page urls.
 */
public class SignConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    private String salt1;
    private String salt2;
    private WebUrls urlInfo;

    /**
     * The value used while nothing is stored: no salts and no urls, so callers fall back to their
     * own defaults.
     */
    public static SignConfig getDefault() {
        return new SignConfig();
    }

    public String getSalt1() {
        return salt1;
    }

    public String getSalt2() {
        return salt2;
    }

    public WebUrls getUrlInfo() {
        return urlInfo;
    }
}
