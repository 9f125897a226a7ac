/*
 * Describes one bubble skin choice with a label, a name, an int bakIcon and a selected flag.
 */
package com.cyleto.im.samimpro.uis.beans;

/**
 * 泡泡皮肤
 */

public class SkinBubbleBean {
    private String label;
    private boolean isSelect = false;
    /**
     * bakIcon stays 0 and isSelect stays false when the empty constructor is used. The
     * four-argument constructor sets all four fields, including the selection flag.
     */
    private int bakIcon=0;
    private String name;

    public SkinBubbleBean() {

    }

    public SkinBubbleBean(String label, int bakIcon, String name, boolean isSelect) {
        this.label = label;
        this.bakIcon = bakIcon;
        this.name = name;
        this.isSelect = isSelect;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getBakIcon() {
        return bakIcon;
    }

    public void setBakIcon(int bakIcon) {
        this.bakIcon = bakIcon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
