/*
 * Holds a response whose info object carries one status string; check info for null before reading
 * the status.
 */
package com.cyleto.im.samimpro.entities;

public class PhpStatusEntivity {
    private PhpStatusEntivity.InfoBean info;

    public PhpStatusEntivity.InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private String status;

        public String getStatus() {
            return status;
        }
    }
}
