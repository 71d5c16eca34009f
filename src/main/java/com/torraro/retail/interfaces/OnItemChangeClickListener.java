package com.torraro.retail.interfaces;

/**
 * Told that the user picked or unpicked an option.
 */
public interface OnItemChangeClickListener {
    void onItemChanged();
}
