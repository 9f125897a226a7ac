/*
 * Wraps a list of ImFriendEntivity records under info; the list may be null.
 */
package com.cyleto.im.samimpro.entities;

import java.util.List;

public class SearchUserEntity {
    private List<ImFriendEntivity> info;

    public List<ImFriendEntivity> getInfo() {
        return info;
    }
}
