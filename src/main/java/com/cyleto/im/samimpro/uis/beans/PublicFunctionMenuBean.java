/*
 * Menu entry with an id, a display name and a list of PublicChildrenMenuBean children, which stays
 * null when absent.
 */
package com.cyleto.im.samimpro.uis.beans;

import java.util.List;

public class PublicFunctionMenuBean {
    private String id;
    private String funcName;
    private List<PublicChildrenMenuBean> children;

    public String getId() {
        return id;
    }

    public String getFuncName() {
        return funcName;
    }

    public List<PublicChildrenMenuBean> getChildren() {
        return children;
    }
}
