package com.torvero.heibei.bean;

/**
 * The backend's H5 config: the newest pages' version and the zip that holds them.
 */
public class H5Zip {
    private String version;
    private String url;

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }
}
