package com.torraro.retail.interfaces;

/**
 * Told that the user changed an answer in a question view.
 */
public interface ItemActionChangeListener {
    void onItemChanged();
}
