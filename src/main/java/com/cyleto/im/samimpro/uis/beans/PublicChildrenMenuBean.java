/*
 * Data holder for one entry of a pop-up child menu. It holds a function name, an image, an id and
 * a funcType string that classifies the event the entry triggers. All four fields are plain
 * Strings with no defaults, so each stays null until its setter runs.
 */
package com.cyleto.im.samimpro.uis.beans;

/**
 * 底部子级弹出菜单
 */

public class PublicChildrenMenuBean {
    private String funcName;
    private String funcImage;
    private String id;
    private String funcType;//事件分类

    public String getFuncName() {
        return funcName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public String getFuncImage() {
        return funcImage;
    }

    public void setFuncImage(String funcImage) {
        this.funcImage = funcImage;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFuncType() {
        return funcType;
    }

    public void setFuncType(String funcType) {
        this.funcType = funcType;
    }
}
