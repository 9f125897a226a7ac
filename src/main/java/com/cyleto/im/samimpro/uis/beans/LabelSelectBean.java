/*
 * Sugar ORM record for one label entry. It holds saveuid, the int lid and name of the label, and
 * labeluid with labeluname. It is also Serializable, so one instance can be both stored as a row
 * and written through Java serialization.
 */
package com.cyleto.im.samimpro.uis.beans;

import com.orm.SugarRecord;

import java.io.Serializable;

public class LabelSelectBean extends SugarRecord implements Serializable {
    int lid;
    String labelname;
    String labeluid;
    String labeluname;
    String  saveuid;

    /**
     * Sugar ORM needs this no-argument constructor to build instances when it reads rows back.
     */
    public LabelSelectBean() {
    }

    /**
     * saveuid comes first in this parameter list even though it is declared last among the fields,
     * so callers must keep that argument order.
     */
    public LabelSelectBean(String saveuid, int lid, String labelname, String labeluid, String labeluname) {
        this.saveuid=saveuid;
        this.lid = lid;
        this.labelname = labelname;
        this.labeluid = labeluid;
        this.labeluname = labeluname;
    }

    public String getSaveuid() {
        return saveuid;
    }

    public void setSaveuid(String saveuid) {
        this.saveuid = saveuid;
    }

    public int getLid() {
        return lid;
    }

    public void setLid(int lid) {
        this.lid = lid;
    }

    public String getLabelname() {
        return labelname;
    }

    public void setLabelname(String labelname) {
        this.labelname = labelname;
    }

    public String getLabeluid() {
        return labeluid;
    }

    public void setLabeluid(String labeluid) {
        this.labeluid = labeluid;
    }

    public String getLabeluname() {
        return labeluname;
    }

    public void setLabeluname(String labeluname) {
        this.labeluname = labeluname;
    }
}
