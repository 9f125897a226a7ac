/*
 * Wraps a LabelBean with its own isCircleSelect flag. This flag is separate from the isSelect of
 * LabelBean, so the two selection states are tracked independently.
 */
package com.cyleto.im.samimpro.uis.beans;

import java.io.Serializable;

public class LabelSelectCircleBean implements Serializable {
    /**
     * Neither constructor sets this flag, so every wrapper starts unselected.
     */
    private boolean isCircleSelect = false;
    private LabelBean labelBean;

    public LabelSelectCircleBean() {

    }

    public LabelSelectCircleBean(LabelBean labelBean) {
        this.labelBean = labelBean;
    }

    public LabelBean getLabelBean() {
        return labelBean;
    }

    public void setLabelBean(LabelBean labelBean) {
        this.labelBean = labelBean;
    }

    public boolean isCircleSelect() {
        return isCircleSelect;
    }

    public void setCircleSelect(boolean circleSelect) {
        isCircleSelect = circleSelect;
    }

}
