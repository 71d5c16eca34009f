package com.torraro.retail.interfaces;

/**
 * Buttons of the "no visit" dialog: confirm with the reason typed, or skip.
 */
public interface NoVisitDialogClickListener {
    void onYesNoVisitClickListener(String comment);

    void onSkipNoVisitClickListener();
}
