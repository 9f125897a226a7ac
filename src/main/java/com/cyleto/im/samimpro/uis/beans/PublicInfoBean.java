/*
 * Read-only details of a public account: the same scalar fields that PublicCodeBean copies, plus
 * funcList, the top-level PublicFunctionMenuBean entries. The isAdded flag is a string, not a
 * boolean, so callers compare its text.
 */
package com.cyleto.im.samimpro.uis.beans;

import java.util.List;

public class PublicInfoBean {
    private String id;
    private String name;
    private String logo;
    private String description;
    private String samNo;
    private String pNo;
    private String isAdded;
    private List<PublicFunctionMenuBean> funcList;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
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

    public List<PublicFunctionMenuBean> getFuncList() {
        return funcList;
    }
}
