package com.torraro.retail.interfaces;

/**
 * Told when the user cancels the not-found-store dialog.
 */
public interface CancelClickListener {
    void onCancelClickListener();
}
