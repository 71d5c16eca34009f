package com.torraro.retail.interfaces;

/**
 * Lets an attachment (e.g. a playing video) dim or restore the question views.
 */
public interface EnableViewCallback {
    void onEnable(boolean canFocusView);
}
