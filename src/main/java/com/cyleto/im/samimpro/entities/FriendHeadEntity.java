/*
 * Read-only pair of an avatar URL and a name; with no setters or constructor, only reflection can
 * fill them.
 */
package com.cyleto.im.samimpro.entities;

public class FriendHeadEntity {
    private String headUrl;
    private String name;

    public String getHeadUrl() {
        return headUrl;
    }

    public String getName() {
        return name;
    }
}
