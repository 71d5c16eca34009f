package com.torraro.retail.models;

import java.io.Serializable;

/**
 * A product entry of the sale-out / store-activation product spinner, grouped under an
 * AnswerSaleOut brand. prev_qty_unit and prev_qty_box carry the previous visit's quantities.
 * isChecked marks the current selection.
 */
public class SpinnerProductModel implements Serializable {
    public String productid;
    public String productName;
    public String productCode;
    public String prev_qty_unit;
    public String prev_qty_box;
    public boolean isChecked;

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }
}
