package com.torraro.retail.view;

/**
 * Told by DecimalTextWatcher and MaskTextWatcher after each edit: the formatted text, or null when
 * the field is empty, and its numeric value (0 when empty).
 */
public interface OnEditTextDataChange {
    void onItemChange(String text, double value);
}
