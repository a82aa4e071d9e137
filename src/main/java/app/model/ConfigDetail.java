package app.model;

import java.io.Serializable;
import java.util.Map;

/**
 * Reply of GetAppConfigs: the configuration as key/value pairs.
 */
public class ConfigDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    private Map<String, String> configDetail;

    public Map<String, String> getConfigDetail() {
        return configDetail;
    }
}
