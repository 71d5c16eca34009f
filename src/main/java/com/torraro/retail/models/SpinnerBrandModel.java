package com.torraro.retail.models;

/**
 * A brand entry of the store-activation brand spinner; the entry with brandid "" is the "not
 * chosen" placeholder. checked marks the current selection.
 */
public class SpinnerBrandModel {
    private String brandid;
    private String brandname;
    private boolean checked;

    public String getBrandid() {
        return brandid;
    }

    public void setBrandid(String brandid) {
        this.brandid = brandid;
    }

    public String getBrandname() {
        return brandname;
    }

    public void setBrandname(String brandname) {
        this.brandname = brandname;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
