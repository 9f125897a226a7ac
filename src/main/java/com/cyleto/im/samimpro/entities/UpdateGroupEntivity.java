/*
 * Mutable holder of a code, a group id and a name; the id can be set but not read back here.
 */
package com.cyleto.im.samimpro.entities;

public class UpdateGroupEntivity {
    private int code;
    private String id;
    private String name;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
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
}
