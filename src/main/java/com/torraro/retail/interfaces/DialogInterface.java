package com.torraro.retail.interfaces;

/**
 * Single-method callback with no arguments, invoked through onConfirm.
 */
public interface DialogInterface {
    void onConfirm();
}
