/*
 * Pairs one attribute string with a checked flag. The flag starts false, so each new instance is
 * unchecked until setChecked(true) is called.
 */
package com.sydetia.jiyili.model;

/**
 * 商品勾选的model
 */

public class AttrsModel {
    private String attrs;
    private boolean isChecked;

    public AttrsModel(String attrs) {
        this.attrs = attrs;
    }

    public String getAttrs() {
        return attrs;
    }

    public void setAttrs(String attrs) {
        this.attrs = attrs;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
