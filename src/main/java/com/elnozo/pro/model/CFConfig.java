package com.elnozo.pro.model;

/**
 * Service configuration of an on-premise site, read by plain Gson from its service-config.json.
 */
public class CFConfig {
    /**
     * Base URL of the web service, ending in "/".
     */
    private String apiUrl;

    /**
     * Null when the JSON has no apiUrl key, since Gson leaves absent fields unset.
     */
    public String getApiUrl() {
        return apiUrl;
    }
}
