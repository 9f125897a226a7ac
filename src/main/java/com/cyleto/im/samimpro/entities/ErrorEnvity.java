/*
 * Holds a response whose nested data object carries one info string; getData returns null when no
 * data object was set.
 */
package com.cyleto.im.samimpro.entities;

public class ErrorEnvity {
    private ErrorEnvity.DataBean data;

    public ErrorEnvity.DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String info;

        public String getInfo() {
            return info;
        }
    }
}
