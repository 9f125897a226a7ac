/*
 * Plain holder that exposes a function type and a content string through getters only.
 */
package com.cyleto.im.samimpro.publicCode;

public class FuncReturnBean {
    private String funcType;
    private String content;

    public String getFuncType() {
        return funcType;
    }

    public String getContent() {
        return content;
    }
}
