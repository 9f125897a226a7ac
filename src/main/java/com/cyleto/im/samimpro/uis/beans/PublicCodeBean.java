/*
 * Serializable public-account list item whose id, name, logo, description, two numbers and added
 * flag are all strings. It can be built empty or copied from a PublicInfoBean. Afterwards only id,
 * name and the added flag can change.
 */
package com.cyleto.im.samimpro.uis.beans;

import java.io.Serializable;

public class PublicCodeBean implements Serializable {
    private String id;
    private String name;
    private String logo;
    private String description;
    private String samNo;
    private String pNo;
    private String isAdded;

    public PublicCodeBean() {
    }

    /**
     * 由公众号详情建出列表项。
     */
    public PublicCodeBean(PublicInfoBean info) {
        // Copies each scalar field one to one, while funcList has no counterpart here and is left
        // behind. A null info throws NullPointerException.
        id = info.getId();
        name = info.getName();
        logo = info.getLogo();
        description = info.getDescription();
        samNo = info.getSamNo();
        pNo = info.getpNo();
        isAdded = info.getIsAdded();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public String getDescription() {
        return description;
    }

    public String getSamNo() {
        return samNo;
    }

    public String getpNo() {
        return pNo;
    }

    public String getIsAdded() {
        return isAdded;
    }

    public void setIsAdded(String isAdded) {
        this.isAdded = isAdded;
    }
}
