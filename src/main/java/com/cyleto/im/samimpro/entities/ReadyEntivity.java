/*
 * Wraps a list of ImGroupEntivity records, which is null when absent.
 */
package com.cyleto.im.samimpro.entities;

import java.util.List;

public class ReadyEntivity {
    private List<ImGroupEntivity> groupsInfo;

    public List<ImGroupEntivity> getGroupsInfo() {
        return groupsInfo;
    }
}
