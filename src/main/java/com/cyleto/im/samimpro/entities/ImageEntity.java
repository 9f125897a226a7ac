/*
 * Holds a response whose data object carries a list of strings; both data and the list may be null
 * when absent.
 */
package com.cyleto.im.samimpro.entities;

import java.util.List;

public class ImageEntity {
    private ImageEntity.DataBean data;

    public ImageEntity.DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<String> info;

        public List<String> getInfo() {
            return info;
        }
    }
}
