/*
 * Holds a welcome text in the field weclome and an int isSelect flag that starts at 0, used
 * instead of a boolean.
 */
package com.cyleto.im.samimpro.uis.beans;

public class RobotWelcomeBean {
    private String weclome;
    private int  isSelect=0;

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }

    public String getWeclome() {
        return weclome;
    }

    public void setWeclome(String weclome) {
        this.weclome = weclome;
    }
}
