package com.torraro.retail.interfaces;

/**
 * Told which photo of an image strip the user removed.
 */
public interface DeleteImageListener {
    void onDeleteListener(int position);
}
