/*
 * Serializable, mutable record that groups message-search results by contact: the contact's id,
 * name and avatar string, a count, and the list of matching ImMessage entries.
 */
package com.cyleto.im.samimpro.uis.beans;

import com.cyleto.im.samimpro.entities.ImMessage;

import java.io.Serializable;
import java.util.List;

public class SearchMessageBean implements Serializable {
    private String userId;
    private String name;
    private String headImage;
    /**
     * num is stored on its own, so nothing here keeps it equal to the size of datas.
     */
    private int num;
    private List<ImMessage> datas;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public List<ImMessage> getDatas() {
        return datas;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show through the
     * bean.
     */
    public void setDatas(List<ImMessage> datas) {
        this.datas = datas;
    }
}
