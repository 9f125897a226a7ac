/*
 * Read-only model with three levels: an ArrayBean holds a list of DictBean entries, and each
 * DictBean holds a plain list of strings. Any level can be null when absent.
 */
package com.cyleto.im.samimpro.uis.beans;

import java.util.List;

public class QQCityModel {
    private QQCityModel.ArrayBean array;

    public QQCityModel.ArrayBean getArray() {
        return array;
    }

    public static class ArrayBean {
        private List<QQCityModel.ArrayBean.DictBean> dict;

        public List<QQCityModel.ArrayBean.DictBean> getDict() {
            return dict;
        }

        public static class DictBean {
            private List<String> string;

            public List<String> getString() {
                return string;
            }
        }
    }
}
