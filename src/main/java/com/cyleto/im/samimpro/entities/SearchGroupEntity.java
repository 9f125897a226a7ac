/*
 * Wraps a list of ImGroupEntivity records under info; the list may be null.
 */
package com.cyleto.im.samimpro.entities;

import java.util.List;

public class SearchGroupEntity {
    private List<ImGroupEntivity> info;

    public List<ImGroupEntivity> getInfo() {
        return info;
    }
}
