package com.torraro.retail.interfaces;

/**
 * Single-method callback with no arguments and no return value.
 */
public interface SelectedOrderListener {
    void onSelected();
}
