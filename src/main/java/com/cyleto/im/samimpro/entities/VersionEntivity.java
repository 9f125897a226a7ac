/*
 * Reply of getVersion in PGApi: a versions string and a url.
 */
package com.cyleto.im.samimpro.entities;

public class VersionEntivity {
    private String versions;
    private String url;

    public String getVersions() {
        return versions;
    }

    public String getUrl() {
        return url;
    }
}
