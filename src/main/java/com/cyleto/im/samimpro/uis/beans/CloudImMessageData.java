/*
 * Wraps a list of MessageIMData records; the list stays null until something fills it.
 */
package com.cyleto.im.samimpro.uis.beans;

import com.cyleto.im.samimpro.entities.MessageIMData;

import java.util.List;

public class CloudImMessageData {
    private List<MessageIMData> list;

    public List<MessageIMData> getList() {
        return list;
    }
}
